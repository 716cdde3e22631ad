/*
 * Builds a title-less window pane with a text field above a hidden list box. Pressing Enter in the
 * text field runs the SQL template with the typed text. The second result column fills the visible
 * list and the first column fills a parallel hidden list, and the pane expands. Clicking a list
 * entry copies its text into the field, stores the matching first-column value for getValue, and
 * collapses the pane. setConn and setSQL must both be called before the first Enter, because
 * readData uses the connection and the template.
 */
package dsc.echo2app.component;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImageBorder;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * 
 * @todo 类说明:一个可输入对呀数据值的扩展选择框组件，一个富文本框+一个扩展列表选框<br>
 * 根据富文本角内容的SQL查询结果，下拉列表框过滤显示
 * 
 */
public class DSCombo extends WindowPane {
	private ResourceBundle resourceBundle;
	/**
	 * Visible entries come from result column 2; model3 holds column-1 values at the same indices,
	 * and readData fills both in step so an index in one names the same row in the other.
	 */
	private DefaultListModel model1 = new DefaultListModel();
	private ListBox listBox1;
	private DefaultListModel model3 = new DefaultListModel();
	private ListBox listBox3;
	/**
	 * Text of the last query; null makes the next Enter query again even if the text is unchanged.
	 */
	private String sOldValue = null;
	private Connection conn;
	private Extent height;
	private Extent width;
	private nextapp.echo2.app.TextField textField1;
	private String SQL;
	/**
	 * Column-1 value of the last clicked entry; null until an entry has been clicked.
	 */
	private String value;

	/**
	 * 默认宽度150，高度200
	 */
	public DSCombo() {
		this.width = new Extent(150, Extent.PX);
		this.height = new Extent(200, Extent.PX);
		initComponents();
		myComponents();

	}

	/**
	 * @todo 创建一个指定宽度iwidth和高度iheight的组件
	 * @param iwidth
	 *            int
	 * @param iheight
	 *            int
	 */
	public DSCombo(int iwidth, int iheight) {
		this.width = new Extent(iwidth, Extent.PX);
		this.height = new Extent(iheight, Extent.PX);
		initComponents();
		myComponents();
	}

	private void myComponents() {
		// initComponents builds the children as locals with ids, so the fields are filled here by
		// id lookup; this must run after initComponents.
		textField1 = (TextField) this.getComponent("textField1");
		// 宽度多加5作为 arrow怕？会遮住富文本框的边线
		listBox1 = (ListBox) this.getComponent("listBox1");
		listBox1.setModel(model1);
		listBox1.setWidth(Extent.add(width, new Extent(5)));
		listBox1.setHeight(height);
		// Starts collapsed: list hidden and pane sized to the text field.
		ExpandWindowPane(false);
	}

	/**
	 * @todo 内部程序：根据富文本框输入的Query过滤数据并显示在选择列表中
	 * @param query
	 *            String
	 */
	private void readData(String query) {
		String sSQL = null;
		// Both models are cleared together so their indices stay aligned.
		model1.removeAll();
		model3.removeAll();
		try {
			Statement stmt = conn.createStatement();
			sSQL = SQL;
			// 单引号转义，并按字面替换占位符
			sSQL = sSQL.replaceFirst("@arg0@", Matcher.quoteReplacement(query.replace("'", "''")));

			ResultSet rset = stmt.executeQuery(sSQL);
			while (rset.next()) {
				model3.add(rset.getString(1));
				model1.add(rset.getString(2));
			}
			stmt.close();
			// An empty result still leaves one blank entry in each model; actionPerformed_event
			// treats a single blank entry as no match.
			if (model1.size() <= 0) {
				model1.add(new String(""));
				model3.add(new String(""));
			}
		} catch (Exception e) {
			// Any failure, such as an unset connection or template, is only printed, and the
			// models keep whatever rows were added before it.
			e.printStackTrace();
		}
	}

