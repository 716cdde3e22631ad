/*
 * Stand-in for EchoPointNG's echopointng.DropDown (not on any registry): an Echo2 Column holding a
 * row of the target component and a toggle button, and below it the pop-up component, shown only
 * while the drop-down is expanded.
 */
package echopointng;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class DropDown extends Column {
	private static final long serialVersionUID = 1L;

	private Row targetRow = new Row();

	private Column popUpHolder = new Column();

	private Component target;

	public DropDown() {
		Button toggle = new Button("v");
		toggle.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setExpanded(!isExpanded());
			}
		});
		targetRow.add(toggle);
		add(targetRow);
		popUpHolder.setVisible(false);
		add(popUpHolder);
	}

	public DropDown(Component target, Component popUp) {
		this();
		setTarget(target);
		setPopUp(popUp);
	}

	/** Puts the component shown before the toggle button (it leaves its former parent). */
	public void setTarget(Component target) {
		if (this.target != null) {
			targetRow.remove(this.target);
		}
		this.target = target;
		if (target != null) {
			targetRow.add(target, 0);
		}
	}

	/** Puts the component shown while expanded. */
	public void setPopUp(Component popUp) {
		popUpHolder.removeAll();
		if (popUp != null) {
			popUpHolder.add(popUp);
		}
	}

	public boolean isExpanded() {
		return popUpHolder.isVisible();
	}

	public void setExpanded(boolean expanded) {
		popUpHolder.setVisible(expanded);
	}

	public void setPopUpAlwaysOnTop(boolean popUpAlwaysOnTop) {
		setProperty("popUpAlwaysOnTop", Boolean.valueOf(popUpAlwaysOnTop));
	}
}
