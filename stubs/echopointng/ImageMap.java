/*
 * Stand-in for EchoPointNG's echopointng.ImageMap (not on any registry): an Echo2 Label showing
 * the image, rendered by ImageMapPeer, which sends a click on the image as its "x,y" in the
 * image's pixels; a click inside a region's rectangle (Coords) fires an ActionEvent with the
 * region's action command, a click outside every region fires nothing.
 */
package echopointng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class ImageMap extends Label {
	private static final long serialVersionUID = 1L;

	/** The input ImageMapPeer sends for a click, valued "x,y". */
	public static final String INPUT_CLICK = "click";

	/** A rectangular region of the image and the action command it fires. */
	public static class Coords implements Serializable {
		private static final long serialVersionUID = 1L;

		private int left, top, right, bottom;

		private String actionCommand;

		public Coords(int left, int top, int right, int bottom, String actionCommand) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.actionCommand = actionCommand;
		}

		public String getActionCommand() {
			return actionCommand;
		}
	}

	private List<Coords> regions = new ArrayList<Coords>();

	public void setImage(ImageReference image) {
		setIcon(image);
	}

	public void addCoord(final Coords coords) {
		regions.add(coords);
	}

	public void processInput(String inputName, Object inputValue) {
		super.processInput(inputName, inputValue);
		if (!INPUT_CLICK.equals(inputName))
			return;
		String[] xy = ((String) inputValue).split(",");
		double x = Double.parseDouble(xy[0]), y = Double.parseDouble(xy[1]);
		for (Coords c : regions) {
			if (x >= c.left && x < c.right && y >= c.top && y < c.bottom) {
				fireActionPerformed(new ActionEvent(this, c.getActionCommand()));
				return;
			}
		}
	}

	public void addActionListener(ActionListener l) {
		getEventListenerList().addListener(ActionListener.class, l);
	}

	private void fireActionPerformed(ActionEvent e) {
		EventListener[] listeners = getEventListenerList().getListeners(ActionListener.class);
		for (int i = 0; i < listeners.length; i++) {
			((ActionListener) listeners[i]).actionPerformed(e);
		}
	}
}
