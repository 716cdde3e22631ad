/*
 * Fills a WordML template with report data and writes the result to a temporary file. fill parses
 * the template into an XmlHandler and wraps it in a WordMLDoc. It then lets the subclass's
 * fillWord write the result set into that document. Finally it serializes the document, writing
 * table or paragraph nodes in place of bookmarked nodes.
 */
package dsc.echo2app.task;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import dsc.util.function.UUID;
import dsc.util.xml.XmlHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;

import org.w3c.dom.Node;

public abstract class AWordMLReportTask extends AReportTask {
	public AWordMLReportTask() {
		supportedTypes.put("word", new String[] { "application/msword", "doc" });
	}

	protected abstract void fillWord(ResultSet rs, WordMLDoc word)
			throws Exception;

	@Override
	protected File fill(String type, File formatFile, ResultSet rs)
			throws Exception {
		File output = null;

		// The stream is closed right after the handler is built, so the handler has to be done
		// reading it by then.
		FileInputStream in = new FileInputStream(formatFile);
		final XmlHandler xml = new XmlHandler(new InputStreamReader(in, "UTF-8"));
		in.close();

		final WordMLDoc word = new WordMLDoc(xml);

		if (type.equals("word")) {
			fillWord(rs, word);
			// The output name is a generated id in the JVM temp directory, with no file extension.
			output = new File(System.getProperty("java.io.tmpdir"), UUID
					.generate());
		}

		FileOutputStream out = new FileOutputStream(output);

		OutputFormat format = new OutputFormat("XML", "UTF-8", false);
		format.setIndent(2);

		// Substitution happens at write time. Each node passed to serializeNode is replaced by its
		// bookmark table or paragraph from the WordMLDoc, if it has one. The reference node is an
		// exception: it is always written as is.
		XMLSerializer serializer = new XMLSerializer(out, format) {
			@Override
			protected void serializeNode(Node node) throws IOException {
				if (node == word.getReference()) {
					super.serializeNode(node);
				} else {
					WordMLDoc.WordMLTable table;
					if ((table = word.getBookmarkTable(node)) != null) {
						super.serializeNode(table.toNode());
					} else {
						WordMLDoc.WordMLParagraph paragraph;
						if ((paragraph = word.getBookmarkParagraph(node)) != null) {
							super.serializeNode(paragraph.toNode());
						} else {
							super.serializeNode(node);
						}
					}
				}
			}
		};
		try {
			serializer.serialize(xml.getDocument());
		} finally {
			out.close();
		}
		return output;
	}
}
