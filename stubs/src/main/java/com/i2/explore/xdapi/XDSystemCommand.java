/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

/**
 * A system command of the server: the file type it opens and its label.
 */
public class XDSystemCommand {

    private String fileType;
    private String label;

    XDSystemCommand(String fileType, String label) {
        this.fileType = fileType;
        this.label = label;
    }

    public String getFileType() {
        return fileType;
    }

    public String getLabel() {
        return label;
    }
}
