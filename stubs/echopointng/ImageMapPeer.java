/*
 * Peer of the ImageMap stand-in of EchoPointNG (not on any registry): renders the image as a
 * Label's, and a click on it sends the click's "x,y" in the image's pixels to the server as the
 * ImageMap's click input.
 */
package echopointng;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.update.ServerComponentUpdate;
import nextapp.echo2.webcontainer.ActionProcessor;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.syncpeer.LabelPeer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ImageMapPeer extends LabelPeer implements ActionProcessor {

	public void renderHtml(RenderContext rc, ServerComponentUpdate update, Node parentNode, Component component) {
		super.renderHtml(rc, update, parentNode, component);
		((Element) parentNode.getLastChild()).setAttribute("onclick", "if (EchoClientEngine.verifyInput(this.id)) {"
				+ " EchoClientMessage.setActionValue(this.id, '" + ImageMap.INPUT_CLICK + "', event.offsetX + ',' + event.offsetY);"
				+ " EchoServerTransaction.connect(); }");
	}

	public void processAction(ContainerInstance ci, Component component, Element actionElement) {
		ci.getUpdateManager().getClientUpdateManager().setComponentAction(component, ImageMap.INPUT_CLICK,
				actionElement.getAttribute(ActionProcessor.ACTION_VALUE));
	}
}
