/*
 * Stand-in for the XD API, the vendor client library of the product data server. It is not the
 * vendor's code: it keeps the server's data in the folder named by the system property
 * "xdapi.store".
 */
package com.i2.explore.xdapi;

import java.util.Vector;

/**
 * One row of a form. executeEdit stores a new row in the form's store file.
 */
public class XDItem {

    private XDForm form;
    String[] values;
    boolean saved;
    private XDEditStatusENC editStatus;
    private XDException editException;

    XDItem(XDForm form, String[] values) {
        this.form = form;
        this.values = values;
    }

    public void setStringValue(XDFormProperty property, String value) {
        values[property.column] = value;
    }

    /**
     * Fails, writing nothing, when a required value is empty, a value is not one of its property's
     * valid values, or a command label is given that no system command has.
     */
    public void executeEdit() {
        try {
            StringBuffer row = new StringBuffer();
            for (int i = 0; i < form.properties.length; i++) {
                XDFormProperty p = form.properties[i];
                String value = values[p.column];
                if (p.required && (value == null || value.length() == 0)) {
                    throw new XDException(p.name + " is required");
                }
                if (p.validValues != null && !form.connection.readLines(p.validValues).contains(value)) {
                    throw new XDException(value + " is not a valid " + p.name);
                }
                if (p.pointedKey != null && value != null && !isCommandLabel(value)) {
                    throw new XDException("No system command labelled " + value);
                }
                row.append(i == 0 ? "" : "|").append(value == null ? "" : value);
            }
            form.connection.appendLine(form.dataFile, row.toString());
            saved = true;
            editStatus = XDEditStatusENC.SUCCESS;
        } catch (XDException e) {
            editException = e;
            editStatus = XDEditStatusENC.FAILED;
        }
    }

    private boolean isCommandLabel(String label) throws XDException {
        XDSystemCommand[] commands = form.connection.getXDSystemCommands();
        for (int i = 0; i < commands.length; i++) {
            if (commands[i].getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    public XDEditStatusENC getEditStatus() {
        return editStatus;
    }

    public XDException getEditXDException() {
        return editException;
    }

    /**
     * A saved row of a form with attachments is its XDAttachment.
     */
    public Object getMetamodelXDObject() throws XDException {
        if (!saved || form.fileColumn < 0) {
            throw new XDException("Not a stored attachment");
        }
        return new XDAttachment(form.connection, values[form.fileColumn]);
    }

    /**
     * The attachments recorded for this row, keyed by its first column.
     */
    public XDAttachment[] getAttachments() throws XDException {
        Vector lines = form.connection.readLines("attachments");
        Vector found = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            String[] parts = ((String) lines.elementAt(i)).split("\\|", 2);
            if (parts.length == 2 && parts[0].equals(values[0])) {
                found.add(new XDAttachment(form.connection, parts[1]));
            }
        }
        return (XDAttachment[]) found.toArray(new XDAttachment[found.size()]);
    }
}
