/*
 * Converts parsed NFF lines into a PDX XML document and zips the output directory, driven by
 * doExport. createTables first reads the mapping document into forward tables, whose values are
 * "number|description" field descriptors, and reverse tables. setAllFields then indexes those
 * descriptors by column number so that mapToItems can sort each line into a graphic, an assembly
 * item, an AML item or an AVL item. setGraphics, setAMLItems and setAVLItems then hang these on
 * parentItems and mfrParts, and PDXXMLCreator builds the document. main shows the call order:
 * setParsed, setTargetFile, setOutputDirectory, setMapping, then doExport.
 */
package com.i2.ds.solution.convert;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * <p>Description: Class that exports NFF/SRM data to PDX format<P>
 *
 */
public class PDXZipExporter extends PDXExporter implements Exporter {
    //Mapping Tags
    public static String NAME = "Name";
    /**
     * Key of the version entry in the mapping's PDXfile table; a missing version stops the export,
     * and "0.7" changes how AVL items are placed.
     */
    public static String VERSION = "version";
    /**
     * Lines from the NFF parser; doExport casts each element to String, so any other element type
     * ends the whole export in its catch.
     */
    protected Vector parsed;
    protected String filename;
    /**
     * Filled by mapToItems, then drained by setAMLItems into the AML maps of parent or child
     * items.
     */
    private Vector amlItems = new Vector();
    /**
     * Read from the PDXfile table by createTables; setAVLItems compares it with "0.7" and relies
     * on doExport having rejected null.
     */
    private String version;
    //mapping tables;
    private Hashtable rfullitemtable;
    private Hashtable ritemtable;
    private Hashtable rbomtable;
    private Hashtable rreftable;
    private Hashtable ramltable;
    private Hashtable rmfrtable;
    private Hashtable ravltable;
    private Hashtable rgraphicitemtable;
    private Hashtable rgraphicmptable;
    /**
     * Group node names: keys of mapping sub-tables found by setGroupNames that hold the matching
     * PDX name, passed to the creator as node names.
     */
    private String items;
    private String boms;
    private String graphics;
    private String amls;
    private String avls;
    private String mfrs;
    private String refdes;
    /**
     * Manufacturer part number data mapped to its MfrItem, which collects AVL items and graphics;
     * AVL lines lacking the number share the key "null".
     */
    private Hashtable mfrParts = new Hashtable();
    
    /**
     * Constructor for PDXZipExporter
     */
    public PDXZipExporter() {
        // Every name and table starts null, so an export that stops early never sees values from
        // an earlier setup.
        refdes = items = boms = graphics = amls = avls = mfrs = null;
        rfullitemtable = ritemtable = rbomtable = rreftable = ramltable = rmfrtable = ravltable =
        rgraphicmptable = rgraphicitemtable = null;
        // Default output name, replaced by the mapping's Name entry when createTables finds one.
        filename = "export.pdx";
    }
    
