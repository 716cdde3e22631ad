/*
 * Turns a query result into a JasperReports document in one of seven output formats, and converts
 * simple HTML into JasperReports styled-text markup. fill first has prepareFormatFile add the
 * template's folder and the font folder to a shared static class loader. It then loads the
 * compiled template by file name from that loader and fills it from the result set and the task
 * parameters, with that loader set as the thread's context loader. Finally it hands the
 * JasperPrint to jasperReportExport. Each export method writes a UUID-named file in the system
 * temp directory and returns it. Subclasses can add values through prepareJasperReportParams and
 * prepareExportParameters.
 */
package dsc.echo2app.task;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXmlExporter;

public abstract class AJasperReportTask extends AReportTask {
	/**
	 * Orders URLs by their string form. prepareFormatFile uses this same comparator both to sort
	 * and to binary-search, which binarySearch needs in order to give a valid result.
	 */
	private Comparator<URL> urlComparator = new Comparator<URL>() {
		@Override
		public int compare(URL url1, URL url2) {
			return url1.toString().compareTo(url2.toString());
		}
	};

	/**
	 * Hook for subclasses to set exporter parameters; it is empty here and only exportTxt calls
	 * it. It runs before the output stream and print are set, so a value it sets for either of
	 * those two keys is replaced.
	 */
	protected void prepareExportParameters(JRAbstractExporter exporter) {
	}

	/**
	 * Maps each output type name to its MIME type and file extension. jasperReportExport accepts
	 * these same names plus "export", which produces PDF.
	 */
	public AJasperReportTask() {
		supportedTypes.put("pdf", new String[] { "application/pdf", "pdf" });
		supportedTypes.put("html", new String[] { "text/html", "htm" });
		supportedTypes.put("excel", new String[] { "application/msexcel", "xls" });
		supportedTypes.put("rtf", new String[] { "application/rtf", "rtf" });
		supportedTypes.put("xml", new String[] { "text/xml", "xml" });
		supportedTypes.put("text", new String[] { "text/plain", "txt" });
		supportedTypes.put("image", new String[] { "image/png", "png" });
	}

