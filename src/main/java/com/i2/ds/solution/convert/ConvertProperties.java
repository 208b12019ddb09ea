/*
 * Loads settings from convert.properties in a given directory and looks them up by key, such as
 * dblabel or tempdir. A missing or unreadable file is printed and leaves the set empty, so getProp
 * then returns null.
 */
package com.i2.ds.solution.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ConvertProperties
{
	static String DBLABEL = "dblabel";
	static String XDAPICFG = "xdapi.cfg";
	static String TEMPDIR = "tempdir";
	static String filename = "convert.properties";
	String propPath = null;
	Properties prop = null;

	public ConvertProperties(String propPath) {
		this.propPath = propPath;
		prop = new Properties();

		// The path is joined by concatenation, so propPath needs a trailing separator.
		File referenceFile =
			new File(this.propPath + filename);

		try {
			try (FileInputStream in = new FileInputStream(referenceFile)) {
				prop.load(in);
			}
		} catch (IOException e) {
			System.out.println(e);
		}

	}


	public String getProp(String propname) {
		return prop.getProperty(propname);
	}


}
