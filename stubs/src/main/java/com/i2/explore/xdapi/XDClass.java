/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

/**
 * A class of the server's metamodel. Its detail and default forms are the same form.
 */
public class XDClass {

    private XDForm form;

    XDClass(XDForm form) {
        this.form = form;
    }

    public XDForm getDetailXDForm() {
        return form;
    }

    public XDForm getDefaultXDForm() {
        return form;
    }
}
