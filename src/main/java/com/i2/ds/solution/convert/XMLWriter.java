package com.i2.ds.solution.convert;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.Serializer;
import org.apache.xml.serialize.SerializerFactory;
import org.w3c.dom.Document;

/**
 * this call is used to write convert result in XML
 */

public class XMLWriter{
 private OutputStreamWriter output;
 //in case writer can extend from this class
 protected ConvertLog log;
 /** 
  ctor
 */   
 public XMLWriter(String fileName){
   try{
        // An existing file of that name is truncated. If opening fails, no log has been set yet,
        // so nothing is recorded.
        output =  new OutputStreamWriter(new FileOutputStream(fileName));
        log = null;
   }catch(IOException ioe){
       write(ioe);
   } 
 }
 
  /**  
  * print XML Document directly, use existed XMLParser to have this document
  */ 
  public void printXMLDocument(Document doc){
     try{
		  SerializerFactory factory = SerializerFactory.getSerializerFactory("xml");
          OutputFormat outFormat = new OutputFormat();
          // OutputFormat is used with its default settings.
          Serializer serializer = factory.makeSerializer(output,outFormat);
          serializer.asDOMSerializer().serialize(doc);
     }catch(Exception e){
         write(e);
     }finally{
          // The stream is closed here, also when serializing fails, so a writer prints one
          // document; later writes fail and are passed to the log as exceptions.
          if(output != null){
              close();
          }
     }
  }
  /** 
  * write to flile
  */
  protected void write(String s){
   try{
	   output.write(s);  
   }catch(IOException ioe){
      write(ioe);
   }
  }
  
  protected void write(char c){
     try{
		  output.write(c);
     }catch(IOException ioe){
        write(ioe);
     } 
  }
 
  /**
   * close the open file
   */ 
  private void close(){
     try{
		  output.close();
	 }catch(IOException ioe){
		  write(ioe);
	 } 
    
  }
  
  /** 
  * initialise the log file
  */ 
  public void setLog(ConvertLog log){
      this.log = log;
  }
  
  /**
   * write the exception
   */ 
  protected void write(Exception e){
    // Exceptions reach only a log set through setLog; a failure inside the log itself goes to
    // standard output.
    try{
        if(log != null){
           log.write(e);
        }
     }catch(Exception e2){
         System.out.println(e2);
     }
  }
}
