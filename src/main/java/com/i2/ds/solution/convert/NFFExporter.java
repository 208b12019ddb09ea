package com.i2.ds.solution.convert;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Exports a PDX XML document as an NFF flat file. The DOM is walked to build assembly item, AML,
 * AVL and graphic records. Each record is then written as one pipe-delimited row, with column 0
 * holding the operation and the other columns placed by the leading number in each mapping value.
 */
public class NFFExporter extends PDXExporter implements Exporter {    
    // Header string for NFF
    static final String    HEADER="#SRM items exported on ";
    
    boolean printAML;
    boolean printAVL;
    boolean printAssemblyItem;
    boolean printGraphic;
    
    Vector AMLItems=null;
    
    public NFFExporter() {
        AMLItems=new Vector();
    }
    
    /**
     * The order matters. createNFF fills the field tables from the elements it actually meets,
     * validateFieldMappings fills any still null from the mapping, and printNFFfile needs those
     * tables to size and label the columns. Any exception is passed to write and ends the export.
     */
    public void doExport() {
        try {
            GetMapping mapobj = new GetMapping();
            mapobj.map (mapping);
            myMapping = (Hashtable)mapobj.getMapping().get("MappingInfo");        
            Hashtable pdx = (Hashtable)myMapping.get("PDXfile");
            if (pdx == null) {
                write("Incorrect Mapping File");
                return;
            }

            // This is the real assembly item tag
            itemName = (String)pdx.get("Item");    
            bomName = (String)pdx.get("BillOfMaterialItem");
            refName = (String)pdx.get("ReferenceDesignator");
            this.amlName = (String)pdx.get("ApprovedManufacturerListItem");
            this.avlName = (String)pdx.get("ApprovedVendorListItem");
            mfrPartIDName = (String)pdx.get("ManufacturerPart");
            graphicName = (String)pdx.get("Attachment");
            
        
            // Defaults 
            printAssemblyItem=false; // Flag that indicates if assembly item entries should be printed
            printAVL=false;
            printAML=false;
            printGraphic=false;


            // Options above 6 are the same as option - 7 plus graphics
            switch(optionType) {
            // Options 7 to 13 repeat options 0 to 6 and add graphics, so 9 behaves like 2
            // (assembly items and AVL) plus graphics. A negative option leaves every flag false,
            // and an option above 13 sets only printGraphic.
            case 0:
            case 7:
                printAssemblyItem=true;
                printAVL=true;
                printAML=true;
                break;
            case 1:
            case 8:
                printAssemblyItem=true;
                printAML=true;
                break;
            case 2:
            case 9:
                printAssemblyItem=true;
                printAVL=true;
                break;
            case 3:
            case 10:
                printAML=true;
                printAVL=true;
                break;
            case 4:
            case 11:
                printAVL=true;
                break;
            case 5:
            case 12:
                printAML=true;
                break;
            case 6:
            case 13:
                printAssemblyItem=true;
                break;
            }    
            if (optionType >6) {
                printGraphic=true;
            }
            
            // The header columns come from the tables set during traversal, so validation and
            // printing must run after createNFF.
            createNFF(myMapping);
            validateFieldMappings(myMapping);
            printNFFfile();
        } catch(Exception e) {
            write(e);
        }
    }

    /* Create the NFF object and all associated NFF information */
    private void createNFF(Hashtable myMapping) {
    
        // A root that is not an Element produces an empty file with only the header.
        Node root = doc.getDocumentElement();

        if (!(root instanceof Element)) 
           return;
    
        String name = root.getNodeName();
        Hashtable subMapping = (Hashtable)myMapping.get(name);
        if (subMapping != null) {
        
            // Process attributes
            visitAttributes(root,subMapping);
        }
        // Process child nodes
        visitChildren(root,myMapping,myMapping);
    }

    // Visit every attribute
    private Hashtable visitAttributes(Node node,Hashtable mapping) {
        
        // Returns a table keyed by the mapped name, holding the attribute value. Attributes with
        // no mapping or an empty mapping are dropped, and null is returned on any exception.
        try {
            Hashtable table = new Hashtable();
            NamedNodeMap attrs = node.getAttributes();
            for(int i=0;i<attrs.getLength();i++) {
                Node child = attrs.item(i);
                String attrName = child.getNodeName();
                String mapName = (String)mapping.get(attrName);
                String value = child.getNodeValue();
                if ((mapName != null) && (!mapName.equals(""))) {                    
                    // This Mapping is valid so store out the value!
                    table.put(mapName,value);
                }
            }
            return table;
        } catch(Exception e) {
            write(e);
            return null;
        }
    }

