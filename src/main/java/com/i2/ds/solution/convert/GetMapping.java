/*
 * Turns a DOM mapping document into nested Hashtables. Each element becomes a table stored under
 * its name in the table of its parent, holding its attributes and the tables of its child
 * elements. Attributes are stored name to value by default, and value to name after mapNFFtoPDX.
 * map fills the table returned by getMapping, so repeated calls add to the same table.
 */
package com.i2.ds.solution.convert;

import java.util.Hashtable;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class GetMapping {

    private  Hashtable element_t;
    private  boolean mapPDXtoNFF = true;


    GetMapping() {
        element_t = new Hashtable();
    }

    public Hashtable getMapping() {
        return element_t;
    }


    public void mapNFFtoPDX() {
        mapPDXtoNFF = false;
    }

    public void map(Node doc) {
        map(doc, element_t);
    }

    private void map(Node node, Hashtable element) {
        switch (node.getNodeType()) {
        case Node.DOCUMENT_TYPE_NODE: {
                NamedNodeMap entities =
                    ((DocumentType) node).getEntities();
                for (int i = 0;
                        i < entities.getLength();
                        i++) {
                    Entity entity = (Entity) entities.item(i);
                    map(entity, null);
                }
                break;
            }
            case Node.ELEMENT_NODE: {
                // An element inside an entity has no table to go into, so it is skipped.
                if (element == null) {
                    break;
                }
                String name = node.getNodeName();
                Hashtable mapTable = new Hashtable();

                // attributes
                NamedNodeMap attrs = node.getAttributes();
                for (int i=0; i < attrs.getLength(); i++) {
                    Node attr = attrs.item(i);
                    map(attr, mapTable);
                }
                // Sibling elements with the same name replace each other: <Map><F a="1"/><F
                // a="2"/></Map> leaves Map holding F mapped to {a=2}.
                element.put(name, mapTable);

                // children go into this element's own table
                Node elementChild = node.getFirstChild();
                while (elementChild != null) {
                    map(elementChild, mapTable);
                    elementChild = elementChild.getNextSibling();
                }
                break;
            }
            case Node.ATTRIBUTE_NODE:
                if (element == null)
                    {
                        System.out.println(
                                           "Shouldn't be NULL!!!!!!!!!!!!!");
                        break;

                    }
                String name = node.getNodeName();
                String value = node.getNodeValue();
                if (mapPDXtoNFF) {
                    // For example, Name="pdx.xml" is stored as Name to pdx.xml.
                    element.put(name, value);
                } else {
                    // Reversed, the same attribute is stored as pdx.xml to Name, and two
                    // attributes with equal values keep only the last one.
                    element.put(value, name);
                }
                break;
        }
        // Elements have already sent their children into their own table. The document node and
        // others pass the same table down, so the root element lands in the top-level table.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            return;
        }
        Node child = node.getFirstChild();
        while (child != null) {
            map(child, element);
            child = child.getNextSibling();
        }
    }
}
