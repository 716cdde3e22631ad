/*
 * Stand-in for EchoPointNG's echopointng.command.JavaScriptEval (not on any registry): an Echo2
 * Command making the browser run a piece of JavaScript (rendered by JavaScriptCommandPeer).
 */
package echopointng.command;

import nextapp.echo2.app.Command;

public class JavaScriptEval implements Command {
	private static final long serialVersionUID = 1L;

	private String javaScript;

	public JavaScriptEval(String javaScript) {
		this.javaScript = javaScript;
	}

	public String getJavaScript() {
		return javaScript;
	}
}
