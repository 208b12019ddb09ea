/*
 * Creates graphics attachment records on an XD server and uploads their files to its image server.
 * importAllAttachments opens one connection, loads the server's valid graphic types and its
 * file-type-to-command table, and resolves the Graphics form properties. It then validates each
 * Graphics object and inserts a row for each valid one. validateGraphic rewrites a graphic's
 * attribute table in place, turning mapped entries into plain field values and adding the type,
 * version and command name that the insert reads. Files are uploaded only when they exist inside
 * the temporary directory.
 */
package com.i2.ds.solution.convert;

import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDEnumeratedVVSet;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDSystemCommand;
import com.i2.explore.xdapi.XDVVQueryTypeENC;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class AttachGraphic {

	XDConfigEntry configEntry = null;
	String username = null;
	String password = null;
	/**
	 * When true, importAllAttachments looks up the user "qauser" and attaches each new graphic to
	 * it.
	 */
	boolean qa = false;

	private ConvertLog log = null;

	public static String FILE = "FILE";

	/**
	 * These form properties are filled by getGraphicXDItem and read by setGraphicXDItemValues, so
	 * getGraphicXDItem must run first.
	 */
	XDFormProperty graTypeProp = null;
	XDFormProperty graTitleProp = null;
	XDFormProperty graVersionProp = null;
	XDFormProperty graFileNameProp = null;
	XDFormProperty graCmdNameProp = null;

	/**
	 * Maps a system command's file type to its label; validateGraphic looks it up with the
	 * resolved graphic type.
	 */
	Hashtable graCmdTable;
	/**
	 * Valid graphic type names, compared case-insensitively with a file's extension in
	 * validateGraphic.
	 */
	Vector graphicType;

	public AttachGraphic(XDConfigEntry configEntry, String username, String password) {
		this.configEntry = configEntry;
		this.username = username;
		this.password = password;
		graCmdTable = new Hashtable();
		graphicType = new Vector();
		log = null;
	}

	public void setLog(ConvertLog log) {
		this.log = log;
	}

	public XDConnection getConnection() {
		XDConnection connection = null;

		try {
			// Any failure is written out and becomes a null connection, which importAllAttachments
			// treats as nothing to do.
			connection = XDManager.createXDConnection(configEntry, username, password);
		} catch (Exception e) {
			write(e.getMessage());
			connection = null;
		}
		return connection;
	}

	public void importAllAttachments(Vector graphicsList, String tempDir) {

		XDItem i2item = null;
		XDItemSet graphicSet = null;
		Graphics graphics = null;

		Hashtable graAtts = null;

		try {

			XDConnection connection = getConnection();
			if (connection == null)
				return;

			// Both lookups must finish before the loop, since validateGraphic reads the type list
			// and command table they fill.
			setGraphicTypes(connection);
			setXDCommandTypes(connection);

			if (qa) {
				i2item = getUser(connection, "qauser");
			} else {
				i2item = null;
			}
			// Also resolves the form properties used for each insert; if this returns null, each
			// insert fails inside setGraphicXDItemValues and is only logged.
			graphicSet = getGraphicXDItem(connection);

			for (int i = 0; i < graphicsList.size(); i++) {
				graphics = (Graphics) graphicsList.elementAt(i);

				graAtts = graphics.returnAtts();

				// Validation also rewrites the graphic's attribute table, so the insert sees the
				// plain field values it set.
				if (validateGraphic(graphics)) {
					setGraphicXDItemValues(graphicSet, graphics, i2item, tempDir);
				} else
					write("Invalid graphic attachment: " + graAtts.get(AttachmentConstants.gra_title));
			}
			connection.close();
		} catch (XDException e) {
			write(e.getMessage());
		}
	}

	private void setGraphicTypes(XDConnection connection) {
		try {

			XDForm graphicsForm = connection.getXDClassByName(AttachmentConstants.graphics).getDetailXDForm();

			XDFormProperty graProperty = graphicsForm.getXDFormPropertyByNameInXDForm(AttachmentConstants.gra_type);
			// Only values the server reports as valid are collected, and each call appends to
			// graphicType without clearing it.
			XDEnumeratedVVSet graVVSet = graProperty.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, false, false);

			int numGraType = graVVSet.executeQuery();
			for (int i = 0; i < numGraType; i++) {
				graphicType.add(graVVSet.getValue(i));
			}
		} catch (XDException e) {
			write(e.getMessage());
		}
	}

	private void setXDCommandTypes(XDConnection connection) {
		String fileType = null;
		String cmdName = null;
		try {
			XDSystemCommand[] cmdList = connection.getXDSystemCommands();
			XDSystemCommand xdCommand;
			for (int i = 0; i < cmdList.length; i++) {
				xdCommand = cmdList[i];
				fileType = xdCommand.getFileType();
				cmdName = xdCommand.getLabel();
				// A later command with the same file type replaces the earlier label.
				graCmdTable.put(fileType, cmdName);
			}
		} catch (XDException e) {
			write(e.getMessage());
			return;
		}
	}

	private XDItemSet getGraphicXDItem(XDConnection connection) {

		try {

			XDForm graphicsForm = connection.getXDClassByName(AttachmentConstants.graphics).getDetailXDForm();

			graTypeProp = graphicsForm.getXDFormPropertyByNameInXDForm(AttachmentConstants.gra_type);
			graTitleProp = graphicsForm.getXDFormPropertyByNameInXDForm(AttachmentConstants.gra_title);
			graVersionProp = graphicsForm.getXDFormPropertyByNameInXDForm(AttachmentConstants.gra_version);
			graFileNameProp = graphicsForm.getXDFormPropertyByNameInXDForm(AttachmentConstants.gra_filename);

			XDFormProperty graCmd = graphicsForm.getXDFormPropertyByNameInXDForm(AttachmentConstants.gra_cmd);
			// The command is a pointer property, so the command name is set through the key it
			// points at.
			graCmdNameProp = graCmd.getPointedPrimaryKeyByLabel(AttachmentConstants.gra_cmdname);

			return graphicsForm.getXDItemSet();
		} catch (XDException e) {
			write(e.getMessage());
			return null;
		}
	}

	private XDAttachment setGraphicXDItemValues(XDItemSet graphicSet, Graphics graphics, XDItem i2item, String tempDir) {
		XDAttachment attachment = null;

		try {
			XDItem graphicXDItem;

			int row = graphicSet.insertRowAtEnd();

			graphicXDItem = graphicSet.getXDItem(row);

			Hashtable graAtts = graphics.returnAtts();
			String fileName = (String) graAtts.get(AttachmentConstants.gra_title);

			graphicXDItem.setStringValue(graTypeProp, (String) graAtts.get(AttachmentConstants.gra_type));
			graphicXDItem.setStringValue(graTitleProp, fileName);

			// The title doubles as the stored file name and as the name looked up under tempDir.
			graphicXDItem.setStringValue(graFileNameProp, fileName);
			graphicXDItem.setStringValue(graVersionProp, (String) graAtts.get(AttachmentConstants.gra_version));

			if (graAtts.get(AttachmentConstants.gra_cmdname) != null) {
				graphicXDItem.setStringValue(graCmdNameProp, (String) graAtts.get(AttachmentConstants.gra_cmdname));
			}

			graphicXDItem.executeEdit();

			// A failed edit ends the method before any attachment or upload is tried.
			if (graphicXDItem.getEditStatus() == XDEditStatusENC.FAILED) {
				write(graphicXDItem.getEditXDException().getMessage());
				return null;
			}

			attachment = (XDAttachment) graphicXDItem.getMetamodelXDObject();

			if (i2item != null) {
				attachment.attachToXDObject(i2item);
			}

			// tempDir is joined without a separator, so it must end with one to name a file inside
			// it.
			File file = new File(tempDir + fileName);

			// The record already exists here, so a rejected or missing file still returns the
			// attachment, only without an upload.
			if (!isInTempDir(tempDir, fileName, file)) {
				write("Graphic file " + fileName + " is outside of the temporary directory and was not uploaded");
				return attachment;
			}

			if (!file.exists()) {
				return attachment;
			}

			attachment.putImageFile(file);

			// Only a confirmed upload returns from here; a failed check falls through to the null
			// return below.
			if (attachment.checkImageFile()) {
				write(fileName + " successfully uploaded to image server");
				return attachment;
			}

			write("An Error occurred: " + fileName + " was not uploaded to image server");

		} catch (Exception e) {
			write(e.getMessage());
			return null;
		}

		return null;

	}

	/**
	 * Takes the real parent directory of tempDir plus the bare file name and requires the file's
	 * canonical path to start with it. Example: tempDir "/tmp/" and fileName "../etc/a.gif" give
	 * base "/tmp/", but the file resolves to "/etc/a.gif", so the result is false.
	 */
	private static boolean isInTempDir(String tempDir, String fileName, File file) throws IOException {
		File base = new File(tempDir + new File(fileName).getName()).getCanonicalFile().getParentFile();
		if (base == null) {
			return false;
		}
		String basePath = base.getPath();
		// The trailing separator keeps a sibling such as "/tmp2" from passing a prefix test
		// against "/tmp".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Downloads the first newNum attachments of the user "qauser" into separate files. A missing
	 * user, or a newNum above the attachment count, raises an exception that is caught and written
	 * out.
	 */
	private void getAttachment(int newNum) {
		String userName;
		try {
			userName = "qauser";
			XDConnection connection = getConnection();
			XDItem i2item = getUser(connection, userName);
			XDAttachment[] attachments = i2item.getAttachments();
			if (attachments.length < 1) {
				connection.close();
				return;
			}

			for (int i = 0; i < newNum; i++) {
				// try-with-resources closes each stream even when getImageFile throws.
				try (DataOutputStream dStream = new DataOutputStream(new FileOutputStream("c:\\out_" + userName + "_" + i + "_" + attachments[i].getFileName()))) {
					attachments[i].getImageFile(dStream);
					dStream.flush();
				}
			}
			connection.close();
		} catch (Exception e) {
			write(e.getMessage());
		}
	}

	/**
	 * Returns field only when it equals a whole "|" token of key, e.g. "f.pdx|Graphics Title"
	 * with "Graphics Title" returns "Graphics Title".
	 */
	public String valueOfGraphicField(String key, String field) {
		StringTokenizer stok = new StringTokenizer(key, "|");
		String tok = null;
		while (stok.hasMoreTokens()) {
			tok = stok.nextToken();
			if (tok.equals(field)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Returns true only when the graphic has a String title whose extension maps to a known
	 * graphic type. On success, its attribute table holds plain values keyed by field name,
	 * including version and type.
	 */
	public boolean validateGraphic(Graphics graphics) {
		Hashtable graAtts;
		try {
			graAtts = graphics.returnAtts();

			if (graAtts == null) {
				return false;
			}
			String graphicFileName = null;
			String key = null;
			Object obj = null;
			Object iter = null;

			Enumeration keys = graAtts.keys();

			while (keys.hasMoreElements()) {
				iter = keys.nextElement();
				if (iter instanceof String) {
					key = (String) iter;
					// Once a key's entry is replaced, it is either gone or no longer an
					// SRMMappingAttributes. So only the first field in graphicFields order that
					// matches a token of the key takes effect.
					for (int i = 0; i < AttachmentConstants.graphicFields.length; i++) {
						graphicFileName = valueOfGraphicField(key, AttachmentConstants.graphicFields[i]);

						if (graphicFileName != null) {
							obj = graAtts.get(key);
							if (obj instanceof SRMMappingAttributes) {
								graAtts.remove(key);
								graAtts.put(graphicFileName, ((SRMMappingAttributes) obj).getData());
							}
						}
					}
				}
			}

			if (graAtts.get(AttachmentConstants.gra_version) == null) {
				graAtts.put(AttachmentConstants.gra_version, AttachmentConstants.gra_defaultversion);
			}

			obj = graAtts.get(AttachmentConstants.gra_title);

			if (obj == null) {
				return false;
			}

			if (!(obj instanceof String)) {
				return false;
			}

			graphicFileName = (String) obj;
			int index = graphicFileName.lastIndexOf(".");

			// A title without a dot, or whose only dot is its first character as in ".doc", is
			// rejected.
			if (index <= 0) {
				return false;
			}

			String type = graphicFileName.substring(index + 1);
			String graType = null;

			// An exact case-insensitive match wins and stops the search, while a "FILE" entry
			// serves only as a fallback. Example: with types DOC, FILE and PDF, "a.pdf" gives PDF
			// and "a.txt" gives FILE.
			for (int i = 0; i < graphicType.size(); i++) {
				if (type.equalsIgnoreCase((String) graphicType.elementAt(i))) {
					graType = (String) graphicType.elementAt(i);
					break;
				} else if (FILE.equalsIgnoreCase((String) graphicType.elementAt(i))) {
					graType = FILE;
				}
			}

			if (graType == null)
				return false;

			graAtts.put(AttachmentConstants.gra_type, graType);
			// The command name is added only when the server lists a command for this file type.
			if (graCmdTable.get(graType) != null)
				graAtts.put(AttachmentConstants.gra_cmdname, graCmdTable.get(graType));
		} catch (Exception e) {
			write(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Requires exactly one user with the given name; no match, several matches or any error print
	 * to standard output and return null.
	 */
	private static XDItem getUser(XDConnection connection, String userName) {
		try {

			XDForm xdForm = connection.getXDClassByName("User").getDefaultXDForm();

			xdForm.getXDFormProperties();

			XDFormProperty property = xdForm.getXDFormPropertyByNameInXDForm("User Name");

			property.setStringValue(userName);

			XDItemSet i2Set = xdForm.getXDItemSet();
			int numFound = i2Set.executeQuery();

			if (numFound != 1) {
				System.out.println("No User found with name: " + userName);
				return null;
			}

			return i2Set.getXDItem(0);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	/**
	 * On any failure, including an object that is not an attachment, the message is written and
	 * null is returned.
	 */
	public XDAttachment getAttachment(XDItem i2item, XDConnection connection) {
		try {
			return (XDAttachment) i2item.getMetamodelXDObject();
		} catch (Exception e) {
			write(e.getMessage());
			return null;
		}
	}

	private void write(String s) {
		if (log != null)
			log.write(s);
		else
			System.out.println(s);

	}

	public static void main(String[] commandlineargs) {
		try {

			XDConfigEntry cfgEntry = new XDConfigEntry("SRM52B1 on appserver", "t3://appserver.example:7005", "t3://appserver.example:7005");
			String user = "dbuser";
			String password = "<PASSWORD>";

			AttachGraphic ag = new AttachGraphic(cfgEntry, user, password);

			// Seeds the type list before importing; importAllAttachments then appends the server's
			// valid types after these.
			ag.graphicType.add("DOC");
			ag.graphicType.add("PDF");

			System.out.println("HI");

			Graphics g1 = new Graphics();
			g1.addAtts("1", AttachmentConstants.gra_title, "test1.doc");
			Graphics g2 = new Graphics();
			g2.addAtts("1", AttachmentConstants.gra_title, "test1.pdf");

			Vector v = new Vector();
			v.add(g1);
			v.add(g2);

			ag.importAllAttachments(v, "C:\\");
			ag.getAttachment(1);

		} catch (XDException xdex) {
			System.out.println(xdex.getMessage());
		}

	}

}
