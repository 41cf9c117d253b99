package com.torravio.common.helper;

import org.w3c.dom.Node;

/**
 * Reads values out of DOM nodes.
 */
public final class XmlHelper
{

	private XmlHelper()
	{
	}

	/**
	 * The text of the first child element of pNode named pTag, or null.
	 */
	public static String getStringValueByTag(Node pNode, String pTag)
	{
		for (Node child = pNode.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && pTag.equals(child.getNodeName()))
			{
				return child.getTextContent().trim();
			}
		}
		return null;
	}

}
