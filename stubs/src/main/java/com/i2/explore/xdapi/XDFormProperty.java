/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

/**
 * One property of a form. A string value set on it is a query condition for the form's item set.
 */
public class XDFormProperty {

    XDConnection connection;
    String name;
    int column;
    boolean required;
    /** Store file of the valid values, or null when any value goes. */
    String validValues;
    /** Label of the primary key of the system command this property points to, or null. */
    String pointedKey;
    String queryValue;

    XDFormProperty(XDConnection connection, String name, int column, boolean required, String validValues) {
        this.connection = connection;
        this.name = name;
        this.column = column;
        this.required = required;
        this.validValues = validValues;
    }

    public XDEnumeratedVVSet getEnumeratedValidValues(XDVVQueryTypeENC type, boolean sorted, boolean cached)
            throws XDException {
        if (validValues == null) {
            throw new XDException(name + " has no valid values");
        }
        return new XDEnumeratedVVSet(connection, validValues);
    }

    /**
     * The property holding the primary key of the pointed record; its value is stored in this
     * property's column.
     */
    public XDFormProperty getPointedPrimaryKeyByLabel(String label) throws XDException {
        if (!label.equals(pointedKey)) {
            throw new XDException(name + " points to no " + label);
        }
        return new XDFormProperty(connection, label, column, false, null);
    }

    public void setStringValue(String value) {
        queryValue = value;
    }
}
