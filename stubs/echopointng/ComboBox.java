/*
 * Stand-in for EchoPointNG's echopointng.ComboBox (not on any registry): an Echo2 Column holding a
 * row of a TextField and a toggle button, and below it a list of the list model's items, shown
 * while open; choosing an item puts its text into the text field.
 */
package echopointng;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListModel;

public class ComboBox extends Column {
	private static final long serialVersionUID = 1L;

	private TextField textField = new TextField();

	private ListModel listModel = new DefaultListModel();

	private Column itemColumn = new Column();

	public ComboBox() {
		Row inputRow = new Row();
		inputRow.add(textField);
		Button toggle = new Button("v");
		toggle.addActionListener(new ActionListener() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (itemColumn.isVisible()) {
					itemColumn.setVisible(false);
				} else {
					showItems();
				}
			}
		});
		inputRow.add(toggle);
		add(inputRow);
		itemColumn.setVisible(false);
		add(itemColumn);
	}

	public TextField getTextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public ListModel getListModel() {
		return listModel;
	}

	public void setListModel(ListModel listModel) {
		this.listModel = listModel;
		if (itemColumn.isVisible()) {
			showItems();
		}
	}

	/** Fills the item list from the list model and opens it. */
	private void showItems() {
		itemColumn.removeAll();
		for (int i = 0; i < listModel.size(); i++) {
			final String text = String.valueOf(listModel.get(i));
			Button item = new Button(text);
			item.addActionListener(new ActionListener() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					setText(text);
					itemColumn.setVisible(false);
				}
			});
			itemColumn.add(item);
		}
		itemColumn.setVisible(true);
	}
}
