package dsc.echo2app.propertyeditors;

import java.beans.PropertyEditor;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.springframework.beans.PropertyEditorRegistrySupport;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.beans.propertyeditors.CustomNumberEditor;

/**
 * <p>
 * 覆盖 {@link #registerDefaultEditors()}方法<br>
 * Spring 中默认的{@link CustomDateEditor}需要指定 dateformat和emptyasnull 两个参数<br>
 *
 * <pre>
 * Date 和 String 之间的转换<br>
 * </pre>
 *
 * </p>
 */
public class PropertyEditorRegistry extends PropertyEditorRegistrySupport {

	/**
	 * Default constructor
	 */
	public PropertyEditorRegistry() {
		// Registering in the constructor makes the editors available as soon as the registry
		// exists.
		registerDefaultEditors();
	}

	/**
	 * getDefaultEditor
	 * 
	 * @see PropertyEditorRegistrySupport#getDefaultEditor(Class)
	 */
	@Override
	public PropertyEditor getDefaultEditor(Class requiredType) {
		return super.getDefaultEditor(requiredType);
	}

	/**
	 * registerDefaultEditors
	 * 
	 * @see PropertyEditorRegistrySupport#registerDefaultEditors()
	 */
	@Override
	protected void registerDefaultEditors() {
		super.registerDefaultEditors();

		// date editor
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd");//$NON-NLS-1$
		// Both date types share one lenient DateFormat with the pattern yyyy/MM/dd. With
		// allowEmpty true, empty text becomes null; the SQL date type gets its own subclass.
		registerCustomEditor(Date.class, new SqlDateEditor(df, true));
		registerCustomEditor(java.util.Date.class, new CustomDateEditor(df, true));

		// number editor
		registerCustomEditor(Double.class, new CustomNumberEditor(Double.class, true));
		registerCustomEditor(Float.class, new CustomNumberEditor(Float.class, true));
		registerCustomEditor(Integer.class, new CustomNumberEditor(Integer.class, true));
		registerCustomEditor(Short.class, new CustomNumberEditor(Short.class, true));
		registerCustomEditor(Long.class, new CustomNumberEditor(Long.class, true));

	}

	/**
	 * 与 {@link CustomDateEditor} 相同, 但文字转成 {@link java.sql.Date}, 供声明为 SQL 日期类型的属性使用
	 */
	public static class SqlDateEditor extends CustomDateEditor {
		public SqlDateEditor(DateFormat dateFormat, boolean allowEmpty) {
			super(dateFormat, allowEmpty);
		}

		@Override
		public void setAsText(String text) throws IllegalArgumentException {
			super.setAsText(text);
			if (getValue() != null) {
				setValue(new Date(((java.util.Date) getValue()).getTime()));
			}
		}
	}

}
