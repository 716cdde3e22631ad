package dsc.echo2app.propertyeditors;

import dsc.dao.IGenericDAO;
import dsc.echo2app.Application;
import dsc.util.function.BeanUtils;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;

/**
 * <p>
 * 绑定数据转换器 <br>
 * 算法包括从xml元素对象的配置是创建 propertyEditor ,配置需要的构造器<br>
 * 获取将对象实例每个属性的 propertyEditor 进行注册<br>
 *
 * <h3>PropertyEditor级绑定的实现过程</h3>
 * <ul>
 * <li>操作View时,对具有数据转换器属性,显示如 SelectField</li>
 * <li>属性的getAsText和setAsText之间的互相操作支持页面(View)的操作</li>
 * <li>dsc.echo2app.propertyeditors.PropertyEditors#registerPropertyEditors()</li>
 * <li>setAsText影变PropertyEditorChange方法的修改</li>
 * <li>getAsText从DataEntry到View</li>
 * </ul>
 * </p>
 */
public class PropertyEditors {
	/**
	 * 属性编辑器返回类型, DataObjec表示返回的属性编辑器内容是实例的引用,Property表示返回的属性编辑器内容是实例的内容
	 */
	public enum ReturnType {
		/**
		 * DataObjec stores the entity instance itself as the selected value; Property stores the
		 * entity's value property.
		 */
		DataObjec, Property
	}

	private final static Log logger = LogFactory.getLog(PropertyEditors.class);

	/**
	 * 创建默认的 CustomDateEditor
	 *
	 * @param pattern
	 * @return
	 */
	public static CustomDateEditor createDateEditor(String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects out-of-range fields instead of rolling them over; empty text
		// becomes null.
		dateFormat.setLenient(false);
		return new CustomDateEditor(dateFormat, true);
	}

	/**
	 * <p>
	 * create MapingPropertyEditor with DBTable, 取代{@link #createMappingEditor(String[], Object[], boolean)}
	 *
	 * <pre>
	 *    实例返回，作为controller中工作状态，配置相应实例显示。
	 *  JSP配置
	 * &lt;property name=&quot;propertyValue&quot; handler=&quot;createDbMappingEditor3((Class)ebTestClass, (String)ebTestClass.code, (String)ebTestDetailClass.class, (boolean)false)&quot; /&gt;
	 *  createDbMappingEditor每次服务器重启可能得到不同的结果，页面配置一定要做到如下两点
	 * 1、创建时传入参照值集参数，当弹出匹配框时不要提示可选的值集项目
	 * 2、数据内容少于【整个列表框】空间，为选择项目过多的情况，客户可以选择给出更方便的路径
	 * 3、不要由构造器或者Spring传入
	 * 4、数据量应该在几十个，上百个(屏幕空间)以下
	 * </pre>
	 *
	 * </p>
	 *
	 * @param supportClass
	 *            数据库实体的Class
	 * @param display
	 *            显示字段
	 * @param value
	 *            存放的真实值
	 * @param showValue
	 *            指定 value 是否在显示中显示
	 * @return
	 */
	public static MappingPropertyEditor createDbMappingEditor(Class supportClass, String display, String value, boolean showValue) {
		IGenericDAO dao = Application.getApp().getDao(supportClass);
		return createDBMapingEditorForTesting(dao, display, value, showValue, ReturnType.Property, null, null);
	}

