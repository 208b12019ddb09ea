/*
 * Copies entries from a PDX zip archive into files in a directory, either every entry or one named
 * entry. Names that are absolute, or that climb above the directory after normalization, are
 * refused. Each public path opens the archive, passes entries to extractEntry and then closes it.
 * Progress and failures go only to the log, which may be unset.
 */
package com.i2.ds.solution.convert;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *
 * Extracts an entry from the pdx zip archive.
 */
public class ExtractPDX implements Extracter {

    private String pdxname;
    private String directory;
    private String xmlname = "pdx.xml";
    private ConvertLog log;

    public ExtractPDX(String pdxname, String directory) {
        this.pdxname = pdxname;
        this.directory = directory;
    }

    public void extractAll() {
        if (pdxname != null) {
            ZipFile pdxFile;
            try {
                pdxFile = new ZipFile(pdxname);

                for (Enumeration e = pdxFile.entries();
                e.hasMoreElements();
                ) {
                    extractEntry(pdxFile, (ZipEntry) e.nextElement());
                }

                pdxFile.close();
                write(pdxname + " closed.");
            } catch (IOException e) {
                write(e.getMessage());
            }
        } else {
            write("PDXFile name is null");
        }
    }


    public void extractXML(String n) {
        if (pdxname != null) {
            ZipFile pdxFile;
            try {
                pdxFile = new ZipFile(pdxname);
                // getEntry gives null when no entry has that name, and extractEntry reports that
                // instead of extracting anything.
                extractEntry(pdxFile ,pdxFile.getEntry(n));
                pdxFile.close();
                write(pdxname + " closed.");
            } catch (IOException e) {
                write(e.getMessage());
            }
        } else {
            write("PDXFile name is null");
        }
    }

    public void extractEntry(ZipFile pdxFile, ZipEntry entry) {
        if (entry != null) {
            // The check runs before any output file is created, so a refused entry leaves nothing
            // on disk.
            if (!isWithinDirectory(entry.getName())) {
                write("Entry " + entry.getName()
                        + " lies outside the extraction directory.");
                return;
            }
            try {
                InputStream is = pdxFile.getInputStream(entry);
                FileOutputStream fos;
                if (directory != null) {
                 // No directories are created, so an entry such as img/a.gif needs its
                 // subdirectory to exist already; otherwise the open fails and the outer catch
                 // logs it.
                 fos = new FileOutputStream(directory + entry.getName());
                } else {
                 fos = new FileOutputStream(entry.getName());
                }
                // The file is closed when copying ends, also after a failed write.
                try (fos) {
                    /* Read and save the content of the ZipEntry */
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                    // entry.
                    while ((bytesRead = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    // A write failure is logged here, so the input stream below is still closed.
                    write(e.getMessage());
                }

                // close the input stream
                is.close();
            } catch (IOException e) {
                // This catch handles failures to open the entry stream or create the output file.
                write(e.getMessage());
            }
        } else {
            write("An entry was not specified to be unzipped.");
        }

    }


    public void setLogFile(ConvertLog log) {
        this.log = log;
    }

    private static boolean isWithinDirectory(String name) {
        try {
            Path p = Paths.get(name).normalize();
            // Path.startsWith compares whole name elements: a/../b.xml normalizes to b.xml and
            // passes, a/../../x becomes ../x and is refused, /x has a root and is refused, while
            // ..x passes.
            return p.getRoot() == null && !p.startsWith("..");
        } catch (InvalidPathException e) {
            // Names the platform cannot represent as a path are refused.
            return false;
        }
    }

    private void write(String out) {
        if (log != null)  //just in case.
        {
            log.write(out);
        }
    }
}
