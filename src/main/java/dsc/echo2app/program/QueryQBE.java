/*
 * Provides a query-by-example form: the user picks a field, an operator and up to two values, and
 * the buttons append conditions, connectors and brackets to a filter text area. Each condition is
 * written as the field name, then the operator text, then its values quoted as ?'...'. When the
 * query runs, QBEResolver turns this text into a query string with one ? per quoted value, plus
 * the list of values in order, and passes both to the program's query method. doInit fills the
 * field and operator lists and builds the value inputs for the first field.
 */
package dsc.echo2app.program;

import dsc.echo2app.component.binder.UIDataObjectBinder;
import dsc.echo2app.query.QryCondition;
import dsc.util.function.UIDataFieldUtil;

import java.beans.PropertyEditor;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.list.DefaultListModel;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.propertyeditors.CustomDateEditor;

public class QueryQBE extends QueryPane {
	private Row value2_Row;
    private TextField value2_TextField;
    private Button add_Button;
    private Button and_Button;
    private Button or_Button;
    private Button left_Button;
    private Button right_Button;
    private Button clearFilter_Button;
    private TextArea filter_TextArea;
    private SelectField fieldName_SelectField;
    private SelectField operator_SelectField;
    private Row value1_Row;
    /**
     * Inputs for the first and second value. They are replaced whenever the field changes, and the
     * current operator's input count can disable either one.
     */
    private Component valueComponent1;
    private Component valueComponent2;

	/**
	 * Property names offered in the field list. The selected list index is used directly to index
	 * this array, so the list model and the array must stay in the same order.
	 */
	private String[] displayFields;

	private QBEResolver resolver = new QBEResolver();

    public QueryQBE() {
        initComponents();
    }

	public UIDataObjectBinder getBinder() {
		return this.getDataObjectSet().getUIDataObjectBinder();
	}
	public String[] getDisplayFields() {
		return displayFields;
	}

	public void setDisplayFields(String[] fields) {
		this.displayFields = fields;
	}

    private void fieldName_SelectChange(ActionEvent e) {
		this.fieldNameSelectChange();
    }

    /**
     * Builds two fresh inputs of the kind the field's property editor calls for, replacing the
     * initial plain text fields. It then reapplies the operator rules so the new inputs match the
     * current operator.
     */
    private void fieldNameSelectChange() {
        if (fieldName_SelectField.getSelectedIndex() != -1) {
        	String selFieldName = displayFields[fieldName_SelectField.getSelectedIndex()];
            PropertyEditor propertyEditor = this.getPropertyEditor(selFieldName);
            
            valueComponent1 = QueryHelper.createField(propertyEditor);
    		value1_Row.removeAll();
    		value1_Row.add(valueComponent1);
    		
            valueComponent2 = QueryHelper.createField(propertyEditor);
    		value2_Row.removeAll();
    		value2_Row.add(valueComponent2);

    		operatorSelectChange();
        }
    }

    private void filterActionPerformed(ActionEvent e) {
    	this.makeFilterText(e.getActionCommand());
    }

	private ConfigHelper getConfigHelper(){
		return this.getDataObjectSet().getConfigHelper();
	}

	/**
	 * Falls back to the raw property name when the config helper throws ClassNotFoundException.
	 */
	private String getDisplay(String fieldName){
		try {
			return this.getConfigHelper().getDisplay(fieldName);
		} catch (ClassNotFoundException e) {
			logger.error("property name [" + fieldName +  "] not exist");
			return fieldName; 
		}
	}

