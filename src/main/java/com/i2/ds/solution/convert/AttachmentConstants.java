/*
 * Shared names for the Graphics form, its fields and the default version, plus MIME type strings,
 * used by the graphic attachment import.
 */
package com.i2.ds.solution.convert;

public class AttachmentConstants {
	/**
	 * Version stored by validateGraphic when a graphic has none.
	 */
	public static String gra_defaultversion = "1.0";

	public static String FileName = "FILE_NAME";
	public static String FileTitle = "FILE_TITLE";

	public static String graphics = "Graphics";
	public static String gra_type = "Graphics Type";
	public static String gra_title = "Graphics Title";
	public static String gra_filename = "Graphics File Name";
	public static String gra_version = "Graphics Version";
	public static String gra_cmd = "Graphics Command";
	public static String gra_cmdname = "Command Name";

	public static String MIME_TXT = "text/plain";
	public static String MIME_TIF = "image/tiff";
	public static String MIME_HTML = "text/html";
	public static String MIME_PDF = "application/pdf";
	public static String MIME_JPG = "image/jpeg";
	public static String MIME_XML = "application/xml";
	public static String MIME_DOC = "application/msword";
	public static String MIME_XLS = "application/x-msexcel";

	/**
	 * Field names that validateGraphic searches for as whole "|" tokens of attribute keys, in this
	 * order, so an earlier field wins.
	 */
	public static String[] graphicFields = { gra_type, gra_title, gra_filename, gra_version, gra_cmd, gra_cmdname };

}
