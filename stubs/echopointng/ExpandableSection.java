/*
 * Stand-in for EchoPointNG's echopointng.ExpandableSection (not on any registry): an Echo2 Column
 * whose title bar, when clicked, shows or hides the components added below it.
 */
package echopointng;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class ExpandableSection extends Column {
	private static final long serialVersionUID = 1L;

	private TitleBar titleBar;

	private Column content = new Column();

	public ExpandableSection(TitleBar titleBar) {
		this.titleBar = titleBar;
		titleBar.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setExpanded(!isExpanded());
			}
		});
		super.add(titleBar, -1);
		super.add(content, -1);
		setExpanded(true);
	}

	/** Components added to the section go below the title bar. */
	public void add(Component c, int n) {
		content.add(c, n);
	}

	public boolean isExpanded() {
		return content.isVisible();
	}

	public void setExpanded(boolean expanded) {
		content.setVisible(expanded);
		titleBar.setExpanded(expanded);
	}
}
