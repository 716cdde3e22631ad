package dsc.echo2app.propertyeditors;

import java.beans.PropertyEditorSupport;

import org.springframework.beans.propertyeditors.StringTrimmerEditor;

/**
 * <p>
 * 查询条件级别的属性编辑器，提供查询框内容处理
 * </p>
 *
 */
public class QueryPropertyEditor extends PropertyEditorSupport {

	/**
	 * With false, text is trimmed and empty text stays "" instead of null. The value lives in the
	 * delegate, so change events fire on the delegate, not on this editor.
	 */
	private StringTrimmerEditor delegate = new StringTrimmerEditor(false);
	private String displays; // 显示值
	private String key;
	/**
	 * Per the setKey docs, 1 stores the input directly and uses key as the query object's key
	 * property; -1 treats key as a logical key.
	 */
	private int mode = 1; // 运行模式, mode=1, 直接存放值；mode=-1, key 表示逻辑属性；
	/**
	 * Only held here and exposed by getOperator; nothing in this class applies it.
	 */
	private String operator = ">=";
	private String xml;

	/**
	 * Create a new QueryPropertyEditor instance.
	 */
	public QueryPropertyEditor() {
	}

	/**
	 * @param xml
	 * @param key
	 */
	public QueryPropertyEditor(String xml, String key) {
		this.xml = xml;
		this.key = key;
	}

	/**
	 * getAsText
	 *
	 * @see org.springframework.beans.propertyeditors.StringTrimmerEditor#getAsText()
	 */
	@Override
	public String getAsText() {
		// Text and value both come from the delegate, never from this editor's own
		// PropertyEditorSupport state.
		return this.delegate.getAsText();
	}

	/**
	 * @return the displays
	 */
	public String getDisplays() {
		return this.displays;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return this.mode;
	}

	/**
	 * @return the operator
	 */
	public String getOperator() {
		return this.operator;
	}

	/**
	 * getValue
	 *
	 * @see org.springframework.beans.propertyeditors.StringTrimmerEditor#getValue()
	 */
	@Override
	public Object getValue() {
		return this.delegate.getValue();
	}

	/**
	 * @return the xml
	 */
	public String getXml() {
		return this.xml;
	}

	/**
	 * setAsText
	 *
	 * @see org.springframework.beans.propertyeditors.StringTrimmerEditor#setAsText(java.lang.String)
	 */
	@Override
	public void setAsText(String text) {
		this.delegate.setAsText(text);
	}

	/**
	 * @param displays
	 *            the displays to set
	 */
	public void setDisplays(String displays) {
		this.displays = displays;
	}

	/**
	 * <p>
	 * 配置运行模式属性编辑器中
	 * <ul>
	 * <li>运行模式=1 , 查询后,将直接输入值显示和保存.key 用作查询对象的键属性</li>
	 * <li>运行模式=-1 ,其他属性的输入值用于显示和查询.key 用作逻辑键属性.后续可用于逆向对象匹配显示;这里可用于扩展</li>
	 * </ul>
	 * 此参数从属于setXml,当setXml为null时表示--运行模式=1
	 * </p>
	 *
	 * @param key
	 *            字段应为属性路径(按"."分隔)或者逻辑键
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * @param operator
	 *            the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * setValue
	 *
	 * @see org.springframework.beans.propertyeditors.StringTrimmerEditor#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object value) {
		this.delegate.setValue(value);
	}

	/**
	 * <p>
	 * 可以以xml的形式存放json字符<br>
	 * {"field":"name","description":"xxx"},...]
	 * </p>
	 * <p>
	 * field:运行模式为-1的状态,对关联表有效
	 * </p>
	 * <p>
	 * description:显示文字
	 * </p>
	 * <p>
	 * 如果是运行模式为1,该参数为null,因为输入框和结果一致,客户输入值为查询关键字
	 * </p>
	 *
	 * @param xml
	 *            the xml to set
	 */
	public void setXml(String xml) {
		this.xml = xml;
	}
}
