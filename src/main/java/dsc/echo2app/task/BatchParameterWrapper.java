/*
 * Converts a batch's confirm code and query conditions to an XML string rooted at batch-parameters
 * and back again. createParameterDescription writes the inherited condition list.
 * loadParameterDescription parses such a string and replaces that list. For this round trip to
 * work, the attribute text written from operator and data type must be accepted by the matching
 * value lookups when reading.
 */
package dsc.echo2app.task;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;
import com.sun.org.apache.xpath.internal.XPathAPI;

import dsc.echo2app.query.QryCondition;
import dsc.util.xml.XmlUtil;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BatchParameterWrapper extends ParameterWrapper {
	private String confirmCode;

	public String getConfirmCode() {
		return confirmCode;
	}

	public void setConfirmCode(String code) {
		confirmCode = code;
	}

	/**
	 * Builds the document with DOM and turns it into a string through an identity transformer; on
	 * any exception it logs and returns null. Example: a valid condition on field DEPT with values
	 * A and B becomes a field element with name, operator and datatype attributes and two value
	 * children, A then B.
	 */
	public String createParameterDescription() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			DOMImplementation dom = builder
					.getDOMImplementation();
			Document doc = dom.createDocument("", "batch-parameters", null);
			Element root = doc.getDocumentElement();

			Element child = null;

			Element node = doc.createElement("confirmcode");
			node.appendChild(doc.createTextNode(confirmCode));
			root.appendChild(node);

			child = doc.createElement("field-values");
			root.appendChild(child);

			Iterator i = qryConditionList.iterator();
			while (i.hasNext()) {
				QryCondition c = (QryCondition) i.next();

				// Invalid conditions are left out, so they do not survive a save and reload.
				if (!c.isValid()) {
					continue;
				}

				String name = c.getFieldName();
				QryCondition.Operator operator = c.getOperator();
				String[] qryValues = c.getQryValues();
				QryCondition.DataType dataType = c.getDataType();

				Element e = doc.createElement("field");
				child.appendChild(e);

				e.setAttribute("name", name);
				e.setAttribute("operator", operator.toString());
				e.setAttribute("datatype", dataType.toString());

				for (int j = 0, len = qryValues.length; j < len; j++) {
					Element q = doc.createElement("value");
					q.appendChild(doc.createTextNode(qryValues[j]));
					e.appendChild(q);
				}
			}

			TransformerFactory tfactory = TransformerFactory.newInstance();
			Transformer transformer = tfactory.newTransformer();

			StringWriter w = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			logger.error("", e);
		}

		return null;
	}

	/**
	 * Convenience overload that reads the description from a string.
	 */
	protected boolean loadParameterDescription(String description) {
		return loadParameterDescription(new StringReader(description));
	}

	public boolean loadParameterDescription(Reader reader) {
		try {
			DOMParser parser = new DOMParser();
			// reject DOCTYPE declarations so no external entities are resolved
			parser.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			parser.parse(new InputSource(reader));
			// The reader is closed only after a parse that succeeds.
			reader.close();

			Document document = parser.getDocument();
			Node rootNode = document.getDocumentElement();

			// A different root element is rejected before any state is changed.
			if (!rootNode.getNodeName().equals("batch-parameters"))
				return false;

			Node node;
			NodeList nodeList;

			node = XPathAPI.selectSingleNode(rootNode, "confirmcode");
			// From here on, state is overwritten step by step. If a later step throws, the new
			// confirm code and any conditions already rebuilt stay in place, and false is
			// returned.
			confirmCode = XmlUtil.getNodeString(node);

			node = XPathAPI.selectSingleNode(rootNode, "field-values");
			nodeList = XPathAPI.selectNodeList(node, "field");

			qryConditionList.clear();
			for (int i = 0; i < nodeList.getLength(); i++) {
				node = nodeList.item(i);

				// A field element missing any of the three attributes makes getNamedItem return
				// null, so the dereference throws and the load ends with false.
				String fieldName = node.getAttributes().getNamedItem("name")
						.getNodeValue();
				String operator = node.getAttributes().getNamedItem("operator")
						.getNodeValue();
				String dataType = node.getAttributes()
						.getNamedItem("datatype").getNodeValue();

				NodeList valueNodeList = XPathAPI.selectNodeList(node, "value");
				String[] values = new String[valueNodeList.getLength()];
				for (int j = 0; j < valueNodeList.getLength(); j++) {
					Node valueNode = valueNodeList.item(j);
					values[j] = XmlUtil.getNodeString(valueNode);
				}

				QryCondition c = new QryCondition(fieldName, QryCondition.Operator
						.value(operator), values, QryCondition.DataType.value(dataType), true);
				qryConditionList.add(c);
			}
			return true;
		} catch (Exception e) {
			logger.error("", e);
			e.printStackTrace();
		}
		return false;
	}
}
