/*
 * Converts a PDX zip archive into NFF output. It parses the mapping file, then reads the entry
 * name from the Name attribute of the mapping root's first element child, which must be PDXfile.
 * It extracts that entry (or every entry) from the archive, parses it, and hands both documents to
 * an NFFExporter. A failure at any step is written to the log and ends the conversion early.
 * Messages are dropped while log is null, so setLogFile should come before convert.
 */
package com.i2.ds.solution.convert;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 *
 * Maps nff export data from pdx file type.  Takes a zip archive as the
 * pdx file type.  Extracts the entry specified with the root attribute,
 * and parses it, then exports the data to nff.
 */
public class ConvertPDXtoNFF extends Converter {

    public ConvertPDXtoNFF() {
        System.out.println("In the ConvertPDXtoNFF()");
        exporter = new NFFExporter();
    }

    public void setLogFile(ConvertLog log) {
        this.log = log;
        exporter.setLogFile(log);
    }

    protected boolean doParse() {
        // The mapping is parsed again here after convert already parsed it once; because of the
        // short-circuit, it is skipped when the source parse fails.
        if (parser.doParse() && mapping.doParse()) {
            return true;
        } else {
            return false;
        }
    }

    protected void doExport() {
        exporter.doExport();
    }

    public void convert(int optionType, boolean validating, boolean namespaceAware,
            boolean ignoreComments, boolean ignoreWhiteSpace,
            boolean coalescing, boolean allImages,
            String directory, String source, String target,
            String mappingFile) {

        String entry = null;
        mapping = new PDXParser(validating, namespaceAware, ignoreComments,
                ignoreWhiteSpace, coalescing, mappingFile);
        mapping.setLogFile(log);
        if (!mapping.doParse()) {
            write("Parsing error in Mapping file");
            return;
        }
        Node mapToNFF = mapping.getDocument().getDocumentElement();

        // Read the name of the PDX XML entry from the mapping file.
        if (mapToNFF instanceof Element) {
            {
                // Whitespace text or comments may come before the first element, so a non-element
                // first child is replaced by its next element sibling.
                mapToNFF = mapToNFF.getFirstChild();
                if (mapToNFF != null && !(mapToNFF instanceof Element)) {
                    mapToNFF = getSiblingElementNode(mapToNFF);
                }
            }

            // There is not a mapping supported by the mapping file.
            if (mapToNFF == null) {
                write("Mapping file has no information");
                return;
            }

            // first element must be "PDXfile"
            if (!mapToNFF.getNodeName().equals("PDXfile")) {
                write("Mapping file must have PDXfile node");
                return;
            }

            NamedNodeMap nodemap = mapToNFF.getAttributes();
            if (nodemap.getLength() == 0) {
                write("Mapping file expects PDXfile node"
                        + " to have attributes");
                return;
            }

            // mapping file must have attribute "Name"
            mapToNFF = nodemap.getNamedItem("Name");
            if (mapToNFF == null) {
                write("PDXfile must specify name of"
                        + " PDX XML file to be parsed");
                return;
            }

            // entry is set only on this path; when the mapping document has no root element it
            // stays null.
            entry = mapToNFF.getNodeValue();

        }

        ExtractPDX extractor = new ExtractPDX(source, directory);
        extractor.setLogFile(log);
        System.out.println("extractAll " + allImages);
        // allImages copies every archive entry, images included, instead of only the named XML
        // entry.
        if (allImages) extractor.extractAll();
        else extractor.extractXML(entry);

        // The directory is prefixed by plain concatenation, which matches where ExtractPDX wrote
        // the entry, so it needs a trailing separator.
        if (directory != null) {
            parser = new PDXParser(validating, namespaceAware, ignoreComments,
            ignoreWhiteSpace, coalescing, directory + entry);
        } else {
            parser = new PDXParser(validating, namespaceAware, ignoreComments,
                    ignoreWhiteSpace, coalescing, entry);
        }
        parser.setLogFile(log);
        // Every exporter setter runs before doExport, because the export reads the document,
        // mapping, directory, target and option type set here.
        if (doParse()) {
            exporter.setDocument(parser.getDocument());
            exporter.setMapping(mapping.getDocument());
            exporter.setOutputDirectory(directory);
            exporter.setTargetFile(target);
            exporter.setOptionType(optionType);
            doExport();
        } else {
            write("Parsing error");
        }

    }


    public Vector getGraphics() {
        // The cast holds because the constructor always assigns an NFFExporter.
        return ((NFFExporter) exporter).getGraphics();
    }

    private void mappingError() {
        write("Error in mapping file");
    }

    private Node getSiblingElementNode(Node node) {
        // Skips non-element siblings; for example, for text, comment, <PDXfile> it returns
        // PDXfile, and it returns null if no element follows.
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

    private void write(String out) {
        /* Make sure log file creation was successful */
        if (log != null) {
            log.write(out);
        }
    }

}