    /**
     * Lays out a three-column grid. Row one holds the field list, the operator list and the first
     * value. Row two holds a two-column spacer and then the second value, so both values line up.
     * Row three is the button row, spanning all three columns. All six buttons share one handler
     * that branches on their action command.
     */
    private void initComponents() {
		setBackground(new Color(12632256));

		Column column = new Column();
		this.add(column);
		Grid grid = new Grid();
		grid.setSize(3);
		column.add(grid);

		fieldName_SelectField = new SelectField();
		fieldName_SelectField.setWidth(new Extent(160, Extent.PX));
		grid.add(fieldName_SelectField);
		fieldName_SelectField.addActionListener(new ActionListener() {
	
			public void actionPerformed(ActionEvent e) {
				QueryQBE.this.fieldName_SelectChange(e);
			}
		});

		operator_SelectField = new SelectField();
		grid.add(operator_SelectField);
		operator_SelectField.addActionListener(new ActionListener() {
	
			public void actionPerformed(ActionEvent e) {
				QueryQBE.this.operator_SelectChange(e);
			}
		});

		value1_Row = new Row();
		grid.add(value1_Row);
		TextField value1_TextField = new TextField();
		value1_Row.add(value1_TextField);

		Row spacerRow = new Row();
		{
			GridLayoutData gridLayoutData = new GridLayoutData();
			gridLayoutData.setColumnSpan(2);
			spacerRow.setLayoutData(gridLayoutData);
		}
		grid.add(spacerRow);

		value2_Row = new Row();
		grid.add(value2_Row);
		value2_TextField = new TextField();
		value2_Row.add(value2_TextField);

		Row buttonRow = new Row();
		buttonRow.setCellSpacing(new Extent(2, Extent.PX));
		{
			GridLayoutData gridLayoutData = new GridLayoutData();
			gridLayoutData.setColumnSpan(3);
			buttonRow.setLayoutData(gridLayoutData);
		}
		grid.add(buttonRow);

		add_Button = new Button();
		add_Button.setText("Add to Filter");
		add_Button.setActionCommand("addfilter");
		add_Button.setInsets(new Insets(2));
		add_Button.setBorder(new Border(2, Color.WHITE, Border.STYLE_OUTSET));
		buttonRow.add(add_Button);
		add_Button.addActionListener(new ActionListener() {
	
			public void actionPerformed(ActionEvent e) {
					QueryQBE.this.filterActionPerformed(e);
			}
		});

		and_Button = new Button();
		and_Button.setText("AND to Filter");
		and_Button.setActionCommand("andfilter");
		and_Button.setInsets(new Insets(2));
		and_Button.setBorder(new Border(2, Color.WHITE, Border.STYLE_OUTSET));
		buttonRow.add(and_Button);
		and_Button.addActionListener(new ActionListener() {
	
			public void actionPerformed(ActionEvent e) {
					QueryQBE.this.filterActionPerformed(e);
			}
		});

		or_Button = new Button();
		or_Button.setText("OR to Filter");
		or_Button.setActionCommand("orfilter");
		or_Button.setInsets(new Insets(2));
		or_Button.setBorder(new Border(2, Color.WHITE, Border.STYLE_OUTSET));
		buttonRow.add(or_Button);
		or_Button.addActionListener(new ActionListener() {
	
			public void actionPerformed(ActionEvent e) {
					QueryQBE.this.filterActionPerformed(e);
			}
		});

		left_Button = new Button();
		left_Button.setText("Add (");
		left_Button.setActionCommand("addleft");
		left_Button.setInsets(new Insets(2));
		left_Button.setBorder(new Border(2, Color.WHITE, Border.STYLE_OUTSET));
		buttonRow.add(left_Button);
		left_Button.addActionListener(new ActionListener() {
	
			public void actionPerformed(ActionEvent e) {
					QueryQBE.this.filterActionPerformed(e);
			}
		});

		right_Button = new Button();
		right_Button.setText("Add )");
		right_Button.setActionCommand("addright");
		right_Button.setInsets(new Insets(2));
		right_Button.setBorder(new Border(2, Color.WHITE, Border.STYLE_OUTSET));
		buttonRow.add(right_Button);
		right_Button.addActionListener(new ActionListener() {
	
			public void actionPerformed(ActionEvent e) {
					QueryQBE.this.filterActionPerformed(e);
			}
		});

		clearFilter_Button = new Button();
		clearFilter_Button.setText("Clear");
		clearFilter_Button.setActionCommand("clearfilter");
		clearFilter_Button.setInsets(new Insets(2));
		clearFilter_Button.setBorder(new Border(2, Color.WHITE, Border.STYLE_OUTSET));
		buttonRow.add(clearFilter_Button);
		clearFilter_Button.addActionListener(new ActionListener() {
	
			public void actionPerformed(ActionEvent e) {
					QueryQBE.this.filterActionPerformed(e);
			}
		});

		filter_TextArea = new TextArea();
		filter_TextArea.setWidth(new Extent(98, Extent.PERCENT));
		filter_TextArea.setHeight(new Extent(100, Extent.PX));
		filter_TextArea.setVerticalScroll(new Extent(5));
		column.add(filter_TextArea);
    }