    // Recursive call through all nodes to create NFF objects                                                                                                    
    private void visitChildren(Node node,Hashtable myMapping,Hashtable origMapping) {
    
       // The mapping is a tree of Hashtables keyed by element name, and each step down uses the
       // child's sub-mapping. An element with no entry is skipped together with its whole subtree.
       for(Node child=node.getFirstChild();child!=null;child=child.getNextSibling()) {
        
           if (child instanceof Element) {
            
               // Get the element name of this node
               String name = child.getNodeName();

               // get the mapping for this element
               Hashtable subMapping = (Hashtable)myMapping.get(name); 

                // If a mapping exists, one was found in the XML document
                // that matches the mapping in the external file
                if (subMapping != null) {
                
                    // Get all attributes and values for this element,
                    // then resolve them according to the mapping file 
                    Hashtable results = visitAttributes(child,subMapping);
                    
                    // This is the parent of node, so identifiers are read from the element two
                    // levels above child.
                    Node parent=node.getParentNode();
                    System.out.println("name " + name);
                    
                    // The Assembly Item is in this XML record
                    if (name.equals(this.itemName)) {
                        // The first assembly item element fixes fullitemtable and itemtable for
                        // the whole run, and later items are read against that same filtered
                        // table.
                        if (itemtable==null) {
                            this.fullitemtable=subMapping;
                            this.itemtable=new Hashtable();
                            this.validateTable(this.fullitemtable,this.itemtable,"Assembly Item");
                        }
                        // Store values out in a AssemblyItem object
                        AssemblyItem parentItem=new AssemblyItem(visitAttributes(child,itemtable),itemtable);
                        // placeItem keeps only the first item for each parent number.
                        placeItem(parentItem);
                        
                    } else 
                    // This is the tag for APPROVED MANUFACTURER ITEM
                    if (name.equals(this.amlName)) {
                            
                        System.out.println("name " + name);
                        System.out.println("amlName " + amlName);
                        
                        System.out.println("parent " + parent);
                        
                        // Create the AML item and place it in the parent
                        if (parent != null) {
                            // The parent is matched through the attribute whose item-mapping key
                            // carries the ITEM_NUMBER token.
                            String parentNum = getNodeIdentifier(parent,origMapping,getTokenDescr(fullitemtable,Item.ITEM_NUMBER));
                            if (parentNum != null) {
                                placeAML(parentNum,child,subMapping);
                            }
                        }
                        // The return ends this loop. visitAMLItems has already walked this element
                        // and its following siblings, and when no placed item matches, those
                        // siblings are not exported.
                        visitChildren(child,subMapping,myMapping);
                        //Just visit the children and you're ok, this entry is done                
                        return;
                    } else 
                    // This is the tag for BOM ITEM
                    if (name.equals(this.bomName)) {
                        // The first BOM element's mapping is kept for every BOM row.
                        if (bomtable==null) {
                            this.bomtable=subMapping;
                        }
                        
                        //Create the Child and place it in the parent                                                        
                        if (parent != null) {
                            String parentNumberName=getTokenDescr(fullitemtable,Item.ITEM_NUMBER);
                            String parentNum = getNodeIdentifier(parent,origMapping,parentNumberName);
                            if (parentNum != null) {
                               placeBOM(results,parentNum,child,subMapping);    
                            }
                        }

                    } else 
                    // This is the tag for AVL
                    if (name.equals(this.avlName)) {
                        //Create the AVL item and place it in the parent
                        
                        // A parent object must exist prior to trying to place this info in the object
                        // Figure out which name maps to it
                        if (parent != null) {
                            // Both lookups read fullamltable and mfrtable. Those tables are only
                            // set once an AML or manufacturer part element has been met earlier in
                            // document order. The AML mapping is tried first and the manufacturer
                            // part mapping second, and the return below ends this loop because
                            // placeAVL walks the remaining siblings.
                            String nodeDescr=getSRMFieldDescr(this.fullamltable,AVLItem.APPROVED_VENDOR_LIST);
                            String parentNum=getNodeIdentifier(parent,origMapping,getTokenDescr(fullamltable,AVLItem.APPROVED_VENDOR_LIST));
                            if (parentNum == null) {
                                // Try again with the Manufacturer Part Tag
                                nodeDescr=getSRMFieldDescr(this.mfrtable,AVLItem.APPROVED_VENDOR_LIST); 
                                parentNum=getNodeIdentifier(parent,origMapping,getTokenDescr(mfrtable,AVLItem.APPROVED_VENDOR_LIST));
                            }
                            if (parentNum != null) {
                                placeAVL(nodeDescr,parentNum,child,subMapping);
                            }
                        }
                        // The remaining siblings are handled by placeAVL
                        return;
                    } else
                   
                    // This is the tag for MANUFACTURER PART
                    if (name.equals(this.mfrPartIDName)) {
                        // The first manufacturer part mapping met is kept for AVL and graphic
                        // lookups.
                        if (this.mfrtable==null) {
                            this.mfrtable=subMapping;
                        }
                    } else 
                    
                    // This is the tag for a GRAPHIC
                    if (name.equals(this.graphicName)) {
                        // Only add the data if this is necessary
                        if (parent != null) {
                            String fullDescr = getFullSRMFieldDescr(this.fullitemtable,Graphics.OBJECT_LINK);
                            String nodeDescr = getNodeIdentifier(parent,origMapping,getTokenDescr(fullitemtable,Graphics.OBJECT_LINK));
                            int type;
                            // Figure out if this is being done for an Item or a Manufacturer Part
                            String parentName=parent.getNodeName();
                            // A graphic counts as an item graphic only when its grandparent
                            // element has the item tag name. Anything else is treated as a
                            // manufacturer part graphic.
                            if (parentName.equals(itemName)) {
                                type=Graphics.ITEM_TYPE;
                            } else {
                                type=Graphics.MP_TYPE;
                            }
                            // Falls back to the manufacturer part mapping when no item identifier
                            // was found, and always uses it for MP_TYPE.
                            if ((nodeDescr == null) || (type == Graphics.MP_TYPE)) {
                                fullDescr = getFullSRMFieldDescr(mfrtable,Graphics.OBJECT_LINK);
                                nodeDescr = getNodeIdentifier(parent,origMapping,getTokenDescr(mfrtable,Graphics.OBJECT_LINK));                        
                            }
                            placeGraphic(type,fullDescr,nodeDescr,child,subMapping);                           
                        }
                        
                        // The remaining siblings are handled by placeGraphic
                        return;
                    }
                    
                    // Keep track of which depth we're at in the hashtable reference
                    // Visit the children of this node
                    visitChildren(child,subMapping,myMapping);
                }
            }
        }
    }
    

