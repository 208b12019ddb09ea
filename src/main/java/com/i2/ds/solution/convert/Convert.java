/*
 * Command-line entry point that parses flags, then converts an NFF file to PDX or a PDX file to
 * NFF through a Converter from ConverterFactory. In the PDX direction, the -avl, -aml, -ai and
 * -att flags are folded into a mode number. Attachment mode reads a properties file to find the XD
 * configuration entry and the temp directory. After conversion, the graphics the converter
 * collected are imported through AttachGraphic. A ConvertLog in the temp directory receives
 * messages when it starts, and any exception ends the run with its message logged or printed.
 */
package com.i2.ds.solution.convert;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;

import java.io.File;
import java.util.Vector;

public class Convert {

    public static void main(String args[]) {
        String filename = null;     //PDX input filename
        String targetfile = null;   // NFF output filename
        String tempDir = null;
        String mappingFile = null;       /*mapping file */
        String user = null;
        String pswd = null;
        String propFile = null;
        boolean vflag = false;
        boolean namespaceAware = true;
        boolean ignoreComments = true;
        boolean ignoreWhiteSpace = false;
        boolean coalescing = false;
        boolean allDataFlag = false;
        // Set to 1 by their flags; only zero versus non-zero matters.
        int  avlOnly = 0;
        int  nffOnly = 0;
        int amlOnly = 0;
        int attOnly = 0;
        int aiOnly = 0;

        // Stays 0 for NFF conversion; in the PDX direction it ranges from 0 to 13, with 7 added
        // when attachments are on.
        int mode = 0;

        ConvertLog log = null;

        try {
            for (int i = 0; i < args.length; i++) {
				String a = args[i];
				System.out.println("curArg " + a);
                if (a.equals("-v")) {
                	vflag = true;
				}
				else if (a.startsWith("-d")) {
                	// Three characters are dropped, so the directory follows a one-character
                	// separator, as in "-d=dir".
                	tempDir = a.substring(3);
				}
                else if (a.startsWith("NFF")) {
                	nffOnly = 1;
				}
				else if(a.startsWith("-ea")){
                	allDataFlag = true;
				}
				else if(a.startsWith("-avl")){
                	avlOnly = 1;
				}
				else if (a.startsWith("-aml")) {
                	amlOnly = 1;
				}
                else if (a.startsWith("-ai")) {
                	aiOnly = 1;
				}
                else if (a.startsWith("-att")) {
                	attOnly = 1;
				}
                else if (a.startsWith("-t=")) {
                    targetfile = a.substring(3);
                }
                else if (a.startsWith("-m=")) {
                    mappingFile = a.substring(3);
                }
                else if (a.startsWith("-pswd=")) {
                	pswd = a.substring(6);
                }
                else if (a.startsWith("-pd=")) {
                    propFile = a.substring(4);
                }
                else if (a.startsWith("-user=")) {
                    user = a.substring(6);
                }
                else {
                    filename = a;
                    if(!(i == args.length - 1)) {
                        usage();
                        throw new Exception("Incorrect PDX file:");
                    }
                }
            }

            // Both the input file and the mapping file are required in every mode.
            if (filename == null || mappingFile == null) {
                usage();
                throw new Exception("Mapping file or PDX file not specified");
            }

            if(nffOnly != 0) {
                // NFF conversion needs both the temp directory, which holds the log, and the
                // output file.
                if(tempDir != null && targetfile != null) {
                    log = new ConvertLog( tempDir );
                    // If the log cannot start, conversion still runs, without a log.
                    if(!log.start()) {
                        log = null;
                    }
                    Converter converter = ConverterFactory.getInstance().createConvertNFFtoPDX();
                    converter.setLogFile(log);
                    converter.convert( mode, vflag, namespaceAware, ignoreComments, ignoreWhiteSpace, coalescing, allDataFlag, tempDir, filename, targetfile, mappingFile );
                }
                else
                    throw new Exception("No directory or target file specified");
            }
            else {

                // One or two of -aml, -avl and -ai select modes 1 to 6, while all three or none
                // leave mode 0. Example: -avl -ai gives 2.
                if(amlOnly != 0 && aiOnly != 0 && avlOnly == 0)
                    mode = 1;
                else if(avlOnly != 0 && aiOnly != 0 && amlOnly == 0)
                    mode = 2;
                else if(avlOnly != 0 && amlOnly != 0 && aiOnly == 0)
                    mode = 3;
                else if(avlOnly != 0 && amlOnly == 0 && aiOnly == 0)
                    mode = 4;
                else if(amlOnly != 0 && avlOnly == 0 && aiOnly == 0)
                    mode = 5;
                else if(aiOnly != 0 && amlOnly == 0 && avlOnly == 0)
                    mode = 6;
                   
                // With mode 0, this is true unless all three flags were given, so passing none of
                // them turns attachments on. Example: no flags gives mode 7, while -aml -ai -att
                // gives 1 + 7 = 8.
                if(mode == 0 && (aiOnly == 0 || amlOnly == 0 || avlOnly == 0) ) 
                    attOnly = 1;

                // Default entry used when attachments are off.
                XDConfigEntry cfgEntry = new  XDConfigEntry();
                if(attOnly != 0) {
                    mode = mode + 7;

                    if (propFile == null)
				        throw new Exception("Incorrect properties file");

				    ConvertProperties config = new ConvertProperties(propFile);
                    String dbLabel  = config.getProp(ConvertProperties.DBLABEL);
                    String cfgFile = config.getProp(ConvertProperties.XDAPICFG);
                    // The properties file's temp directory replaces any -d value.
                    tempDir = config.getProp(ConvertProperties.TEMPDIR);

                    File file = new File(cfgFile);

                    XDConfigEntry[] cfgEntries = null;

                    boolean found = false;

                    try {

			// A failed read prints the message and returns before any log is started.
			cfgEntries = XDManager.readConfig(file);

                        for (int i = 0; i < cfgEntries.length; i++) {
                            XDConfigEntry entry = cfgEntries[i];

                            String dblab = entry.getDBLabel();

                            // The first entry whose DB label matches is used; a null dbLabel
                            // matches none and fails the check below.
                            if (dblab.equals(dbLabel)){
                                cfgEntry = entry;
                                found = true;
                                break;
                            }
                        }
                    } catch (XDException xdex) {
                        System.out.println(xdex.getMessage());
                        return;
                    }
                    // Attachment mode also needs -user and -pswd.
                    if (dbLabel == null ||  !found || user == null || pswd == null || tempDir == null) {
                        usage();
                        throw new Exception("Convert.properties, user, or password incorrect. Attachments option on.");
                    }
                }
                // Created for every PDX mode, so without attachments tempDir comes only from -d.
                log = new ConvertLog(tempDir);
                if(!log.start()) {
                        log = null;
                } 
				Converter converter = ConverterFactory.getInstance().createConvertPDXtoNFF();
                converter.setLogFile(log);
                converter.convert( mode, vflag, namespaceAware, ignoreComments, ignoreWhiteSpace, coalescing, allDataFlag, tempDir, filename, targetfile, mappingFile );
                // The cast requires createConvertPDXtoNFF to return a ConvertPDXtoNFF. The import
                // runs in every PDX mode; without attachments cfgEntry is the default entry and
                // user or password may be null.
                Vector graphicsList = ((ConvertPDXtoNFF)converter).getGraphics();
                AttachGraphic ag = new AttachGraphic(cfgEntry, user, pswd);
                ag.setLog(log);
                ag.importAllAttachments(graphicsList, tempDir);
			} 
            if(log != null)
                log.stop();
            
        } catch(Exception ex) {
            // Errors from argument checks, configuration and conversion all end here, with only
            // their message reported.
            if(log != null) {
                log.write(ex.getMessage());
                log.stop();
            }
            else
                System.out.println(ex.getMessage());
        }
    }

    /**
     * Printed to standard error before the exception for a bad or missing argument.
     */
    private static void usage()
    {
        System.err.println("Usage: Convert [-opts] -m=<mappingFileName> <filename>");
        System.err.println("       -v = validation");
        System.err.println("       -ea = Extract all contents of PDX");
        System.err.println("       -t= target NFF file name");
        System.err.println("       -avl = create AVL");
        System.err.println("       -aml = create AML");
        System.err.println("       -ai  = create assembly item");
        System.err.println("       -att  = create attachments");
        System.err.println("       -pd=<convert.properties> directory");
    }
}