    /**
     * Appends to the filter text. addleft adds an opening bracket and a line break, addright a
     * closing bracket, and clearfilter empties the text. Any other command appends a condition,
     * and does nothing unless both a field and an operator are selected.
     */
    private void makeFilterText(String cmd) {
		String s = filter_TextArea.getText();
		// Whitespace-only text counts as empty, so the first condition gets no connector.
		if (s.trim().length() == 0)
			s = "";
		if (cmd.equals("addleft")) {
			filter_TextArea.setText(s + "(\r\n");
		} else if (cmd.equals("addright")) {
			filter_TextArea.setText(s + " )");
		} else if (cmd.equals("clearfilter")) {
			filter_TextArea.setText("");
		} else {
			if (fieldName_SelectField.getSelectedIndex() == -1)
				return;

			if (operator_SelectField.getSelectedIndex() == -1)
				return;

			String selFieldName = displayFields[fieldName_SelectField.getSelectedIndex()];
			
			{
				// A condition opening the filter or a bracket takes no connector.
				String prefixOp = "";
				if(s.trim().length() > 0 && !s.trim().endsWith("(")){
					prefixOp = "AND";
				}
				
				PropertyEditor propertyEditor = this.getPropertyEditor(selFieldName);
				
				final String op = operator_SelectField.getSelectedItem().toString();
				// The operator's input count decides how many inputs are read. With no input,
				// value stays empty and the line ends right after the operator.
				int inputCount = QueryHelper.getInputCount(QryCondition.Operator.value(op));
				
				// values are quoted as ?'...' with embedded quotes doubled, see QBEResolver
				String value = "";
				if (inputCount != QueryHelper.USING_0_INPUT) {
					if (inputCount == QueryHelper.USING_1_INPUT) {
            			String[] fieldValues = UIDataFieldUtil.bindFieldsToValue(valueComponent1);
            			propertyEditor.setAsText(fieldValues[0]);
            			// Date values keep the typed text wrapped as Date(...), which QBEResolver
            			// parses later. LIKE wraps the converted value in % on both sides. Other
            			// operators quote the converted value, so O'Neil becomes ?'O''Neil'.
            			if(propertyEditor instanceof CustomDateEditor){
            				value = "?'Date(" + fieldValues[0] + ")'";
            			}else if ("LIKE".equalsIgnoreCase(op)){
            				value = "?'%" + String.valueOf(propertyEditor.getValue()).replace("'", "''") + "%'";
            			}
            			else{
            				value = "?'" + String.valueOf(propertyEditor.getValue()).replace("'", "''") + "'";
            			}
            		}
					else if (inputCount == QueryHelper.USING_2_INPUT) {
            			String[] fieldValues1 = UIDataFieldUtil.bindFieldsToValue(valueComponent1);
            			String[] fieldValues2 = UIDataFieldUtil.bindFieldsToValue(valueComponent2);
            			// Two inputs give two quoted literals joined by AND: values 1 and 5 give
            			// ?'1' AND ?'5'.
            			if(propertyEditor instanceof CustomDateEditor){
        					value = "?'Date(" + fieldValues1[0] + ")'" + " AND " + "?'" + "Date(" + fieldValues2[0] + ")'"; 
            			}
            			else{
            				propertyEditor.setAsText(fieldValues1[0]);
            				Object v1 = propertyEditor.getValue();
            				
            				propertyEditor.setAsText(fieldValues2[0]);
            				Object v2 = propertyEditor.getValue();
            				
        					value = "?'" + String.valueOf(v1).replace("'", "''") + "'" + " AND " + "?'" + String.valueOf(v2).replace("'", "''") + "'";
            			}
            		}
				}
				{
					// addfilter and andfilter both join with AND, and orfilter switches to OR.
					// This choice only applies when a connector is due, so a first condition, or
					// one right after (, still gets none.
					if (!cmd.equals("addfilter") && prefixOp.length() > 0) {
						if (cmd.equals("andfilter"))
							prefixOp = "AND";
						else if (cmd.equals("orfilter"))
							prefixOp = "OR";
					}
					if(prefixOp.length() > 0){
						prefixOp += " ";
					}
				}
			    // Example: text a op ?'1' plus orfilter on field b with value 2 appends the line
			    // OR b op ?'2', and every condition line ends in CRLF.
			    filter_TextArea.setText(s + prefixOp +selFieldName + " "
			    		+ op + " "
			    		+ value + "\r\n");
			}
		}
	}

