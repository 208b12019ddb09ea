package com.i2.ds.solution.convert;

import java.util.Hashtable;

// This class holds a parent item (ExploreItem) and the child items that make up
// the assembly item.
public class AssemblyItem {
    private ExploreItem parentItem;
    private Hashtable childItems;

    public AssemblyItem(Hashtable PDXData, Hashtable mappingAtts) {
        this.parentItem = new ExploreItem(PDXData, mappingAtts);
        childItems = new Hashtable();
    }

    /**
     * Children without an item number are dropped and null is returned. Children are keyed by item
     * number, so a later child with the same number replaces the earlier one.
     */
    public ExploreItem addChildren(Hashtable componentData, Hashtable mappingI2atts) {
        ExploreItem child = new ExploreItem(componentData, mappingI2atts);
        // don't add children that don't have an item number
        if(child.isValid()) {
            childItems.put(child.returnItemNumber(), child);
            return child;
        }
        else
            return null;
    }

    public String getParentNumber() {
        return parentItem.returnItemNumber();
    }

    /**
     * Replaces the parent built in the constructor; getParentNumber and returnParentAtts then read
     * the new parent.
     */
    public void setParent(ExploreItem parent) {
    	this.parentItem = parent;
    }

    public ExploreItem returnParentItem() {
        return parentItem;
    }

    public Hashtable returnParentAtts() {
        return parentItem.returnAtts();
    }

    /**
     * Returns the live table, so changes made by callers affect this assembly.
     */
    public Hashtable returnChildren() {
        return childItems;
    }
}
