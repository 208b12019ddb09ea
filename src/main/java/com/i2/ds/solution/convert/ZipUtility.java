package com.i2.ds.solution.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
   * a utility for zipping all xml files
   */

public class ZipUtility {
	ZipOutputStream zipfile;
	File[] files;
	private String fileName;
	private String directory;
	//Create the ZIP file
	public ZipUtility(String fileName, String dir) {
		//the directory whose files are zipped
		File folder = new File(dir);
		// An archive left by an earlier run is removed; the folder itself is kept.
		File archive = new File(dir + fileName);
		if (archive.exists()) {
			archive.delete();
		}
		this.fileName = fileName;
		directory = dir;
		// The listing is taken before the archive is opened.
		files = folder.listFiles();
		try {
			// The path is directory plus file name, so dir must end with a separator, for example
			// "G:\\temp\\" + "test.zip".
			zipfile = new ZipOutputStream(
				new FileOutputStream(directory + fileName));
		} catch (IOException e) {
			System.out.println(e);
		}
	}
	//loop through all file in the folder
	public void zipAll() {
		ZipEntry zipEntry;
		try {
			// A folder that cannot be listed gives no entries.
			for (int i = 0; files != null && i < files.length; i++) {
				// An archive left by an earlier run is skipped so it is not read while being
				// rewritten, and subfolders are skipped because the archive is flat.
				if (files[i].getName().equals(fileName) || files[i].isDirectory()) {
					continue;
				}
				// Entries take bare file names, so the archive is flat.
				zipEntry = new ZipEntry(files[i].getName());
				zipfile.putNextEntry(zipEntry);
				byte[] buf = new byte[8];
				try (FileInputStream in = new FileInputStream(files[i])) {
					int len;
					while ((len = in.read(buf)) != -1) {
						zipfile.write(buf, 0, len);
					}
				}
				zipfile.closeEntry();
			}
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	public void close() {
		try {
			zipfile.flush();
			// Closing writes the archive's central directory; without it the zip cannot be read.
			zipfile.close();
		} catch (IOException ioe) {
			System.out.println(ioe.getMessage());
		}
	}

	public static void main(String[] args) {
		ZipUtility zip = new ZipUtility("test.zip", "G:\\temp\\");
		zip.zipAll();
		zip.close();
	}
}
