/*
 * Base for converters. It holds the source parser, the mapping parser, the exporter and the log
 * shared by subclasses, and supplies no-op defaults, with doParse returning true.
 */
package com.i2.ds.solution.convert;

public abstract class Converter {

    protected Parser parser, mapping;
    protected Exporter exporter;
    protected ConvertLog log;

    public Converter() {
    }

    public void convert(int optionType, boolean validating, boolean namespaceAware,
            boolean ignoreComments, boolean ignoreWhiteSpace,
            boolean coalescing, boolean allImages,
            String directory, String source, String target,
            String mappingFile) {
    }

    public void setLogFile(ConvertLog log) {
    }

    protected boolean doParse() {

        return true;
    }

    protected void doExport() {
    }

}