	/**
	 * @todo 内部程序：功能:展开List和窄缩List,设置本组件的外观尺寸
	 * @param flag
	 *            boolean
	 */
	private void ExpandWindowPane(boolean flag) {
		// Adjust size of Combobox
		setWidth(Extent.add(width, new Extent(15, Extent.PX)));
		// Width is always width + 15 px; expanded height is height + 130 px, e.g. 200 gives 330
		// px, while collapsed height is the text field height + 30.
		if (flag == true) {
			setHeight(Extent.add(height, new Extent(130, Extent.PX)));
			listBox1.setVisible(true);
		} else {
			listBox1.setVisible(false);
			setHeight(Extent.add(textField1.getHeight(), new Extent(30)));
		}
	}

	/**
	 * @todo 内部程序：当选择了某个选项时，富文本框中的内容改变为当前选择项。
	 * @param e
	 *            ActionEvent
	 */
	private void listBox1_click(ActionEvent e) {
		// The visible and hidden models are parallel, so selecting the same index in listBox3
		// yields the mapped column-1 value.
		textField1.setText(listBox1.getSelectedValue().toString());
		listBox3.setSelectedIndex(listBox1.getMaxSelectedIndex(), true);
		value = listBox3.getSelectedValue().toString();
		// 关闭列表框选项
		ExpandWindowPane(false);
		listBox1.setSelectedIndex(0);
		// Cleared so the next Enter queries again even with the text just copied in.
		sOldValue = null;

	}

	/**
	 * @todo 根据选择项下拉列表框中的Value,返回此对应的映射值。
	 * @return String
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @todo 返回输入框中的文本内容，没有下拉列表框中的映射值。
	 * @return String
	 */
	public String getTextFieldValue() {
		return this.textField1.getText();
	}

	/**
	 * @todo 更新提交使用函数:设置本程序所使用的数据库联接
	 * @param argConn
	 *            Connection
	 */
	public void setConn(Connection argConn) {
		this.conn = argConn;
	}

	/**
	 * @todo 更新提交使用函数:设置本程序的数据查询SQL语句
	 * @param argSQL
	 *            String
	 */
	public void setSQL(String argSQL) {
		this.SQL = argSQL;
	}

	private void actionPerformed_event(ActionEvent e) {
		// If the last query matched nothing, collapse first; the code below then re-expands only
		// when a new query runs.
		if (model1.size() == 1) {
			if (model1.get(0).toString().equals(new String(""))) {
				ExpandWindowPane(false);
			}
		}
		// Pressing Enter twice on "abc" queries once; the second press changes nothing unless a
		// list click has reset sOldValue.
		if ((sOldValue == null) || (!sOldValue.equals(textField1.getText().toString()))) {
			sOldValue = textField1.getText().toString();
			readData(sOldValue);
			ExpandWindowPane(true);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		// Begin initializing components

		setTitleHeight(new Extent(0, Extent.PX));
		// A zero title height hides the title bar; the border is a 1 px white fill.
		FillImageBorder fillImageBorder1 = new FillImageBorder(Color.WHITE, new Insets(new Extent(1, Extent.PX)),
			new Insets(new Extent(1, Extent.PX)));
		setBorder(fillImageBorder1);
		Column column1 = new nextapp.echo2.app.Column();
		add(column1);
		Row row1 = new nextapp.echo2.app.Row();
		row1.setId("row1");
		column1.add(row1);
		// These locals shadow the fields; myComponents assigns the fields later by looking up the
		// ids set here.
		TextField textField1 = new nextapp.echo2.app.TextField();
		textField1.setId("textField1");
		textField1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformed_event(e);
			}
		});
		row1.add(textField1);
		Row row2 = new nextapp.echo2.app.Row();
		row2.setId("row2");
		column1.add(row2);
		ListBox listBox1 = new nextapp.echo2.app.ListBox();
		listBox1.setId("listBox1");
		listBox1.setVisible(false);
		listBox1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listBox1_click(e);
			}
		});
		row2.add(listBox1);

		// End initializing components

		// 隐藏的列表框，保存与显示项对应的映射值
		listBox3 = new nextapp.echo2.app.ListBox();
		listBox3.setModel(model3);
	}
}
