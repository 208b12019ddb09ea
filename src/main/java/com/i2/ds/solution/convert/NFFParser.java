/*
 * Reads an NFF export file line by line into a list of text lines without building a DOM. doParse
 * fills the list, getParsed returns it, and getDocument gives null. I/O failures are logged and
 * make doParse return false.
 */
package com.i2.ds.solution.convert;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 *
 * This class provides a way to parse nff export files.
 */
public class NFFParser implements Parser {

    protected ConvertLog log;
    protected String commentChar, delimiter, filename;
    private Vector nffLines;

    public NFFParser(String filename) {
        this.filename = filename;
        nffLines = new Vector();
    }

    public boolean doParse() {
        BufferedReader br;
        String line;
        // set up necessary streams and readers
        try {
            // The file is decoded with the platform default charset.
            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(filename)));

            while ((line = br.readLine()) != null) {
                // readLine strips line endings; lines accumulate across calls, so a second doParse
                // appends the file again.
                nffLines.add(line);

            }
            br.close();
            return true;

        } catch (IOException ioe) {
            write(ioe.getMessage());
            return false;
        }
    }

    public Document getDocument() {
        return null;
    }

    public Vector getParsed() {
        return nffLines;
    }

    public void setLogFile(ConvertLog log) {
        this.log = log;
    }

    private void write(String out) {
        /* Make sure log file creation was successful */
        if (log != null) {
            log.write(out);
        }

    }

    public static void main(String[] args) {
        // Parses a fixed file and discards the lines.
        NFFParser parser = new NFFParser("c:\\export.nff");
        parser.doParse();
        parser.getParsed();
    }
}
