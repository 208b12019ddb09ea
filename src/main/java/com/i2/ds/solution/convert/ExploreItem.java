/*
 * An Item filled from item and mapping tables, with three public collections that start empty for
 * callers to fill.
 */
package com.i2.ds.solution.convert;

import java.util.Hashtable;
import java.util.Vector;

public class ExploreItem extends Item {
    public Hashtable RD;
    public Hashtable AML;
    public Vector AVL;

    public ExploreItem(Hashtable item, Hashtable mapping) {
        setAtts(item, mapping);
        RD = new Hashtable();
        AML = new Hashtable();
        AVL = new Vector();
    }



}
