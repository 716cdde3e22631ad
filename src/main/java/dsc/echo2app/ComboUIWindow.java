/*
 * Builds a demo window pane that shows input patterns in a labeled grid: text fields with buttons
 * that open modal windows, a file upload selector, a size grid, and a page navigation control.
 * initComponents creates the layout and assigns the two row fields rowFileUpLoad and
 * rowPageControl, and the constructor then fills them. The call order in the constructor must
 * therefore stay as it is.
 */
package dsc.echo2app;

import echopointng.table.PageableSortableTable;
import echopointng.table.PageableTableNavigation;

import java.util.ResourceBundle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.filetransfer.UploadSelect;

public class ComboUIWindow extends WindowPane {
	/**
	 * 小視窗
	 * 部分的程式
	 * 資料維護
	 *
	 *開窗
	 *開窗帶回值
	 *檔案上傳
	 *SIZE RUN
	 *分頁控制
	 */
	//國際化訊息
    private ResourceBundle resourceBundle;
    
	/**
	 * initComponents must run first, because it creates rowFileUpLoad and rowPageControl; adding
	 * to them earlier would throw NullPointerException.
	 */
	public ComboUIWindow() {
		initComponents();
		UploadSelect uploadSelect = new UploadSelect();
		// Sets separate send-button captions for the upload control's enabled and disabled states.
		uploadSelect.setEnabledSendButtonText("傳送");
		uploadSelect.setDisabledSendButtonText("禁止傳送");
		rowFileUpLoad.add(uploadSelect);

		// Only the navigation control is placed in the row; the table is passed to it as the model
		// it pages.
		PageableSortableTable table = new PageableSortableTable();
		PageableTableNavigation tableScroller = new PageableTableNavigation(table);
		rowPageControl.add(tableScroller);
	}
	
    /**
     * The modal pane is added to the default window's content, not to this pane, so it can cover
     * the whole screen; both button1 and button2 call this.
     */
    private void actionOpenWin(ActionEvent e) {
		TestOpenWin ow = new TestOpenWin();
		ow.setModal(true);
		Application.getActive().getDefaultWindow().getContent().add(ow);
		
    }
    /**
     * Same pattern as actionOpenWin, with TestMemoWin opened by button3.
     */
    private void actionOpenMemo(ActionEvent e) {
		TestMemoWin ow = new TestMemoWin();
		ow.setModal(true);
		Application.getActive().getDefaultWindow().getContent().add(ow);
    }
    
