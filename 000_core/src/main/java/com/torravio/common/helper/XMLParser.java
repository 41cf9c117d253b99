/*
 * Parses an XML string once and answers XPath searches as DOM node iterators over that document.
 */
package com.torravio.common.helper;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;

/**
 * An XML document searched with XPath.
 */
public class XMLParser
{

	private final Document document;

	public XMLParser(String pXml) throws Exception
	{
		this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(pXml)));
	}

	public NodeIterator findNodeIterator(String pXPath) throws Exception
	{
		NodeList list = (NodeList) XPathFactory.newInstance().newXPath().evaluate(pXPath, this.document,
				XPathConstants.NODESET);
		// The matches go into a set, and an iterator over the whole document accepts just those
		// nodes, so callers get them in document order through the NodeIterator interface.
		final Set<Node> found = new HashSet<Node>();
		for (int i = 0; i < list.getLength(); i++)
		{
			found.add(list.item(i));
		}
		// The last argument expands entity references while walking.
		return ((DocumentTraversal) this.document).createNodeIterator(this.document, NodeFilter.SHOW_ALL,
				pNode -> found.contains(pNode) ? NodeFilter.FILTER_ACCEPT : NodeFilter.FILTER_SKIP, true);
	}

}
