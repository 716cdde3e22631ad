/*
 * Shows a demo table of EchoPointNG components. initComponents builds a warning label and a
 * bordered three-column grid with header cells, and initOthercomponents then adds one row per
 * component through addRow. The constructor order matters, because addRow writes to grid2, which
 * exists only after initComponents.
 */
package dsc.echo2app;

import dsc.echo2app.program.DataContent;

import echopointng.BalloonHelp;
import echopointng.ColorChooser;
import echopointng.ComboBox;
import echopointng.DirectHtml;
import echopointng.ExpandableSection;
import echopointng.TitleBar;

import java.util.ResourceBundle;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.layout.GridLayoutData;

public class EchoPointNGDataContent extends DataContent{
	private ResourceBundle resourceBundle;
	
	public EchoPointNGDataContent() {
		initComponents();
		initOthercomponents();
	}
	
	private void initOthercomponents() {
		
    	addRow(BalloonHelp.class,new BalloonHelp("BalloonHelp DEMO"),"類似tip的功能，mouse移到上面會出現說明");
    	addRow(ColorChooser.class,new ColorChooser(),"顏色選單，不建議使用，ECHO內建的比較好看");
    	ComboBox comboBox = new ComboBox();
    	comboBox.add(new Label("label"));
    	comboBox.add(new Label("button"));
    	addRow(ComboBox.class,comboBox ,"...");
    	TitleBar titleBar = new TitleBar();
    	titleBar.setTitle("ExpandableSection");
    	titleBar.setExpandedTitle("ExpandedTitle");
    	ExpandableSection expandableSection = new ExpandableSection(titleBar);
    	addRow(ExpandableSection.class,expandableSection ,"...");
		
	}

	/**
	 * Adds exactly three cells so that each call fills one row of the three-column grid: the fully
	 * qualified class name, the component centered in its cell, and the description.
	 */
	private void addRow(Class clazz, Component comp, String desc){
		Label label = new Label();
		label.setText(clazz.getName());
		grid2.add(label);
		GridLayoutData layoutData = new GridLayoutData();
        layoutData.setAlignment(new Alignment(Alignment.CENTER, Alignment.CENTER));
        comp.setLayoutData(layoutData);
		grid2.add(comp);
		// DirectHtml puts desc into the page as HTML, so any markup in it is rendered rather than
		// shown as text.
		DirectHtml html = new DirectHtml(desc);
		grid2.add(html);
	}

	private void initComponents() {
        Column column1 = new Column();
        add(column1);

        //---- label1 ----
        Label label1 = new Label();
        label1.setText("測試用元件，平台不支援");
        label1.setBackground(new Color(0xffff80));
        label1.setForeground(Color.RED);
        label1.setFont(new Font(null, Font.BOLD, new Extent(20, Extent.PT)));
        column1.add(label1);

        //======== grid2 ========
        grid2 = new Grid();
        // The first two columns are fixed at 150 and 300 pixels; the third takes whatever remains
        // of the full-width grid.
        grid2.setColumnWidth(0, new Extent(150, Extent.PX));
        grid2.setColumnWidth(1, new Extent(300, Extent.PX));
        grid2.setWidth(new Extent(100, Extent.PERCENT));
        grid2.setBorder(new Border(new Extent(3, Extent.PX), Color.BLACK, Border.STYLE_SOLID));
        grid2.setSize(3);
        column1.add(grid2);

        //---- label2 ----
        Label label2 = new Label();
        label2.setText("名稱");
        grid2.add(label2);

        //---- label3 ----
        Label label3 = new Label();
        label3.setText("元件");
        grid2.add(label3);

        //---- label4 ----
        Label label4 = new Label();
        label4.setText("說明");
        grid2.add(label4);
    }

    private Column baseColumn;
    private Grid grid1;
    private Grid grid2;
}