	/**
	 * <p>
	 * create MapingPropertyEditor with DBTable,返回内容为 display 主键对应的实体对象<br>
	 * Spring 中使用<br>
	 *
	 * <pre>
	 *    实例返回，作为controller中工作状态，配置相应实例显示。
	 *  JSP配置
	 ** &lt;property name=&quot;propertyValue&quot; handler=&quot;createDbMappingEditor2((Class)yourSetDomainClass, (String)setDomainDisplay, (String)yourDomainClassDisplay, (boolean)false)&quot; /&gt;
	 *   &lt;property name=&quot;redBook&quot; handler=&quot;{@link PropertyEditors#createDbMappingEditor2(Class, String, String, boolean)}&quot;&gt;
	 * 			&lt;display&gt;hql_redBookCategory&lt;/display&gt;
	 * 			&lt;value&gt;categoryName&lt;/value&gt;
	 * 			&lt;component class=&quot;dsc.demo.model.redBookManager.category.RedBookCategory&quot; /&gt;
	 * 		&lt;/property&gt;
	 *
	 *  createDbMappingEditor每次服务器重启可能得到不同的结果，页面配置一定要做到如下两点
	 * 1、创建时传入参照值集参数，当弹出匹配框时不要提示可选的值集项目
	 * 2、数据内容少于【整个列表框】空间，为选择项目过多的情况，客户可以选择给出更方便的路径
	 * 3、不要由构造器或者Spring传入
	 * 4、数据量应该在几十个，上百个(屏幕空间)以下
	 * </pre>
	 *
	 * </p>
	 *
	 * @param supportClass
	 *            集合属性,即属性引用的值集对象
	 * @param display
	 *            集合中类定义对象的显示字段
	 * @param value
	 *            类定义对象用于匹配的字段
	 * @param showValue
	 *            指定 value 是否在显示中显示
	 * @return
	 */
	public static MappingPropertyEditor createDbMappingEditor2(Class supportClass, String display,
			String value, boolean showValue) {
		IGenericDAO dao = Application.getApp().getDao(supportClass);
		return createDBMapingEditorForTesting(dao, display, value, showValue, ReturnType.DataObjec, null, null);
	}

	/**
	 * <p>
	 * create MapingPropertyEditor with DBTable,根据hql语句与值集Id 取代{@link #createMappingEditor(String[], Object[], boolean)}
	 *
	 * <pre>
	 *    实例返回，作为controller中工作状态，配置相应实例显示。
	 *  JSP配置
	 *  &lt;property name=&quot;propertyValue&quot; handler=&quot;createDbMappingEditor3((Class)ebTestClass, (String)ebTestClass.code, (String)ebTestDetailClass.class, (boolean)false, (String)hql_ebTestClass, (Object[])params)&quot; /&gt;
	 *  createDbMappingEditor每次服务器重启可能得到不同的结果，页面配置一定要做到如下两点
	 * 1、创建时传入参照值集参数，当弹出匹配框时不要提示可选的值集项目
	 * 2、数据内容少于【整个列表框】空间，为选择项目过多的情况，客户可以选择给出更方便的路径
	 * 3、不要由构造器或者Spring传入
	 * 4、数据量应该在几十个，上百个(屏幕空间)以下
	 * </pre>
	 *
	 * </p>
	 *
	 * @param supportClass
	 *            集合属性,即属性引用的值集对象
	 * @param display
	 *            集合中类定义对象的显示字段
	 * @param value
	 *            类定义对象用于匹配的字段
	 * @param showValue
	 *            指定 value 是否在显示中显示
	 * @param hql
	 *            hql语句默认都不带头部的 from
	 * @param params
	 *            与hql配对使用
	 * @return
	 */
	public static MappingPropertyEditor createDbMappingEditor3(Class supportClass, String display, String value,
			boolean showValue, String hql, Object[] params) {
		IGenericDAO dao = Application.getApp().getDao(supportClass);
		return createDBMapingEditorForTesting(dao, display, value, showValue, ReturnType.Property, hql, params);
	}

