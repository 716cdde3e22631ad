/*
 * Base for binders that move a value between an Echo2 component and a bean property, converting
 * through a PropertyEditor. Subclasses read the component and pass the value to setPropertyValue,
 * or to setMultiPropertyValue for multi-select components. Those methods parse the value with the
 * editor and write it with BeanUtils. In the other direction, subclasses feed the bean value to
 * editor.setValue and display editor.getAsText. The editor holds state, so each conversion sets
 * its value just before reading it back.
 */
package dsc.echo2app.component.binder;

import dsc.util.function.BeanUtils;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractBinder implements IBindable {

	protected static final Log logger = LogFactory.getLog(AbstractBinder.class);
	protected Component component;
	protected PropertyEditor editor;
	protected Object object;

	public AbstractBinder(Object object, Component component, PropertyEditor editor) {
		this.object = object;
		this.component = component;
		this.editor = editor;
	}

	public Component getComponent() {
		return component;
	}

	public PropertyEditor getEditor() {
		return editor;
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Expects value to be a String array; each element is parsed by the editor and the converted
	 * values are joined with separator. For example, {"A","B"} with separator "," gives "A,B" when
	 * the editor keeps the text as is, and that joined string is what gets stored. A null value
	 * clears the property. An IllegalArgumentException thrown while parsing is swallowed before
	 * anything is written.
	 */
	protected void setMultiPropertyValue(String propertyName, Object value, String separator) {
		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("set value [").append(value).append("] to [").append(object).append("]").toString());

		try {
			if (value != null) {
				StringBuffer stringBuffer = new StringBuffer();
				String[] values = (String[]) value;
				for (int i = 0; i < values.length; i++) {
					editor.setAsText(values[i]);
					if (i > 0) {
						stringBuffer.append(separator);
					}
					stringBuffer.append(editor.getValue());
				}

				BeanUtils.setPropertyValue(object, propertyName, stringBuffer.toString());
			} else
				BeanUtils.setPropertyValue(object, propertyName, null);
		} catch (IllegalArgumentException e) {
			// ignore
		}
	}

	/**
	 * Parses value.toString() with the editor and stores the editor's converted value, so the
	 * property receives the editor's type rather than text. Null skips the editor and writes null.
	 * IllegalArgumentException is swallowed, so unparsable input leaves the bean unchanged and the
	 * caller is not told.
	 */
	protected void setPropertyValue(String propertyName, Object value) {
		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("set value [").append(value).append("] to [").append(object).append("]").toString());

		try {
			if (value != null) {
				editor.setAsText(value.toString());
				BeanUtils.setPropertyValue(object, propertyName, editor.getValue());
			} else
				BeanUtils.setPropertyValue(object, propertyName, null);
		} catch (IllegalArgumentException e) {
			// ignore
		}

	}

}
