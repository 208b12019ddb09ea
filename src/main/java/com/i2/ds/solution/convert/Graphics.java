/*
 * An Item describing a graphic. From an item table and a mapping table it records each mapped
 * attribute and picks out two values: the object link, whose key carries the Item.ITEM_NUMBER or
 * AVLItem.PART_NUMBER token, and the title. A graphic is valid only when both are found. The
 * integer constants label the kind of object the link points at, and callers set that kind through
 * setType.
 */
package com.i2.ds.solution.convert;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Graphics extends Item {
    public static int INVALID_GRAPHIC = 0,
            ITEM_TYPE = 1,
            MP_TYPE = 2;
    public static String
            OBJECT_LINK = "Graphics To Object Link",
            GRAPHICS_TITLE = "Graphics Title",
            ITEM = "Item ",
            MP = "Manufacturer Part ";
    // may be itemnumber or mfrpartnumber
    private String objectlink, title;
    private int objectlinktype;

    public Graphics(Hashtable itemInfo, Hashtable mapping) {
        objectlink = null;
        setAtts(itemInfo, mapping);
    }

    public Graphics() {}

    public void setType(int type) {
        objectlinktype = type;
    }

    /**
     * Overrides the Item version, so itemNumber is never set here; the matching tokens fill
     * objectlink and title instead.
     */
    protected void setAtts(Hashtable item, Hashtable mapping) {
        if (item == null || mapping == null) {
            return;
        }
        String objectPart = null;
        SRMMappingAttributes att;
        for (Enumeration e = mapping.keys();
                e.hasMoreElements();) {
            // itemnumber|object_link
            Object mapped = mapping.get(e.nextElement());
            if (mapped != null
                    && mapped instanceof String) {
                objectPart = (String) mapped;
                // The mapped string is itself the key into item: for the value img|Graphics Title,
                // title becomes item.get("img|Graphics Title").
                String objectLink = (String) item.get(objectPart);
                StringTokenizer st =
                        new StringTokenizer(objectPart, "|");
                // The first token is the part name and is never matched; nextToken throws
                // NoSuchElementException for an empty or all-delimiter string.
                String part = st.nextToken();
                while (st.hasMoreTokens()) {
                    String curr = st.nextToken();
                    if (curr.equals(Item.ITEM_NUMBER)
                            || curr.equals(
                                    AVLItem.PART_NUMBER)) {
                        objectlink = objectLink;
                    } else if (curr.equals(GRAPHICS_TITLE)) {
                        title = objectLink;
                    }
                }
                // The attribute is stored under the full mapped string, so equal strings from
                // different mapping keys overwrite each other.
                att = new SRMMappingAttributes(
                        part, objectPart, objectLink);
                if (att != null) {
                    atts.put(objectPart, att);
                }
            }
        }
    }

    public int getType() {
        return objectlinktype;
    }

    public String returnObjectLink() {
        return objectlink;
    }

    public boolean isValid() {
        return (objectlink != null && title != null)
                ? true : false;
    }
}
