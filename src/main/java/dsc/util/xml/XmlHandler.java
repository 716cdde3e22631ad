package dsc.util.xml;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Holds an XML document parsed into a DOM (namespace aware, no external entities or DTDs).
 */
public class XmlHandler {

	private Document document;

	/**
	 * Parses the whole reader; malformed XML throws IllegalArgumentException.
	 */
	public XmlHandler(Reader reader) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = factory.newDocumentBuilder().parse(new InputSource(reader));
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot parse XML", e);
		}
	}

	public Document getDocument() {
		return document;
	}
}
