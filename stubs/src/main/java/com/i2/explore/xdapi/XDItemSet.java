/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

import java.util.Vector;

/**
 * Rows of a form: new rows inserted for editing, or the rows a query found.
 */
public class XDItemSet {

    private XDForm form;
    private Vector rows = new Vector();

    XDItemSet(XDForm form) {
        this.form = form;
    }

    public int insertRowAtEnd() {
        rows.add(new XDItem(form, new String[form.properties.length]));
        return rows.size() - 1;
    }

    public XDItem getXDItem(int row) {
        return (XDItem) rows.elementAt(row);
    }

    /**
     * Finds the stored rows whose columns equal every value set on the form's properties.
     */
    public int executeQuery() throws XDException {
        rows.clear();
        Vector lines = form.connection.readLines(form.dataFile);
        for (int i = 0; i < lines.size(); i++) {
            String[] values = ((String) lines.elementAt(i)).split("\\|", -1);
            boolean match = values.length == form.properties.length;
            for (int p = 0; match && p < form.properties.length; p++) {
                String query = form.properties[p].queryValue;
                match = query == null || query.equals(values[form.properties[p].column]);
            }
            if (match) {
                XDItem item = new XDItem(form, values);
                item.saved = true;
                rows.add(item);
            }
        }
        return rows.size();
    }
}