    private void operator_SelectChange(ActionEvent e) {
    	operatorSelectChange();
    }
    /**
     * Enables and whitens the inputs the operator needs and greys out the rest. The null checks
     * cover calls made before any value input has been built.
     */
    private void operatorSelectChange() {
        if (operator_SelectField.getSelectedIndex() != -1) {
            final String operatorStr = operator_SelectField.getSelectedItem().toString();
            int n = QueryHelper.getInputCount(QryCondition.Operator.value(operatorStr));
                    
            if (n == QueryHelper.USING_0_INPUT){
                if (valueComponent1 != null) {
                	valueComponent1.setEnabled(false);
                	valueComponent1.setBackground(Color.LIGHTGRAY);
				}
                if (valueComponent2 != null) {
                	valueComponent2.setEnabled(false);
                	valueComponent2.setBackground(Color.LIGHTGRAY);
				}
            }else if (n == QueryHelper.USING_1_INPUT){
                if (valueComponent1 != null) {
                	valueComponent1.setEnabled(true);
                	valueComponent1.setBackground(Color.WHITE);
				}
                if (valueComponent2 != null) {
                	valueComponent2.setEnabled(false);
                	valueComponent2.setBackground(Color.LIGHTGRAY);
				}
			}else if (n == QueryHelper.USING_2_INPUT){
                if (valueComponent1 != null) {
                	valueComponent1.setEnabled(true);
                	valueComponent1.setBackground(Color.WHITE);
				}
                if (valueComponent2 != null) {
                	valueComponent2.setEnabled(true);
                	valueComponent2.setBackground(Color.WHITE);
				}
			}
        }
    }

	protected int doInit() {
		// Runs the base setup first, so the window pane exists before its title is set.
		int ret = super.doInit();
        if (ret != RET_OK) return ret;
        
        this.windowPane.setTitle(getProgram().getCommMsgRes().getString("QBE.qbe"));
        
		// Without display fields set, every field of the data object is offered.
		if (this.displayFields == null) {
			this.displayFields = getDataObjectSet().getDataObjectPropertys();
		}
		if (this.displayFields != null) {
			DefaultListModel listModel = new DefaultListModel();
			for (int i = 0; i < this.displayFields.length; i++) {
				String prop = this.displayFields[i];
				String display = getDisplay(prop);
				// Each entry reads as label(property), with the label taken from the config
				// helper.
				listModel.add(display + "(" + prop + ")");
			}
			fieldName_SelectField.setModel(listModel);
			fieldName_SelectField.setSelectedIndex(0);
		}
		
		// The list holds the Operator constants themselves. Their toString text is what
		// makeFilterText writes and maps back through Operator.value.
		QryCondition.Operator[] ops = QryCondition.Operator.values();
		DefaultListModel operatorListModel = new DefaultListModel();
		for (int i = 0; i < ops.length; i++) {
			operatorListModel.add(ops[i]);
		}
		operator_SelectField.setModel(operatorListModel);
		operator_SelectField.setSelectedIndex(0);
		
		// Builds the value inputs for the field selected above.
		fieldNameSelectChange();
		
		return ret;
	}