	/**
	 * <p>
	 * create MapingPropertyEditor/SelectField,取代<br>
	 * 如同不推荐的{@link #createDbMappingEditor(Class, String, String, boolean)} 方法</br>
	 * 提供Spring配置中列表的实现
	 *
	 * <p>
	 * 编码情况,数据量较少的情况
	 *
	 * <pre>
	 * s1.add(&quot;item1&quot;, &quot;item1&quot;);
	 * s.put(&quot;item2&quot;, &quot;item2&quot;);
	 * s.put(&quot;item3&quot;, &quot;item3&quot;);
	 *
	 * SelectField selectField = new SelectField();
	 * selectField.setPropertyEditor(s);
	 * </pre>
	 *
	 * </p>
	 *
	 * <p>
	 * 编码情况,数据量较少的情况
	 *
	 * <pre>
	 *  &lt;property name=&quot;clientField&quot; handler=&quot;createMappingEditor(String[], Object[])&quot;&gt;
	 *  		&lt;display&gt;
	 *  			&lt;value&gt;item1&lt;/value&gt;
	 *  			&lt;value&gt;item2&lt;/value&gt;
	 *  		&lt;/display&gt;
	 *  	&lt;/property&gt;
	 * </pre>
	 *
	 * </p>
	 *
	 * @param displays
	 *            显示值
	 * @param values
	 *            取值
	 * @param showValue
	 *            指定 value 是否在显示中显示
	 * @return
	 */
	public static MappingPropertyEditor createMappingEditor(String[] displays, Object[] values, boolean showValue) {
		return createMappingEditor(displays, values, showValue, false, null);
	}

	/**
	 * <p>
	 * create MapingPropertyEditor with DBTable, 取代{@link #createMappingEditor(String[], Object[], boolean)}
	 *
	 * <pre>
	 *    实例返回，作为controller中工作状态，配置相应实例显示。
	 *  JSP配置
	 *  &lt;property name=&quot;propertyValue&quot; handler=&quot;createDbMappingEditor3((Class)ebTestClass, (String)ebTestClass.code, (String)ebTestDetailClass.class, (boolean)false))&quot; /&gt;
	 *  createDbMappingEditor每次服务器重启可能得到不同的结果，页面配置一定要做到如下两点
	 * 1、创建时传入参照值集参数，当弹出匹配框时不要提示可选的值集项目
	 * 2、数据内容少于【整个列表框】空间，为选择项目过多的情况，客户可以选择给出更方便的路径
	 * 3、不要由构造器或者Spring传入
	 * 4、数据量应该在几十个，上百个(屏幕空间)以下
	 * </pre>
	 *
	 * </p>
	 *
	 * @param supportClass
	 *            数据库实体的Class
	 * @param display
	 *            显示字段
	 * @param value
	 *            存放的真实值
	 * @param showValue
	 *            指定 value 是否在显示中显示
	 * @return
	 */
	public static MappingPropertyEditor createNullableDbMappingEditor(Class supportClass, String display, String value, boolean showValue,
			String nullText) {
		IGenericDAO dao = Application.getApp().getDao(supportClass);
		return createDBMapingEditorForTesting(dao, display, value, showValue, ReturnType.Property, null, null, true, nullText);
	}

	/**
	 * <p>
	 * create MapingPropertyEditor with DBTable,返回内容为 display 主键对应的实体对象<br>
	 * Spring 中使用<br>
	 *
	 * <pre>
	 *    实例返回，作为controller中工作状态，配置相应实例显示。
	 *  JSP配置
	 ** &lt;property name=&quot;propertyValue&quot; handler=&quot;createDbMappingEditor2((Class)yourSetDomainClass, (String)setDomainDisplay, (String)yourDomainClassDisplay, (boolean)false)&quot; /&gt;
	 *   &lt;property name=&quot;redBook&quot; handler=&quot;{@link PropertyEditors#createDbMappingEditor2(Class, String, String, boolean)}&quot;&gt;
	 * 			&lt;display&gt;hql_redBookCategory&lt;/display&gt;
	 * 			&lt;value&gt;categoryName&lt;/value&gt;
	 * 			&lt;component class=&quot;dsc.demo.model.redBookManager.category.RedBookCategory&quot; /&gt;
	 * 		&lt;/property&gt;
	 *
	 *  createDbMappingEditor每次服务器重启可能得到不同的结果，页面配置一定要做到如下两点
	 * 1、创建时传入参照值集参数，当弹出匹配框时不要提示可选的值集项目
	 * 2、数据内容少于【整个列表框】空间，为选择项目过多的情况，客户可以选择给出更方便的路径
	 * 3、不要由构造器或者Spring传入
	 * 4、数据量应该在几十个，上百个(屏幕空间)以下
	 * </pre>
	 *
	 * </p>
	 *
	 * @param supportClass
	 *            集合属性,即属性引用的值集对象
	 * @param display
	 *            集合中类定义对象的显示字段
	 * @param value
	 *            类定义对象用于匹配的字段
	 * @param showValue
	 *            指定 value 是否在显示中显示
	 * @return
	 */
	public static MappingPropertyEditor createNullableDbMappingEditor2(Class supportClass, String display, String value,
			boolean showValue, String nullText) {
		IGenericDAO dao = Application.getApp().getDao(supportClass);
		return createDBMapingEditorForTesting(dao, display, value, showValue, ReturnType.DataObjec, null, null, true,
				nullText);
	}

