/*
 * Sends mail through MailUtil to a GreenMail SMTP server on a free local port, then checks what it
 * received. It also checks the failure path, where no server listens. Both sendText and sendHtml
 * return null on success and an error value otherwise, rather than throwing. sendText takes the
 * sender and recipients as name and address pairs, and attachments as name, content type and file
 * path triples.
 */
package dsc.util.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailUtilTest {

	@Test
	public void sendsTextWithCcAndAttachment() throws Exception {
		// Each test picks its own port, so a fixed port already in use cannot break it.
		int port = freePort();
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			File report = File.createTempFile("report", ".txt");
			report.deleteOnExit();
			FileWriter w = new FileWriter(report);
			w.write("1,2,3");
			w.close();

			// A null result means the message was handed to the server.
			String error = MailUtil.sendText("127.0.0.1", String.valueOf(port), new String[] { "System", "sys@localhost" },
					new String[][] { { "Admin", "admin@localhost" } }, new String[][] { { "Boss", "boss@localhost" } },
					new String[0][0], "Report", "See the attachment", new String[][] { { "report.csv", "text/csv", report.getPath() } });

			assertNull(error);
			MimeMessage[] received = smtp.getReceivedMessages();
			// GreenMail keeps one received copy per recipient, so one "to" address plus one "cc"
			// address gives 2.
			assertEquals(2, received.length); // to and cc
			assertEquals("Report", received[0].getSubject());
			MimeMultipart parts = (MimeMultipart) received[0].getContent();
			// The attachment is the first body part and the text the second.
			assertEquals("report.csv", parts.getBodyPart(0).getFileName());
			assertTrue(parts.getBodyPart(1).getContent().toString().contains("See the attachment"));
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void returnsTheErrorWhenNoServerAnswers() throws Exception {
		// Nothing listens on a port that was just released, so the send fails and returns a
		// non-null error instead of throwing.
		assertNotNull(MailUtil.sendHtml("127.0.0.1", String.valueOf(freePort()), new String[] { "System", "sys@localhost" },
				new String[][] { { "Admin", "admin@localhost" } }, "Report", "<b>x</b>"));
	}

	private static int freePort() throws Exception {
		// Port 0 lets the operating system choose a free port, which is read and then released for
		// the test's own use.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
