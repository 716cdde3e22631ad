/*
 * Modal 400 by 200 pixel window for editing the text of a DscSingleLineMemo in a larger text area.
 * The one-argument constructor copies the memo's text in. OK writes the edited text back and
 * closes, while Cancel closes without writing. Both buttons go through button_ActionPerformed,
 * which tells them apart by their action command.
 */
package dsc.echo2app.component;

import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

@SuppressWarnings("serial")
public class DscMemoWin extends WindowPane
{
	private ResourceBundle resourceBundle;
	private DscSingleLineMemo slm;
	private Button btnOK;
	private Button btnCancel;
	private TextArea textArea1;

	public DscMemoWin()
	{
		super();
		initComponents();
	}
	
	/**
	 * Builds the window first through this(), so textArea1 exists before the memo's text is copied
	 * into it.
	 */
	public DscMemoWin(DscSingleLineMemo slm)
	{
		this();
		this.slm = slm;
		textArea1.setText(slm.getText());
	}
	
	/**
	 * The command strings must match those set in initComponents; any other command is ignored.
	 */
	private void button_ActionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("OK"))
		{
			slm.setText(textArea1.getText());
			userClose();
		}
		else if (e.getActionCommand().equals("CANCEL"))
		{
			userClose();
		}
	}
	
	private void initComponents()
	{
		// Labels come from the CommonMsg bundle in the active application's locale, so the window
		// must be built while an application instance is active.
		resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive().getLocale());

		{
			setWidth(new Extent(400, Extent.PX));
			setHeight(new Extent(200, Extent.PX));

			this.setTitle(resourceBundle.getString("DscMemoWin.DLG_WindowTitle"));
			this.setStyleName("Default.Window");
		}
		{
			setModal(true);
		}

		Column column1 = new Column();
		this.add(column1);

		{
			// textArea1
			textArea1 = new TextArea();
			textArea1.setWidth(new Extent(90, Extent.PERCENT));
			textArea1.setHeight(new Extent(120, Extent.PX));
			textArea1.setStyleName("Default.MemoTextArea");
			column1.add(textArea1);
		}
		{
			Row row1 = new Row();
			row1.setCellSpacing(new Extent(2, Extent.PX));
			column1.add(row1);
			// OK
			btnOK = new Button();
			btnOK.setText(resourceBundle.getString("Generic.Ok"));
			btnOK.setActionCommand("OK");
			btnOK.setInsets(new Insets(new Extent(2, Extent.PX)));
			btnOK.setBackground(new Color(0xdbdbdb));
			btnOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					button_ActionPerformed(e);
				}
			});
			
			row1.add(btnOK);

			// Cancel
			btnCancel = new Button();
			btnCancel.setText(resourceBundle.getString("Generic.Cancel"));
			btnCancel.setActionCommand("CANCEL");
			
			btnCancel.setInsets(new Insets(new Extent(2, Extent.PX)));
			btnCancel.setBackground(new Color(0xd8d8d8));
			btnCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					button_ActionPerformed(e);
				}
			});
			row1.add(btnCancel);
		}
	}
}