	/**
	 * <p>
	 * create MapingPropertyEditor with DBTable,根据hql语句与值集Id 取代{@link #createMappingEditor(String[], Object[], boolean)}
	 *
	 * <pre>
	 *    实例返回，作为controller中工作状态，配置相应实例显示。
	 *  JSP配置
	 *  &lt;property name=&quot;propertyValue&quot; handler=&quot;createDbMappingEditor3((Class)ebTestClass, (String)ebTestClass.code, (String)ebTestDetailClass.class, (boolean)false, (String)hql_ebTestClass, (Object[])params)&quot; /&gt;
	 *  createDbMappingEditor每次服务器重启可能得到不同的结果，页面配置一定要做到如下两点
	 * 1、创建时传入参照值集参数，当弹出匹配框时不要提示可选的值集项目
	 * 2、数据内容少于【整个列表框】空间，为选择项目过多的情况，客户可以选择给出更方便的路径
	 * 3、不要由构造器或者Spring传入
	 * 4、数据量应该在几十个，上百个(屏幕空间)以下
	 * </pre>
	 *
	 * </p>
	 *
	 * @param supportClass
	 *            集合属性,即属性引用的值集对象
	 * @param display
	 *            集合中类定义对象的显示字段
	 * @param value
	 *            类定义对象用于匹配的字段
	 * @param showValue
	 *            指定 value 是否在显示中显示
	 * @param hql
	 *            hql语句默认都不带头部的 from
	 * @param params
	 *            与hql配对使用
	 * @return
	 */
	public static MappingPropertyEditor createNullableDbMappingEditor3(Class supportClass, String display, String value,
			boolean showValue, String hql, Object[] params, String nullText) {
		IGenericDAO dao = Application.getApp().getDao(supportClass);
		return createDBMapingEditorForTesting(dao, display, value, showValue, ReturnType.Property, hql, params, true,
				nullText);
	}

	/**
	 * <p>
	 * create MapingPropertyEditor/SelectField,取代{@link #createDbMappingEditor(Class, String, String, boolean)}
	 *
	 * <pre>
	 * 实例返回，作为controller中工作状态，配置相应实例显示。
	 *
	 *   &lt;property name=&quot;clientPropertyValue&quot; handler=&quot;createMappingEditor(String[], Object[])&quot;&gt;
	 * 		&lt;display&gt;
	 * 			&lt;value&gt;item1&lt;/value&gt;
	 * 			&lt;value&gt;item2&lt;/value&gt;
	 * 		&lt;/display&gt;
	 *  &lt;/property&gt;
	 *
	 * 数据量较少的情况
	 *
	 * MappingPropertyEditor s = new MappingPropertyEditor();
	 * s.put(&quot;item1&quot;, &quot;item1&quot;);
	 * s.put(&quot;item2&quot;, &quot;item2&quot;);
	 * s.put(&quot;item3&quot;, &quot;item3&quot;);
	 *
	 * SelectField selectField = new SelectField();
	 * selectField.setPropertyEditor(s);
	 * </pre>
	 *
	 * </p>
	 *
	 * @param displays
	 *            显示值
	 * @param values
	 *            取值
	 * @param showValue
	 *            指定 value 是否在显示中显示
	 * @return
	 */
	public static MappingPropertyEditor createNullableMappingEditor(String[] displays, Object[] values, boolean showValue, String nullText) {
		return createMappingEditor(displays, values, showValue, true, nullText);
	}

