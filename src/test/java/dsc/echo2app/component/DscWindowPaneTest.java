/*
 * Feeds DscWindowPane the inputs its browser script sends, in order: maximize with the old bounds,
 * the new width and height, then restore and minimize. After each step it checks position, size
 * and the maximizable and restorable flags.
 */
package dsc.echo2app.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dsc.echo2app.UiTestApp;

import nextapp.echo2.app.Extent;

import org.junit.Test;

/** The window pane's minimize, maximize and restore, as the browser script sends them. */
public class DscWindowPaneTest {

	@Test
	public void maximizeThenRestoreThenMinimize() {
		UiTestApp app = UiTestApp.start();
		DscWindowPane pane = new DscWindowPane();
		pane.setPositionX(new Extent(10));
		pane.setPositionY(new Extent(20));
		pane.setWidth(new Extent(400));
		pane.setHeight(new Extent(300));
		app.getDefaultWindow().getContent().add(pane);

		// The value carries the bounds before maximizing, comma separated: x, y, width, height.
		pane.processInput(DscWindowPane.DO_MAXIMIZE, "10px,20px,400px,300px");
		pane.processInput(DscWindowPane.PROPERTY_WIDTH, new Extent(1000));
		pane.processInput(DscWindowPane.PROPERTY_HEIGHT, new Extent(700));
		// While maximized, the pane sits at 0,0 and only restore is offered, not maximize.
		assertEquals(new Extent(0), pane.getPositionX());
		assertEquals(new Extent(0), pane.getPositionY());
		assertEquals(new Extent(1000), pane.getWidth());
		assertFalse(pane.isMaximizable());
		assertTrue(pane.isRestorable());

		// Restore brings back the bounds that were sent with the maximize.
		pane.processInput(DscWindowPane.DO_RESTORE, "true");
		assertEquals(new Extent(10), pane.getPositionX());
		assertEquals(new Extent(20), pane.getPositionY());
		assertEquals(new Extent(400), pane.getWidth());
		assertEquals(new Extent(300), pane.getHeight());
		assertTrue(pane.isMaximizable());
		assertFalse(pane.isRestorable());

		// Minimizing hides the pane.
		pane.processInput(DscWindowPane.DO_MINIMIZE, "true");
		assertFalse(pane.isVisible());
	}
}
