/*
 * Command peer for the JavaScriptEval and JavaScriptInclude stand-ins of EchoPointNG (not on any
 * registry): sends the script or the URI to the browser, where resource/JavaScriptCommand.js runs
 * the script or adds a script element loading the URI.
 */
package echopointng.command;

import nextapp.echo2.app.Command;
import nextapp.echo2.webcontainer.CommandSynchronizePeer;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.ServerMessage;
import nextapp.echo2.webrender.WebRenderServlet;
import nextapp.echo2.webrender.service.JavaScriptService;

import org.w3c.dom.Element;

public class JavaScriptCommandPeer implements CommandSynchronizePeer {

	private static final Service JAVASCRIPT_COMMAND_SERVICE = JavaScriptService.forResource("EchoPointNG.JavaScriptCommand",
			"/echopointng/command/resource/JavaScriptCommand.js");

	static {
		WebRenderServlet.getServiceRegistry().add(JAVASCRIPT_COMMAND_SERVICE);
	}

	public void render(RenderContext rc, Command command) {
		ServerMessage serverMessage = rc.getServerMessage();
		serverMessage.addLibrary(JAVASCRIPT_COMMAND_SERVICE.getId());
		if (command instanceof JavaScriptEval) {
			Element element = serverMessage.appendPartDirective(ServerMessage.GROUP_ID_POSTUPDATE,
					"EchoPointNGJavaScriptCommand.MessageProcessor", "eval");
			element.setAttribute("script", ((JavaScriptEval) command).getJavaScript());
		} else if (command instanceof JavaScriptInclude) {
			Element element = serverMessage.appendPartDirective(ServerMessage.GROUP_ID_POSTUPDATE,
					"EchoPointNGJavaScriptCommand.MessageProcessor", "include");
			element.setAttribute("uri", ((JavaScriptInclude) command).getUri());
		} else {
			throw new IllegalArgumentException(String.valueOf(command));
		}
	}
}
