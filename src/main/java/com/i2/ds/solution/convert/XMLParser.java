package com.i2.ds.solution.convert;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Class for parsing XML document into memory base on. JAXP
 */
public class XMLParser implements Parser {
   protected DocumentBuilder db;
   protected DocumentBuilderFactory dbf;
   //in case writer can extend from this class
   protected ConvertLog log;
   //for saving the result of parsing
   protected Document doc;
   String filename;

  /**
   * ctor
   */
  public XMLParser(boolean isValidating,boolean isNamespaceAware,boolean isIgnoreComments,boolean isIgnoreElementContentWhitespace,boolean isCoalescing, String fileName) {
       dbf = DocumentBuilderFactory.newInstance();
       dbf.setValidating(isValidating);
       dbf.setNamespaceAware(isNamespaceAware);
       dbf.setIgnoringComments(isIgnoreComments);
       dbf.setIgnoringElementContentWhitespace(isIgnoreElementContentWhitespace);
       dbf.setCoalescing(isCoalescing);
       // With both entity features off, entity declarations in the DOCTYPE cannot make the parser
       // read other files or URLs.
       setFeature(dbf, "http://xml.org/sax/features/external-general-entities", false);
       setFeature(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
       // The external DTD is kept only when validating, because DTD validation needs it loaded.
       if(!isValidating){
           setFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
       }
       dbf.setXIncludeAware(false);
       this.filename = fileName;
  }

  /**
   * A feature the parser implementation does not know is ignored, so the factory is still usable.
   */
  private static void setFeature(DocumentBuilderFactory factory, String name, boolean value){
      try {
          factory.setFeature(name, value);
      } catch (ParserConfigurationException e) {
          //feature not supported by this parser implementation
      }
  }

  /**  
   * Calling this method to access the parsed XML document as DOM Tree
   */ 
  public Document getDocument(){
      return doc;
  }

   /**  
    * Method for parser
	* filename : name of XML file to be parsed
    ******************************************************/
   public boolean doParse() {
       /** 
        * this code show how to catch the valid XML file according to DTD,XSD,...
        * 
	    */
        XMLErrorHandler handler = null;
   		// The handler exists only when validating; the calls below sit behind the same check.
   		if(dbf.isValidating()){
           handler = new XMLErrorHandler();
		}
		try {
			db = dbf.newDocumentBuilder();
			//get the error handler if for cases there is the grammar (DTD,XSD)
			//that the parser will validate your XML file
			if(dbf.isValidating()){
				db.setErrorHandler(handler);
			}
		} catch (ParserConfigurationException e) {
		   // Each failure path logs the message, stops the log and returns false; with no log set,
		   // the message is dropped.
		   write(e.getMessage());
		   if(log != null){
			   log.stop();
		   }
		   return false;
		}

		try {
			//do parser
			doc = db.parse(new File(filename));
		} catch (SAXException se) {
		    write(se.getMessage());
			if(log != null){
				log.stop();
			}
			return false;
		} catch (IOException ioe) {
			write(ioe.getMessage());
			if(log != null){
				log.stop();
			}
			return false;
		} finally {
			//close the error handler, also after a failed parse
			if(dbf.isValidating()){
				handler.close();
			}
		}
        // True means getDocument returns the tree just parsed; after false, doc keeps its earlier
        // value, null before any successful parse.
        return true;
   }
   
	public void setLogFile(ConvertLog log){
	   this.log = log;
	}
	//write to log file
	private void write(String s){
		// Without a log every message written here is discarded.
		if(log != null){
			log.write(s);
		}
	}
}
