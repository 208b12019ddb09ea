/*
 * What converters call on an exporter: set the document, mapping, directory, target, option type
 * and log, then call doExport.
 */
package com.i2.ds.solution.convert;

import org.w3c.dom.Document;

/**
 * Interface for generic exporters.
 */
public interface Exporter {

    public void doExport();

    public void setDocument(Document docObj);

    public void setMapping(Document mapping);

    public void setOutputDirectory(String directory);

    public void setTargetFile(String target);

    public void setOptionType(int optionType);

    public void setLogFile(ConvertLog log);

}
