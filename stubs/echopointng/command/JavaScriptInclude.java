/*
 * Stand-in for EchoPointNG's echopointng.command.JavaScriptInclude (not on any registry): an Echo2
 * Command making the browser load a JavaScript file from a URI (rendered by JavaScriptCommandPeer).
 */
package echopointng.command;

import nextapp.echo2.app.Command;

public class JavaScriptInclude implements Command {
	private static final long serialVersionUID = 1L;

	private String uri;

	public JavaScriptInclude(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}
}
