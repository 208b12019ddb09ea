package com.i2.ds.solution.convert;

import org.w3c.dom.Document;

/**
 * <p>Description: Parser interface for reading data from a file<P>
 *
 */
public interface Parser {
    /**
     * performs parsing
     * @return true if parsed false otherwise
     */
    public boolean doParse();
    /**
     * sets optional log file
     * @param log ConvertLog
     */
    public void setLogFile(ConvertLog log);
    /**
     * return Document
     */
    public Document getDocument();
}