	/**
	 * grid1 keeps Echo2's default of two columns, so each label and the component added after it
	 * form one row: label1/row1, label2/row2, label3/rowFileUpLoad, label4/row3, label5/grid2,
	 * label14/rowPageControl.
	 */
	private void initComponents() {
		//======== this ========
        Grid grid1 = new Grid();

        // A 1-pixel solid black border outlines the grid.
        grid1.setBorder(new Border(new Extent(1, Extent.PX), Color.BLACK, Border.STYLE_SOLID));
        add(grid1);

        //---- label1 ----
        Label label1 = new Label();
        label1.setText("開窗");
        grid1.add(label1);



        //======== row1 ========
        Row row1 = new Row();
        grid1.add(row1);

        //---- textField1 ----
        TextField textField1 = new TextField();
        row1.add(textField1);

        //---- button1 ----
        Button button1 = new Button();
        // The icon is loaded as a classpath resource, so the image must be packaged under that
        // path.
        button1.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnOriginalWin.gif"));
        button1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionOpenWin(e);
			}
        });
        row1.add(button1);

        //---- label2 ----
        Label label2 = new Label();
        label2.setText("開窗帶回値");
        grid1.add(label2);

        //======== row2 ========
        Row row2 = new Row();
        grid1.add(row2);

        //---- textField2 ----
        TextField textField2 = new TextField();
        row2.add(textField2);

        //---- button2 ----
        Button button2 = new Button();
        button2.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/sbtnUserQuery.gif"));
        button2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionOpenWin(e);
			}
        });
        row2.add(button2);

        //---- textField3 ----
        TextField textField3 = new TextField();
        // Disabled, so the user cannot type into it.
        textField3.setEnabled(false);
        row2.add(textField3);

        //---- label3 ----
        Label label3 = new Label();
        label3.setText("檔案上傳");
        grid1.add(label3);

        //======== rowFileUpLoad ========
        rowFileUpLoad = new Row();
        grid1.add(rowFileUpLoad);

        //---- label4 ----
        Label label4 = new Label();
        label4.setText("單行備註");
        grid1.add(label4);

        //======== row3 ========
        Row row3 = new Row();
        grid1.add(row3);

        //---- textField4 ----
        TextField textField4 = new TextField();
        row3.add(textField4);

        //---- button3 ----
        Button button3 = new Button();
        button3.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/sbtnQueryWindow.gif"));
        button3.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				actionOpenMemo(e);
			}
        });
        row3.add(button3);

        //---- label5 ----
        Label label5 = new Label();
        label5.setText("Size Run");
        grid1.add(label5);

        //======== grid2 ========
        Grid grid2 = new Grid();
        // With four columns, the order of adds lays out headers 1–4 above four fields, then
        // headers 5–8 above four more fields.
        grid2.setSize(4);
        grid1.add(grid2);

        //---- label6 ----
        Label label6 = new Label();
        label6.setText("1");
        grid2.add(label6);

        //---- label7 ----
        Label label7 = new Label();
        label7.setText("2");
        grid2.add(label7);

        //---- label8 ----
        Label label8 = new Label();
        label8.setText("3");
        grid2.add(label8);

        //---- label9 ----
        Label label9 = new Label();
        label9.setText("4");
        grid2.add(label9);

        //---- textField5 ----
        TextField textField5 = new TextField();
        // Each size field is 60 pixels wide, so a row of four fits inside the grid cell.
        textField5.setWidth(new Extent(60, Extent.PX));
        grid2.add(textField5);

        //---- textField6 ----
        TextField textField6 = new TextField();
        textField6.setWidth(new Extent(60, Extent.PX));
        grid2.add(textField6);

        //---- textField7 ----
        TextField textField7 = new TextField();
        textField7.setWidth(new Extent(60, Extent.PX));
        grid2.add(textField7);

        //---- textField8 ----
        TextField textField8 = new TextField();
        textField8.setWidth(new Extent(60, Extent.PX));
        grid2.add(textField8);

        //---- label10 ----
        Label label10 = new Label();
        label10.setText("5");
        grid2.add(label10);

        //---- label11 ----
        Label label11 = new Label();
        label11.setText("6");
        grid2.add(label11);

        //---- label12 ----
        Label label12 = new Label();
        label12.setText("7");
        grid2.add(label12);

        //---- label13 ----
        Label label13 = new Label();
        label13.setText("8");
        grid2.add(label13);

        //---- textField9 ----
        TextField textField9 = new TextField();
        textField9.setWidth(new Extent(60, Extent.PX));
        grid2.add(textField9);

        //---- textField10 ----
        TextField textField10 = new TextField();
        textField10.setWidth(new Extent(60, Extent.PX));
        grid2.add(textField10);

        //---- textField11 ----
        TextField textField11 = new TextField();
        textField11.setWidth(new Extent(60, Extent.PX));
        grid2.add(textField11);

        //---- textField12 ----
        TextField textField12 = new TextField();
        textField12.setWidth(new Extent(60, Extent.PX));
        grid2.add(textField12);

        //---- label14 ----
        Label label14 = new Label();
        label14.setText("分頁控制");
        grid1.add(label14);

        //======== rowPageControl ========
        rowPageControl = new Row();
        grid1.add(rowPageControl);

	}
	
    private Row rowFileUpLoad;
    private Row rowPageControl;
}