    // Return a Field Descr of type Field Descr and field type
    // The Description is the entire field descr including the field type
    private String getFullSRMFieldDescr(Hashtable table,String searchField) {
        // This SRM Field is used in the table
        if (table == null) {
            return null;
        }
        // Returns the whole mapping value, not its key, when any token of the value matches. The
        // value is split on "," and then on "|", so with searchField "X" the value "4|X" matches
        // through its second token. Hashtable order is unspecified, so when several values match,
        // any one of them may be returned.
        try {
            // Check every record to see if this node name exists
            Enumeration list = table.keys();
            while (list.hasMoreElements()) {
                Object next = table.get(list.nextElement());
                if (next instanceof String) {
                    StringTokenizer tokens = new StringTokenizer((String)next,",");
                    while (tokens.hasMoreElements()) {
                        String token = tokens.nextToken();
                        StringTokenizer tmpTokens = new StringTokenizer(token,"|");
                        while (tmpTokens.hasMoreTokens()) {
                            String tmpToken = tmpTokens.nextToken();
                            if (tmpToken.equals(searchField)) {
                                // Yes, return the string here
                                return (String)next;
                            }
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            write(e);
            return null;
        }
    }

    /**
     * Turns this element and each following sibling element into a Graphics record. Nothing is
     * added when fullDescr is null.
     */
    private void placeGraphic(int parentType,String fullDescr,String parentIdentifier,Node node,Hashtable mapping) {
        
        if ((node == null) || (fullDescr == null)) {
           return;
        }
        
        try {
            while (node != null) {
                if (node instanceof Element) {
                    Hashtable table = visitAttributes(node,mapping);
                    Graphics gItem=null;
                    Hashtable parentTable;                    
                    String nodeDescr;
                    if (parentType == Graphics.ITEM_TYPE) {
                        // The first graphic mapping for each parent type is kept for the header
                        // columns.
                        if (this.graphicitemtable==null) {
                            this.graphicitemtable=mapping;
                        }
                        parentTable=this.graphicitemtable;
                        nodeDescr=getSRMFieldDescr(fullitemtable,Item.ITEM_NUMBER);
                    } else  {
                        if (this.graphicmptable==null) {
                            this.graphicmptable=mapping;
                        }
                        parentTable=this.graphicmptable;
                        nodeDescr=getSRMFieldDescr(mfrtable,AVLItem.PART_NUMBER);
                    }
                    // Create a new Graphics Object
                    gItem=new Graphics(table,mapping);
                    // A graphic is stored only when the parent's number field is mapped, and it is
                    // tagged with that field's column token and the parent identifier.
                    if (nodeDescr != null) {
                        // Add the attributes to the graphic that are needed to identify the parent
                        StringTokenizer tok= new StringTokenizer(nodeDescr,"|");
                        // The first "|" token of the descriptor is its column number, so "4|Part
                        // Number" gives "4".
                        String nodeName=tok.nextToken();
                        gItem.addAtts(nodeName,nodeDescr,parentIdentifier);
                        gItem.setType(parentType);
                        // Store the item in an global container
                        graphicItems.add(gItem);
                    }
                }
                node=node.getNextSibling();
            }
        } catch (Exception e) {
            write(e);
        }
        return;
    }
     
    /**
     * Assembly items are keyed by parent number. A null number is reported and the item is
     * dropped.
     */
    private void placeItem(AssemblyItem item) {
        try {
            if (item.getParentNumber() == null) {
                write("PDX XML file or Mapping file incorrect");
                return;
            }
            // When the same number appears again, the first item is kept.
            if (parentItems.get(item.getParentNumber())==null) {
                parentItems.put(item.getParentNumber(),item);
            }
        } catch (Exception e) {
            write(e);
        }
    }
    /**
     * AML entries are collected only when their parent item was placed earlier in document order.
     */
    private void placeAML(String parentName,Node node,Hashtable mapping) {
        
        System.out.println("parentName " + parentName);
        
        if (parentName == null) {
            // Entry is not legal
            return;
        }
        try {
            AssemblyItem  parentItem = (AssemblyItem)parentItems.get(parentName);
            if (parentItem != null) {
                parentItem.returnParentItem();
                visitAMLItems(parentName,node,mapping);
            }
        } catch (Exception e) {
            write(e);
        }
    }
    
    /**
     * Turns this element and each following sibling element into an AVL record. A missing
     * identifier or descriptor drops the whole group.
     */
    private void placeAVL(String parentDescr,String parentIdentifier,Node node,Hashtable mapping) {
        
        if (node == null) {
            return;
        }
        if ((parentIdentifier == null) || (parentDescr == null)) {
            // Entry is not legal
            return;
        }
        try {
            while (node != null) {
                if (node instanceof Element) {
                    Hashtable table = visitAttributes(node,mapping);
                    // Create a new AVL item here
                    if (this.avltable==null) {
                        this.avltable=mapping;
                    }
                    AVLItem avlItem=new AVLItem(table,mapping);
        
                    // Add the attributes to the AVL item
                    StringTokenizer tok= new StringTokenizer(parentDescr,"|");
                    String name=tok.nextToken();
                    avlItem.addAtts(name,parentDescr,parentIdentifier);
                    // Store the item in an global container
                    avlItems.add(avlItem);
                }
                node=node.getNextSibling();
            }
        } catch (Exception e) {
            write(e);
        }
        return;
    }
    
    /**
     * Adds one BOM child to its assembly item. The child is dropped when no item with parentName
     * was placed before it.
     */
    private void placeBOM(Hashtable table, String parentName, Node childNode, Hashtable mapping) {
        AssemblyItem parentItem = (AssemblyItem)parentItems.get(parentName);
        ExploreItem childItem=null;        
        try {
            if (parentItem!=null) {
                // Create the child object here                 
                childItem = parentItem.addChildren(table,this.bomtable);             
                // Reference designators are attached only when their tag is mapped and the child
                // was created.
                if ((refName != null)&&(childItem != null)) {
                    // First entry is the field description, the rest are the designator values
                    Vector v = visitReferenceDesignators(childNode,mapping,new Vector());
                    if (v.size() > 0) {
                        String descr = (String)v.firstElement();
                        v.removeElementAt(0);
                        if (descr != null) {
                            String refField = new StringTokenizer(descr,"|").nextToken();
                            // Vector.toString gives "[R1, R2]", and cutting off the brackets
                            // leaves "R1, R2". An empty list gives "[]", which becomes "".
                            String values = v.toString();
                            // Strip the enclosing brackets of the list
                            if (values.length() > 1) {
                                values = values.substring(1,values.length()-1);
                            }
                            childItem.addAtts(refField,descr,values);
                        }
                    }
                }
            }
        } catch (Exception e) {
            write(e);
        }
    }
    
    // Get to the correct Item
    private void visitAMLItems(String parentName,Node childNode, Hashtable mapping) {
            
        if (childNode == null) {
            return;
        }

        // Find all instances of the approved manufacturer items
        // and place them in a vector
        try {
           while(childNode != null) {             
              if (childNode instanceof Element) {
                 if (mapping != null) {
                 
                    // Just get this done once
                    if (amltable == null) {
                        this.fullamltable=mapping;
                        this.amltable=new Hashtable();
                        this.validateTable(this.fullamltable,this.amltable,AMLItem.APPROVED_MANUFACTURER_LIST);
                        this.validateTable(this.fullamltable,this.amltable,AMLItem.SUPPLIER_ID);
                    }

                    // Get all attributes and values for this element,
                    // then resolve them according to the mapping file
                    Hashtable results = visitAttributes(childNode,amltable);
                    String nodeDescr = getSRMFieldDescr(fullitemtable,AMLItem.APPROVED_MANUFACTURER_LIST);
                    if (nodeDescr != null) {
                        StringTokenizer tok= new StringTokenizer(nodeDescr,"|");
                        String nodeName=tok.nextToken();

                        AMLItem amlItem=new AMLItem(results,amltable); 
                        // Validate if this has an item number
                        if (amlItem.returnItemNumber() != null) {
                            // Add the attributes to the AML item
                            amlItem.addAtts(nodeName,nodeDescr,parentName);
                            // Store the item in an global container
                            AMLItems.add(amlItem);  
                        }
                    }
                 }
              }
              childNode=childNode.getNextSibling();    
            }
        } catch (Exception e) {
            write(e);
        }
    }


    /* Get all field descriptions that exists in a mapping file of a certain type) */
    private String getTokenDescr(Hashtable table,String searchField) {
        /*Figure out which item field name exists from the mapping file */
        if (table == null) {
            return null;
        }
        // Same scan as getFullSRMFieldDescr, but this one returns the key, which is the attribute
        // name holding the field. It returns null when that key is not a String.
        try {
            // Check every record to see if this node name exists
            Enumeration list = table.keys();
            while (list.hasMoreElements()) {
                Object key = list.nextElement();
                Object next = table.get(key);
                if (next instanceof String) {
                    StringTokenizer tokens = new StringTokenizer((String)next,",");
                    while (tokens.hasMoreElements()) {
                        String token = tokens.nextToken();
                        StringTokenizer tmpTokens = new StringTokenizer(token,"|");
                        while (tmpTokens.hasMoreTokens()) {
                            String tmpToken = tmpTokens.nextToken();
                            if (tmpToken.equals(searchField)) {
                                // Yes, return the string here / should only be 1 instance of this
                                if (key instanceof String) {
                                    return (String)key; // contains a field name
                                } else {
                                    return null;
                                }                                    
                            }
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            write(e);
            return null;
        }
    }

    /**
     * Returns the value of the attribute named tag on node, or null when node has no such
     * attribute.
     */
    private String getNodeIdentifier(Node node,Hashtable mapping, String tag) {
        // Find the attribute in the node
        try {
            NamedNodeMap nodes=node.getAttributes();
            String value=null;
            if (node == null) {
                return null;
            }
            // There is an identifer for this node.
            node=nodes.getNamedItem(tag);
            
            if (node != null) {
                value=node.getNodeValue();
            }
            return value;        
        } catch (Exception e) {
            write(e);
            return null;
        }
    }
    
    // Find the Reference Designators under this child node if they exist
    private Vector visitReferenceDesignators(Node childNode, Hashtable orgMapping,Vector v) {
        // Collects designators from every mapped descendant into the shared vector v. The result
        // is the descriptor first and then each mapped attribute value in document order, so two
        // designator elements with one mapped attribute each give [descr, R1, R2].
        try {
            NamedNodeMap attr=null;
            // Look for this in every object
            if (this.refName == null) {
                return null;
            }
        
            for(Node child=childNode.getFirstChild();child!=null;child=child.getNextSibling()) {
               if (child instanceof Element) {
                 
                 // Get the element name of this node
                 String name = child.getNodeName();

                 Hashtable subMapping = (Hashtable)orgMapping.get(name);
                 
                 // If a mapping exists, one was found in the XML document
                 // that matches the mapping in the external file
                 if (subMapping != null) {
                     // This is found, get the goods
                     if (name.equals(refName)) {
                        attr=child.getAttributes();
                        if (this.reftable==null) {
                            this.reftable=subMapping;
                        }
                        // Look at each instance of the attribute            
                        for (int j=0;j<attr.getLength();j++) {
                            Node temp=attr.item(j);
                            Object obj = subMapping.get(temp.getNodeName());
                            if (obj != null) {
                                // The descriptor is added only once, ahead of the first value,
                                // which is why placeBOM removes element 0 as the descriptor.
                                if (v.size() == 0) {
                                    v.add(subMapping.get(temp.getNodeName()));
                                }
                                v.add(temp.getNodeValue());
                            }
                        }
                     }
                     
                     // Visit this child - this might contain more information
                     visitReferenceDesignators(child,subMapping,v);
                 }
               }
            }
            return v;            
        } catch (Exception e) {
            write(e);
            return null;
        }        
    }
    
    /**
     * Output order is the header, then assembly item rows in Hashtable order, then AML rows and
     * AVL rows in collection order, then graphic rows.
     */
    private void printNFFfile() {
        try {
            // Look up all objects starting with the AssemblyItem objects
            OutputStreamWriter wfile=null;
            if (this.directory != null) {
                // directory is joined directly to targetFile, so it must end with a path
                // separator. The writer uses the platform's default charset.
                wfile= new OutputStreamWriter(new FileOutputStream(this.directory + this.targetFile));
            } else {
                wfile= new OutputStreamWriter(new FileOutputStream(this.targetFile));
            }
            printHeader(wfile);
            Enumeration keys = parentItems.elements();
            while(keys.hasMoreElements()) {
                // For every top tag under the assembly item, get the information here            
                AssemblyItem item=(AssemblyItem)keys.nextElement();
                if (item != null) {
                    printItem(item,wfile);
                }
            }
            // Print out the AML Items
            for (int i=0;i<this.AMLItems.size();i++) {
                AMLItem amlItem = (AMLItem)AMLItems.elementAt(i);
                if (amlItem != null) {
                    printAMLItem(amlItem,wfile);
                }
            }
            // Print out the AVL Items
            for (int i=0;i<this.avlItems.size();i++) {
                printAVLItem((AVLItem)avlItems.elementAt(i),wfile);
            }
            // Print if there are any graphic items here
            for (int i=0;i<this.graphicItems.size();i++) {
                Graphics g = (Graphics)this.graphicItems.elementAt(i);
                printGraphics(g,wfile);            
            }
            wfile.close();
        } catch(FileNotFoundException e) {
            write(e);
        } catch (IOException e) {
            write(e);
        }
    }
    
    /**
     * Writes a comment header listing every column. Column 0 is always labelled OPERATION, and an
     * unset column is written as "null" by string concatenation.
     */
    private void printHeader(OutputStreamWriter wfile) {
        // Create a list that will store the header entries for the file
        setAtts();
        Date date=new Date();
        try {
            wfile.write(HEADER + date.toString());
            wfile.write('\n');
            wfile.write("#Field Descriptions ");
            wfile.write('\n');
            
            for (int i=0;i<fields.length;i++) {
                String descr=fields[i];
                // Column 0 is reserved for the operation, so any mapping value whose leading
                // number is 0 is not shown here.
                if (i == 0) {
                    descr="OPERATION";
                }
                wfile.write("#"+i+"  "+descr);
                wfile.write('\n');
            }
        } catch (IOException e) {
            write(e);
            return;
        }
    }
    
    // Create a list that will store the header entries for the file
    // Sets the room
    private void setAtts() {
        // Sizes the column array as 1 plus what getTableSize returns for each table. If those
        // calls return 3 and 2 and zero for the rest, fields has 6 slots, indices 0 to 5.
        try {
            // Add the number of fields applicable for the top level entry
            // Additional fields are added below
            // Alloc memory here for the fields.  The additional 1 is for the operation field
            // there is 1 fields on the top level here
            fields=new String[1
                              +getTableSize(itemtable)
                              +getTableSize(bomtable)
                              +getTableSize(amltable)
                              +getTableSize(avltable)
                              +getTableSize(graphicitemtable)
                              +getTableSize(graphicmptable)
                              +getTableSize(reftable)];
            
            // Tables are applied in this order, so when two values share a column number, the
            // later table's value wins.
            setFields(itemtable);
            setFields(bomtable);
            setFields(avltable);
            setFields(amltable);
            setFields(reftable);
            setFields(graphicitemtable);
            setFields(graphicmptable);
            
        } catch (Exception e) {
            write(e);
        }
    }
    
    /**
     * Fills each table that traversal did not set, using the mapping looked up by tag name. The
     * graphic blocks read fullitemtable and mfrtable, so they must stay after those tables are
     * filled.
     */
    private void validateFieldMappings(Hashtable myMapping) {
    
        try {
            // ASSEMBLY ITEM
            if (this.fullitemtable==null) {
                this.fullitemtable=validateHashtable(myMapping,this.itemName);
            }
            if (this.itemtable==null) {
                this.itemtable=new Hashtable();
            }
            this.validateTable(this.fullitemtable,this.itemtable,"Assembly Item");   
         
            // BILL OF MATERIALS
            if (this.bomtable==null) {
                this.bomtable=validateHashtable(myMapping,this.bomName);
            }
            
            // APPROVED MANUFACTURER LIST        
            if (this.amltable==null) {
                this.fullamltable=validateHashtable(myMapping,this.amlName);
                this.amltable=new Hashtable();
                this.validateTable(this.fullamltable,this.amltable,AMLItem.APPROVED_MANUFACTURER_LIST);
                this.validateTable(this.fullamltable,this.amltable,AMLItem.SUPPLIER_ID);        
            }
            
            // Manufacturer Parts, filled first because the AVL and AML lines below read it
            if (this.mfrtable==null) {
                this.mfrtable=validateHashtable(myMapping,this.mfrPartIDName);
            }

            // APPROVED VENDOR LIST is formatted differently
            // May contain information under MFR PART or AML
            if (this.avltable==null) {
                this.avltable=validateHashtable(myMapping,this.avlName);
            }
            this.validateTable(this.mfrtable,this.avltable,AVLItem.APPROVED_VENDOR_LIST);
            this.validateTable(this.fullamltable,this.avltable,AVLItem.APPROVED_VENDOR_LIST);
         
            // The AML item number may also be mapped under ITEM or MFR PART
            this.validateTable(this.fullitemtable,this.amltable,AMLItem.APPROVED_MANUFACTURER_LIST);        
            this.validateTable(this.mfrtable,this.amltable,AMLItem.APPROVED_MANUFACTURER_LIST);
         
            // Reference Designators
            if (this.reftable==null) {
                this.reftable=validateHashtable(myMapping,this.refName);
            }
    
            // Graphics is formatted differently
            // 1) May contain information under MANUFACTURER PART for GRAPHIC
            // 2) May contain information under ITEM for GRAPHIC
            if (this.graphicitemtable==null) {
                // Item graphics are looked up under the item mapping, and manufacturer part
                // graphics under the manufacturer part mapping.
                this.graphicitemtable=validateHashtable(this.fullitemtable,this.graphicName);
            }
            this.validateTable(this.fullitemtable,this.graphicitemtable,Graphics.OBJECT_LINK);
            if (this.graphicmptable==null) {
                this.graphicmptable=validateHashtable(this.mfrtable,this.graphicName);
            }
            this.validateTable(this.mfrtable,this.graphicmptable,Graphics.OBJECT_LINK);        
        } catch (Exception e) {
            write(e);
        }
    }
    
    /**
     * The leading "|" token of each mapping value is its column number, and the whole value
     * becomes that column's key. For example, "4|Part Number" makes fields[4] equal to "4|Part
     * Number".
     */
    private void setFields(Hashtable table) {
        // Not only is the KEY required here
        // But this tells what column to put this information in
        if (table != null) {
            try {
                Enumeration list = table.elements();
                while (list.hasMoreElements()) {
                    Object next = list.nextElement();
                    if (next instanceof String) {
                        // A leading token that is not a number throws NumberFormatException, which
                        // skips the rest of this table. A negative column number throws past this
                        // catch and ends setAtts.
                        String str = (String)new StringTokenizer((String)next,"|").nextElement();
                        Integer index = new Integer(str);
                        // A column number past the end grows the array, so sparse columns are written
                        if (index.intValue() >= fields.length) {
                            fields=Arrays.copyOf(fields,index.intValue()+1);
                        }
                        fields[index.intValue()]=(String)next;
                    }
                }
            } catch (NumberFormatException e) {
                write(e);
            }
        }
    }
    
    // This does the actual printing of the object and all of it's children
    private void printItem(AssemblyItem item,OutputStreamWriter wfile) {
        try {
            if (item != null) {
                // Get the parent values of this item object
                Hashtable values = item.returnParentAtts();                
                // One row is written per child of the item, not per item, so an item without
                // children writes nothing.
                if (printAssemblyItem) {
                    // Get the children from this item
                    Enumeration keys = item.returnChildren().elements();
                    // Each column is looked up by its full descriptor string, first among the
                    // parent's attributes and then among the child's. The stored entries are
                    // SRMMappingAttributes.
                    while(keys.hasMoreElements()) {
                        Hashtable atts=((ExploreItem)keys.nextElement()).returnAtts();
                        
                        for (int k=0;k<this.fields.length;k++) {
                            // First column is reserved for the operation
                            if (k==0) {
                                writeFieldVal("ADD",wfile);
                            } else {                    
                                String field = this.fields[k];
                                Object entry = null;
                                String name=null;
                                if (field!= null) {
                                    // Check ALL attributes sets if this exist somewhere in here - there should only be 1 instance
                                    entry = values.get(field);
                                    if (entry == null) {                                
                                        entry = atts.get(field);
                                    }
                                    // Get the value stored here, check all attribute sets first - there should only be one instance
                                    if ( entry== null) {
                                        name= null;
                                    } else {
                                        name= ((SRMMappingAttributes)entry).getData();
                                    }
                                }
                                writeFieldVal(name,wfile);
                            }
                        }  
                        wfile.write('\n');
                    }
                }
            }
        } catch (IOException e) {
            write(e);
        }
    }
    
    // This does the actual printing of the object and all of it's children
    private void printAMLItem(AMLItem item,OutputStreamWriter wfile) {
        try {
            if (printAML && (item != null)) {
                // Get the parent values of this item object
                Hashtable values = item.returnAtts();
                for (int k=0;k<this.fields.length;k++) {
                    // First column is reserved for the operation
                    if (k==0) {
                        writeFieldVal("ADD",wfile);
                    } else {                    
                        String field = this.fields[k];
                        Object entry = null;
                        String name=null;
                        if (field!= null) {
                            entry = values.get(field);
                            // Get the value stored here
                            if ( entry== null) {
                                name= null;
                            } else {
                                name= ((SRMMappingAttributes)entry).getData();
                            }
                        }
                        writeFieldVal(name,wfile);
                    }
                }  
                wfile.write('\n');
            }
        } catch (IOException e) {
            write(e);
        }
    }

    // This does the actual printing of the object and all of it's children
    private void printAVLItem(AVLItem item,OutputStreamWriter wfile) {
        try {
            if (printAVL && (item != null)) {
                // Get the parent values of this item object
                Hashtable values = item.returnAtts();
                for (int k=0;k<this.fields.length;k++) {
                    // First column is reserved for the operation
                    if (k==0) {
                        writeFieldVal("ADD",wfile);
                    } else {                    
                        String field = this.fields[k];
                        Object entry = null;
                        String name=null;
                        if (field!= null) {
                            entry = values.get(field);
                            // Get the value stored here
                            if ( entry== null) {
                                name= null;
                            } else {
                                name= ((SRMMappingAttributes)entry).getData();
                            }
                        }
                        writeFieldVal(name,wfile);
                    }
                }  
                wfile.write('\n');
            }
        } catch (IOException e) {
            write(e);
        }
    }

    private void printGraphics(Graphics graphics,OutputStreamWriter wfile) {
        try {
            if (printGraphic && (graphics != null)) {
                // Get the parent values of this item object
                Hashtable values = graphics.returnAtts();
                for (int k=0;k<this.fields.length;k++) {
                    // First column is reserved for the operation
                    if (k==0) {
                        writeFieldVal("ADD",wfile);
                    } else {                    
                        String field = this.fields[k];
                        Object entry = null;
                        String name = null;
                        if (field!= null) {
                            entry = values.get(field);
                            // Get the value stored here
                            if ( entry== null) {
                                name= null;
                            } else {
                                name= ((SRMMappingAttributes)entry).getData();
                            }
                        }
                        writeFieldVal(name,wfile);
                    }
                }  
                wfile.write('\n');
            }
        } catch (IOException e) {
            write(e);
        }
    }

    /**
     * Every value is followed by "|", so a row always ends with a pipe. For example, values "A"
     * and null after the operation give "ADD|A||".
     */
    private void writeFieldVal(String name, OutputStreamWriter wfile) {
        // A null value leaves the field empty
        try {
            if (name == null) {
                wfile.write("|");
            } else {
                wfile.write(name+"|");
            }
        } catch (IOException e) {
            write(e);
        }
    }
}