	/**
	 * Draws all pages into one tall PNG, one below another. The image height is page height times
	 * page count, e.g. three pages of height 842 give 2526 pixels, and page 2 is drawn after
	 * translating down 2 × 842 = 1684.
	 */
	protected File exportImage(JasperPrint jp) throws JRException {
		File output = new File(System.getProperty("java.io.tmpdir"), dsc.util.function.UUID.generate());
		BufferedImage jpImage = null;
		jpImage = new BufferedImage(jp.getPageWidth(), jp.getPageHeight() * jp.getPages().size(),
				BufferedImage.TYPE_INT_RGB);

		try {
			JRGraphics2DExporter exporter = new JRGraphics2DExporter();
			Graphics2D g2d = (Graphics2D) jpImage.getGraphics();
			// Each pass exports a single page (start and end index both equal page) onto the
			// shared graphics, then translates back so the next offset is measured from the top
			// again.
			for (int page = 0; page < jp.getPages().size(); page++) {
				g2d.translate(0, jp.getPageHeight() * page);
				exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, g2d);
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jp);
				exporter.setParameter(JRExporterParameter.START_PAGE_INDEX, page);
				exporter.setParameter(JRExporterParameter.END_PAGE_INDEX, page);
				exporter.exportReport();

				g2d.translate(0, -jp.getPageHeight() * page);
			}
			return output;
		} catch (JRException e) {
			e.printStackTrace();
			// A page that cannot be drawn fails the export rather than returning a partial image.
			throw e;
		} finally {
			// The PNG is written in finally, so it is written even after a JRException, with
			// whatever pages were drawn; only a complete image is returned.
			if (jpImage != null) {
				try {
					ImageIO.write(jpImage, "png", output);
				} catch (IOException e) {
					e.printStackTrace();
				}
				jpImage.getGraphics().dispose();
				// Frees the image's pixel data once the PNG has been written.
				jpImage.flush();
				jpImage = null;
			}
		}
	}

	/**
	 * Runs after the underscore parameters are put in the map, so an override sees them and can
	 * replace any of them.
	 */
	protected void prepareJasperReportParams(Map jasperParamMap) {
		// REPORT_CONNECTION is the JasperReports built-in parameter for the JDBC connection that
		// templates and subreports use: the task's own, as no Echo2 application is active when the
		// task runs from the queue.
		jasperParamMap.put("REPORT_CONNECTION", conn);
	}

	@Override
	protected File fill(String type, File formatFile, ResultSet rs) throws Exception {
		JasperPrint jp = null;

		Map<String, Object> jasperParamMap = new HashMap<String, Object>();

		prepareFormatFile(formatFile);
		// The template is looked up by bare file name. This works only because prepareFormatFile
		// has just put its parent directory on the format class loader, so those two steps must
		// stay in this order.
		InputStream jasperStream = classLoader.getResourceAsStream(formatFile.getName());
		// This check only runs when assertions are enabled with -ea; otherwise a template the
		// loader cannot find reaches fillReport as a null stream.
		assert jasperStream != null : "[" + formatFile + "] doesn't exist";

		// jasper模板中使用的参数
		jasperParamMap.put("_task", this);
		jasperParamMap.put("_taskId", taskId);
		jasperParamMap.put("_jobId", jobId);
		jasperParamMap.put("_companyId", companyID);
		jasperParamMap.put("_userId", userID);
		jasperParamMap.put("_userName", userName);
		jasperParamMap.put("_email", email);

		prepareJasperReportParams(jasperParamMap);

		// Fill and export find fonts, images and subreports by name through the context class
		// loader, which is the format class loader until they are done.
		Thread thread = Thread.currentThread();
		ClassLoader contextClassLoader = thread.getContextClassLoader();
		thread.setContextClassLoader(classLoader);
		try {
			// JRResultSetDataSource reads rows by advancing rs, so the result set should be
			// positioned before its first row, and the fill consumes it.
			jp = JasperFillManager.fillReport(jasperStream, jasperParamMap, new JRResultSetDataSource(rs));

			// A null print is reported as an exception with no message; the finally block still
			// restores the previous context loader.
			if (jp == null) {
				throw new Exception();
			} else {
				return jasperReportExport(type, jp);
			}
		} finally {
			// Restored on every path, including exceptions, so a reused thread is not left with
			// the format loader as its context loader.
			thread.setContextClassLoader(contextClassLoader);
		}
	}

	// 生成不同的发送文档
	protected File jasperReportExport(String type, JasperPrint jp) throws Exception {
		File output = null;
		if (type.equals("export") || type.equals("pdf")) {
			output = exportPdf(jp);
		} else if (type.equals("html")) {
			output = exportHtm(jp);
		} else if (type.equals("excel")) {
			output = exportXls(jp);
		} else if (type.equals("rtf")) {
			output = exportRtf(jp);
		} else if (type.equals("xml")) {
			output = exportXml(jp);
		} else if (type.equals("text")) {
			output = exportTxt(jp);
		} else if (type.equals("image")) {
			output = exportImage(jp);
		}
		return output;
	}

	// 生成PDF类型的报表
	protected File exportPdf(JasperPrint jp) throws Exception {
		// Same pattern as the other writers: a new UUID-named file in java.io.tmpdir with no
		// extension, the whole print exported to its stream, then the stream closed. The extension
		// for each type is the second entry in supportedTypes.
		File output = new File(System.getProperty("java.io.tmpdir"), dsc.util.function.UUID.generate());
		FileOutputStream out = new FileOutputStream(output);
		JRPdfExporter exporter = new JRPdfExporter();
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jp);
		exporter.exportReport();
		out.close();

		return output;
	}

	// 生成HTML类型的报表
	protected File exportHtm(JasperPrint jp) throws Exception {
		File output = new File(System.getProperty("java.io.tmpdir"), dsc.util.function.UUID.generate());
		FileOutputStream out = new FileOutputStream(output);
		JRHtmlExporter exporter = new JRHtmlExporter();
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jp);
		exporter.exportReport();
		out.close();

		return output;
	}

	// 生成EXCEL类型的报表
	protected File exportXls(JasperPrint jp) throws Exception {
		// Writes the legacy .xls format, matching the "xls" extension and Excel MIME type
		// registered in the constructor.
		File output = new File(System.getProperty("java.io.tmpdir"), dsc.util.function.UUID.generate());
		FileOutputStream out = new FileOutputStream(output);
		JRXlsExporter exporter = new JRXlsExporter();
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jp);
		exporter.exportReport();
		out.close();

		return output;
	}

	// 生成RTF类型的报表
	protected File exportRtf(JasperPrint jp) throws Exception {
		File output = new File(System.getProperty("java.io.tmpdir"), dsc.util.function.UUID.generate());
		FileOutputStream out = new FileOutputStream(output);
		JRRtfExporter exporter = new JRRtfExporter();
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jp);
		exporter.exportReport();
		out.close();

		return output;
	}

	// 生成XML格式类型的报表
	protected File exportXml(JasperPrint jp) throws Exception {
		// JRXmlExporter writes the filled print in JasperReports' own XML form, page layout
		// included, rather than only the data.
		File output = new File(System.getProperty("java.io.tmpdir"), dsc.util.function.UUID.generate());
		FileOutputStream out = new FileOutputStream(output);
		JRXmlExporter exporter = new JRXmlExporter();
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jp);
		exporter.exportReport();
		out.close();

		return output;
	}

	// 生成文本格式类型的报表
	protected File exportTxt(JasperPrint jp) throws Exception {
		File output = new File(System.getProperty("java.io.tmpdir"), dsc.util.function.UUID.generate());
		FileOutputStream out = new FileOutputStream(output);
		JRTextExporter exporter = new JRTextExporter();
		// The only exporter passed to the prepareExportParameters hook, which is where a subclass
		// can set the text exporter's own parameters.
		this.prepareExportParameters(exporter);
		exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jp);
		exporter.exportReport();
		out.close();

		return output;
	}

	/**
	 * Holds the format folders and the font folder. Java 9 and later no longer let folders be added
	 * to the system class loader, so they go to this loader over the application's.
	 */
	private static class FormatClassLoader extends URLClassLoader {
		/**
		 * Starts with no URLs and delegates to the loader of this class first, so a template or
		 * font already on the application classpath is found there before any added folder.
		 */
		FormatClassLoader() {
			super(new URL[0], AJasperReportTask.class.getClassLoader());
		}

		/**
		 * Redeclared so code in this package can call it; URLClassLoader.addURL is protected in
		 * java.net and could not otherwise be reached from AJasperReportTask.
		 */
		@Override
		protected void addURL(URL url) {
			super.addURL(url);
		}
	}

	/**
	 * Static, so every task in the JVM shares it; folders are only ever added, never removed.
	 */
	private static final FormatClassLoader classLoader = new FormatClassLoader();

	// 将格式定义文件对应的路径添加到格式类加载器中
	// 和字体文件路径
	private void prepareFormatFile(File formatFile) {
		try {
			String filename = formatFile.getName();
			// A folder is added only when no resource of that name can be found yet. If two
			// templates in different folders share a file name, whichever is found first serves
			// both.
			if (classLoader.getResource(filename) == null) {
				classLoader.addURL(formatFile.getParentFile().toURL());
			}
			filename = "resource/font/";
			URL fontFolder = AJasperReportTask.class.getClassLoader().getResource(filename);
			URL[] urls = classLoader.getURLs();
			// The loader keeps its URLs in the order they were added, so they are sorted for the search.
			Arrays.sort(urls, urlComparator);
			// If the font folder is not on the application classpath, index 0 skips adding it.
			// With no URLs yet, binarySearch returns -1 and the folder is added.
			int index = fontFolder == null ? 0 : Arrays.binarySearch(urls, fontFolder, urlComparator);
			if (index < 0) {
				classLoader.addURL(fontFolder);
			}
		} catch (Exception e) {
			// Failures are printed and logged, then swallowed; fill carries on, and its template
			// lookup may then find nothing.
			e.printStackTrace();
			logger.debug("", e);
		}
	}

	/**
	 * Converts HTML using b, i, u, font and span into JasperReports styled text made of nested
	 * style elements, keeping the text. For example "<b>Hi</b>" gives "<style
	 * isBold="true">Hi</style>". Other tags add nothing, but their text is kept.
	 */
	public String transformHtmlTextToStyledText(String htmlText) {
		final StringBuffer result = new StringBuffer();
		try {
			// The fragment is wrapped in html and body so the parser sees a whole document; the
			// final false means the parser does not ignore a charset declaration.
			new DocumentParser(DTD.getDTD("html")).parse(new StringReader("<html><body>" + htmlText
					+ "</body></html>"), new HTMLEditorKit.ParserCallback() {
				// This and the other pass-through overrides keep the default behaviour, so
				// comments, end-of-line strings, start and end tags and parse errors add nothing
				// to the result.
				public void handleComment(char[] data, int pos) {
					super.handleComment(data, pos);
				}

				public void handleEndOfLineString(String eol) {
					super.handleEndOfLineString(eol);
				}

				public void handleEndTag(HTML.Tag t, int pos) {
					super.handleEndTag(t, pos);
				}

				public void handleError(String errorMsg, int pos) {
					super.handleError(errorMsg, pos);
				}

				// Both opening and closing tags are expected here, with a closing tag marked by
				// the ENDTAG attribute. Each handled closing tag emits one </style>, so the
				// nesting follows the HTML.
				public void handleSimpleTag(HTML.Tag t, MutableAttributeSet attributes, int pos) {
					if (t == HTML.Tag.B) {
						if (attributes.getAttribute(HTML.Attribute.ENDTAG) == null) {
							result.append("<style isBold=\"true\">");
						} else {
							result.append("</style>");
						}
					} else if (t == HTML.Tag.I) {
						if (attributes.getAttribute(HTML.Attribute.ENDTAG) == null) {
							result.append("<style isItalic=\"true\">");
						} else {
							result.append("</style>");
						}
					} else if (t == HTML.Tag.U) {
						if (attributes.getAttribute(HTML.Attribute.ENDTAG) == null) {
							result.append("<style isUnderline=\"true\">");
						} else {
							result.append("</style>");
						}
					} else if (t == HTML.Tag.FONT) {
						if (attributes.getAttribute(HTML.Attribute.ENDTAG) == null) {
							String size = (String) attributes.getAttribute(HTML.Attribute.SIZE);
							// HTML font sizes 1–8 become point sizes, e.g. size="3" becomes 12.
							// Any other value is passed through unchanged; a font tag without a
							// size (only a face or color) keeps the current size.
							if (size == null) {
								result.append("<style>");
								return;
							} else if (size.equals("1")) {
								size = "8";
							} else if (size.equals("2")) {
								size = "10";
							} else if (size.equals("3")) {
								size = "12";
							} else if (size.equals("4")) {
								size = "14";
							} else if (size.equals("5")) {
								size = "18";
							} else if (size.equals("6")) {
								size = "24";
							} else if (size.equals("7")) {
								size = "36";
							} else if (size.equals("8")) {
								size = "72";
							}
							result.append("<style size=\"" + size + "\">");
						} else {
							result.append("</style>");
						}
					} else if (t == HTML.Tag.SPAN) {
						if (attributes.getAttribute(HTML.Attribute.ENDTAG) == null) {
							String style = (String) attributes.getAttribute(HTML.Attribute.STYLE);
							// A span without a style attribute adds a style element with no attributes.
							String[] styles = style == null ? new String[0] : style.split(";");
							result.append("<style");
							for (int i = 0; i < styles.length; i++) {
								// Each declaration is split at ':' into a trimmed name and value;
								// a name not listed below adds nothing.
								String[] s = styles[i].split(":");
								String name = s[0].trim();
								String value = s[1].trim();
								if (name.equals("color")) {
									// Colours are expected as rgb(r, g, b): the first four
									// characters and the last one are cut, and each part becomes
									// two-digit hex. For example rgb(255, 0, 10) gives ff, 00 and
									// 0a, so forecolor="#ff000a".
									String[] rgb = value.substring(4, value.length() - 1).split(",");
									rgb[0] = Integer.toHexString(Integer.parseInt(rgb[0].trim()));
									rgb[1] = Integer.toHexString(Integer.parseInt(rgb[1].trim()));
									rgb[2] = Integer.toHexString(Integer.parseInt(rgb[2].trim()));
									if (rgb[0].length() < 2) {
										rgb[0] = "0" + rgb[0];
									}
									if (rgb[1].length() < 2) {
										rgb[1] = "0" + rgb[1];
									}
									if (rgb[2].length() < 2) {
										rgb[2] = "0" + rgb[2];
									}
									result.append(" forecolor=\"#" + rgb[0] + rgb[1] + rgb[2] + "\"");
								} else if (name.equals("font-weight")) {
									if (value.equals("bold")) {
										result.append(" isBold=\"true\"");
									}
								} else if (name.equals("font-style")) {
									if (value.equals("italic")) {
										result.append(" isItalic=\"true\"");
									}
								} else if (name.equals("font-family")) {
									// Only the first family of a comma-separated list is used,
									// with any quotes kept as written.
									s = value.split(",");
									result.append(" fontName=\"" + s[0] + "\"");
								} else if (name.equals("text-decoration")) {
									if (value.equals("underline")) {
										result.append(" isUnderline=\"true\"");
									}
								} else if (name.equals("background-color")) {
									// Same rgb() conversion as for color, written out as
									// backcolor.
									String[] rgb = value.substring(4, value.length() - 1).split(",");
									rgb[0] = Integer.toHexString(Integer.parseInt(rgb[0].trim()));
									rgb[1] = Integer.toHexString(Integer.parseInt(rgb[1].trim()));
									rgb[2] = Integer.toHexString(Integer.parseInt(rgb[2].trim()));
									if (rgb[0].length() < 2) {
										rgb[0] = "0" + rgb[0];
									}
									if (rgb[1].length() < 2) {
										rgb[1] = "0" + rgb[1];
									}
									if (rgb[2].length() < 2) {
										rgb[2] = "0" + rgb[2];
									}
									result.append(" backcolor=\"#" + rgb[0] + rgb[1] + rgb[2] + "\"");
								}
							}
							result.append(">");
						} else {
							result.append("</style>");
						}
					}
				}

				public void handleStartTag(HTML.Tag t, MutableAttributeSet attributes, int pos) {
					super.handleStartTag(t, attributes, pos);
				}

				public void handleText(char[] data, int pos) {
					super.handleText(data, pos);
					// Text is appended as the parser delivers it, between whatever style elements
					// surround it.
					result.append(new String(data));
				}
			}, false);
		} catch (IOException e) {
			// On a read error, the text built so far is returned.
			e.printStackTrace();
		}

		return result.toString();
	}

}
