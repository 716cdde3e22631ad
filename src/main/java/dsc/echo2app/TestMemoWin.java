/*
 * Shows a modal 400 x 240 pixel window with a pre-filled text area above a fixed strip holding two
 * buttons. Both buttons call actionPerform, which removes the window from its parent and disposes
 * it, so either button simply closes the window and the text is never read back.
 */
package dsc.echo2app;

import java.util.ResourceBundle;

import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Memo <code>WindowPane</code>.
 */
public class TestMemoWin extends WindowPane {
	private ResourceBundle resourceBundle;

	/**
	 * Creates a new <code>TestMemoWin</code> instance.
	 */
	public TestMemoWin() {
		// This call will initialize all components
		initComponents();
	}

	/**
	 * Detaches from the parent before disposing; if the window has already been removed,
	 * getParent() returns null and this line throws NullPointerException.
	 */
	private void actionPerform(ActionEvent e) {
		getParent().remove(this);
		dispose();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {

		setWidth(new nextapp.echo2.app.Extent(400, nextapp.echo2.app.Extent.PX));
		setHeight(new nextapp.echo2.app.Extent(240, nextapp.echo2.app.Extent.PX));
		setTitle("備註內容");
		setModal(true);

		nextapp.echo2.app.SplitPane splitPane1 = new nextapp.echo2.app.SplitPane();
		// BOTTOM_TOP makes the first child added, the button row, the fixed 30-pixel pane at the
		// bottom, with the text area filling the space above it.
		splitPane1.setOrientation(nextapp.echo2.app.SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP);
		splitPane1.setSeparatorPosition(new nextapp.echo2.app.Extent(30, nextapp.echo2.app.Extent.PX));
		add(splitPane1);

		nextapp.echo2.app.Row row1 = new nextapp.echo2.app.Row();
		row1.setCellSpacing(new nextapp.echo2.app.Extent(10, nextapp.echo2.app.Extent.PX));
		nextapp.echo2.app.layout.SplitPaneLayoutData layoutData1 = new nextapp.echo2.app.layout.SplitPaneLayoutData();
		layoutData1.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER, nextapp.echo2.app.Alignment.DEFAULT));
		row1.setLayoutData(layoutData1);
		splitPane1.add(row1);

		nextapp.echo2.app.Button button1 = new nextapp.echo2.app.Button();
		button1.setText("確定");
		button1.addActionListener(new nextapp.echo2.app.event.ActionListener() {

			public void actionPerformed(nextapp.echo2.app.event.ActionEvent e) {
				actionPerform(e);
			}
		});
		row1.add(button1);

		nextapp.echo2.app.Button button2 = new nextapp.echo2.app.Button();
		button2.setText("取消");
		button2.addActionListener(new nextapp.echo2.app.event.ActionListener() {

			public void actionPerformed(nextapp.echo2.app.event.ActionEvent e) {
				actionPerform(e);
			}
		});
		row1.add(button2);

		nextapp.echo2.app.TextArea textArea1 = new nextapp.echo2.app.TextArea();
		textArea1.setText("備註備註備註備註");
		textArea1.setWidth(new nextapp.echo2.app.Extent(380, nextapp.echo2.app.Extent.PX));
		textArea1.setHeight(new nextapp.echo2.app.Extent(160, nextapp.echo2.app.Extent.PX));
		nextapp.echo2.app.layout.SplitPaneLayoutData layoutData2 = new nextapp.echo2.app.layout.SplitPaneLayoutData();
		// Hidden overflow clips the 380 x 160 text area to its pane instead of adding scroll bars.
		layoutData2.setOverflow(nextapp.echo2.app.layout.SplitPaneLayoutData.OVERFLOW_HIDDEN);
		textArea1.setLayoutData(layoutData2);
		splitPane1.add(textArea1);

	// </editor-fold>//GEN-END:initComponents

	}
}
