/*
 * Holds one task's request and run data, and converts it to and from two other forms.
 * createTaskDescription and loadTaskDescription write and read an XML document rooted at "task".
 * That document carries only the ID, scheduled or realtime type with its datetime, company, user,
 * user name, e-mail, title and parameters. loadFromSchedule and saveToSchedule copy every field to
 * and from a SYS_TASK_SCHEDULE record. In that record, parameter and result are stored as UTF-8
 * blobs. Fields that are not in the XML, such as jobId, status and priority, move only through the
 * schedule record.
 */
package dsc.echo2app.task;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;
import com.sun.org.apache.xpath.internal.XPathAPI;

import dsc.echo2app.schedule.SYS_TASK_SCHEDULE;
import dsc.util.xml.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * 任務資訊資料封裝
 */
public class TaskInfoWrapper {

	/**
	 * Both XML methods log their failures here and then report them as a null or false return.
	 */
	private static final Log logger = LogFactory.getLog(TaskInfoWrapper.class);
	
	/**
	 * 工作編號
	 */
	private String jobId = "";
	
	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/**
	 * 任務編號
	 */
	private String taskId = "";
	
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * 執行型態,預設為1
	 */
	private int type = 1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 排程時間
	 */
	private String schDateTime = "";

	public String getSchDateTime() {
		return schDateTime;
	}

	public void setSchDateTime(String schDateTime) {
		this.schDateTime = schDateTime;
	}
	
