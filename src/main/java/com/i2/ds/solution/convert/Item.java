/*
 * Base for converted records. setAtts walks a mapping table whose String values are keys such as
 * part|token, looks each one up in an item table, and stores an SRMMappingAttributes under that
 * key. When a token equals ITEM_NUMBER, the looked-up value becomes the item number. addAtts adds
 * entries directly, and graphics go into a list created on first use.
 */
package com.i2.ds.solution.convert;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class Item {

    public static String ITEM_NUMBER = "Item ID";
    protected Hashtable atts;
    protected String itemNumber;
    private Vector graphicItems;

    public Item() {
        atts = new Hashtable();
    }

    protected void setAtts(Hashtable item, Hashtable mapping) {
        if (item == null || mapping == null) {
            return;
        }
        String objectPart = null;
        SRMMappingAttributes att;
        for (Enumeration e = mapping.keys();
                e.hasMoreElements();) {
            // itemtype|itemnumber
            Object mapped = mapping.get(e.nextElement());
            if (mapped != null
                    && mapped instanceof String) {
                objectPart = (String) mapped;
                String objectLink = (String) item.get(objectPart);
                StringTokenizer st =
                        new StringTokenizer(objectPart, "|");
                // For itemnumber|Item ID, part is itemnumber, the later token matches, and
                // itemNumber becomes item.get("itemnumber|Item ID"); values that are not Strings
                // are skipped.
                String part = st.nextToken();
                while (st.hasMoreTokens()) {
                    String curr = st.nextToken();
                    if (curr.equals(ITEM_NUMBER)) {
                        itemNumber = objectLink;
                    }
                }
                att = new SRMMappingAttributes(part, objectPart, objectLink);
                if (att != null) {
                    atts.put(objectPart, att);
                }
            }
        }
    }

    public void addAtts(String nffName, String pdxName, String atr) {
        if (pdxName != null) {
            SRMMappingAttributes att;
            att = new SRMMappingAttributes(nffName, pdxName, atr);
            // A null pdxName is skipped because Hashtable rejects null keys.
            atts.put(pdxName, att);
        }
    }

    public String returnItemNumber() {
        return itemNumber;
    }

    public Hashtable returnAtts() {
        return atts;
    }

    public boolean isValid() {
        return (itemNumber != null)
                ? true : false;

    }

    public void addGraphic(Graphics picture) {
        if (graphicItems == null) {

            graphicItems = new Vector();
        }
        graphicItems.add(picture);
    }

    public Vector returnGraphics() {
        // Gives null until the first addGraphic.
        return graphicItems;
    }
}
