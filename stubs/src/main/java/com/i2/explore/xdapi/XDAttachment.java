/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A stored Graphics row seen as an attachment; its file is kept in the store's "images" folder.
 */
public class XDAttachment {

    private XDConnection connection;
    private String fileName;
    private long uploadedLength = -1;

    XDAttachment(XDConnection connection, String fileName) {
        this.connection = connection;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    private File image() throws XDException {
        return new File(connection.file("images"), new File(fileName).getName());
    }

    public void putImageFile(File file) throws XDException {
        File image = image();
        try {
            image.getParentFile().mkdirs();
            Files.copy(file.toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new XDException("Cannot upload " + file + ": " + e);
        }
        uploadedLength = file.length();
    }

    public boolean checkImageFile() throws XDException {
        File image = image();
        return image.isFile() && image.length() == uploadedLength;
    }

    public void attachToXDObject(XDItem item) throws XDException {
        connection.appendLine("attachments", item.values[0] + "|" + fileName);
    }

    public void getImageFile(DataOutputStream out) throws XDException {
        try {
            Files.copy(image().toPath(), out);
        } catch (IOException e) {
            throw new XDException("Cannot download " + fileName + ": " + e);
        }
    }
}
