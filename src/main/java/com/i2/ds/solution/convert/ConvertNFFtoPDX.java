package com.i2.ds.solution.convert;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 *
 * Maps nff export data to pdx file type.
 */
public class ConvertNFFtoPDX extends Converter {

    /**
     * The exporter exists from construction, so setLogFile can hand the log to it before convert
     * runs.
     */
    public ConvertNFFtoPDX() {
        /* For converting NFF (as the source) to PDX (as the target) we know the
        * exporter to PDX is always going to be a zip exporter */
        exporter = new PDXZipExporter();
    }

    /**
     * Call this before convert. convert passes the log on to the mapping parser it creates.
     */
    public void setLogFile(ConvertLog log) {
        this.log = log;
        exporter.setLogFile(log);
    }

    protected boolean doParse() {
        return parser.doParse();
    }

    protected void doExport() {
        exporter.doExport();
    }

    public void convert(int optionType, boolean validating, boolean namespaceAware,
                        boolean ignoreComments, boolean ignoreWhiteSpace,
                        boolean coalescing, boolean allImages,
                        String directory, String source, String target,
                        String mappingFile) {

        // The mapping file is parsed first because its document is handed to the exporter below.
        mapping = new PDXParser(validating, namespaceAware, ignoreComments,
                ignoreWhiteSpace, coalescing,  mappingFile);
        mapping.setLogFile(log);
        if (!mapping.doParse()) {
            write("Parsing error in Mapping file");
            return;
        }

        /* For converting NFF (as the source) to PDX (as the target) we know the
        * exporter to PDX is always going to be a zip exporter */
        parser = new NFFParser(source);
        parser.setLogFile(log);
        if (!doParse()) {
            write("Parsing error");
            return;
        }
        ((PDXZipExporter) exporter).setParsed(
                            ((NFFParser) parser).getParsed());
        exporter.setTargetFile(target);
        exporter.setOutputDirectory(directory);
        exporter.setMapping(mapping.getDocument());
        doExport();
    }


    /**
     * This direction collects no graphics, so callers get null.
     */
    public Vector getGraphics() {
        return null;
    }

    private void mappingError() {
        write("Error in mapping file");
    }

    /**
     * Returns the next element sibling, skipping text and comment nodes, or null if there is none.
     */
    private Node getSiblingElementNode(Node node) {
        for (node = node.getNextSibling();
                node != null;
                node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {

                /* Return the first element sibling found */
                return node;
            }
        }
        return null;
    }

    /**
     * Messages are dropped when no log has been set.
     */
    private void write(String out) {
        /* Make sure log file creation was successful */
        if (log != null) {
            log.write(out);
        }
    }

}
