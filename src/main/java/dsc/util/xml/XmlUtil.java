package dsc.util.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM reading helpers. A null node reads as "" (or the default number).
 */
public class XmlUtil {

	/**
	 * First child element with the tag name, or null.
	 */
	public static Element getFirstChildren(Element parent, String tagName) {
		if (parent == null) return null;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName())) {
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * Text of the node, CDATA included.
	 */
	public static String getNodeString(Node node) {
		if (node == null) return "";
		String text = node.getTextContent();
		return text == null ? "" : text;
	}

	/**
	 * Trimmed text of the node as an int, or the default when absent or not a number.
	 */
	public static int getNodeInt(Node node, int defaultValue) {
		try {
			return Integer.parseInt(getNodeString(node).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Inner content of the node: text and CDATA as their text, elements as XML markup.
	 */
	public static String getNodeAllXmlText(Node node) {
		if (node == null) return "";
		StringBuilder sb = new StringBuilder();
		NodeList children = node.getChildNodes();
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
					sb.append(child.getNodeValue());
				} else {
					StringWriter writer = new StringWriter();
					transformer.transform(new DOMSource(child), new StreamResult(writer));
					sb.append(writer.toString());
				}
			}
		} catch (TransformerException e) {
			throw new IllegalArgumentException("cannot write node " + node.getNodeName(), e);
		}
		return sb.toString();
	}

	/**
	 * The attribute value, "" when absent.
	 */
	public static String getAttribute(Element element, String name) {
		if (element == null) return "";
		return element.getAttribute(name);
	}
}
