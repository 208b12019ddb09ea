/*
 * Drives Convert.main end to end on copies of the example PDX, NFF, mapping and XD config in a
 * per-test temporary directory, capturing standard error and reading back convert.log, the written
 * NFF or PDX, and the XD store folder. PDX to NFF runs compare sorted data rows against the
 * expected rows below, so row order and the "#" header lines never matter. NFF to PDX runs unzip
 * the package and inspect pdx.xml with DOM. The remaining tests feed broken command lines,
 * mappings, NFF paths and package entries, and check that nothing is written and the reason is
 * reported.
 */
package com.i2.ds.solution.convert;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs the three jobs of Convert on copies of the example inputs, and the command-line and
 * mapping mistakes Convert reports.
 */
class ConvertTest {

    /**
     * Expected NFF rows, 17 pipe-separated fields numbered from 0. In this row A100 is field 1,
     * "Controller board" is field 2, C200 is field 4, quantity 2 is field 5 and "R1, R2" is field
     * 6. The mapping's column numbers are these indices, as the test that moves the description
     * from 2 to 40 shows.
     */
    static final String BOM_C200 = "ADD|A100|Controller board|B|C200|2|R1, R2||||||||||";
    static final String BOM_C300 = "ADD|A100|Controller board|B|C300|1|||||||||||";
    /**
     * The AML row places the item A100 at field 7, the manufacturer part MP-1 at field 8 and Acme
     * at field 9; the AVL rows reuse field 8 for MP-1 and put the vendor part and vendor at fields
     * 10 and 11.
     */
    static final String AML_MP1 = "ADD|||||||A100|MP-1|Acme|||||||";
    static final String AVL_VP1 = "ADD||||||||MP-1||VP-1|Parts Inc|||||";
    static final String AVL_VP2 = "ADD||||||||MP-1||VP-2|Supply Co|||||";
    /**
     * Graphic row: board.pdf at field 12 and version 2 at field 13; it appears only when
     * attachments are extracted with -ea.
     */
    static final String GRAPHIC = "ADD|A100|||||||||||board.pdf|2|||";

    @TempDir
    Path dir;

    /**
     * Copies example/name into the target folder under the same name and returns the copy, so each
     * test works on its own files.
     */
    static Path copy(String name, Path to) throws IOException {
        return Files.copy(Paths.get("example", name), to.resolve(name));
    }

    /** A copy of the example XD store. */
    static Path store(Path dir) throws IOException {
        // Only the three seed files are copied; graphics, attachments and images start absent, so
        // whatever they hold afterwards was written by the run under test.
        Path store = Files.createDirectory(dir.resolve("store"));
        for (String f : new String[] {"graphic-types", "commands", "users"}) {
            Files.copy(Paths.get("stubs", "xdstore", f), store.resolve(f));
        }
        return store;
    }

    /** Runs Convert.main and returns what it printed to standard error. */
    static String run(String... args) {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on, so everything Convert prints reaches buf; the finally block restores
        // the real stream even if main throws.
        System.setErr(new PrintStream(buf, true));
        try {
            Convert.main(args);
        } finally {
            System.setErr(err);
        }
        return buf.toString();
    }

