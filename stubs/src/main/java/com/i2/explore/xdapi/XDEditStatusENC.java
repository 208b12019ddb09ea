/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

/**
 * Outcome of XDItem.executeEdit.
 */
public enum XDEditStatusENC {
    SUCCESS,
    FAILED
}
