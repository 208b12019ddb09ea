/*
 * Thin XMLParser subclass: the constructor passes the five parser flags and the file path straight
 * up, and doParse and getDocument only delegate.
 */
package com.i2.ds.solution.convert;

import org.w3c.dom.Document;

public class PDXParser extends XMLParser {
	public PDXParser(
		boolean validating,
		boolean namespaceAware,
		boolean ignoreComments,
		boolean ignoreWhitespace,
		boolean coalescing,
		String file) {
		super(
			validating,
			namespaceAware,
			ignoreComments,
			ignoreWhitespace,
			coalescing,
			file);
	}

	public boolean doParse() {
		return super.doParse();
	}

	public Document getDocument() {
		return super.getDocument();

	}

}
