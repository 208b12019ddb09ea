package com.i2.ds.solution.convert;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * <P>Description: {@link #XMLCreator} abstract class for creating XMLDocuments<P>
 *
 */

public abstract class XMLCreator {
    /** ConvertLog object for logging events */

    protected ConvertLog log;
    /** DocumentBuilder object for constructing XML Document */
    protected DocumentBuilder db;
    /** DocumentBuilderFactory for constructing XML Document */
    protected DocumentBuilderFactory dbf;
    /** Document object */
    protected Document doc;

	/**
     * Constructor for XMLCreator
     */
    public XMLCreator() {
        // log is still null here, so a failure is not recorded anywhere and doc stays null.
        // returnDoc then returns null.
        try {
            log = null;
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			doc = db.newDocument();
        } catch (Exception e) {
            write(e);
        }
    }

    /**
     * sets optional argument which sets a log file
     *@param l optional argument which sets a log file
     */
    public void setLog(ConvertLog l) {
        this.log = l;
    }

    /**
     * writes Exception to the log
     *@param e Exception which was thrown
     */
    protected void write(Exception e) {
        try {
            // Nothing is written until setLog has been called with a log.
            if (this.log != null) {
                this.log.write(e);
            }
        } catch (Exception r) {
            // If the log itself fails, the failure goes to standard output so it is not lost.
            System.out.println(r);
        }
    }
    /**
     * returns contructed XML Document
     *@return contructed XML Document
     */
    public Document returnDoc() {
        return this.doc;
    }
}
