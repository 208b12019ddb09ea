/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

/**
 * The properties of a class, each a column of the rows in the class's store file.
 */
public class XDForm {

    XDConnection connection;
    String dataFile;
    /** Column holding the file name of an attachment row, or -1. */
    int fileColumn;
    XDFormProperty[] properties;

    XDForm(XDConnection connection, String dataFile, int fileColumn, XDFormProperty[] properties) {
        this.connection = connection;
        this.dataFile = dataFile;
        this.fileColumn = fileColumn;
        this.properties = properties;
    }

    public XDFormProperty getXDFormPropertyByNameInXDForm(String name) throws XDException {
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].name.equals(name)) {
                return properties[i];
            }
        }
        throw new XDException("No property named " + name);
    }

    public XDFormProperty[] getXDFormProperties() {
        return properties;
    }

    public XDItemSet getXDItemSet() {
        return new XDItemSet(this);
    }
}
