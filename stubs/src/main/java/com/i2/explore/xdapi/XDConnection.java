/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

/**
 * A connection to the server, which is a folder of plain text files: "graphic-types" (valid
 * Graphics types), "commands" ("file type|label"), "users", "graphics" (Graphics rows),
 * "attachments" ("user name|file name") and the folder "images" of uploaded files.
 */
public class XDConnection {

    private File store;

    XDConnection(File store) {
        this.store = store;
    }

    /**
     * Knows the classes "Graphics" and "User".
     */
    public XDClass getXDClassByName(String name) throws XDException {
        if (name.equals("Graphics")) {
            XDFormProperty command = new XDFormProperty(this, "Graphics Command", 4, false, null);
            command.pointedKey = "Command Name";
            return new XDClass(new XDForm(this, "graphics", 2, new XDFormProperty[] {
                new XDFormProperty(this, "Graphics Title", 0, true, null),
                new XDFormProperty(this, "Graphics Type", 1, true, "graphic-types"),
                new XDFormProperty(this, "Graphics File Name", 2, false, null),
                new XDFormProperty(this, "Graphics Version", 3, false, null),
                command }));
        }
        if (name.equals("User")) {
            return new XDClass(new XDForm(this, "users", -1, new XDFormProperty[] {
                new XDFormProperty(this, "User Name", 0, true, null) }));
        }
        throw new XDException("No class named " + name);
    }

    public XDSystemCommand[] getXDSystemCommands() throws XDException {
        Vector lines = readLines("commands");
        XDSystemCommand[] commands = new XDSystemCommand[lines.size()];
        for (int i = 0; i < commands.length; i++) {
            String[] parts = ((String) lines.elementAt(i)).split("\\|", 2);
            if (parts.length < 2) {
                throw new XDException("Bad system command: " + lines.elementAt(i));
            }
            commands[i] = new XDSystemCommand(parts[0], parts[1]);
        }
        return commands;
    }

    public void close() throws XDException {
        store = null;
    }

    File file(String name) throws XDException {
        if (store == null) {
            throw new XDException("Connection is closed");
        }
        return new File(store, name);
    }

    /**
     * The non-blank lines of a store file; a file not yet written has none.
     */
    Vector readLines(String name) throws XDException {
        File f = file(name);
        Vector lines = new Vector();
        if (!f.exists()) {
            return lines;
        }
        try {
            List<String> all = Files.readAllLines(f.toPath());
            for (String line : all) {
                if (line.trim().length() > 0) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            throw new XDException("Cannot read " + f + ": " + e);
        }
        return lines;
    }

    void appendLine(String name, String line) throws XDException {
        File f = file(name);
        try {
            FileWriter out = new FileWriter(f, true);
            out.write(line + '\n');
            out.close();
        } catch (IOException e) {
            throw new XDException("Cannot write " + f + ": " + e);
        }
    }
}
