/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

/**
 * Reads the XD configuration and opens connections. Every configured server is the store folder
 * named by the system property "xdapi.store".
 */
public class XDManager {

    public static final String STORE = "xdapi.store";

    /**
     * One entry a line, "DB label|server URL|second URL"; "#" starts a comment.
     */
    public static XDConfigEntry[] readConfig(File file) throws XDException {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath());
        } catch (IOException e) {
            throw new XDException("Cannot read XD configuration " + file + ": " + e);
        }
        Vector entries = new Vector();
        for (String line : lines) {
            int comment = line.indexOf('#');
            if (comment >= 0) {
                line = line.substring(0, comment);
            }
            if (line.trim().length() == 0) {
                continue;
            }
            String[] parts = line.trim().split("\\|", -1);
            entries.add(new XDConfigEntry(parts[0].trim(),
                    parts.length > 1 ? parts[1].trim() : null,
                    parts.length > 2 ? parts[2].trim() : null));
        }
        return (XDConfigEntry[]) entries.toArray(new XDConfigEntry[entries.size()]);
    }

    public static XDConnection createXDConnection(XDConfigEntry entry, String user, String password)
            throws XDException {
        if (entry.serverURL == null || entry.serverURL.length() == 0) {
            throw new XDException("No server configured for DB label " + entry.getDBLabel());
        }
        String store = System.getProperty(STORE);
        if (store == null || !new File(store).isDirectory()) {
            throw new XDException("Cannot reach " + entry.serverURL + ": " + STORE
                    + " does not name a folder");
        }
        return new XDConnection(new File(store));
    }
}
