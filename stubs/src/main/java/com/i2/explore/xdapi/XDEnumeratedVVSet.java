/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

import java.util.Vector;

/**
 * The valid values of a property, one a line of its store file.
 */
public class XDEnumeratedVVSet {

    private XDConnection connection;
    private String file;
    private Vector values = new Vector();

    XDEnumeratedVVSet(XDConnection connection, String file) {
        this.connection = connection;
        this.file = file;
    }

    public int executeQuery() throws XDException {
        values = connection.readLines(file);
        return values.size();
    }

    public String getValue(int i) {
        return (String) values.elementAt(i);
    }
}
