/*
 * Stand-in for Echo2 FileTransfer's nextapp.echo2.app.filetransfer.UploadSelect (not on any
 * registry): an Echo2 Row showing the send button. Uploading needs the FileTransfer library's
 * upload service, which this stand-in does not have, so the button stays disabled and shows the
 * disabled send button text.
 */
package nextapp.echo2.app.filetransfer;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Row;

public class UploadSelect extends Row {
	private static final long serialVersionUID = 1L;

	private Button sendButton = new Button();

	public UploadSelect() {
		sendButton.setEnabled(false);
		add(sendButton);
	}

	/** Kept for the callers; no upload can be sent, so this text is never shown. */
	public void setEnabledSendButtonText(String text) {
	}

	public void setDisabledSendButtonText(String text) {
		sendButton.setText(text);
	}
}
