/*
 * Holds a task's integer status and result text and converts them to and from an XML string whose
 * root element "task" has "status" and "result" children. loadDescription parses such a string
 * with the JDK's internal Xerces DOM parser and copies both values into the fields.
 * createDescription builds the same structure as a DOM tree and serializes it with a default
 * Transformer. TaskQueue.enqueue uses status 0 with the job id as the result on success, and
 * status 3 with error text on failure.
 */
package dsc.echo2app.task;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import dsc.util.xml.XmlUtil;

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
import org.xml.sax.InputSource;

/**
 * 任务执行结果包装类
 */
public class TaskResultWrapper
{
    private static final Log logger = LogFactory.getLog(TaskResultWrapper.class);
    
    private int status = 0; // 状态值
    private String result = ""; // 执行结果描述，如果执行失败，则为错误信息。 

    public TaskResultWrapper()
    {
    }

    /**
     * The boolean from loadDescription is discarded, so a caller can tell a failed parse only from
     * the field values.
     */
    public TaskResultWrapper(String description)
    {
        loadDescription(description);
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
    
    /**
     * Parses one literal description with status 2 and a CDATA result, and ignores the return
     * value.
     */
    public static void main(String[] args)
    {
        TaskResultWrapper taskResultWrapper;
        taskResultWrapper = new TaskResultWrapper();

        String descriptionResult5 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><task><status>2</status><result><![CDATA[d3bef3ca-0135-4a6c-b899-fe1ce624f56e.xls]]></result></task>";

        taskResultWrapper.loadDescription(descriptionResult5);
    }

    /**
     * 从xml格式的描述文本中提取任务信息
     */
    public boolean loadDescription(String description)
    {
        Reader reader = new StringReader(description);
        try
        {
            // The three features are set before parse so that no external general or parameter
            // entities and no external DTD are loaded while reading the string.
            DOMParser parser = new DOMParser();
            // 不解析外部实体和外部DTD
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(new InputSource(reader));
            reader.close();
            Document document = parser.getDocument();
            Element rootElem = document.getDocumentElement();
            // Only the first "status" and "result" children of the root are read; any other
            // elements are ignored.
            Element elem = XmlUtil.getFirstChildren(rootElem, "status");
            status = XmlUtil.getNodeInt(elem, 0);
            elem = XmlUtil.getFirstChildren(rootElem, "result");
            result = XmlUtil.getNodeString(elem);

        }
        catch (Exception e)
        {
            // Parse errors are logged, not thrown; status and result keep whatever values they had
            // reached, and false is returned.
            logger.error("", e);
            return false;
        }
        return true;
    }

    /**
     * 将任务信息编码成xml格式的字符串
     */
    public String createDescription()
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            DOMImplementation dom = builder.getDOMImplementation();
            // Creates a document whose root element is "task", with no doctype.
            Document doc = dom.createDocument("", "task", null);
            Element _task = doc.getDocumentElement();

            Element _status = doc.createElement("status");
            _task.appendChild(_status);
            _status.appendChild(doc.createTextNode(Integer.toString(status)));

            Element _result = doc.createElement("result");
            _task.appendChild(_result);
            // The result goes in as a text node, so the serializer escapes markup characters in
            // it.
            _result.appendChild(doc.createTextNode(result));

            TransformerFactory tfactory = TransformerFactory.newInstance();
            Transformer transformer;
            transformer = tfactory.newTransformer();
            StringWriter writer = new StringWriter();
            // The default Transformer writes the tree unchanged, including an XML declaration,
            // into the StringWriter.
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            writer.close();
            return writer.toString();
        }
        catch (Exception e)
        {
            // On any failure the error is logged and null is returned instead of a string.
            logger.error("", e);
            return null;
        }
    }

}
