/*
 * Checks DscField in both directions. renderInit builds a RenderContext proxy whose only answer is
 * a fresh ServerMessage, has DscFieldPeer write the init directive into it, and returns the first
 * item element. The test can then read the attributes sent to the browser. Focus input is fed back
 * through processInput, and a listener records the events in order.
 */
package dsc.echo2app.component;

import static org.junit.Assert.assertEquals;

import dsc.echo2app.UiTestApp;
import dsc.echo2app.component.event.FocusEvent;
import dsc.echo2app.component.event.FocusListener;
import dsc.echo2app.component.syncpeer.DscFieldPeer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webrender.ServerMessage;

import org.junit.Test;
import org.w3c.dom.Element;

/** DscField: what its peer tells the browser script (input type, range, focus) and the focus events back. */
public class DscFieldTest {

	/** The "item" DscFieldPeer renders for the field into a new server message. */
	private static Element renderInit(DscField field) {
		final ServerMessage message = new ServerMessage();
		// Any RenderContext method on the proxy other than getServerMessage returns null.
		RenderContext rc = (RenderContext) Proxy.newProxyInstance(RenderContext.class.getClassLoader(),
				new Class[] { RenderContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getServerMessage") ? message : null;
					}
				});
		new DscFieldPeer().renderInitDirective(rc, field);
		return (Element) message.getDocument().getElementsByTagName("item").item(0);
	}

	@Test
	public void peerSendsTypeRangeAndFocusRequestAndFocusEventsComeBack() {
		UiTestApp app = UiTestApp.start();
		DscField field = new DscField(DscField.INPUT_TYPE_POSITIVE_INTEGER);
		field.setMinimum(100);
		field.setMaximum(1000);
		final List<String> events = new ArrayList<String>();
		field.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				events.add("gained");
			}

			public void focusLost(FocusEvent e) {
				events.add("lost");
			}
		});
		// The focus request is made before the field is added to the window content.
		field.requestFocus();
		app.getDefaultWindow().getContent().add(field);

		Element item = renderInit(field);
		// The positive-integer input type is sent as the string "6". Minimum and maximum are sent
		// as doubles, so 100 becomes "100.0".
		assertEquals("6", item.getAttribute("inputType"));
		assertEquals("100.0", item.getAttribute("minimum"));
		assertEquals("1000.0", item.getAttribute("maximum"));
		assertEquals("true", item.getAttribute("focusable"));
		assertEquals("true", item.getAttribute("requestFocus"));
		// A second render reports requestFocus as false, so the request is sent only once.
		assertEquals("false", renderInit(field).getAttribute("requestFocus"));

		// INPUT_FOCUS with "true" fires focusGained and with "false" fires focusLost, in the order
		// they arrive.
		field.processInput(DscField.INPUT_FOCUS, "true");
		field.processInput(DscField.INPUT_FOCUS, "false");
		assertEquals(Arrays.asList("gained", "lost"), events);
	}
}
