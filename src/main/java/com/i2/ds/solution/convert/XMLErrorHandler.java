package com.i2.ds.solution.convert;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Handle the warning, error and fata error that may occur during the XML Validation
 */ 

public class XMLErrorHandler implements ErrorHandler {
   /** 
	* write the Warning, Error and Fatal Error to the xmlvalidation.error in case we need know the error
	*/
	OutputStreamWriter output;

	public XMLErrorHandler() {
		try {
			// The path is relative to the working directory, and each new handler truncates the
			// file left by the one before.
			output = new OutputStreamWriter(new FileOutputStream("xmlvalidation.error"));
		} catch (FileNotFoundException e) {
			System.out.println("File Not Found");
		}
	}

	/**
	 * Returning without throwing lets the parser carry on, so every validation problem gets its
	 * own line in the file. When the file could not be created, problems are not recorded.
	 */
	public void error(SAXParseException e) {
		if (output == null) {
			return;
		}
		try {
			output.write("error: " + e.getMessage());
			output.write('\n');
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
	}
	public void fatalError(SAXParseException e) {
		if (output == null) {
			return;
		}
		try {
			output.write("fatal error: " + e.getMessage());
			output.write('\n');
		} catch (java.io.IOException ioe) {
			System.out.println(ioe);
		}

	}
	public void warning(SAXParseException e) {
		if (output == null) {
			return;
		}
		try {
			output.write("warning: " + e.getMessage());
			output.write('\n');
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
	}
   /**
    * Call once parsing ends so the buffered lines reach the file.
    */
   public void close(){
	  if (output == null) {
		 return;
	  }
	  try{
		 output.close();
	  }catch(IOException e){
		System.out.println(e);
	  }
  }
}