	/**
	 * <p>
	 * create MapingPropertyEditor with DBTable
	 * </p>
	 * <p>
	 * <pre>
	 *  		JSP配置
	 *     &lt;property name=&quot;instancePropertyValue&quot; handler=&quot;createQueryPropertyEdtior((String)xml, (String)key)&quot; /&gt;
	 *  		其中 instancePropertyValue 为Spring中定义绑定Controller中对象的属性名称，选填
	 * </pre>
	 *
	 * </p>
	 *
	 * @param xml
	 *            查询条件的 xml 内容
	 * @param key
	 *            键属性
	 * @return
	 */
	public static QueryPropertyEditor createQueryPropertyEdtior(String xml, String key) {
		QueryPropertyEditor editor = new QueryPropertyEditor();
		editor.setXml(xml);
		editor.setKey(key);
		return editor;
	}

	/**
	 * for testing method
	 *
	 * @param dao
	 * @param display
	 * @param value
	 * @param showValue
	 * @param returnType
	 * @return
	 */
	static MappingPropertyEditor createDBMapingEditorForTesting(IGenericDAO dao, String display, String value, boolean showValue,
			ReturnType returnType, String hql, Object[] params) {
		return createDBMapingEditorForTesting(dao, display, value, showValue, returnType, hql, params, false, null);
	}

	@SuppressWarnings("boxing")
	private static MappingPropertyEditor createDBMapingEditorForTesting(IGenericDAO dao, String display, String value, boolean showValue,
			ReturnType returnType, String hql, Object[] params, boolean nullabled, String nullText) {
		MappingPropertyEditor editor = new MappingPropertyEditor();
		// For DataObjec the equalizer is the value property, so an entity set later by setValue is
		// found by comparing that property, not by identity.
		if (returnType == ReturnType.DataObjec) {
			editor.setEqualizeProperty(value);
		}

		if (nullabled) {
			// setNullText must come before setNullabled, because setNullabled copies the text into
			// the map. A null nullText keeps the default "".
			if (nullText != null) editor.setNullText(nullText);
			editor.setNullabled(true);
		}
		List list;
		if (StringUtils.isBlank(hql)) {
			list = dao.findAll(0);
		} else {
			list = dao.find(0, hql, params);
		}

		// 该处目前只是提示
		if (list.size() > 20) {
			System.err.println("WARN: The items's count of SelectFiled [" + dao.getSupportsClass() + "] is [" + list.size()
					+ "], make count less then 20");
		}
		try {
			for (Object each : list) {

				// Each key is read before the display property is checked. With showValue, a null
				// value property shows as "".
				Object inner = BeanUtils.getPropertyValue(each, value);
				if (!BeanUtils.isPropertyExist(each.getClass(), display)) {
					throw new RuntimeException();
				}
				// A null display property shows as "".
				String disp = ObjectUtils.defaultIfNull(BeanUtils.getPropertyValue(each, display), "").toString();

				Object editorValue = null;
				if (returnType == ReturnType.DataObjec) {
					editorValue = each;
				} else {
					editorValue = inner;
				}

				// Example: display "Cash", value "1001", showValue true gives "Cash(1001)", mapped
				// to the entity or to "1001" depending on returnType.
				if (showValue)
					editor.put(disp + "(" + ObjectUtils.toString(inner) + ")", editorValue);
				else
					editor.put(disp, editorValue);
			}

			return editor;

		} catch (RuntimeException e) {
			String msg = "get property [" + display + "] from " + dao.getSupportsClass() + "fail!";
			logger.error(msg);
			throw new IllegalArgumentException(msg);
		}

	}

