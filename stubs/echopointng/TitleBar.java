/*
 * Stand-in for EchoPointNG's echopointng.TitleBar (not on any registry): an Echo2 Button showing a
 * title, or the expanded title while its ExpandableSection is expanded.
 */
package echopointng;

import nextapp.echo2.app.Button;

public class TitleBar extends Button {
	private static final long serialVersionUID = 1L;

	private String title;

	private String expandedTitle;

	private boolean expanded;

	public void setTitle(String title) {
		this.title = title;
		showTitle();
	}

	public void setExpandedTitle(String expandedTitle) {
		this.expandedTitle = expandedTitle;
		showTitle();
	}

	void setExpanded(boolean expanded) {
		this.expanded = expanded;
		showTitle();
	}

	private void showTitle() {
		setText(expanded && expandedTitle != null ? expandedTitle : title);
	}
}
