/*
 * Builds an Approved Manufacturer List item from one PDX record, driven by a mapping table whose
 * values are "|"-separated keys. Each key is looked up in the PDX data and stored with its value
 * in the inherited atts table. The key's later tokens decide whether that value is the item number
 * or the link to the parent item.
 */
package com.i2.ds.solution.convert;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An Item that is listed under the Approved Manufacturer List, built from
 * a Hashtable of data.
 *
 **/

public class AMLItem extends Item 
{
  public static String APPROVED_MANUFACTURER_LIST = "Enterprise Item to Manufacturer Item";
  public static String ITEM_SPECIFICATION_NUMBER = "Item ID";
  public static String SUPPLIER_ID = "Item ID";
  private String itemlink = null;
  public Vector AVL;

  public AMLItem(Hashtable PDXData, Hashtable mappingAtts)
  {
   // Attributes are read before AVL is created, so AVL is still null while setAtts runs.
   setAtts(PDXData, mappingAtts);
   AVL = new Vector();
  }

  public void addAtts(String itemKey, String key, String data)
  {
      if(key != null)
      {
        // Unlike setAtts, the caller supplies the item key, and key is stored as given without
        // being split on "|".
        SRMMappingAttributes listValue = new SRMMappingAttributes(itemKey, key, data);
        atts.put(key, listValue);
      }
  }

  /**
   * Returns the Item Number that links the AML Item to the Parent Item.
   *
  **/ 
  public String returnItemLink()
  {
   return itemlink;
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
          // An empty key, or one made only of "|", has no first token, so nextToken throws
          // NoSuchElementException.
          StringTokenizer token = new
          StringTokenizer((String)dataKey, "|");
          /* first token is the file name */
          String itemKey = token.nextToken();
          while(token.hasMoreTokens()) {
            String tok = token.nextToken();
            if(tok.equals(ITEM_SPECIFICATION_NUMBER))
              this.itemNumber = data; 
            else if(tok.equals(Item.ITEM_NUMBER))  
              this.itemlink = data;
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