    /**
     * performs an export
     *
     */
    public void doExport() {
        // Any exception in the steps below ends the export, and it is logged with its type.
        try {
            //create mapping tables
            Hashtable mappingTables = createTables();
            // createTables returns null when the mapping has no PDXfile table or when any step
            // throws.
            if (mappingTables == null) {
                write("Could not read Mapping file, check syntax");
                return;
            }
            //set all Fields to applicable names
            setAllFields();
            // setAllFields has already built the fields array at this point, but without a version
            // the export stops before any line is mapped.
            if (version == null) {
                write("Mapping File error.  Version has not been set");
                return;
            }
            
            // mfrFieldNum stays null when the mapping names no manufacturer part, and setAVLItems
            // then leaves AVL items ungrouped.
            String mfrFieldNum = null;
            String avlFieldNum = null;
            
            //if mapping contains mfr avl match on mfr field
            if (mfrPartIDName != null) {
                // This calls the parent class's lookup rather than the override below; setAVLItems
                // uses the result both as an attribute key and for its first "|" piece.
                mfrFieldNum = super.getSRMFieldDescr(mfrtable, AVLItem.PART_NUMBER);
            }
            //get avl field number
            avlFieldNum = super.getSRMFieldDescr(avltable, AVLItem.PART_NUMBER);
            
            //map each line to items
            for (int i = 0; i < parsed.size(); i++) {
                // A non-String element throws a ClassCastException here, which ends the export in
                // the catch below.
                String line = (String) parsed.elementAt(i);
                // mapToItems logs its own exceptions, so one bad line is skipped and the loop goes
                // on.
                mapToItems(line, mappingTables);
            }
            //get itemNumber in itemtable
            String itemNumber = super.getSRMFieldDescr(itemtable, Item.ITEM_NUMBER);
            //set graphics
            setGraphics(itemNumber);
            //set AML items children
            setAMLItems(itemNumber);
            //set avl items children
            setAVLItems(avlFieldNum, mfrFieldNum);
            
            //create XML document
            PDXXMLCreator x = new PDXXMLCreator(pdxRootNode);
            // The creator receives the group node names, the PDX names and the reverse tables
            // before createNodes walks parentItems at the mapping's level.
            x.setLog(log);
            x.setPDXNodeNames(items, boms, amls, avls, graphics, mfrs, refdes);
            x.setNames(itemName, bomName, amlName, graphicName, mfrPartIDName, avlName, refIDName);
            x.setTables(ritemtable, rbomtable, ramltable, rgraphicitemtable, rgraphicmptable, ravltable, rmfrtable, rreftable);
            x.createNodes(this.parentItems, level);
            // The writer's path joins directory and filename with no separator, so the output
            // directory must end with one, as main's does.
            Document doc = x.returnDoc();
            
            //write document
            XMLWriter w = new XMLWriter(this.directory + this.filename);
            w.setLog(log);
            w.printXMLDocument(doc);
            // The whole output directory is zipped into the target file; the finally closes the
            // zip utility even when zipAll throws.
            ZipUtility z = new ZipUtility(this.targetFile, directory);
            try {
                z.zipAll();
            } finally {
                z.close();
            }
        } catch (Exception e) {
            // toString rather than getMessage, so the log also shows the exception type even when
            // the message is null.
            write(e.toString());
        }
    }
    /**
     * Creates PDX and NFF tables
     * @return Hashtable of PDX mapping tables
     */
    private Hashtable createTables() {
        // Any exception is logged by its message and turns into a null result, which doExport
        // reports as an unreadable mapping.
        try {
            //get from mapping file
            GetMapping gm = new GetMapping();
            gm.map(this.mapping);
            // If MappingInfo is absent, myMapping is null, and the next get throws into the catch
            // below.
            this.myMapping = (Hashtable) gm.getMapping().get("MappingInfo");
            //set names of PDX items
            Hashtable pdxfile = (Hashtable) myMapping.get("PDXfile");
            if (pdxfile == null) {
                write("Incorrect Mapping File");
                return null;
            }
            // Each PDX name may be null when the mapping lacks it; refName and refIDName both read
            // the ReferenceDesignator entry.
            this.itemName = (String) pdxfile.get("Item");
            this.bomName = (String) pdxfile.get("BillOfMaterialItem");
            this.refName = (String) pdxfile.get("ReferenceDesignator");
            this.amlName = (String) pdxfile.get("ApprovedManufacturerListItem");
            this.avlName = (String) pdxfile.get("ApprovedVendorListItem");
            this.refIDName = (String) pdxfile.get("ReferenceDesignator");
            this.mfrPartIDName = (String) pdxfile.get("ManufacturerPart");
            this.graphicName = (String) pdxfile.get("Attachment");
            this.version = (String) pdxfile.get(VERSION);
            // Only a present Name entry replaces the default "export.pdx".
            if (pdxfile.get(NAME) != null) {
                this.filename = (String) pdxfile.get(NAME);
            }
            // level and pdxRootNode are passed on unchanged to PDXXMLCreator.
            this.level = (String) pdxfile.get("level");
            this.pdxRootNode = (String) pdxfile.get("RootNode");
            // This must come after the names above are set, because setGroupNames matches
            // sub-tables on them.
            setGroupNames(this.myMapping);
            
            //get reverse mapping of NFF_PDX
            GetMapping gmNFF = new GetMapping();
            // A second GetMapping is switched by mapNFFtoPDX before map; its whole result, not
            // just MappingInfo, feeds the reverse tables and is the return value.
            gmNFF.mapNFFtoPDX();
            gmNFF.map(this.mapping);
            Hashtable rmapping = gmNFF.getMapping();
            //generate mapping tables for PDX
            this.rfullitemtable = validateHashtable(rmapping, this.itemName);
            this.rbomtable = validateHashtable(rmapping, this.bomName);
            Hashtable ramlt = new Hashtable();
            this.ramltable = validateHashtable(rmapping, this.amlName);
            this.ritemtable = new Hashtable();
            // With reverse true, only entries whose key holds an "Assembly Item" piece are kept,
            // keyed by that descriptor token.
            this.ritemtable = validateTable(this.rfullitemtable, this.ritemtable, "Assembly Item", true);
            this.rmfrtable = validateHashtable(rmapping, this.mfrPartIDName);
            // The reverse AML table gains approved-manufacturer-list entries from both the full
            // item table and the manufacturer part table.
            this.ramltable = validateTable(this.rfullitemtable, this.ramltable, AMLItem.APPROVED_MANUFACTURER_LIST, true);
            this.ramltable = validateTable(this.rmfrtable, this.ramltable, AMLItem.APPROVED_MANUFACTURER_LIST, true);
            // Entries for the AML list and the supplier ID are collected from ramltable into ramlt,
            // and ramltable ends up as ramlt.
            validateTable(this.ramltable, ramlt, AMLItem.APPROVED_MANUFACTURER_LIST, true);
            validateTable(this.ramltable, ramlt, AMLItem.SUPPLIER_ID, true);
            this.ramltable = ramlt;
            this.rreftable = validateHashtable(rmapping, this.refName);
            this.rgraphicitemtable = validateHashtable(this.rfullitemtable, this.graphicName);
            // The result is discarded because validateTable fills its second table in place;
            // nothing is added when rgraphicitemtable is null.
            this.validateTable(this.rfullitemtable, this.rgraphicitemtable, Graphics.OBJECT_LINK, true);
            this.rgraphicmptable = validateHashtable(this.rmfrtable, this.graphicName);
            this.validateTable(this.rmfrtable, this.rgraphicmptable, Graphics.OBJECT_LINK, true);
            this.ravltable = validateHashtable(rmapping, this.avlName);
            this.ravltable = validateTable(this.rmfrtable, this.ravltable, AVLItem.APPROVED_VENDOR_LIST, true);
            this.ravltable = validateTable(this.ramltable, this.ravltable, AVLItem.APPROVED_VENDOR_LIST, true);
            // This replaces the reference table built from rmapping above with the entries of the
            // reverse BOM table under the reference ID name.
            this.rreftable = validateHashtable(this.rbomtable, this.refIDName);
            
            //get PDX to NFF mapping
            this.fullitemtable = validateHashtable(this.myMapping, this.itemName);
            this.bomtable = validateHashtable(this.myMapping, this.bomName);
            this.reftable = validateHashtable(this.myMapping, this.refName);
            // bomtable is filled in place with reference-designator entries whose descriptor holds
            // "Assembly Item".
            this.validateTable(this.reftable, this.bomtable, "Assembly Item", false);
            this.amltable = validateHashtable(this.myMapping, this.amlName);
            this.itemtable = new Hashtable();
            // Each itemtable key ends up mapped to the single "Assembly Item" descriptor token of
            // its value.
            this.itemtable = this.validateTable(this.fullitemtable, this.itemtable, "Assembly Item", false);
            this.mfrtable = this.validateHashtable(this.myMapping, this.mfrPartIDName);
            this.avltable = validateHashtable(this.myMapping, this.avlName);
            // The AVL table gains approved-vendor-list descriptors found in the manufacturer part
            // and AML tables.
            this.avltable = this.validateTable(this.mfrtable, this.avltable, AVLItem.APPROVED_VENDOR_LIST, false);
            this.avltable = this.validateTable(this.amltable, this.avltable, AVLItem.APPROVED_VENDOR_LIST, false);
            // A forward counterpart of the ramlt step, done through the parent's three-argument
            // validateTable.
            Hashtable amlt = new Hashtable();
            validateTable(this.amltable, amlt, AMLItem.APPROVED_MANUFACTURER_LIST);
            validateTable(this.amltable, amlt, AMLItem.SUPPLIER_ID);
            this.amltable = amlt;
            this.amltable = this.validateTable(this.fullitemtable, this.amltable, AMLItem.APPROVED_MANUFACTURER_LIST, false);
            this.amltable = this.validateTable(this.mfrtable, this.amltable, AMLItem.APPROVED_MANUFACTURER_LIST, false);
            this.graphicitemtable = this.validateHashtable(this.fullitemtable, this.graphicName);
            // Filled in place; each graphic entry is linked to its "Assembly Item" token, while
            // the part-number variant follows for manufacturer parts.
            this.validateGraphicTable(this.fullitemtable, this.graphicitemtable, Graphics.OBJECT_LINK, "Assembly Item");
            this.graphicmptable = this.validateHashtable(this.mfrtable, this.graphicName);
            this.graphicmptable = this.validateGraphicTable(this.mfrtable, this.graphicmptable, Graphics.OBJECT_LINK, AVLItem.PART_NUMBER);
            // doExport only checks this for null; the tables themselves are kept in fields.
            return rmapping;
        } catch (Exception e) {
            write(e.getMessage());
        }
        return null;
    }
    
    
    /**
     * validateTable reverses mapping table
     * @param ptable mapping table to reverse
     * @param otable table to put reversed mapping table
     * @param name tag to match on
     * @param reverse reverse table
     * @return mapping table
     */
    protected Hashtable validateTable(Hashtable ptable, Hashtable otable, String name, boolean reverse) {
        // Values are comma lists of "number|description" tokens. Each token with a "|" piece
        // exactly equal to name is put into otable: with reverse, under that token of the key and
        // with the whole value; without reverse, under the key with that token as value. Example,
        // reverse false: key "Item", value "3|Assembly Item,5|Part Number", name "Assembly Item"
        // gives otable["Item"] = "3|Assembly Item". Entries with non-String keys or values, such
        // as nested tables, are skipped. If either table is null, otable is returned unchanged.
        if (ptable != null && otable != null) {
            try {
                Enumeration e = ptable.keys();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    Object data = ptable.get(key);
                    if (key instanceof String && data instanceof String) {
                        StringTokenizer st;
                        if (reverse) {
                            st = new StringTokenizer((String) key, ",");
                        } else {
                            st = new StringTokenizer((String) data, ",");
                        }
                        while (st.hasMoreTokens()) {
                            String value = st.nextToken();
                            StringTokenizer st1 = new StringTokenizer(value, "|");
                            while (st1.hasMoreTokens()) {
                                String piece = st1.nextToken();
                                if (piece.equals(name)) {
                                    if (reverse) {
                                        // The break below leaves only the piece loop, so later
                                        // matching tokens are still processed; without reverse, a
                                        // later match under the same key overwrites an earlier
                                        // one.
                                        otable.put(value, data);
                                    } else {
                                        otable.put(key, value);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                return otable;
            } catch (Exception e) {
                // On an exception, the entries added so far stay in otable.
                write(e.getMessage());
            }
            return otable;
        }
        return otable;
    }
    
    /**
     * validates Graphic table so that graphics are attache to AsssemblyItem correctly
     * @param ptable mapping table
     * @param otable table to place validated mapping table
     * @param name tag to match
     * @param name2 AssemblyItem as reference point
     * @return mapping table
     */
    protected Hashtable validateGraphicTable(Hashtable ptable, Hashtable otable, String name, String name2) {
        // For each entry whose comma-separated value holds a token with a piece equal to name, the
        // value is scanned again for a token with a piece equal to name2, and the key is mapped to
        // that token. Example with name2 "Assembly Item": a value "7|<link>,2|Assembly Item",
        // where the first token's piece is name, maps its key to "2|Assembly Item". otable is
        // changed in place and also returned. Non-String entries are skipped, and a null table
        // leaves otable unchanged.
        if (ptable != null && otable != null) {
            try {
                Enumeration e = ptable.keys();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    Object data = ptable.get(key);
                    if (key instanceof String && data instanceof String) {
                        StringTokenizer st = new StringTokenizer((String) data, ",");
                        while (st.hasMoreTokens()) {
                            String value = st.nextToken();
                            StringTokenizer st1 = new StringTokenizer(value, "|");
                            while (st1.hasMoreTokens()) {
                                String piece = st1.nextToken();
                                if (piece.equals(name)) {
                                    StringTokenizer st2 = new StringTokenizer((String) data, ",");
                                    while (st2.hasMoreTokens()) {
                                        String numberDescr = st2.nextToken();
                                        StringTokenizer st3 = new StringTokenizer(numberDescr, "|");
                                        while (st3.hasMoreTokens()) {
                                            String numberPiece = st3.nextToken();
                                            if (numberPiece.equals(name2)) {
                                                // The break only leaves the piece loop, so the last
                                                // matching name2 token in the value is the one kept.
                                                otable.put(key, numberDescr);
                                                break;
                                            }
                                        }
                                        if (numberDescr != null && otable.get(numberDescr) != null) {
                                            break;
                                        }
                                    }
                                    // Only the first token holding name starts the search; later
                                    // such tokens in the same value are ignored.
                                    break;
                                }
                            }
                        }
                    }
                }
                return otable;
            } catch (Exception e) {
                write(e.getMessage());
            }
            return otable;
        }
        return otable;
    }
    
    /**
     * sets root tags of PDX names
     */
    
    private void setGroupNames(Hashtable t) {
        // This walks nested tables depth first, skipping the PDXfile table. A sub-table that
        // directly holds a PDX name gives its key to the matching group field, and the first name
        // in the else-if chain wins. Deeper or later tables overwrite earlier finds, so which key
        // wins among duplicates depends on Hashtable enumeration order. A non-String key whose
        // value is a table throws on the cast, and the walk stops in the catch.
        try {
            Enumeration e = t.keys();
            while (e.hasMoreElements()) {
                Object key = e.nextElement();
                if (key instanceof String) {
                    if (key.equals("PDXfile")) {
                        continue;
                    }
                }
                Object data = t.get(key);
                if (data instanceof Hashtable) {
                    if (this.itemName != null && ((Hashtable) data).get(this.itemName) != null) {
                        this.items = (String) key;
                    } else if (this.bomName != null && ((Hashtable) data).get(this.bomName) != null) {
                        this.boms = (String) key;
                    } else if (this.avlName != null && ((Hashtable) data).get(this.avlName) != null) {
                        this.avls = (String) key;
                    } else if (this.amlName != null && ((Hashtable) data).get(this.amlName) != null) {
                        this.amls = (String) key;
                    } else if (this.graphicName != null && ((Hashtable) data).get(this.graphicName) != null) {
                        this.graphics = (String) key;
                    } else if (this.refName != null && ((Hashtable) data).get(this.refName) != null) {
                        this.refdes = (String) key;
                    } else if (this.mfrPartIDName != null && ((Hashtable) data).get(this.mfrPartIDName) != null) {
                        this.mfrs = (String) key;
                    }
                    this.setGroupNames((Hashtable) data);
                }
            }
        } catch (Exception e) {
            write(e.getMessage());
        }
    }
    
    /**
     * Maps line to appropriate maping tables
     * @param line single line from NFF which is mapped
     */
    
    public void mapToItems(String line, Hashtable mappingTables) {
        try {
            // The delimiters are returned as tokens, so empty fields can be counted. Trace for
            // "A||C": A goes to fields[0]; the first "|" sets atField; the second "|" moves to
            // column 1; C moves to column 2 and is stored under fields[2]; column 1 gets no entry.
            StringTokenizer st = new StringTokenizer(line, "|", true);
            Hashtable table = new Hashtable();
            int lastField = 0;
            boolean atField = false;
            //create mapping hashtable for line
            while (st.hasMoreTokens()) {
                String value = st.nextToken();
                //check for comment
                if (value.startsWith("#")) {
                    break;
                }
                //move to next field
                if (atField) {
                    lastField++;
                }
                //no more known fields
                if (lastField >= this.fields.length) {
                    break;
                }
                
                //check if at next field
                if (value.equals("|")) {
                    atField = true;
                } else {
                    atField = false;
                }
                //add to mapping hashtable
                if (this.fields[lastField] != null && !value.equals("|")) {
                    table.put(this.fields[lastField], value);
                }
            }
            //skip lines without mapped fields
            if (table.size() < 1) {
                return;
            }
            //check for graph in bom
            Graphics g = new Graphics(table, this.graphicitemtable);
            if (!g.isValid()) {
                g = new Graphics(table, this.graphicmptable);
            }
            if (g.isValid()) {
                this.graphicItems.add(g);
                return;
            }
            AssemblyItem ai = new AssemblyItem(table, this.itemtable);
            String parentName = ai.getParentNumber();
            // parentItems is keyed by parent number; the first line for a parent stores its new
            // item, and later lines only add children to the stored one.
            if (parentName != null) {
                AssemblyItem eItem = (AssemblyItem) this.parentItems.get(parentName);
                if (eItem == null) {
                    this.parentItems.put(parentName, ai);
                    ai.addChildren(table, this.bomtable);
                } else {
                    eItem.addChildren(table, this.bomtable);
                }
                return;
            }
            AMLItem aml = new AMLItem(table, this.amltable);
            if (aml.isValid()) {
                this.amlItems.add(aml);
                return;
            }
            AVLItem avl = new AVLItem(table, this.avltable);
            if (avl.isValid()) {
                this.avlItems.add(avl);
            }
        } catch (Exception e) {
            // The exception is logged here, so doExport carries on with the next line.
            write(e.getMessage());
        }
    }
    
    /**
     * sets AVLItems within mfrparts hashtable
     * sets mfrparts to correct AMLItem within tree
     */
    
    private void setAVLItems(String field, String field2) {
        // field is the AVL part-number descriptor; field2 is the manufacturer part descriptor, or
        // null. Invalid AVL items are skipped.
        for (int i = 0; i < this.avlItems.size(); i++) {
            AVLItem avl = (AVLItem) this.avlItems.elementAt(i);
            //if version is 0.7 add to AMLitem
            if (avl.isValid()) {
                Hashtable t = avl.returnAtts();
                // For version "0.7", the AVL's part number selects the AML item it is added to;
                // AVL items without that attribute are not placed.
                if (this.version.equals("0.7")) {
                    SRMMappingAttributes a = (SRMMappingAttributes) t.get(field);
                    if (a != null) {
                        this.addAVLtoAML(avl, a.getData());
                    }
                } else if (field2 != null) {
                    //get mfr Part Number
                    SRMMappingAttributes a = (SRMMappingAttributes) t.get(field2);
                    // Without a manufacturer part number mapping (field2 null) AVL lines are not
                    // grouped. The leading pipe piece is taken as the field number, so "4|Part
                    // Number" gives "4".
                    StringTokenizer st = new StringTokenizer(field2, "|");
                    String mpirFieldNum = st.nextToken();
                    // AVL items with no manufacturer part attribute are grouped under the literal
                    // key "null".
                    String mpirnumber = "null";
                    if (a != null) {
                        mpirnumber = a.getData();
                    }
                    MfrItem mfrItem = (MfrItem) this.mfrParts.get(mpirnumber);
                    if (mfrItem == null) {
                        mfrItem = new MfrItem(mpirnumber);
                        //MfrItem = fieldNum|srm Property description|data
                        mfrItem.addAtts(mpirFieldNum, field2, mpirnumber);
                        this.mfrParts.put(mpirnumber, mfrItem);
                    }
                    //delete field
                    if (a != null) {
                        // The part number is taken out of the table returned by returnAtts, since
                        // the MfrItem now carries it under the same descriptor.
                        t.remove(field2);
                    }
                    mfrItem.AVL.add(avl);
                }
            }
        }
    }
    
    /**
     * This searches every entry of parentItems, first the parent item's AML map and then each
     * child's, for an AML item stored under avlMfrPart. setAMLItems stores AML items under their
     * item number, so a match needs that number to equal the AVL part number. Only the first match
     * gets the AVL, and AVL items with no match are dropped silently.
     */
    private void addAVLtoAML(AVLItem avl, String avlMfrPart) {
        boolean found = false;
        for (Enumeration e = this.parentItems.elements(); e.hasMoreElements()&&(!found);) {
            AssemblyItem ai = (AssemblyItem) e.nextElement();
            Object parentAml = ai.returnParentItem().AML.get(avlMfrPart);
            if (parentAml != null) {
                ((AMLItem) parentAml).AVL.add(avl);
                found = true;
                break;
            }
            for (Enumeration e2 = ai.returnChildren().elements(); e2.hasMoreElements()&&(!found);) {
                ExploreItem eItem = (ExploreItem) e2.nextElement();
                Object o = eItem.AML.get(avlMfrPart);
                if (o != null) {
                AMLItem aml = (AMLItem) o;
                aml.AVL.add(avl);
                found = true;
                // The child is registered under its item number, wrapped as in setAMLItems. The
                // loops end straight after, so the changed table is not enumerated further.
                AssemblyItem ai1 = new AssemblyItem(null, null);
                ai1.setParent(eItem);
                this.parentItems.put(eItem.returnItemNumber(), ai1);
                break;
                }
            }
        }
    }
    
    /**
     * returns field number of supplied field description which maps to a SRM property from mapping hashtable
     * @param table Hashtable to search
     * @param field field description to match
     * @return String field number matching description
     */
    protected String getSRMFieldDescr(Hashtable table, String field) {
        // Returns the first comma-separated token of any String value that has a "|" piece equal
        // to field; with several matches, Hashtable order decides. Example: "4|Part
        // Number,6|Description" with field "Part Number" gives "4|Part Number". A null table or no
        // match gives null.
        if (table == null) {
            return null;
        }
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object o = table.get(key);
            if (o instanceof String) {
                StringTokenizer t = new StringTokenizer((String) o, ",");
                while (t.hasMoreElements()) {
                    String descr = t.nextToken();
                    StringTokenizer t2 = new StringTokenizer(descr, "|");
                    while (t2.hasMoreTokens()) {
                        String piece = t2.nextToken();
                        if (piece.equals(field)) {
                            return descr;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    
    /**
     * sets all graphics objects link to appropriate part.
     * first searches for object link in parents
     * then searches for part number of the object link
     */
    private void setGraphics(String field) {
        // field is the item-number descriptor. Each graphic's object link is matched against
        // parent numbers first, then against children of every parent, then against mfrParts. A
        // graphic that matches none is dropped.
        for (int i = 0; i < this.graphicItems.size(); i++) {
            Graphics g = (Graphics) this.graphicItems.elementAt(i);
            String objL = g.returnObjectLink();
            //search for parent
            AssemblyItem parent = (AssemblyItem) this.parentItems.get(objL);
            if (parent != null) {
                parent.returnParentItem().addGraphic(g);
                continue;
            }
            //if null find match in children or MfrPItem
            ExploreItem gParent = null;
            for (Enumeration e = this.parentItems.elements(); e.hasMoreElements();) {
                AssemblyItem e1 = (AssemblyItem) e.nextElement();
                gParent = (ExploreItem) e1.returnChildren().get(objL);
                // A matched child gets the graphic and is wrapped in a new AssemblyItem stored
                // under its own number. The loop breaks straight after that put, so the changed
                // table is not enumerated further.
                if (gParent != null) {
                    AssemblyItem ai = new AssemblyItem(null, null);
                    gParent.addGraphic(g);
                    ai.setParent(gParent);
                    // A null field number leaves fieldNum at its default of zero; the attribute
                    // carries the child's number under the item-number descriptor.
                    SRMMappingAttributes att = new SRMMappingAttributes(null, field, ai.getParentNumber());
                    ai.returnParentAtts().put(field, att);
                    this.parentItems.put(ai.getParentNumber(), ai);
                    break;
                }
            }
            //search for MfrPItem add to it if match
            if (gParent == null) {
                MfrItem mfrItem = (MfrItem) this.mfrParts.get(objL);
                if (mfrItem != null) {
                    mfrItem.addGraphic(g);
                }
            }
        }
    }
    
    /**
     * field is the item-number descriptor. Each AML item with an item link is attached to the
     * parent with that number, or else to the first child with that number, under the AML's item
     * number. AML items with no link or no match are dropped.
     */
    private void setAMLItems(String field) {
        for (int i = 0; i < this.amlItems.size(); i++) {
            //set parent
            AMLItem aml = (AMLItem) this.amlItems.elementAt(i);
            String itemLink = aml.returnItemLink();
            //look for parent
            if (itemLink != null) {
                //remove itemLink from hastable
                Hashtable amlT = aml.returnAtts();
                // The first attribute whose data equals the link is removed, so the link no longer
                // appears among the AML's attributes. An attribute with null data throws here, and
                // because this method has no catch, the export ends in doExport's handler.
                for (Enumeration e = amlT.keys(); e.hasMoreElements();) {
                    Object o = e.nextElement();
                    SRMMappingAttributes att = (SRMMappingAttributes) amlT.get(o);
                    String data = att.getData();
                    if (data.equals(itemLink)) {
                        amlT.remove(o);
                        break;
                    }
                }
                AssemblyItem parent = (AssemblyItem) this.parentItems.get(itemLink);
                if (parent != null) {
                    parent.returnParentItem().AML.put(aml.returnItemNumber(), aml);
                    continue;
                }
                //check children
                for (Enumeration e = this.parentItems.elements(); e.hasMoreElements();) {
                    AssemblyItem ai = (AssemblyItem) e.nextElement();
                    ExploreItem eItem = (ExploreItem) ai.returnChildren().get(itemLink);
                    if (eItem != null) {
                        // As in setGraphics, the child is wrapped and registered under its number,
                        // and the loop breaks right after changing parentItems.
                        AssemblyItem ai1 = new AssemblyItem(null, null);
                        eItem.AML.put(aml.returnItemNumber(), aml);
                        ai1.setParent(eItem);
                        //add link field
                        SRMMappingAttributes a = new SRMMappingAttributes(null, field, ai1.getParentNumber());
                        ai1.returnParentAtts().put(field, a);
                        this.parentItems.put(ai1.getParentNumber(), ai1);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * A direct String value for value is returned first; otherwise nested tables are searched
     * depth first, and the first match found wins. Returns null when nothing matches.
     */
    private String getSRMDescrFromPDX(String value, Hashtable t) {
        Object o = t.get(value);
        if (o != null) {
            if (o instanceof String) {
                return (String) o;
            }
        }
        for (Enumeration e = t.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            o = t.get(key);
            if (o != null) {
                if (o instanceof Hashtable) {
                    String v = getSRMDescrFromPDX(value, (Hashtable) o);
                    if (v != null) {
                        return v;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * constructs External Representation of mapping hashtables
     */
    private void setAllFields() {
        // The starting size is one plus the sizes of all tables, but setFields grows the array
        // when a column number is larger. Tables are written in call order, so for a column number
        // shared by several tables the later table's descriptor wins, with graphicmptable last. On
        // an exception, fields may be left partly filled.
        try {
            int f = 0;
            
            //get number of items
            f += 1 + getTableSize(this.itemtable) + getTableSize(this.bomtable) + getTableSize(this.amltable) + getTableSize(this.avltable);
            f += getTableSize(this.graphicitemtable) + getTableSize(this.graphicmptable);
            f += getTableSize(this.reftable);
            
            this.fields = new String[f];
            setFields(this.itemtable);
            setFields(this.bomtable);
            setFields(this.avltable);
            setFields(this.amltable);
            setFields(this.reftable);
            setFields(this.graphicitemtable);
            setFields(this.graphicmptable);
        } catch (Exception e) {
            write(e.getMessage());
        }
    }
    
    /**
     * sets array External Reperesentation for the Fields;
     *@param t Hashtable to get fields from and place into External Representation
     */
    private void setFields(Hashtable t) {
        // Each String value "n|desc" is stored whole at index n. Example: "3|Assembly Item" in a
        // two-slot array grows it to four slots and sets fields[3]. A non-numeric first piece is
        // logged and ends the loop for this table. A negative number throws out of this method
        // into setAllFields' catch.
        if (t == null) {
            return;
        }
        try {
            for (Enumeration e = t.elements(); e.hasMoreElements();) {
                Object o = e.nextElement();
                if (o instanceof String) {
                    //get field number
                    StringTokenizer st = new StringTokenizer((String) o, "|");
                    String s = (String) st.nextElement();
                    Integer i = new Integer(s);
                    // A number past the end grows the array, so sparse column numbers are mapped too.
                    if (i.intValue() >= this.fields.length) {
                        this.fields = Arrays.copyOf(this.fields, i.intValue() + 1);
                    }
                    this.fields[i.intValue()] = (String) o;
                }
            }
        } catch (NumberFormatException e) {
            write(e.getMessage());
        }
    }
    
    /**
     *Stores parsed file in Vector
     *@param parse Vector to store parsed values;
     */
    public void setParsed(Vector parse) {
        // Stores the reference as given; doExport fails into its catch if this was never called.
        this.parsed = parse;
    }
    
    /**
     * A manual run: parse an NFF file, parse a PDX mapping file into a Document, then configure
     * the exporter in the order doExport needs, with setMapping last before the export.
     */
    public static void main(String[] args) {
        NFFParser p = new NFFParser("C:\\export.nff");
        p.doParse();
        //tell the PDX parser to create mapping tables
        PDXParser p1 = new PDXParser(false, false, false, false,false,
                                     "g:\\SRM\\PDX\\SRM_5_2\\doc\\MappingFiles\\PDX_assemcfg_v0.7.XML");
        p1.doParse();
        try {
            //create new PDX Exporter
            PDXZipExporter n = new PDXZipExporter();
            //add NFFparser data to new PDX exporter
            n.setParsed(p.getParsed());
            n.setTargetFile("test.pdx");
            n.setOutputDirectory("g:\\Temp\\");
            //add PDXMapping
            n.setMapping(p1.getDocument());
            n.doExport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
