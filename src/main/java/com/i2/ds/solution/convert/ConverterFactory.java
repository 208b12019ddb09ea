package com.i2.ds.solution.convert;

/**
 * Creates the converter for each direction. Convert uses the single shared instance.
 */
public class ConverterFactory {

    private static final ConverterFactory instance = new ConverterFactory();

    public static ConverterFactory getInstance() {
        return instance;
    }

    public Converter createConvertNFFtoPDX() {
        return new ConvertNFFtoPDX();
    }

    public Converter createConvertPDXtoNFF() {
        return new ConvertPDXtoNFF();
    }
}
