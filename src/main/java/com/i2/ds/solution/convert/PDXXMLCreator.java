/*
 * Builds an XML tree of assembly items in the DOM document inherited from XMLCreator. The three
 * setters must run before createNodes, which reads the group names, element names and mapping
 * tables they store. createNodes turns each AssemblyItem into an element whose attributes are SRM
 * properties renamed through a table, then nests groups for its BOM children, AML entries with
 * their AVL lists, and graphics. A null group or element name makes that group be skipped.
 */
package com.i2.ds.solution.convert;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

public class PDXXMLCreator extends XMLCreator {
	private String items,
		boms,
		amls,
		graphics,
		avls,
		mfrs,
		refdes,
		itemName,
		bomName,
		graphicName,
		mfrPartIDName,
		avlName,
		amlName,
		refName,
		pdxNode;
	private Hashtable fullitemtable,
		itemtable,
		bomtable,
		reftable,
		amltable,
		mfrtable,
		avltable,
		graphicitemtable,
		graphicmptable;
	private String pdxNodeName;
	private Element root;

	/**
	 * Needs doc already created by XMLCreator; the new root is appended at once and every later
	 * element hangs below it.
	 */
	public PDXXMLCreator(String rootName) {
		pdxNodeName = rootName;
		root = doc.createElement(rootName);
		doc.appendChild(root);
	}

	public void setPDXNodeNames(
		String items,
		String boms,
		String amls,
		String avls,
		String graphics,
		String mfrs,
		String refdes) {
		this.items = items;
		this.boms = boms;
		this.amls = amls;
		this.avls = avls;
		this.graphics = graphics;
		this.mfrs = mfrs;
		this.refdes = refdes;
	}

	public void setNames(
		String itemName,
		String bomName,
		String amlName,
		String graphicName,
		String mfrPartIDName,
		String avlName,
		String refName) {
		this.itemName = itemName;
		this.bomName = bomName;
		this.amlName = amlName;
		this.graphicName = graphicName;
		this.mfrPartIDName = mfrPartIDName;
		this.avlName = avlName;
		this.refName = refName;
	}

	public void setTables(
		Hashtable itemtable,
		Hashtable bomtable,
		Hashtable amltable,
		Hashtable graphicitemtable,
		Hashtable graphicmptable,
		Hashtable avltable,
		Hashtable mfrtable,
		Hashtable reftable) {
		this.itemtable = itemtable;
		this.bomtable = bomtable;
		this.amltable = amltable;
		this.avltable = avltable;
		this.graphicitemtable = graphicitemtable;
		this.graphicmptable = graphicmptable;
		this.mfrtable = mfrtable;
		this.reftable = reftable;
	}

	/**
	 * With no items group name, item elements attach straight to root because child starts as
	 * root; null parents adds nothing.
	 */
	public void createNodes(Hashtable parents, String boolFlag) {
		Element child = root;
		if (parents == null)
			return;
		if (items != null) {
			child = doc.createElement(items);
			root.appendChild(child);
		}
		Enumeration p = parents.elements();
		while (p.hasMoreElements())
			createParent(child, (AssemblyItem) p.nextElement(), boolFlag);
	}

	/**
	 * Attributes whose SRM property is absent from itemtable are dropped. Any exception is logged
	 * and the remaining groups of this item are skipped, but elements already appended stay.
	 */
	private void createParent(Element parent, AssemblyItem i, String boolFlag) {
		try {
			if (itemName == null)
				return;
			Element child = doc.createElement(itemName);
			parent.appendChild(child);
			ExploreItem ei = i.returnParentItem();
			SRMMappingAttributes sma;
			Enumeration av = ei.returnAtts().elements();
			while (av.hasMoreElements()) {
				sma = (SRMMappingAttributes) av.nextElement();
				String attKey = sma.getSRMProperty();
				if (attKey != null) {
					String attName = (String) itemtable.get(attKey);
					if (attName != null)
						child.setAttribute(attName, sma.getData());
				}
			}
			// boolFlag is used as an attribute name, set to "yes" on every parent element.
			child.setAttribute(boolFlag, "yes");
			// Children are copied into a Vector because createChildren reads them by index; their
			// order follows Hashtable enumeration.
			Hashtable hash = i.returnChildren();
			Enumeration ve = hash.elements();
			Vector list = new Vector();
			while (ve.hasMoreElements())
				list.add(ve.nextElement());
			if (hash.size() > 0)
				createChildren(child, list, boms, bomName, bomtable);
			Hashtable h = ei.AML;
			ve = h.elements();
			Vector l = new Vector();
			while (ve.hasMoreElements())
				l.add(ve.nextElement());
			if (h.size() > 0)
				createChildren(child, l, amls, amlName, amltable);
			l = i.returnParentItem().returnGraphics();
			if (l != null)
				createChildren(child, l, graphics, graphicName, graphicitemtable);
			return;
		} catch (Exception e) {
			write(e);
		}
	}

	/**
	 * Adds one group element named parentName under parent, then one childName element per entry,
	 * renaming attributes through table. Every entry must be an Item; an error is logged and stops
	 * the remaining entries.
	 */
	private void createChildren(
		Element parent,
		Vector children,
		String parentName,
		String childName,
		Hashtable table) {
		try {
			if (parentName == null
				|| childName == null
				|| children == null
				|| children.size() < 1)
				return;
			Element group = doc.createElement(parentName);
			parent.appendChild(group);

			SRMMappingAttributes sma;
			String attKey = null;

			for (int i = 0; i < children.size(); i++) {
				Element child = doc.createElement(childName);
				group.appendChild(child);
				Item it = (Item) children.elementAt(i);
				Enumeration av = it.returnAtts().elements();
				String refattKey = null;
				String refattVal = null;
				while (av.hasMoreElements()) {
					sma = (SRMMappingAttributes) av.nextElement();
					attKey = sma.getSRMProperty();
					if (attKey != null) {
						String attName = (String) table.get(attKey);
						if (attName != null)
							child.setAttribute(attName, sma.getData());
						else if (reftable != null && reftable.get(attKey) != null) {
							// Unmapped attributes fall back to reftable. Only the last attribute
							// found there is kept, so each child gets at most one reference
							// designator.
							refattKey = (String) reftable.get(attKey);
							refattVal = sma.getData();
						}
					}
				}
				/**
				 * Check for Reference Designator
				 */
				if (refattKey != null) {
					// Result is refdes group, refName element, one attribute named by reftable's
					// value. Example: data "R1" whose property maps to "Loc" gives Loc="R1".
					Element refParent = doc.createElement(refdes);
					child.appendChild(refParent);
					Element refChild = doc.createElement(refName);
					refParent.appendChild(refChild);
					refChild.setAttribute(refattKey, refattVal);
				}
				/**
				 * If this is an AML item drop in its approved vendor list entries
				 */
				if (it instanceof AMLItem) {
					// Recurses with the AVL names and table, so AVL entries become a nested group
					// under the AML element.
					Vector list = ((AMLItem) it).AVL;
					if (list != null && list.size() > 0)
						createChildren(
							child,
							list,
							avls,
							avlName,
							avltable);
				}
			}

		} catch (Exception e) {
			write(e);
		}
	}
}
