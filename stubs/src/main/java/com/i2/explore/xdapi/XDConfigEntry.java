/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

/**
 * One server of the XD configuration file: a DB label and its server URL (the second URL is not
 * used here). The default entry has neither, so no connection can be made with it.
 */
public class XDConfigEntry {

    private String dbLabel;
    String serverURL;

    public XDConfigEntry() {
    }

    public XDConfigEntry(String dbLabel, String serverURL, String secondURL) throws XDException {
        if (dbLabel == null || dbLabel.length() == 0) {
            throw new XDException("A configuration entry needs a DB label");
        }
        this.dbLabel = dbLabel;
        this.serverURL = serverURL;
    }

    public String getDBLabel() {
        return dbLabel;
    }
}
