/*
 * Converts report settings and query conditions to an XML string rooted at report-parameters and
 * back. createParameterDescription writes the format, type, viewer URL, row limit and the valid
 * conditions. loadParameterDescription parses such a string, overwrites each setting and replaces
 * the inherited condition list. The string fields start empty and maxRow starts at 0, which is
 * what a wrapper that was never loaded writes out.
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

public class ReportParameterWrapper extends ParameterWrapper {
	private String reportFormat = "";
	private String reportType = "";
	private String viewerUrl = "";
	private int maxRow = 0;

	public int getMaxRow() {
		return maxRow;
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	public String getReportFormat() {
		return reportFormat;
	}

	public void setReportFormat(String reportFormat) {
		this.reportFormat = reportFormat;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getViewerUrl() {
		return viewerUrl;
	}

	public void setViewerUrl(String viewerUrl) {
		this.viewerUrl = viewerUrl;
	}

	/**
	 * Builds the DOM, then copies it to a string with an identity transformer; any exception is
	 * logged and null is returned instead.
	 */
	public String createParameterDescription() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			DOMImplementation dom = builder
					.getDOMImplementation();
			Document doc = dom.createDocument("", "report-parameters", null);
			Element root = doc.getDocumentElement();

			Element child = null;

			child = doc.createElement("report-format");
			child.appendChild(doc.createTextNode(reportFormat));
			root.appendChild(child);

			child = doc.createElement("report-type");
			child.appendChild(doc.createTextNode(reportType));
			root.appendChild(child);

			child = doc.createElement("report-viewer");
			// The viewer URL goes into a CDATA section, so characters such as & are written
			// literally instead of being escaped as entities.
			child.appendChild(doc.createCDATASection(viewerUrl));
			root.appendChild(child);

			// row 설정
			child = doc.createElement("max-row");
			// The row limit is stored as decimal text; for example, 500 becomes "500".
			child.appendChild(doc.createTextNode(Integer.toString(maxRow)));
			root.appendChild(child);

			child = doc.createElement("field-values");
			root.appendChild(child);

			Iterator i = qryConditionList.iterator();
			while (i.hasNext()) {
				QryCondition c = (QryCondition) i.next();

				// Invalid conditions are dropped and will not come back on reload.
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

				// Each query value becomes its own value element in list order, which the loader
				// reads back into an array in the same order.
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
	 * Convenience overload that parses the description from a string.
	 */
	public boolean loadParameterDescription(String str) {
		return loadParameterDescription(new StringReader(str));
	}

	public boolean loadParameterDescription(Reader reader) {
		try {
			DOMParser parser = new DOMParser();
			// reject DOCTYPE declarations so no external entities are resolved
			parser.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			parser.parse(new InputSource(reader));
			reader.close();

			Document doc = parser.getDocument();

			// Unlike the batch loader, there is no root-name check. The // search picks the first
			// report-parameters element in the document, whether it is the root or nested deeper.
			Node rootNode = XPathAPI.selectSingleNode(doc.getDocumentElement(),
					"//report-parameters");

			Node node;
			NodeList nodeList;

			node = XPathAPI.selectSingleNode(rootNode, "report-format");
			reportFormat = XmlUtil.getNodeString(node);

			node = XPathAPI.selectSingleNode(rootNode, "report-type");
			reportType = XmlUtil.getNodeString(node);

			node = XPathAPI.selectSingleNode(rootNode, "report-viewer");
			viewerUrl = XmlUtil.getNodeString(node);

			node = XPathAPI.selectSingleNode(rootNode, "max-row");
			// The second argument 0 matches maxRow's initial value.
			maxRow = XmlUtil.getNodeInt(node, 0);

			node = XPathAPI.selectSingleNode(rootNode, "field-values");
			nodeList = XPathAPI.selectNodeList(node, "field");

			// The settings above are already overwritten by the time the old conditions are
			// cleared here. An exception in the loop leaves a partial list and a false result.
			qryConditionList.clear();
			for (int i = 0; i < nodeList.getLength(); i++) {
				node = nodeList.item(i);

				// A field element lacking name, operator or datatype gives a null attribute node,
				// and the resulting exception ends the load with false.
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
