package com.i2.ds.solution.convert;

import java.io.Serializable;

/**
 * <p>Description: Class corresponds to data mapped to each SRM Property<P>
 *
 */

public class SRMMappingAttributes implements Serializable {
    /** Partner relationship descriptor (e.g. Supplier Name, Supplier ID etc) */
    protected String srmProperty;
    /** Partner data for application */
    protected String data;
    protected int fieldNum;

    /**
     * Constructor for SRMMappingAttributes
     *@param value field number
     *@param srm partner relationship descriptor (e.g. Supplier Name, Supplier ID etc)
     *@param ts partner data for application
     */
    public SRMMappingAttributes(String value, String srm,String ts) {
        // The property and data are kept as given, including null.
        srmProperty = srm;
        data = ts;
        // A null value leaves fieldNum at 0. A value that is not a decimal integer sets it to -1,
        // and "07" gives 7.
        if (value != null) {
            try {
                Integer i = new Integer(value);
                if (i != null) {
                    this.fieldNum = i.intValue();
                } else {
                    this.fieldNum = -1;
                }
            } catch (NumberFormatException ne) {
                this.fieldNum = -1;
            }
        }
    }
    /**
     * gets partner data for application
     *@return String partner data for application
     */
    public String getData() {
        return data;
    }
    /**
     * gets partner's relationship descriptor (e.g. Supplier Name, Supplier ID etc)
     *@return String partner's relationship descriptor
     */
    public String getSRMProperty() {
        return srmProperty;
    }
    public int getFieldNum() {
        return this.fieldNum;
    }
    public void setFieldNum(int fieldNum) {
        this.fieldNum = fieldNum;
    }
    public void setData(String data) {
        this.data = data;
    }
    public void setSRMProperty(String property) {
        this.srmProperty = property;
    }

}
