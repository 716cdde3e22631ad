package dsc.echo2app.propertyeditors;

import dsc.util.function.BeanUtils;

import java.beans.PropertyEditorSupport;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * 具有匹配功能的 PropertyEditor,提供数据间的辗转匹配, 默认认为源实例为true,目标实例为 String,<br>
 * 源实例为了在后台操作,目标实例为了更好的用户操作体验, 比如 true 显示为"是",这样可供选择的属性是 String<br>
 * 适用于简单映射关系
 * </p>
 * <p>
 *
 * <pre>
 * 创建时机:1. 逻辑层定义好数据关系. 2. 持久层用于配置有Entity关联的属性值
 * 定义方式:useage: SelectFiled handler=&quot;{@link PropertyEditors#createDbMappingEditor3(Class, String, String, boolean, String, Object[])}&quot;
 * PropertyEditors 中定义了多种创建MappingPropertyEditor的方案，分别优化业务逻辑定义或者持久层查询功能
 * ----------------------------------------------------------------------------------------------------
 *                                                      返回Entity属性值
 *                                                     | DataObjec  | Property
 *          通过DAO获取初始化数据；
 * 持久层  | Entity属性值配置                           | 1:、2:     | 3:、4:
 * 逻辑层  | 主数据间或主-从实体关系定义                 | 5          | 6
 *
 * 需要配置Mapping功能包括：
 * 1、由controller提供列表定义
 * 2、由Hibernate将实体内容翻译输出
 * 3、实现MappingPropertyEditor的派生类，由controller负责初始化数据内容
 * ----------------------------------------------------------------------------------------------------
 *
 *  配置方式说明：
 *
 *  &lt;property name="ebSubjectYear" handler="{@link PropertyEditors#createDbMappingEditor(Class, String, String, boolean)}"&gt;
 * 		&lt;display&gt;{@link dsc.demo.model.basedata.finance.EbSubjectYearInfo#DISPLAY }&lt;/display&gt;
 * 		&lt;value&gt;{@link dsc.demo.model.basedata.finance.EbSubjectYearInfo#KEY }&lt;/value&gt;
 * 		&lt;component /&gt;
 *  &lt;/property&gt;
 *
 *  1. 获取dsc.demo.model.basedata.finance.EbSubjectYearInfo的实例列表，通过DISPLAY方式获取属性值并列表显示
 *  用户选择后，将KEY属性的对应实例保存
 *
 *  &lt;property name=&quot;ebSubjectYear&quot; handler=&quot;{@link PropertyEditors#createDbMappingEditor2(Class, String,String, boolean)}&quot;&gt;
 *  3、通过KEY属性的内容对dsc.demo.model.basedata.finance.EbSubjectYearInfo的实例列表排序；
 *     通过KEY属性内容初始化
 *  &lt;property name=&quot;ebSubjectId&quot; handler=&quot;{@link PropertyEditors#createDbMappingEditor3(Class, String, String, boolean, String, Object[]) }&quot;&gt;
 *
 *
 * ----------------------------------------------------------------------------------------------------
 *
 * </pre>
 *
 * </p>
 * <p>
 * 注意: 实现类覆盖 getAsText 方法时,需要设置 getAsText 和{@link #setValue(Object)}的同步更新
 * </p>
 *
 */
public class MappingPropertyEditor extends PropertyEditorSupport {

	public static final String DEFAULT_NULL_TEXT = "";
	private static final Object DEFAULT_NULL_VALUE = null;
	private String displayText;
	private String equalizer;
	private String fFilter;
	private boolean nullabled;

	private String nullText = DEFAULT_NULL_TEXT;

	@SuppressWarnings("unchecked")
	private Map<Object, String> map = new LinkedMap();

	public MappingPropertyEditor() {
		super();
	}

	public MappingPropertyEditor(Object source) {
		super(source);
	}

	public MappingPropertyEditor(String equalizer) {
		super();
		this.equalizer = equalizer;
	}

	@SuppressWarnings("unchecked")
	public Map<Object, String> filterMap() {
		// With no filter this returns the live map itself. With a filter it returns a new map, so
		// writes to the result do not reach this editor.
		if (StringUtils.isBlank(this.fFilter)) return map;

		Predicate predicate = new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				if (object instanceof String) {
					// The filter is compiled once per key and uses find(), so a partial match is
					// enough: "^A" keeps "Abc" and drops "bAc".
					Pattern p = Pattern.compile(fFilter);
					Matcher m = p.matcher((String)object);
					return m.find();
				} else {
					// Non-String keys never pass a filter. With assertions on this throws;
					// otherwise the key is dropped, including the null entry added by
					// setNullabled.
					assert false : "filter onle support String type";
					return false;
				}
			}
		};
		Collection resultKey = CollectionUtils.select(map.keySet(), predicate);
		Map results = new LinkedMap();
		for (Object object : resultKey) {
			results.put(object, map.get(object));
		}

		return results;
	}

	/**
	 * 获取当前实例表示的显示值. </br>
	 * 注意:子类实现时,必须调用super.setValue,否则该属性值获取错误
	 */
	@Override
	public String getAsText() {
		// Recomputed from getValue() on every call, so the text follows any value set through
		// super.setValue as well as through setValue here.
		this.displayText = findDisplay(getValue());
		return this.displayText;
	}

	/**
	 * 获取所有显示值
	 */
	public String[] getDisplays() {
		// Order follows insertion order of put calls, narrowed by the filter.
		Collection<String> c = filterMap().values();
		return c.toArray(new String[c.size()]);
	}

	/**
	 * 获取 equalizer 值,当存在 eq 时,将忽略 value 模式
	 *
	 * @return equalizer
	 */
	public String getEqualizer() {
		return this.equalizer;
	}

	/**
	 * 取得所有真实属性值
	 *
	 * @return
	 */
	public Object[] getValues() {
		Set<Object> keys = filterMap().keySet();
		return keys.toArray(new Object[keys.size()]);
	}

	/**
	 * 无显示值的对象put
	 *
	 * @param obj
	 */
	public void put(Object obj) {
		String display = "";
		try {
			// A null obj throws here and is ignored, so a null key is stored with display "".
			display = obj.toString();
		} catch (Exception e) {
		}
		map.put(obj, display);
	}

	/**
	 * put
	 *
	 * @param display
	 * @param obj
	 */
	public void put(String display, Object obj) {
		// The display text is the map value; two objects may share a text, but setAsText then
		// always resolves to the first one put.
		map.put(obj, display);
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		this.displayText = text;
		// The text must equal a display exactly, case included. Unknown text sets the value to
		// null.
		super.setValue(this.findValue(text));
	}

	/**
	 * 实体中参照属性,用于查询选择项目的判断
	 *
	 * @param equalizer
	 */
	public void setEqualizeProperty(String equalizer) {
		this.equalizer = equalizer;
	}

	/**
	 * 关联实体属性的管控条件.<br>
	 * 关联实体属性有时需要根据某些条件进行过滤,这里提供字符串类型属性的正则表达式过滤.
	 *
	 * @param filter
	 *            the filter to set
	 */
	public void setFilter(String filter) {
		fFilter = filter;
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		this.displayText = this.findDisplay(value);
	}

	/**
	 * toString
	 *
	 * @see ToStringBuilder
	 */
	@SuppressWarnings("boxing")
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("map", map).toString();
	}

	/**
	 * 获取所有真实对象
	 *
	 * @return
	 */
	public Set<Object> values() {
		return filterMap().keySet();
	}

	@SuppressWarnings("unchecked")
	private Predicate createPredicate(final Object obj) {
		Predicate predicate = null;
		// With an equalizer, a key matches when its equalizer property equals that property of
		// obj, so separately loaded instances of the same entity still match. Keys must then be
		// beans that have the property.
		if (StringUtils.isNotBlank(equalizer)) {
			Object propertyValue = BeanUtils.getPropertyValue(obj, equalizer);
			predicate = new BeanPropertyValueEqualsPredicate(equalizer, propertyValue);
		} else {
			predicate = new Predicate() {
				@Override
				public boolean evaluate(Object object) {
					if (obj instanceof String) {
						// Without an equalizer, String keys compare ignoring case and other keys
						// use equals. A null obj throws here, which findKeyByObject turns into a
						// null key.
						return ((String)obj).equalsIgnoreCase((String)object);
					} else {
						return obj.equals(object);
					}
				}
			};
		}

		return predicate;
	}

	private String findDisplay(Object obj) {
		Object key = findKeyByObject(obj);
		// A null key finds a display only when the null entry exists and survives the filter;
		// otherwise the display is "".
		if (filterMap().containsKey(key)) return filterMap().get(key);

		return "";
	}

	@SuppressWarnings("unchecked")
	private Object findKeyByObject(Object obj) {
		Object key = null;
		try {
			key = CollectionUtils.find(filterMap().keySet(), createPredicate(obj));
		} catch (RuntimeException ignore) {
			key = null;
		}

		return key;
	}

	private Object findValue(String text) {
		Object result = null;
		// The first key in insertion order whose display equals the text wins.
		for (Object key : filterMap().keySet()) {
			String disp = filterMap().get(key);
			if (StringUtils.equals(disp, text)) {
				result = key;
				break;
			}
		}
		return result;
	}

	/**
	 * @return the nullabled
	 */
	public boolean isNullabled() {
		return this.nullabled;
	}

	/**
	 * <p>
	 * 是否允许用户选择null
	 * </p>
	 *
	 * true 时用户可以选择 null,false则不可选择null
	 *
	 * @param nullabled
	 *            the nullabled to set
	 */
	public void setNullabled(boolean nullabled) {
		this.nullabled = nullabled;
		// The null entry captures nullText at this moment, so set nullText first; a later
		// setNullText does not change it. Passing false does not remove an entry already added.
		if (nullabled) map.put(DEFAULT_NULL_VALUE, nullText);
	}

	/**
	 * 用户选择 null 时,对应的显示方式,设置此属性时,应该同时设置 nullabled
	 *
	 * @return the nullText
	 */
	public String getNullText() {
		return this.nullText;
	}

	/**
	 * 用户选择 null 时,对应的显示方式
	 *
	 * @param nullText
	 *            the nullText to set
	 */
	public void setNullText(String nullText) {
		this.nullText = nullText;
	}

}
