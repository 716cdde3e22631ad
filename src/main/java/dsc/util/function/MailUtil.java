/*
 * Sends one SMTP mail through JavaMail, as plain text or HTML, and reports the outcome as a string
 * instead of throwing. The public sendText and sendHtml overloads differ only in which of cc, bcc
 * and attachments they accept; they pass empty arrays for the ones left out and fix the body MIME
 * type before calling the single private send. send returns null on success and an error message
 * with stack frames on any failure.
 */
package dsc.util.function;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailUtil {

	/**
	 * Omit cc, bcc, and attachment
	 */
	public static String sendText(String smtpHost, String smtpPort, String[] sender, String[][] receivers
								, String subject, String message) {
		// Zero-length arrays, not null, make the loops in send run zero times and leave those
		// recipient lists empty.
		return send(smtpHost, smtpPort, sender, receivers, new String[0][0], new String[0][0], subject, message, "text/plain", new String[0][0]);
	}

	/**
	 * Omit attachment
	 */
	public static String sendText(String smtpHost, String smtpPort, String[] sender, String[][] receivers
								, String[][] cc, String[][] bcc
								, String subject, String message) {
		return send(smtpHost, smtpPort, sender, receivers, cc, bcc, subject, message, "text/plain", new String[0][0]);
	}

	/**
	 * Omit cc, bcc
	 */
	public static String sendText(String smtpHost, String smtpPort, String[] sender, String[][] receivers
								, String subject, String message, String[][] attachments) {
		return send(smtpHost, smtpPort, sender, receivers, new String[0][0], new String[0][0], subject, message, "text/plain", attachments);
	}

	public static String sendText(String smtpHost, String smtpPort, String[] sender, String[][] receivers
								, String[][] cc, String[][] bcc
								, String subject, String message, String[][] attachments) {
		return send(smtpHost, smtpPort, sender, receivers, cc, bcc, subject, message, "text/plain", attachments);
	}

	/**
	 * Omit cc, bcc, and attachment
	 */
	public static String sendHtml(String smtpHost, String smtpPort, String[] sender, String[][] receivers
								, String subject, String message) {
		return send(smtpHost, smtpPort, sender, receivers, new String[0][0], new String[0][0], subject, message, "text/html", new String[0][0]);
	}

	/**
	 * Omit attachment
	 */
	public static String sendHtml(String smtpHost, String smtpPort, String[] sender, String[][] receivers
								, String[][] cc, String[][] bcc
								, String subject, String message) {
		return send(smtpHost, smtpPort, sender, receivers, cc, bcc, subject, message, "text/html", new String[0][0]);
	}

	/**
	 * Omit cc, bcc
	 */
	public static String sendHtml(String smtpHost, String smtpPort, String[] sender, String[][] receivers
								, String subject, String message, String[][] attachments) {
		return send(smtpHost, smtpPort, sender, receivers, new String[0][0], new String[0][0], subject, message, "text/html", attachments);
	}

	public static String sendHtml(String smtpHost, String smtpPort, String[] sender, String[][] receivers
								, String[][] cc, String[][] bcc
								, String subject, String message, String[][] attachments) {
		return send(smtpHost, smtpPort, sender, receivers, cc, bcc, subject, message, "text/html", attachments);
	}

	/**
	 * @param sender 	{name, e-mail}
	 * @param receivers {name, e-mail}
	 * @param type		mime type of the message body
	 * @param attachments {name,mimetype,filename}
	 * @return String 
	 * 	 1. null : Success
	 *   2. String : Error Message
	 */
	private static String send(String smtpHost, String smtpPort, String[] sender, String[][] receivers
							, String[][] cc, String[][] bcc
							, String subject, String message, String type, String[][] attachments) {
		try {
			// Set the host smtp address
			Properties props = new Properties();
			// Host and port are used as given; a null value makes setProperty throw, which ends up
			// in the returned error text.
			props.setProperty("mail.smtp.host", smtpHost);
			props.setProperty("mail.smtp.port", smtpPort);

			// Each address pair is {name, e-mail}, so index 1 is the address and index 0 the
			// display name, encoded as UTF-8.
			InternetAddress address = new InternetAddress(sender[1],sender[0],"UTF-8");

			// An entry with fewer than two elements throws ArrayIndexOutOfBoundsException, which
			// is caught below and returned as text.
			Address[] recipients = new Address[receivers.length];
			for (int i=0, n=receivers.length;i<n;i++) {
				recipients[i] = new InternetAddress(receivers[i][1],receivers[i][0],"UTF-8");
			}

			Address[] ccs = new Address[cc.length];
			for (int i=0, n=cc.length;i<n;i++) {
				ccs[i] = new InternetAddress(cc[i][1],cc[i][0],"UTF-8");
			}

			Address[] bccs = new Address[bcc.length];
			for (int i=0, n=bcc.length;i<n;i++) {
				bccs[i] = new InternetAddress(bcc[i][1],bcc[i][0],"UTF-8");
			}

			Session session = Session.getInstance(props, null);
			// create a message
			MimeMessage msg = new MimeMessage(session);
			msg.setSubject(subject,"UTF-8");
			msg.setFrom(address);
			msg.setRecipients(Message.RecipientType.TO, recipients);
			msg.setRecipients(Message.RecipientType.CC, ccs);
			msg.setRecipients(Message.RecipientType.BCC, bccs);

			MimeMultipart parts = new MimeMultipart();
			// Each attachment entry is {display name, content type, file path}; attachments are
			// added before the body, so the body is the last part.
			for (int i=0, n=attachments.length; i<n; i++) {
				final String attachContentType = attachments[i][1];
				MimeBodyPart attachBody = new MimeBodyPart();
				String cid = java.util.UUID.randomUUID().toString();
				// The name is written as a Base64 encoded word in UTF-8 so non-ASCII file names
				// survive in the header.
				attachBody.setFileName(MimeUtility.encodeText(attachments[i][0], "UTF-8", "B"));
				// Overriding getContentType makes the part use the caller's content type instead
				// of one guessed from the file name.
				attachBody.setDataHandler(new DataHandler(new FileDataSource(attachments[i][2]) {
					@Override
					public String getContentType() { return attachContentType; }
				}));
				// A random UUID gives each part its own Content-ID.
				attachBody.setHeader("Content-ID", "<"+cid+">");
				parts.addBodyPart(attachBody);
			}
			MimeBodyPart messageBody = new MimeBodyPart();
			// The charset is appended to the given type, e.g. text/html becomes
			// text/html;charset=UTF-8.
			messageBody.setContent(message, type+";charset=UTF-8");
			parts.addBodyPart(messageBody);
			msg.setContent(parts);

			msg.setSentDate(new Date());
			// Transport.send connects with the session properties and delivers to all TO, CC and
			// BCC addresses.
			Transport.send(msg);
		} catch (Exception e) {
			StackTraceElement[] ste = e.getStackTrace();
			// The text starts with the exception's toString when it has no message, otherwise
			// class and message, then up to 50 stack frames, one per line.
			StringBuffer sb = new StringBuffer(e.getMessage()==null?(""+e):e.getClass()+": "+e.getMessage()).append('\n');
			for (int i=0, n=Math.min(ste.length,50); i<n; i++) sb.append(ste[i].toString()).append('\n');
			return sb.toString();
		}
		return null;
	}
}
