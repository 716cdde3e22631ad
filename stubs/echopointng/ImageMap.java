/*
 * Stand-in for EchoPointNG's echopointng.ImageMap (not on any registry): an Echo2 Column showing
 * the image, and below it one button per region (Coords); clicking a region's button fires an
 * ActionEvent with the region's action command. The region's rectangle is not used by this layout.
 */
package echopointng;

import java.io.Serializable;
import java.util.EventListener;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class ImageMap extends Column {
	private static final long serialVersionUID = 1L;

	/** A rectangular region of the image and the action command it fires. */
	public static class Coords implements Serializable {
		private static final long serialVersionUID = 1L;

		private String actionCommand;

		public Coords(int left, int top, int right, int bottom, String actionCommand) {
			this.actionCommand = actionCommand;
		}

		public String getActionCommand() {
			return actionCommand;
		}
	}

	private Label imageLabel = new Label();

	private Row regionRow = new Row();

	public ImageMap() {
		regionRow.setCellSpacing(new Extent(8));
		add(imageLabel);
		add(regionRow);
	}

	public void setImage(ImageReference image) {
		imageLabel.setIcon(image);
	}

	public void addCoord(final Coords coords) {
		Button region = new Button(coords.getActionCommand());
		region.setActionCommand(coords.getActionCommand());
		region.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				fireActionPerformed(new ActionEvent(ImageMap.this, coords.getActionCommand()));
			}
		});
		regionRow.add(region);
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