	/**
	 * @param displays
	 * @param values
	 * @param showValue
	 * @param nullabled
	 * @param nullText
	 * @return
	 */
	private static MappingPropertyEditor createMappingEditor(String[] displays, Object[] values, boolean showValue, boolean nullabled,
			String nullText) {
		// Checked only with assertions on. Otherwise a shorter values array throws
		// ArrayIndexOutOfBoundsException, and extra values are ignored.
		assert displays.length == values.length : "displays and values length must same";

		MappingPropertyEditor editor = new MappingPropertyEditor();
		if (nullabled) {
			if (nullText != null) editor.setNullText(nullText);
			editor.setNullabled(true);
		}

		for (int i = 0; i < displays.length; i++) {
			if (showValue)
				editor.put(displays[i] + "(" + values[i] + ")", values[i]);
			else
				editor.put(displays[i], values[i]);
		}

		return editor;
	}

	/**
	 * Each PropertyEditors instance owns its registry, so editors registered on one instance are
	 * not seen by another.
	 */
	private PropertyEditorRegistry propertyEditorRegistry = new PropertyEditorRegistry();

	/**
	 * 将 clazz.propertyName 的 PropertyEditor返回,如果没有存在则使用默认的 PropertyEditor
	 *
	 * @param clazz
	 * @param propertyName
	 */
	public PropertyEditor getPropertyEditor(Class clazz, String propertyName) {
		// For a nested path like "a.b", only the first segment selects the parent; the editor is
		// then looked up on that parent property's type.
		String propName = StringUtils.substringBefore(propertyName, "."); //$NON-NLS-1$
		PropertyDescriptor parentPD = BeanUtils.getPropertyDescriptor(clazz, propName);
		PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(clazz, propertyName);
		if (BeanUtils.isNestProperty(propertyName))
			return getPropertyEditor(parentPD.getPropertyType(), pd);
		else
			return getPropertyEditor(clazz, pd);
	}

	/**
	 * Register the given custom property editor for all properties of the given type.
	 *
	 * @param requiredType
	 *            type of the property
	 * @param propertyEditor
	 *            the editor to register
	 */
	public void registerCustomEditor(Class requiredType, PropertyEditor propertyEditor) {
		this.propertyEditorRegistry.registerCustomEditor(requiredType, propertyEditor);
	}

	/**
	 * Register the given custom property editor for the given type and property, or for all properties of the given type.
	 *
	 * @param requiredType
	 *            type of the property (can be <code>null</code> if a
	 *            property is given but should be specified in any case for consistency checking)
	 * @param propertyPath
	 *            path of the property (name or nested path), or
	 *            <code>null</code> if registering an editor for all properties of the given type
	 * @param propertyEditor
	 *            editor to register
	 */
	public void registerCustomEditor(Class requiredType, String propertyPath, PropertyEditor propertyEditor) {
		this.propertyEditorRegistry.registerCustomEditor(requiredType, propertyPath, propertyEditor);
	}

	/**
	 * 注册 PropertyEditors,配列中包括{@link Date}属性类型的转换器 CustomDateEditor
	 *
	 */
	public void registerPropertyEditors() {
		String pattern = "yyyy/MM/dd HH:mm:ss"; //$NON-NLS-1$
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		dateFormat.setLenient(false);
		// These replace, for both date types, the yyyy/MM/dd editors that the registry's
		// constructor registered. They take effect only once this method is called.
		this.registerCustomEditor(Date.class, new PropertyEditorRegistry.SqlDateEditor(dateFormat, true));
		this.registerCustomEditor(java.util.Date.class, new CustomDateEditor(dateFormat, true));

	}

