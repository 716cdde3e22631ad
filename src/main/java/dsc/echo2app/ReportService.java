package dsc.echo2app;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;

/**
 * Sends a report file to the browser: "?serviceId=Dsc.ReportService&type=temp|output&key=<key>".
 * The key is "user;mime;name.ext"; the file is stored under its URL-encoded form (see
 * AReportTask.save) in ReportFileManager's temp folder (type temp) or output folder.
 */
public class ReportService implements Service {

	public static final ReportService INSTANCE = new ReportService();

	private ReportService() {
	}

	public String getId() {
		return "Dsc.ReportService";
	}

	public int getVersion() {
		return DO_NOT_CACHE;
	}

	public void service(Connection conn) throws IOException {
		String key = conn.getRequest().getParameter("key");
		HttpServletResponse response = conn.getResponse();
		String[] parts = key == null ? new String[0] : key.split(";", 3);
		// The file on disk carries the URL-encoded key.
		String name = URLEncoder.encode(String.valueOf(key), "UTF-8");
		File file = "temp".equals(conn.getRequest().getParameter("type"))
				? ReportFileManager.getTempReportFile(name) : ReportFileManager.getOutputReportFile(name);
		if (parts.length < 3 || !file.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType(parts[1]);
		response.setHeader("Content-Disposition", "inline; filename=\"" + parts[2] + "\"");
		response.setContentLength((int) file.length());
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = response.getOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		} finally {
			in.close();
		}
	}
}