    /** A PDX package at file holding the given entries, name then content. */
    static Path zip(Path file, String... entries) throws IOException {
        // Entries are given as name, content pairs; an odd count would read past the end of the
        // array. Entry names are written unchecked, which lets a test build paths such as
        // "../escaped.txt".
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file.toFile()))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes());
            }
        }
        return file;
    }

    /** The example mapping with from replaced by to, written into dir. */
    Path mapping(String from, String to) throws IOException {
        String text = Files.readString(Paths.get("example", "mapping.xml"));
        // Fails at once if the example mapping no longer contains from, instead of silently
        // producing an unchanged copy; replace changes every occurrence, and each call overwrites
        // the same changed.xml.
        assertTrue(text.contains(from));
        return Files.writeString(dir.resolve("changed.xml"), text.replace(from, to));
    }

    static Document pdxXml(Path pdx) throws Exception {
        // Parsing finishes inside the try, before the zip is closed; a package without a pdx.xml
        // entry makes getEntry return null and the read fail.
        try (ZipFile zip = new ZipFile(pdx.toFile())) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(zip.getInputStream(zip.getEntry("pdx.xml")));
        }
    }

    static List<String> rows(Path nff) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(nff)) {
            if (!line.startsWith("#")) {
                rows.add(line);
            }
        }
        // Natural string order, so comparisons do not depend on the order Convert writes rows in.
        rows.sort(null);
        return rows;
    }

    static List<String> sorted(String... rows) {
        List<String> list = new ArrayList<>(List.of(rows));
        list.sort(null);
        return list;
    }

    private List<String> pdxToNff(String... options) throws IOException {
        // A fresh subfolder per call keeps the output and log of one option set from being seen by
        // the next.
        Path out = Files.createTempDirectory(dir, "out");
        List<String> args = new ArrayList<>(List.of("-d=" + out + "/", "-t=out.nff",
                "-m=" + copy("mapping.xml", out)));
        // Options go before the package path, because Convert rejects a command line whose last
        // argument is not the input file.
        args.addAll(List.of(options));
        args.add(copy("example.pdx", out).toString());
        run(args.toArray(new String[0]));
        // If Convert wrote no out.nff, readAllLines throws and the test fails.
        return rows(out.resolve("out.nff"));
    }

    @Test
    void pdxToNffWritesHeaderAndRows() throws IOException {
        Path pdx = copy("example.pdx", dir);
        run("-d=" + dir + "/", "-t=out.nff", "-m=" + copy("mapping.xml", dir),
                "-avl", "-aml", "-ai", pdx.toString());

        List<String> lines = Files.readAllLines(dir.resolve("out.nff"));
        // The first line is a dated comment, so only its fixed prefix is checked; column header
        // lines take the form "#<index>  <mapping value>".
        assertTrue(lines.get(0).startsWith("#SRM items exported on "));
        assertTrue(lines.contains("#0  OPERATION"));
        assertTrue(lines.contains("#6  6|Assembly Item"));
        assertEquals(sorted(AML_MP1, AVL_VP1, AVL_VP2, BOM_C300, BOM_C200), rows(dir.resolve("out.nff")));
        assertTrue(Files.exists(dir.resolve("pdx.xml")));
        // Without -ea only the XML entry is extracted.
        assertFalse(Files.exists(dir.resolve("board.pdf")));
        assertTrue(Files.readString(dir.resolve("convert.log")).contains(pdx + " closed."));
    }

    @Test
    void optionsChooseTheRows() throws IOException {
        // Each of -aml, -avl and -ai adds its own kind of row, and a pair of options yields
        // exactly the union of the two.
        assertEquals(sorted(AML_MP1), pdxToNff("-aml"));
        assertEquals(sorted(AVL_VP1, AVL_VP2), pdxToNff("-avl"));
        assertEquals(sorted(BOM_C300, BOM_C200), pdxToNff("-ai"));
        assertEquals(sorted(AML_MP1, BOM_C300, BOM_C200), pdxToNff("-aml", "-ai"));
        assertEquals(sorted(AML_MP1, AVL_VP1, AVL_VP2), pdxToNff("-avl", "-aml"));
        assertEquals(sorted(AVL_VP1, AVL_VP2, BOM_C300, BOM_C200), pdxToNff("-avl", "-ai"));
    }

    @Test
    void validatingWritesProblemsToXmlValidationError() throws IOException {
        // Relative to the working directory, which is where validation output goes; the finally
        // block deletes it so later runs start without it.
        File errors = new File("xmlvalidation.error");
        try {
            assertEquals(sorted(BOM_C300, BOM_C200), pdxToNff("-ai", "-v"));
            // The example package declares no grammar, so validation reports it, yet the rows are
            // still written.
            assertTrue(Files.readString(errors.toPath()).contains("no grammar found"));
            // A package whose XML is cut short: the fatal error still reaches the file.
            run("-d=" + dir + "/", "-m=" + copy("mapping.xml", dir), "-ai", "-v",
                    zip(dir.resolve("cut.pdx"), "pdx.xml", "<PDXPackage>").toString());
            // The cut-short XML "<PDXPackage>" raises a fatal parse error, which is also written
            // to the same file.
            assertTrue(Files.readString(errors.toPath()).contains("fatal error: "));
        } finally {
            errors.delete();
        }
    }

    @Test
    void avlColumnsMayBeMappedUnderTheManufacturerPart() throws IOException {
        // Inserts a ManufacturerPart mapping for column 14 just before Attachments. With -avl,
        // that column then gets its own header line in the output.
        Path changed = mapping("<Attachments>",
                "<ManufacturerPart partNumber='14|Part Number|Approved Vendor List'/><Attachments>");
        run("-d=" + dir + "/", "-t=out.nff", "-m=" + changed, "-avl", copy("example.pdx", dir).toString());
        assertTrue(Files.readAllLines(dir.resolve("out.nff")).contains("#14  14|Part Number|Approved Vendor List"));
    }

    @Test
    void pdxToNffWithAttachmentsUploadsGraphics() throws IOException {
        Path store = store(dir);
        Path temp = Files.createDirectory(dir.resolve("temp"));
        Path cfg = copy("xdapi.cfg", dir);
        // -pd makes Convert read this properties file. dblabel must match an entry of the XD
        // config file, and tempdir receives export.nff, convert.log and the extracted attachments.
        Files.writeString(dir.resolve("convert.properties"),
                "dblabel=EXAMPLE\nxdapi.cfg=" + cfg + "\ntempdir=" + temp + "/\n");
        System.setProperty("xdapi.store", store.toString());
        try {
            run("-pd=" + dir + "/", "-user=dbuser", "-pswd=secret", "-m=" + copy("mapping.xml", dir),
                    "-ea", copy("example.pdx", dir).toString());
        } finally {
            System.clearProperty("xdapi.store");
        }

        // With -pd and no -t, all row kinds are written to export.nff in tempdir, including the
        // graphic row that -ea brings in.
        assertEquals(sorted(AML_MP1, AVL_VP1, AVL_VP2, GRAPHIC, BOM_C300, BOM_C200),
                rows(temp.resolve("export.nff")));
        // The stored Graphics row takes type PDF and the command "Open PDF" from the .pdf
        // extension, and version 2 from the NFF row; the upload is a byte-for-byte copy of the
        // extracted file.
        assertEquals(List.of("board.pdf|PDF|board.pdf|2|Open PDF"), Files.readAllLines(store.resolve("graphics")));
        assertArrayEquals(Files.readAllBytes(temp.resolve("board.pdf")),
                Files.readAllBytes(store.resolve("images/board.pdf")));
        assertTrue(Files.readString(temp.resolve("convert.log"))
                .contains("board.pdf successfully uploaded to image server"));
    }

    @Test
    void nffToPdxZipsTheBuiltXml() throws Exception {
        Path nff = copy("example.nff", dir);
        Files.createDirectory(dir.resolve("sub"));
        // The leading "NFF" argument selects NFF to PDX; the empty "sub" folder tests what gets
        // zipped.
        run("NFF", "-d=" + dir + "/", "-t=out.pdx", "-m=" + copy("mapping.xml", dir), nff.toString());

        // Files of the directory are zipped; a subfolder is left out.
        try (ZipFile zip = new ZipFile(dir.resolve("out.pdx").toFile())) {
            assertEquals(null, zip.getEntry("sub"));
            assertTrue(zip.getEntry("example.nff") != null);
        }
        Document doc = pdxXml(dir.resolve("out.pdx"));
        Element item = (Element) doc.getElementsByTagName("Item").item(0);
        assertEquals("PDXPackage", doc.getDocumentElement().getNodeName());
        assertEquals("A100", item.getAttribute("itemIdentifier"));
        assertEquals("Controller board", item.getAttribute("description"));
        assertEquals("yes", item.getAttribute("isTopLevel"));
        // Both BOM rows of A100 become children of one Item; the loop finds C200 by identifier
        // because their order is not fixed.
        assertEquals(2, item.getElementsByTagName("BillOfMaterialItem").getLength());
        Element c200 = null;
        for (int i = 0; i < 2; i++) {
            Element bom = (Element) item.getElementsByTagName("BillOfMaterialItem").item(i);
            if (bom.getAttribute("itemIdentifier").equals("C200")) {
                c200 = bom;
            }
        }
        assertEquals("2", c200.getAttribute("quantity"));
        // The whole reference designator field "R1, R2" lands in one ReferenceDesignator name.
        assertEquals("R1, R2", ((Element) c200.getElementsByTagName("ReferenceDesignator").item(0))
                .getAttribute("name"));
        Element graphic = (Element) item.getElementsByTagName("Attachment").item(0);
        assertEquals("board.pdf", graphic.getAttribute("fileName"));
        assertEquals("2", graphic.getAttribute("version"));
        // The AML and AVL rows carry no item link, so they are not placed.
        assertEquals(0, doc.getElementsByTagName("ApprovedManufacturerListItem").getLength());
    }

    @Test
    void sparseColumnsAreWrittenAndReadBack() throws Exception {
        // Moves the description from field 2 to field 40, so rows grow far past their usual 17
        // fields and the gap must be written as empty fields.
        Path changed = mapping("description=\"2|", "description=\"40|");
        run("-d=" + dir + "/", "-t=out.nff", "-m=" + changed, "-ai", copy("example.pdx", dir).toString());
        for (String row : rows(dir.resolve("out.nff"))) {
            // Limit -1 keeps trailing empty fields, so indexing follows the written column
            // numbers.
            assertEquals("Controller board", row.split("\\|", -1)[40]);
        }

        // Back to PDX, with an AVL line that names no manufacturer part.
        Path nff = Files.writeString(dir.resolve("out.nff"), "ADD||||||||||VP-3|Other\n", StandardOpenOption.APPEND);
        run("NFF", "-d=" + dir + "/", "-t=out.pdx", "-m=" + changed, nff.toString());

        Element item = (Element) pdxXml(dir.resolve("out.pdx")).getElementsByTagName("Item").item(0);
        assertEquals("Controller board", item.getAttribute("description"));
    }

    @Test
    void nffToPdxStopsWhenTheNffCannotBeRead() throws IOException {
        run("NFF", "-d=" + dir + "/", "-t=out.pdx", "-m=" + copy("mapping.xml", dir), dir.resolve("absent.nff").toString());
        // With an unreadable NFF, no package is created, and the failure is logged as a parsing
        // error.
        assertFalse(Files.exists(dir.resolve("out.pdx")));
        assertTrue(Files.readString(dir.resolve("convert.log")).contains("Parsing error"));
    }

    @Test
    void commandLineMistakesPrintUsageAndReason() throws IOException {
        // Each of these command lines is rejected with the usage text on standard error. They have
        // no mapping, an option after the input file, -pd without -user, and a dblabel the XD
        // config does not contain.
        String noMapping = run(copy("example.pdx", dir).toString());
        assertTrue(noMapping.startsWith("Usage: Convert"));

        String notLast = run("-m=x.xml", "a.pdx", "-ai");
        assertTrue(notLast.startsWith("Usage: Convert"));

        Files.writeString(dir.resolve("convert.properties"), "dblabel=EXAMPLE\nxdapi.cfg="
                + copy("xdapi.cfg", dir) + "\ntempdir=" + dir + "/\n");
        String noUser = run("-pd=" + dir + "/", "-pswd=p", "-m=x.xml", "a.pdx");
        assertTrue(noUser.startsWith("Usage: Convert"));

        Files.writeString(dir.resolve("convert.properties"), "dblabel=OTHER\nxdapi.cfg="
                + dir.resolve("xdapi.cfg") + "\ntempdir=" + dir + "/\n");
        String unknownLabel = run("-pd=" + dir + "/", "-user=u", "-pswd=p", "-m=x.xml", "a.pdx");
        assertTrue(unknownLabel.startsWith("Usage: Convert"));

        // NFF mode without -t: nothing is written.
        run("NFF", "-d=" + dir + "/", "-m=x.xml", "a.nff");
        // NFF mode without -t is rejected before any log is opened, so not even convert.log
        // appears.
        assertFalse(Files.exists(dir.resolve("convert.log")));
    }

    @Test
    void mappingMistakesAreLogged() throws IOException {
        Path pdx = copy("example.pdx", dir);
        // Each mapping is broken in a different way: PDXfile not first, PDXfile without a Name,
        // PDXfile without attributes, and a root with no children. Each pairs with the message
        // Convert must log.
        String[][] cases = {
            {"<MappingInfo><Items/><PDXfile Name='pdx.xml'/></MappingInfo>", "Mapping file must have PDXfile node"},
            {"<MappingInfo><PDXfile Item='Item'/></MappingInfo>", "PDXfile must specify name of PDX XML file to be parsed"},
            {"<MappingInfo><PDXfile/></MappingInfo>", "Mapping file expects PDXfile node to have attributes"},
            {"<MappingInfo/>", "Mapping file has no information"},
        };
        for (String[] c : cases) {
            Files.writeString(dir.resolve("bad.xml"), c[0]);
            run("-d=" + dir + "/", "-t=out.nff", "-m=" + dir.resolve("bad.xml"), "-ai", pdx.toString());
            assertTrue(Files.readString(dir.resolve("convert.log")).contains(c[1]), c[1]);
            // A bad mapping stops the run before any NFF is written.
            assertFalse(Files.exists(dir.resolve("out.nff")));
        }
    }

    @Test
    void entriesOutsideTheDirectoryAreNotExtracted() throws IOException {
        Path out = Files.createDirectory(dir.resolve("out"));
        // Any well-formed XML serves as pdx.xml here. The second entry's name climbs out of the
        // extraction folder and would resolve to dir/escaped.txt.
        Path pdx = zip(dir.resolve("evil.pdx"), "pdx.xml", Files.readString(Paths.get("example", "mapping.xml")),
                "../escaped.txt", "x");
        run("-d=" + out + "/", "-m=" + copy("mapping.xml", dir), "-ai", "-ea", pdx.toString());

        assertTrue(Files.exists(out.resolve("pdx.xml")));
        // With -ea the normal entry is extracted, but the climbing entry is refused and logged
        // rather than written.
        assertFalse(Files.exists(dir.resolve("escaped.txt")));
        assertTrue(Files.readString(out.resolve("convert.log"))
                .contains("Entry ../escaped.txt lies outside the extraction directory."));
    }
}
