/*
 * Stand-in for EchoPointNG's echopointng.table.PageableTableNavigation (not on any registry):
 * a Row of previous/next buttons and a "page / pages" label paging a table's PageableTableModel.
 */
package echopointng.table;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class PageableTableNavigation extends Row {
	private static final long serialVersionUID = 1L;

	private Table table;

	private Label pageLabel = new Label();

	public PageableTableNavigation(Table table) {
		this.table = table;
		Button previous = new Button("<");
		previous.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				movePage(-1);
			}
		});
		Button next = new Button(">");
		next.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				movePage(1);
			}
		});
		add(previous);
		add(pageLabel);
		add(next);
		updateLabel();
	}

	private void movePage(int delta) {
		if (table.getModel() instanceof PageableTableModel) {
			PageableTableModel model = (PageableTableModel) table.getModel();
			int page = model.getCurrentPage() + delta;
			if (page >= 0 && page < model.getTotalPages()) {
				model.setCurrentPage(page);
			}
		}
		updateLabel();
	}

	private void updateLabel() {
		if (table.getModel() instanceof PageableTableModel) {
			PageableTableModel model = (PageableTableModel) table.getModel();
			int pages = model.getTotalPages();
			pageLabel.setText(" " + (pages == 0 ? 0 : model.getCurrentPage() + 1) + " / " + pages + " ");
		}
	}

	/** Brings the label up to date with the model before each render. */
	public void validate() {
		super.validate();
		updateLabel();
	}
}
