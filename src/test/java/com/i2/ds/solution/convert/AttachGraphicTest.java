/*
 * Runs AttachGraphic.importAllAttachments on four titled graphics against a copy of the example XD
 * store, which the xdapi.store system property points to, then checks three things: the rows
 * appended to the store's graphics file, the files copied into its images folder, and the messages
 * in convert.log. Each title covers one case. notes.zip exists in the temp directory. readme has
 * no extension. ../outside.pdf exists but outside the temp directory. absent.doc does not exist.
 */
package com.i2.ds.solution.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.explore.xdapi.XDManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that decide which graphics become Graphics rows and which files are uploaded.
 */
class AttachGraphicTest {

    @TempDir
    Path dir;

    /**
     * The graphic carries only a title, stored under key "12" with the attribute name built from
     * gra_title; the expected rows below show version 1.0 for such a graphic.
     */
    static Graphics graphic(String title) {
        Graphics g = new Graphics();
        g.addAtts("12", "12|" + AttachmentConstants.gra_title, title);
        return g;
    }

    @Test
    void graphicsAreTypedStoredAndUploadedFromTempDirOnly() throws Exception {
        Path store = ConvertTest.store(dir);
        Path temp = Files.createDirectory(dir.resolve("temp"));
        // Only notes.zip is placed inside temp, so it is the one title that resolves to a real
        // file there.
        Files.writeString(temp.resolve("notes.zip"), "zip");
        // Written one level above temp, so "../outside.pdf" taken relative to temp names an
        // existing file that lies outside it.
        Files.writeString(dir.resolve("outside.pdf"), "pdf");
        Vector graphics = new Vector();
        for (String title : new String[] {"notes.zip", "readme", "../outside.pdf", "absent.doc"}) {
            graphics.add(graphic(title));
        }
        // The log writes convert.log into temp, which is where the messages are read back from.
        ConvertLog log = new ConvertLog(temp + "/");
        log.start();
        AttachGraphic ag = new AttachGraphic(XDManager.readConfig(new File("example/xdapi.cfg"))[0], "u", "p");
        ag.setLog(log);
        // Set just before the import and cleared in the finally block, so the store choice never
        // leaks into other tests; stopping the log there also ends its writing before convert.log
        // is read.
        System.setProperty("xdapi.store", store.toString());
        try {
            ag.importAllAttachments(graphics, temp + "/");
        } finally {
            System.clearProperty("xdapi.store");
            log.stop();
        }

        // An unknown extension takes the FILE type and its command; a title without one is invalid.
        assertEquals(List.of("notes.zip|FILE|notes.zip|1.0|Open File",
                "../outside.pdf|PDF|../outside.pdf|1.0|Open PDF",
                "absent.doc|DOC|absent.doc|1.0|Open Document"), Files.readAllLines(store.resolve("graphics")));
        // Of the three stored rows, only notes.zip is uploaded: the outside file and the missing
        // file each keep their row but get no image.
        assertTrue(Files.exists(store.resolve("images/notes.zip")));
        assertFalse(Files.exists(store.resolve("images/outside.pdf")));
        assertFalse(Files.exists(store.resolve("images/absent.doc")));
        String messages = Files.readString(temp.resolve("convert.log"));
        assertTrue(messages.contains("notes.zip successfully uploaded to image server"));
        assertTrue(messages.contains("Invalid graphic attachment: readme"));
        assertTrue(messages.contains("Graphic file ../outside.pdf is outside of the temporary directory"));
    }
}