	/**
	 * 获取 PropertyEditor
	 *
	 * @param clazz
	 * @param pd
	 * @return
	 */
	private PropertyEditor getPropertyEditor(Class clazz, PropertyDescriptor pd) {
		PropertyEditor pe = null;
		// 根据 class,propertyName 寻找
		pe = this.propertyEditorRegistry.findCustomEditor(clazz, pd.getName());
		if (null == pe) {
			// 根据 PropertyType寻找
			pe = this.propertyEditorRegistry.findCustomEditor(pd.getPropertyType(), pd.getName());
		}

		if (null == pe) {
			// 使用默认的PropertyEditor
			pe = this.propertyEditorRegistry.getDefaultEditor(pd.getPropertyType());
		}

		if (null == pe) {
			// 最后使用 StringEditor
			pe = new StringEditor(true);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("get property editor of " + clazz.getName() + "." + pd.getName() + " is [" + pe + "]");
		}
		return pe;
	}

	/**
	 * Removes trailing whitespace but keeps leading spaces: "  ab  " becomes "  ab". Empty or
	 * all-space input always becomes null, whatever emptyAsNull says.
	 */
	public static class StringEditor extends PropertyEditorSupport {

		private final String charsToDelete;

		private final boolean emptyAsNull;

		/**
		 * Create a new StringEditor instance, specifying whether to convert
		 * empty strings to empty Strings (<code>&quot;&quot;</code>) or
		 * <code>null</code>.
		 *
		 * @param emptyAsNull
		 *            <code>true</code> if an empty String is to be
		 *            converted to <code>null</code>; false if an empty String
		 *            is to converted to an empty String.
		 */
		public StringEditor(boolean emptyAsNull) {
			this.charsToDelete = null;
			this.emptyAsNull = emptyAsNull;
		}

		/**
		 * Create a new StringEditor instance, specifying whether to convert
		 * empty strings to empty Strings (<code>&quot;&quot;</code>) or
		 * <code>null</code>.
		 *
		 * @param charsToDelete
		 *            a set of characters to delete, in addition to trimming an
		 *            input String. Useful for deleting unwanted line breaks:
		 *            e.g. "\r\n\f" will delete all new lines and line breaks (
		 *            <code>\r</code>, <code>\n</code>, and <code>\f</code>).
		 * @param emptyAsNull
		 *            <code>true</code> if an empty String is to be
		 *            converted to <code>null</code>; false if an empty String
		 *            is to converted to an empty String.
		 */
		public StringEditor(String charsToDelete, boolean emptyAsNull) {
			this.charsToDelete = charsToDelete;
			this.emptyAsNull = emptyAsNull;
		}

		@Override
		public void setAsText(String text) {
			if (text == null) {
				setValue(null);
			} else {
				String value = text;
				if (this.charsToDelete != null) {
					// Characters are deleted before the empty check, so text made only of deleted
					// characters counts as empty.
					value = org.springframework.util.StringUtils
						.deleteAny(value, this.charsToDelete);
				}
				if (this.emptyAsNull && value.equals("")) { //$NON-NLS-1$
					setValue(null);
				} else {
					// 去除尾部的空格,保留头部的空格
					boolean deleteTailEmptychar = false;
					// Counts only leading ' ' characters. trim() also strips other leading
					// whitespace, which is not restored: " \tab" becomes " ab".
					int beginIndexNotEmptychar = 0;// 非空字符的索引
					for (int i = 0; i <= value.length() - 1; i++) {
						if (!(value.substring(i, i + 1).equals(" ")))//$NON-NLS-1$
						{
							deleteTailEmptychar = true;
							beginIndexNotEmptychar = i;
							break;
						}
					}
					// 非空字符之前空字符串的个数
					int numberEmptychar = beginIndexNotEmptychar;

					if (deleteTailEmptychar) {
						String myValue = value.trim();
						for (int i = 0; i <= numberEmptychar - 1; i++) {
							myValue = (new StringBuilder(" ")).append(myValue).toString();//$NON-NLS-1$
						}
						setValue(myValue);
					} else if (value.trim().equals("")) //$NON-NLS-1$
					{
						setValue(null);
					} else {
						setValue(value);
					}
				}
			}
		}

		@Override
		public String getAsText() {
			Object value = getValue();
			// A null value shows as "".
			return (value != null ? value.toString() : ""); //$NON-NLS-1$
		}

	}
}
