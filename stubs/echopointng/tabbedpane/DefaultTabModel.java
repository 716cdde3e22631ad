/*
 * Stand-in for EchoPointNG's echopointng.tabbedpane.DefaultTabModel (not on any registry): the
 * tabs of a TabbedPane, each a title and a content component; listeners hear of added tabs.
 */
package echopointng.tabbedpane;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ChangeEvent;
import nextapp.echo2.app.event.ChangeListener;

public class DefaultTabModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private List titles = new ArrayList();

	private List contents = new ArrayList();

	private List listeners = new ArrayList();

	public void addTab(String title, Component content) {
		titles.add(title);
		contents.add(content);
		ChangeEvent e = new ChangeEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			((ChangeListener) listeners.get(i)).stateChanged(e);
		}
	}

	public int size() {
		return titles.size();
	}

	public String getTabTitle(int index) {
		return (String) titles.get(index);
	}

	public Component getTabContent(int index) {
		return (Component) contents.get(index);
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}
}
