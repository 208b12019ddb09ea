/*
 * Checks that PDXParser, built with the flags Convert passes, parses a small namespaced document,
 * reports true, and yields a DOM whose root keeps its namespace URI and has no comment child.
 */
package com.i2.ds.solution.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class XMLParserTest {

    @TempDir
    Path dir;

    @Test
    void parsesWithTheOptionsConvertGives() throws Exception {
        // The comment is the root's only child, so a null first child shows comments were ignored.
        Path xml = Files.writeString(dir.resolve("a.xml"), "<p:a xmlns:p='urn:p'><!-- note --></p:a>");
        // Convert asks for namespace awareness and ignored comments.
        PDXParser parser = new PDXParser(false, true, true, false, false, xml.toString());
        assertTrue(parser.doParse());
        Element root = parser.getDocument().getDocumentElement();
        assertEquals("urn:p", root.getNamespaceURI());
        assertNull(root.getFirstChild());
    }
}