	@Override
	protected void doLayout() {
		super.doLayout();
        // Replaces the base 550-pixel width after the shared layout is done.
        windowPane.setWidth(new Extent(500));
	}
    
	@Override
    protected void doQuery(){
		// A blank filter runs query with an empty string. Otherwise the query string with ?
		// placeholders and the values, in the order they appear, are passed together.
		String s = this.filter_TextArea.getText();
		this.resolver.parser(s);
        
    	if(StringUtils.isNotBlank(resolver.getHQL())){
        	List<Object> values = resolver.valueTokens;
        	this.getProgram().query(resolver.getHQL(), values.toArray(new Object[values.size()] ));
        }
        else {
        	this.getProgram().query("");
        }
    }
	protected PropertyEditor getPropertyEditor(String propertyName){
		return this.getBinder().getPropertyEditor(propertyName);
	}
	/**
	 * Parses filter text into a query string, the property names that come before operators, and
	 * the decoded values. The results stay in the fields until the next parser call overwrites
	 * them.
	 */
	public static class QBEResolver {
		/**
		 * Matches one quoted literal ?'...' in which any quote inside the value appears doubled,
		 * as makeFilterText writes it.
		 */
		private static final String PATTERN = "\\?'([^']*('')?)*[^']*'";
		private String hql;
		private List<String> keyTokens = new ArrayList<String>();
		private List<Object> valueTokens = new ArrayList<Object>();
		public String getHQL(){
			return this.hql;
		}
		
		public List<String> getKeyTokens(){
			return this.keyTokens;
		}
		
		public List<Object> getValueTokens(){
			return this.valueTokens;
		}
	
		public void parser(String filter) {
			// Line breaks become spaces first, so all condition lines form one string. Example:
			// name op ?'O''Neil' yields the query string name op ? and the value O'Neil.
			String newStr = filter.replaceAll("\r\n", " ");
			this.processKeyTokens(newStr);
			this.processValueTokens(newStr);
			
			this.hql = newStr.replaceAll(PATTERN, "?");
			if(logger.isDebugEnabled()){
				logger.info("hql:" + this.hql + ", " + this.valueTokens);
			}
		}
	
		private void processKeyTokens(String text) {
			String[] tokens = split(text, QryCondition.Operator.toStringArray());
			this.keyTokens.clear();
			for (String token : tokens) {
				this.keyTokens.add(token);
			}
		}
	
		private void processValueTokens(String text) {
			Pattern pattern = Pattern.compile(PATTERN);
	
			Matcher matcher = pattern.matcher(text);
	
			this.valueTokens.clear();
			
			boolean matchFound = matcher.find();
			while (matchFound) {
				String group = matcher.group();
				Object value = StringUtils.substringAfter(group, "?'");
				value = StringUtils.substringBeforeLast(value.toString(), "'");
				
				// A literal of the form Date(...) is parsed with the listed patterns. If none
				// fits, the stack trace is printed and the inner text is kept as a string. For
				// other literals, doubled quotes are turned back into single ones.
				if(StringUtils.startsWith(value.toString(), "Date(") && StringUtils.endsWith(value.toString(), ")")){
					value = StringUtils.substringBetween(value.toString(), "Date(", ")");
					try {
						value =  DateUtils.parseDate(value.toString(), new String[] { "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm" });
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				else{
					value = value.toString().replace("''", "'");
				}
				
				this.valueTokens.add(value);
				
	
				matchFound = matcher.find();
			}
		}
		/**
		 * Splits on spaces and, for each token equal to an operator string, records the token just
		 * before it, which is the field name in front of the operator.
		 */
		protected String[] split(String text, String[] ops) {
			List<String> results = new ArrayList<String>();
			String[] tokens = StringUtils.split(text, " ");
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i];
				if(ArrayUtils.contains(ops, token.trim())){
					results.add(tokens[i-1]);
				}
			}
			return results.toArray(new String[results.size()]);
		}
	}
}
