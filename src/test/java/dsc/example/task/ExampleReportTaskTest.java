/*
 * Runs each example report task directly through TaskManager.executeTask, without the user
 * interface, and inspects the file it produces. The report method builds a ReportParameterWrapper
 * with a format, an export type and an ITEM_ID range of A001 to A005. It puts that description
 * into a type 0 TaskInfoWrapper for user admin and expects status 2, with the result naming a file
 * in the temp report folder. One Application, created in start, serves every test. The tests check
 * file headers, the cells of the xls sheet, WordML table rows, the ODT archive, and one
 * HTML-to-style conversion.
 */
package dsc.example.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dsc.echo2app.AppTestSupport;
import dsc.echo2app.Application;
import dsc.echo2app.ReportFileManager;
import dsc.echo2app.query.QryCondition;
import dsc.echo2app.task.ReportParameterWrapper;
import dsc.echo2app.task.TaskInfoWrapper;
import dsc.echo2app.task.TaskManager;
import dsc.echo2app.task.TaskResultWrapper;
import dsc.util.function.ContextUtil;
import dsc.util.function.UUID;
import dsc.util.xml.XmlHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The example report tasks as TaskManager runs them for the report program (execute type 0): each
 * export type gives a file of its kind in the temp report folder.
 */
public class ExampleReportTaskTest {
	private static Application app;

	@BeforeClass
	public static void start() throws Throwable {
		app = AppTestSupport.newApplication();
	}

	/** Runs the task for items A001 to A005 and returns its report file. */
	private static File report(final String taskId, final String format, final String type) throws Throwable {
		final TaskResultWrapper[] result = new TaskResultWrapper[1];
		AppTestSupport.inRequest(app, new Runnable() {
			public void run() {
				ReportParameterWrapper parameters = new ReportParameterWrapper();
				parameters.setReportFormat(format);
				parameters.setReportType(type);
				// The same five-item range is used for every task, so each report lists A001 to
				// A005.
				parameters.addQryCondition(new QryCondition("ITEM_ID", QryCondition.Operator.BETWEEN, new String[] { "A001", "A005" }, QryCondition.DataType.STRING, true));
				TaskInfoWrapper info = new TaskInfoWrapper();
				info.setTaskId(taskId);
				info.setType(0);
				info.setCompanyId("DSC");
				info.setUserId("admin");
				info.setUserName("Administrator");
				info.setParameter(parameters.createParameterDescription());
				// Each run gets a freshly generated UUID.
				result[0] = new TaskManager(app).executeTask(info, UUID.generate(), null);
			}
		});
		// Status 2 is required; getResult is shown as the failure text, and on success it names
		// the temp report file.
		assertEquals(result[0].getResult(), 2, result[0].getStatus());
		File file = ReportFileManager.getTempReportFile(result[0].getResult());
		assertTrue(file.isFile());
		return file;
	}

	private static String head(File file, int length) throws Exception {
		// ISO-8859-1 maps each byte to exactly one char, so binary signatures compare as strings.
		// The length is capped at the file size, so a 500-byte file gives 500 chars even when 2000
		// are asked for.
		byte[] bytes = Files.readAllBytes(file.toPath());
		return new String(bytes, 0, Math.min(length, bytes.length), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void jasperExportsEveryType() throws Throwable {
		// Each pair is an export type and a text expected within the first 2000 bytes of its file.
		String[][] types = { { "pdf", "%PDF" }, { "html", "<html" }, { "excel", "\u00d0\u00cf\u0011\u00e0" }, { "rtf", "{\\rtf" },
				{ "xml", "<?xml" }, { "text", "Example items" }, { "image", "\u0089PNG" } };
		for (String[] type : types) {
			File file = report("EXRPTJ", "ExampleItemReport.jasper", type[0]);
			assertTrue(type[0], head(file, 2000).contains(type[1]));
			// Only the excel type may produce a name ending in .xls.
			assertTrue(type[0], file.getName().endsWith(".xls") == type[0].equals("excel"));
		}
	}

	@Test
	public void listReportWritesRowsIntoXlsTemplate() throws Throwable {
		HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(report("EXRPTL", "ExampleItemList.xls", "excel"))).getSheetAt(0);
		assertEquals("Item", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("A001", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals(250, sheet.getRow(2).getCell(2).getNumericCellValue(), 0);
		// Row indexes start at 0: a header row plus five items makes the last row index 5.
		assertEquals(5, sheet.getLastRowNum());
	}

	@Test
	public void wordMLReportFillsBookmarks() throws Throwable {
		Document doc = new XmlHandler(new InputStreamReader(new FileInputStream(report("EXRPTW", "ExampleItemWordML.xml", "word")), "UTF-8")).getDocument();
		// One header row plus five item rows; item(5) is therefore the last row, A005.
		assertEquals(1 + 5, doc.getElementsByTagName("w:tr").getLength());
		assertEquals("Items of Administrator", doc.getElementsByTagName("w:t").item(0).getTextContent());
		assertEquals("A005", ((Element) doc.getElementsByTagName("w:tr").item(5)).getElementsByTagName("w:t").item(0).getTextContent());
	}

	@Test
	public void ooReportStoresWriterTemplateAsOdt() throws Throwable {
		// Skipped, rather than failed, when no soffice is found in the configured
		// openofficeInstallDir.
		Assume.assumeTrue(new File(ContextUtil.getOptionalParams().get("openofficeInstallDir"), "soffice").exists());
		ZipFile odt = new ZipFile(report("EXRPTO", "ExampleItemDoc.ott", "word"));
		// An ODT archive carries its MIME type as the text of the mimetype entry.
		assertEquals("application/vnd.oasis.opendocument.text", new String(odt.getInputStream(odt.getEntry("mimetype")).readAllBytes(), "UTF-8"));
		String content = new String(odt.getInputStream(odt.getEntry("content.xml")).readAllBytes(), "UTF-8");
		assertTrue(content.contains("A001") && content.contains("Rivet"));
	}

	@Test
	public void htmlFontWithoutSizeAndSpanWithoutStyleBecomeStyles() {
		// A font tag without a size and a span without a style each become a plain style element
		// around their text.
		assertEquals("<style>a</style><style>b</style>",
				new ExampleJasperReportTask().transformHtmlTextToStyledText("<font face=\"Arial\">a</font><span>b</span>"));
	}
}
