/*
 * Operations for taking entries out of a zip archive: one entry, all entries, and a log to report
 * to.
 */
package com.i2.ds.solution.convert;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Interface for entry extracting classes.
 */
public interface Extracter {

    public void extractEntry(ZipFile file, ZipEntry entry);

    public void extractAll();

    public void setLogFile(ConvertLog log);
}
