/*
 * Stand-in for Echo2 Extras' nextapp.echo2.extras.app.TabPane (not on any registry): an Echo2
 * Column whose children are tabs, of which only the active one is shown.
 */
package nextapp.echo2.extras.app;

import nextapp.echo2.app.Column;

public class TabPane extends Column {
	private static final long serialVersionUID = 1L;

	private int activeTabIndex = 0;

	public int getActiveTabIndex() {
		return activeTabIndex;
	}

	public void setActiveTabIndex(int activeTabIndex) {
		this.activeTabIndex = activeTabIndex;
	}

	/** Shows only the active tab before each render. */
	public void validate() {
		super.validate();
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setVisible(i == activeTabIndex);
		}
	}
}
