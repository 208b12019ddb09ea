/*
 * Builds an Approved Vendor List item from one PDX record. Each "|"-separated mapping value is
 * looked up in the PDX data and stored with its value in the inherited atts table, and a "Part
 * Number" token marks the value as the item number. The ordered part number is not read from the
 * data and changes only through its setter.
 */
package com.i2.ds.solution.convert;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * An Item that is listed under the Approved Vendor List, built from
 * a Hashtable of data.
 *
 **/
public class AVLItem extends Item 
{
  public static String APPROVED_VENDOR_LIST = "Approved Vendor List";
  public static String ORDERED_PART_NUMBER = "Ordered Part Number";
  public static String PART_NUMBER = "Part Number";
  private String orderedPartNum = null;

  public AVLItem(Hashtable PDXData, Hashtable mappingAtts)
  {
   setAtts(PDXData, mappingAtts);
  }

  public String returnOrderedPartNumber()
  {
    return orderedPartNum;
  }

  public void setOrderedPartNumber(String orderedPartNum)
  {
    this.orderedPartNum = orderedPartNum;
  }

  protected void setAtts(Hashtable PDXData, Hashtable mappingAtts)
  {
    Enumeration enumer = mappingAtts.keys();
    while(enumer.hasMoreElements())
    {
      Object keyObject = enumer.nextElement();
      Object dataKey = mappingAtts.get(keyObject);
      if(dataKey != null)
      {
        if(dataKey instanceof String)
        { 
         String data = (String)PDXData.get((String)dataKey);
          StringTokenizer token = new
          StringTokenizer((String)dataKey, "|");
          /* first token is the file name */
          String itemKey = token.nextToken();
          while(token.hasMoreTokens()) {
            String tok = token.nextToken();
            // Every "Part Number" token reassigns itemNumber. With a key such as "f.pdx|Part
            // Number", the PDX value under that full key becomes the item number, or null if the
            // record lacks it.
            if(tok.equals(PART_NUMBER))
              this.itemNumber = data; 
          }
          SRMMappingAttributes listValue = new 
          SRMMappingAttributes(itemKey, (String)dataKey, data); 
          if(listValue != null) 
            atts.put(dataKey, listValue);
        }
      }
    }
  }

}
