/*
 * Stand-in for EchoPointNG's echopointng.TabbedPane (not on any registry): an Echo2 Column with a
 * row of tab buttons above the tabs' contents, of which only the selected one is shown. A tab may be
 * a ContentPane, as in EchoPointNG.
 */
package echopointng;

import echopointng.tabbedpane.DefaultTabModel;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.PaneContainer;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.ChangeEvent;
import nextapp.echo2.app.event.ChangeListener;

public class TabbedPane extends Column implements PaneContainer {
	private static final long serialVersionUID = 1L;

	private DefaultTabModel model = new DefaultTabModel();

	private int selectedIndex = 0;

	public TabbedPane() {
		model.addChangeListener(new ChangeListener() {
			private static final long serialVersionUID = 1L;

			public void stateChanged(ChangeEvent e) {
				rebuild();
			}
		});
		rebuild();
	}

	public DefaultTabModel getModel() {
		return model;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		rebuild();
	}

	/** Lays out the tab buttons and the contents, showing only the selected tab's. */
	private void rebuild() {
		removeAll();
		Row tabRow = new Row();
		add(tabRow);
		for (int i = 0; i < model.size(); i++) {
			final int index = i;
			Button tab = new Button(model.getTabTitle(i));
			if (i == selectedIndex) {
				tab.setBackground(Color.LIGHTGRAY);
			}
			tab.addActionListener(new ActionListener() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					setSelectedIndex(index);
				}
			});
			tabRow.add(tab);
			Component content = model.getTabContent(i);
			content.setVisible(i == selectedIndex);
			add(content);
		}
	}
}
