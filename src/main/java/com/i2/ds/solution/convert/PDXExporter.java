/*
 * Abstract base for exporters that holds the parsed source and mapping DOM documents, output
 * settings, a log and a set of Hashtable mapping tables for subclass code to read. The setters
 * only store their arguments. The protected helpers do the shared table work: find a nested table
 * by key, keep the entries flagged for one purpose, count String entries and look up one field's
 * entry. writeString emits one field plus an optional separator, and both write overloads send
 * messages to the ConvertLog when one is set, else to standard output.
 */
package com.i2.ds.solution.convert;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

public abstract class PDXExporter implements Exporter {
	static final String outputEncoding = "UTF-8";
	static final char RETURN = '\n';
	/**
	 * Written after a field by writeString when its flag is true; the mapping values parsed in
	 * validateTable and getSRMFieldDescr use the same '|' character between tokens.
	 */
	static final char DELIMITER = '|';
	static final String MAPPINGINFO = "MappingInfo";
	static final String ASSEMBLY_ITEM = "Assembly Item";
	static final String PDXFILE = "PDXfile";
	static final String ITEM = "Item";
	static final String BOM = "BillOfMaterialItem";
	static final String RD = "ReferenceDesignator";
	static final String AML = "ApprovedManufacturerListItem";
	static final String AVL = "ApprovedVendorListItem";
	static final String MP = "ManufacturerPart";
	static final String GRAPHIC = "Attachment";
	static final String ROOT = "RootNode";
	static final String LEVEL = "level";

	public Document doc;
	public Document mapping;
	/**
	 * Default output name, kept when setTargetFile receives null.
	 */
	protected String targetFile = "export.nff";
	protected String directory;

	protected Hashtable myMapping = new Hashtable();

	protected String itemName = null;
	protected String bomName = null;
	protected String refName = null;
	protected String itemIDName = null;
	protected String refIDName = null;
	protected String amlName = null;
	protected String avlName = null;
	protected String mfrPartIDName = null;
	protected String graphicName = null;
	protected String pdxRootNode = null;
	protected String level = null;

	public Hashtable parentItems = new Hashtable();
	protected Vector avlItems = new Vector();
	protected Vector graphicItems = new Vector();
	protected int optionType;

	/**
	 * Item Tables
	 */
	protected Hashtable fullitemtable;
	protected Hashtable itemtable;
	protected Hashtable bomtable;
	protected Hashtable reftable;
	protected Hashtable fullamltable;
	protected Hashtable amltable;
	protected Hashtable mfrtable;
	protected Hashtable avltable;
	protected Hashtable graphicitemtable;
	protected Hashtable graphicmptable = null;

	protected String[] fields = null;
	protected ConvertLog log = null;

	public PDXExporter() {
	}

	public void setDocument(Document doc) {
		this.doc = doc;
	}

	public void setMapping(Document doc) {
		this.mapping = doc;
	}

	public void setOutputDirectory(String dir) {
		this.directory = dir;
	}

	public void setTargetFile(String file) {
		if (file != null) {
			targetFile = file;
		}
	}

	public void setLogFile(ConvertLog log) {
		this.log = log;
	}

	public void setOptionType(int option) {
		this.optionType = option;
	}