	/**
	 * 提出申請公司
	 */
	private String companyId = "";

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	/**
	 * 提出申請人員
	 */
	private String userId = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * 申請人名稱
	 */
	private String userName = "";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * 通知E-Mail
	 */
	private String email = "";

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * 任務名稱
	 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 任務參數
	 */
	private String parameter = "";

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String param) {
		this.parameter = param;
	}
	
	/**
	 * 開始時間
	 */
	private String beginTime;
	
	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * 結束時間
	 */
	private String endTime;
	
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * 執行者
	 */
	private String performer;
	
	public String getPerformer() {
		return performer;
	}

	public void setPerformer(String performer) {
		this.performer = performer;
	}
	
	/**
	 * 執行結果
	 */
	private String result;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * 任務狀態
	 */
	private int status;
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 任務分類
	 */
	private String category = "";

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * 企業服務編號
	 */
	private String progId = "";	
	
	public String getProgId() {
		return progId;
	}
	
	/**
	 * 任務優先權
	 */
	private int priority = 10;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProgId(String progId) {
		this.progId = progId;
	}
	
	/**
	 * 任務執行輸出檔案
	 */
	private String outputFile;
	
	public String getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}


	/**
	 * 產生任務描述
	 * @return 任務描述
	 */
	public String createTaskDescription() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder        builder = factory.newDocumentBuilder();
			DOMImplementation      dom     = builder.getDOMImplementation();
			// Creates the root element "task" with no namespace and no doctype. The children are
			// then appended in a fixed order: id, type, optional datetime, company, user,
			// username, e-mail, title, parameters.
			Document               doc     = dom.createDocument("", "task", null);
			Element                _task   = doc.getDocumentElement();
			
			// id-任務識別碼
			Element _id = doc.createElement("id");
			_task.appendChild(_id);
			_id.appendChild(doc.createTextNode(taskId));
			
			// type-執行型態
			Element _type = doc.createElement("type");
			_task.appendChild(_type);
			// A null or empty schDateTime yields <type>realtime</type> with no datetime element.
			// Any other value yields <type>schedule</type> followed by a <datetime> element
			// holding that value.
			if (schDateTime != null && schDateTime.length() != 0) {
				_type.appendChild(doc.createTextNode("schedule"));
				Element _datetime = doc.createElement("datetime");
				_task.appendChild(_datetime);
				_datetime.appendChild(doc.createTextNode(schDateTime));
			}
			else {
				_type.appendChild(doc.createTextNode("realtime"));
			}
			
			// company-所屬單位
			Element _company = doc.createElement("company");
			_task.appendChild(_company);
			_company.appendChild(doc.createTextNode(companyId));
			
			// user-提出申請人
			Element _user = doc.createElement("user");
			_task.appendChild(_user);
			_user.appendChild(doc.createTextNode(userId));
			
			// username-提出申請人名稱
			Element _username = doc.createElement("username");
			_task.appendChild(_username);
			_username.appendChild(doc.createTextNode(userName));
			
			// email-通知E-Mail
			Element _email = doc.createElement("e-mail");
			_task.appendChild(_email);
			_email.appendChild(doc.createTextNode(email));
			
			// title-任務名稱
			Element _title = doc.createElement("title");
			_task.appendChild(_title);
			_title.appendChild(doc.createTextNode(title));
			
			// parameters-任務參數
			Element _parameters = doc.createElement("parameters");
			_task.appendChild(_parameters);
			_parameters.appendChild(doc.createCDATASection(parameter));

			TransformerFactory tfactory    = TransformerFactory.newInstance();
			// A transformer with no stylesheet copies the DOM unchanged, which serializes it into
			// the writer as text.
			Transformer        transformer = tfactory.newTransformer();
			StringWriter       writer      = new StringWriter();

			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			writer.close();
			return writer.toString();
		}
		catch (Exception e) {
			// Any failure while building or serializing the document ends here, so callers must
			// handle a null description.
			logger.error("", e);
			return null;
		}
	}
	
	/**
	 * 解析任務描述
	 * @param text 任務描述
	 * @return 解析任務描述是否成功
	 */
	public boolean loadTaskDescription(String text) {
		// new StringReader throws NullPointerException on null text, and that happens outside the
		// try, so it propagates instead of returning false.
		return loadTaskDescription(new StringReader(text));
	}

	public boolean loadTaskDescription(Reader reader) {
		try {
			DOMParser parser = new DOMParser();
			// 不解析外部實體及外部DTD
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(new InputSource(reader));
			// The reader is closed here after a successful parse, so the caller cannot reuse it.
			reader.close();
			Document document = parser.getDocument();
			// "//task" matches the first task element anywhere in the document, which includes the
			// root. Each child below is looked up relative to that match.
			Node     rootNode = XPathAPI.selectSingleNode(document.getDocumentElement(), "//task");
			Node     node     = XPathAPI.selectSingleNode(rootNode, "id");
			taskId = XmlUtil.getNodeString(node);
			node = XPathAPI.selectSingleNode(rootNode, "type");
			String typeName = XmlUtil.getNodeString(node);
			// Only the exact text "schedule" keeps a datetime. Any other value, including
			// "realtime", clears schDateTime to empty.
			if (typeName.equals("schedule")) {
				node = XPathAPI.selectSingleNode(rootNode, "datetime");
				schDateTime = XmlUtil.getNodeString(node);
			}
			else {
				schDateTime = "";
			}
			node = XPathAPI.selectSingleNode(rootNode, "company");
			companyId = XmlUtil.getNodeString(node);
			node = XPathAPI.selectSingleNode(rootNode, "user");
			userId = XmlUtil.getNodeString(node);
			node = XPathAPI.selectSingleNode(rootNode, "username");
			userName = XmlUtil.getNodeString(node);
			node = XPathAPI.selectSingleNode(rootNode, "e-mail");
			email = XmlUtil.getNodeString(node);
			node = XPathAPI.selectSingleNode(rootNode, "title");
			title = XmlUtil.getNodeString(node);
			node = XPathAPI.selectSingleNode(rootNode, "parameters");
			parameter = XmlUtil.getNodeAllXmlText(node);
			// Fields are assigned one by one, so an exception partway through leaves the earlier
			// ones already overwritten even though false is returned. Fields absent from the XML
			// keep their previous values.
			return true;
		}
		catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}
	
	
	/**
	 * 將排程資料物件的內容載入至任務資訊
	 * @param dataObject 排程資料物件
	 */
	public void loadFromSchedule(SYS_TASK_SCHEDULE dataObject) {
		// Values are copied as the record returns them, so a null in the record replaces a field's
		// default.
		companyId    = dataObject.getCREATOR_COMPANY();
		email        = dataObject.getCREATOR_EMAIL();
		userId       = dataObject.getCREATOR_ID();
		userName     = dataObject.getCREATOR_NAME();
		jobId        = dataObject.getJOB_ID();
		outputFile   = dataObject.getOUTPUT_FILE();
		progId       = dataObject.getPROG_ID();
		beginTime    = dataObject.getTASK_BEGIN_TIME();
		category     = dataObject.getTASK_CATEGORY();
		endTime      = dataObject.getTASK_END_TIME();
		taskId       = dataObject.getTASK_ID();
		try {
			// The blob is read in 1024-byte chunks and decoded as UTF-8, matching saveToSchedule.
			// A null blob or a read failure leaves parameter at its previous value, and copying
			// continues.
			Blob blob = dataObject.getTASK_PARAMETER();
			if (blob != null) {
				byte[] buffer = new byte[1024];
				InputStream input = blob.getBinaryStream();
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				int len;
				while ((len = input.read(buffer)) > 0) {
					byteOut.write(buffer, 0, len);
				}
				parameter = new String(byteOut.toByteArray(), "UTF-8");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		performer    = dataObject.getTASK_PERFORMER();
		priority     = dataObject.getTASK_PRIORITY();
		try {
			// Follows the same steps as the parameter blob, but for result. A null blob keeps the
			// prior result.
			Blob blob = dataObject.getTASK_RESULT();
			if (blob != null) {
				byte[] buffer = new byte[1024];
				InputStream input = blob.getBinaryStream();
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				int len;
				while ((len = input.read(buffer)) > 0) {
					byteOut.write(buffer, 0, len);
				}
				result = new String(byteOut.toByteArray(), "UTF-8");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// A null schedule time read here later makes createTaskDescription emit a realtime type.
		schDateTime = dataObject.getTASK_SCHEDULE_TIME();
		status      = dataObject.getTASK_STATUS();
		title       = dataObject.getTASK_TITLE();
		type        = dataObject.getTASK_TYPE();
	}
	
	
	/**
	 * 將任務資訊的內容存入至排程資料物件
	 * @param dataObject 排程資料物件
	 */
	public void saveToSchedule(SYS_TASK_SCHEDULE dataObject) {
		dataObject.setCREATOR_COMPANY(companyId);
		dataObject.setCREATOR_EMAIL(email);
		dataObject.setCREATOR_ID(userId);
		dataObject.setCREATOR_NAME(userName);
		dataObject.setJOB_ID(jobId);
		dataObject.setOUTPUT_FILE(outputFile);
		dataObject.setPROG_ID(progId);
		dataObject.setTASK_BEGIN_TIME(beginTime);
		dataObject.setTASK_CATEGORY(category);
		dataObject.setTASK_END_TIME(endTime);
		dataObject.setTASK_ID(taskId);
		try {
			// A null parameter is stored as a null blob. Every JVM supports UTF-8, so the encoding
			// exception does not arise in practice.
			dataObject.setTASK_PARAMETER(parameter != null ? Hibernate.createBlob(parameter.getBytes("UTF-8")) : null);
		} catch (UnsupportedEncodingException e) {
		}
		dataObject.setTASK_PERFORMER(performer);
		dataObject.setTASK_PRIORITY(priority);
		try {
			// result is encoded to a UTF-8 blob the same way, and a null result also becomes a
			// null blob.
			dataObject.setTASK_RESULT(result != null ? Hibernate.createBlob(result.getBytes("UTF-8")) : null);
		} catch (UnsupportedEncodingException e) {
		}
		dataObject.setTASK_SCHEDULE_TIME(schDateTime);
		dataObject.setTASK_STATUS(status);
		dataObject.setTASK_TITLE(title);
		dataObject.setTASK_TYPE(type);
	}
	
}
