/*
 * Builds small XML documents describing a task request or a task result, and wraps a file, string
 * or reader for the inherited XmlHandler to parse. Both static builders create a DOM whose root
 * element is task and append child elements in a fixed order. They then serialize the DOM to a
 * string with a Transformer, and on any failure they log it and return null.
 */
package dsc.echo2app.task.util;

import dsc.util.xml.XmlHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TaskXmlHandler extends XmlHandler {
	private static final Log logger = LogFactory.getLog(TaskXmlHandler.class);

	/**
	 * FileReader uses the platform default charset and is opened before the parent constructor
	 * runs, so a missing file throws FileNotFoundException here.
	 */
	public TaskXmlHandler(File file) throws FileNotFoundException {
		this(new FileReader(file));
	}

	public TaskXmlHandler(String xml) {
		this(new StringReader(xml));
	}

	public TaskXmlHandler(Reader reader) {
		super(reader);
	}

	/**
	 * Child order is id, type, optional datetime, company, user, username, e-mail, parameters; the
	 * free-text fields go into CDATA sections so markup characters in them are kept as text.
	 */
	public static String createTaskDescription(String id,String datetime
			,String company,String user,String userName,String email,String parameters) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			DOMImplementation dom = builder.getDOMImplementation();
			Document doc = dom.createDocument("", "task", null);	// root element

			Element _task = doc.getDocumentElement();

			Element _id = doc.createElement("id");	// job id
			_task.appendChild(_id);
			_id.appendChild(doc.createTextNode(id));

			Element _type = doc.createElement("type");// job type
			_task.appendChild(_type);
			// A non-empty datetime marks a scheduled job and adds a datetime element; null or an
			// empty string gives type realtime and no datetime element at all.
			if (datetime!=null&&datetime.length()!=0) {
				_type.appendChild(doc.createTextNode("schedule"));
				Element _datetime = doc.createElement("datetime");	// schedule time
				_task.appendChild(_datetime);
				_datetime.appendChild(doc.createTextNode(datetime));
			} else {
				_type.appendChild(doc.createTextNode("realtime"));
			}

			Element _company = doc.createElement("company");
			_task.appendChild(_company);
			_company.appendChild(doc.createCDATASection(company));

			Element _user = doc.createElement("user");
			_task.appendChild(_user);
			_user.appendChild(doc.createCDATASection(user));

			Element _username = doc.createElement("username");
			_task.appendChild(_username);
			_username.appendChild(doc.createCDATASection(userName));

			Element _email = doc.createElement("e-mail");
			_task.appendChild(_email);
			_email.appendChild(doc.createCDATASection(email));

			Element _parameters = doc.createElement("parameters");		// parameters
			_task.appendChild(_parameters);
			_parameters.appendChild(doc.createCDATASection(parameters));

			// Use a Transformer for output
			TransformerFactory tfactory = TransformerFactory.newInstance();
			// A Transformer created with no stylesheet copies the DOM unchanged into the writer,
			// XML declaration included.
			Transformer transformer = tfactory.newTransformer();
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			writer.close();
			return writer.toString();
		} catch (Exception e) {
			// Any parser, DOM or transform failure is logged with an empty message and reported to
			// the caller only as null.
			logger.error("", e);
			return null;
		}
	}

	/**
	 * Produces a task root holding a status element with the decimal status, e.g. 0 becomes the
	 * text 0, followed by the result text in CDATA.
	 */
	public static String createResultDescription(int status,String result) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			DOMImplementation dom = builder.getDOMImplementation();
			Document doc = dom.createDocument("", "task", null);	// root element

			Element _task = doc.getDocumentElement();

			Element _status = doc.createElement("status");
			_task.appendChild(_status);
			_status.appendChild(doc.createTextNode(""+status));

			Element _result = doc.createElement("result");
			_task.appendChild(_result);
			_result.appendChild(doc.createCDATASection(result));

			// Use a Transformer for output
			TransformerFactory tfactory = TransformerFactory.newInstance();
			Transformer transformer = tfactory.newTransformer();
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			writer.close();
			return writer.toString();
		} catch (Exception e) {
			logger.error("", e);
			return null;
		}
	}
}