	public Vector getGraphics() {
		return graphicItems;
	}
	/**
	 * write to output streamwriter
	 */
	protected void writeString(Boolean delimiter, String s, OutputStreamWriter output) {
		// The separator is written even when s is null, so an empty field still keeps later
		// columns in place; an IOException is printed and swallowed, so the caller carries on with
		// the next field.
		try {
			if (s != null) {
				output.write(s);
			}
			if (delimiter.booleanValue()) {
				output.write(DELIMITER);
			}
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	/**
	 * Write to logfile
	 * 
	 * @param msg
	 */
	protected void write(String msg) {
		if (log != null)
			log.write(msg);
		else
			System.out.println(msg);
	}

	/**
	 * Write an exception to the log, or its message to the console
	 */
	protected void write(Exception el) {
		if (log != null)
			log.write(el);
		else {
			System.out.println(el.getMessage());
		}
	}

	/**
	 * Given a Hash find the hashtable given with a particular key as these key/value tables are nested
	 * @param thisHash, thisKey nestedHashtable
	 * @return embedded hashtable
	 */
	protected Hashtable validateHashtable(Hashtable thisHash, String thisKey) {
		try {
			if (thisHash == null || thisKey == null)
				return null;
			// A direct hit counts only if its value is itself a Hashtable; a hit on a String value
			// returns null without searching deeper.
			Object value = thisHash.get(thisKey);
			// Key absent here: search nested Hashtables depth-first and return the first match, so
			// if the key sits in two sub-tables, whichever the enumeration reaches first supplies
			// the result.
			if (value == null) {
				Enumeration elements = thisHash.elements();
				Object obj = null;
				while (elements.hasMoreElements()) {
					obj = elements.nextElement();
					if (obj instanceof Hashtable) {
						Hashtable ret = validateHashtable((Hashtable) obj, thisKey);
						if (ret != null)
							return ret;
					}
				}
				return null;
			} else if (value instanceof Hashtable) {
				return (Hashtable) value;
			} else
				return null;
		} catch (Exception e) {
			// Any failure is logged as message text and reported as not found.
			write(e.getMessage());
			return null;
		}
	}

	/**
	 * Copies into Itable every entry of fullITableFields whose flags contain validKey
	 * before any "0" flag.
	 * @param fullITableFields
	 * @param Itable
	 * @param validKey
	 */
	protected Hashtable validateTable(
		Hashtable fullITableFields,
		Hashtable Itable,
		String validKey) {
		// Null inputs return Itable unchanged, possibly null, rather than throwing.
		if (fullITableFields == null || Itable == null)
			return Itable;
		try {
			Enumeration ITableKeys = fullITableFields.keys();
			Object key = null;
			Object value = null;
			while (ITableKeys.hasMoreElements()) {
				key = ITableKeys.nextElement();
				value = fullITableFields.get(key);
				if (value instanceof String) {
					// Each String value is a comma-separated list of entries, each entry a
					// '|'-separated list of tokens.
					StringTokenizer strs = new StringTokenizer((String) value, ",");
					while (strs.hasMoreTokens()) {
						String thisValue = strs.nextToken();
						StringTokenizer str2 = new StringTokenizer(thisValue, "|");
						while (str2.hasMoreTokens()) {
							String thisFlag = str2.nextToken();
							// A "0" token ends the scan of that entry, so validKey placed after it
							// never matches. Example with validKey "3": entry "Name|1|3" matches
							// at its third token and is stored whole; entry "Descr|0|3" stops at
							// "0" and is skipped.
							if (thisFlag.equals("0"))
								break;
							if (thisFlag.equals(validKey)) {
								// The matching entry, not the whole value, is stored; if several
								// entries of one value match, the last one wins because put
								// overwrites.
								Itable.put(key, thisValue);
								break;
							}
						}
					}
				}
			}
			return Itable;
		} catch (Exception e) {
			write(e.getMessage());
			return Itable;
		}
	}

	/**
	 * Return the number of String values in the table
	 * @param hash
	 */
	protected int getTableSize(Hashtable hash) {
		// Only String values count; for a table holding two Strings and one nested Hashtable the
		// result is 2.
		int size = 0;
		if (hash != null) {
			Object value;
			Enumeration elements = hash.elements();
			while (elements.hasMoreElements()) {
				value = elements.nextElement();
				if (value != null && value instanceof String)
					size++;
			}
			return size;
		} else
			return size;
	}
	/**
	 * @param fullITable
	 * @param aSRMField
	 */
	protected String getSRMFieldDescr(Hashtable fullITable, String aSRMField) {
		// Returns the first entry with a '|' token equal to aSRMField in any position, with no
		// stop at "0" as validateTable has. Example: value "PartNo|1|2,Rev|3" with aSRMField "Rev"
		// gives "Rev|3".
		if (fullITable == null)
			return null;
		String thisValue;
		Object value;

		Enumeration fields = fullITable.keys();
		while (fields.hasMoreElements()) {
			value = fullITable.get(fields.nextElement());
			if (value instanceof String) {
				StringTokenizer strs = new StringTokenizer((String) value, ",");
				while (strs.hasMoreElements()) {
					thisValue = strs.nextToken();
					StringTokenizer str2 = new StringTokenizer(thisValue, "|");
					while (str2.hasMoreTokens()) {
						String thisFlag = str2.nextToken();
						if (thisFlag.equals(aSRMField))
							return thisValue;
					}
				}
			}
		}
		return null;
	}
}
