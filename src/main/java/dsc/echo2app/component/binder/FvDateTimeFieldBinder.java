/*
 * Binds an FvDateTimeField to a Timestamp bean property without using the editor. setPropertyValue
 * is overridden to write the component's Timestamp directly. Components of other types are ignored
 * in both directions.
 */
package dsc.echo2app.component.binder;

import dsc.echo2app.component.FvDateTimeField;
import dsc.util.function.BeanUtils;

import java.beans.PropertyEditor;
import java.sql.Timestamp;
import java.util.Calendar;

import nextapp.echo2.app.Component;

/**
 * 將FvDateTimeField值 <-> Entity中的屬性value值, 進行雙向連結.
 * 
 */
public class FvDateTimeFieldBinder extends AbstractBinder {

	public FvDateTimeFieldBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}

	@Override
	public void componentToObject(String name) {
		if (component instanceof FvDateTimeField) {
			FvDateTimeField field = (FvDateTimeField) component;

			setPropertyValue(name, field.getSelectedTimestamp());
		}
	}

	@Override
	public void objectToComponent(Object value) {
		if (component instanceof FvDateTimeField) {
			FvDateTimeField field = (FvDateTimeField) component;
			// 資料可能為null或非Timestamp，此時改用目前時間
			if (value != null) {
				// A value that is not a Timestamp fails the cast, and that exception is caught to
				// fall back to the current time; null also shows the current time, so the field is
				// never left without a timestamp.
				try {
					field.setSelectedTimestamp((Timestamp) value);
				} catch (Exception e) {
					field.setSelectedTimestamp(new Timestamp(Calendar.getInstance().getTimeInMillis()));
				}

			} else {
				field.setSelectedTimestamp(new Timestamp(Calendar.getInstance().getTimeInMillis()));
			}
		}
	}

	/**
	 * 只在value非null時，直接(不經PropertyEditor)設定到Entity的屬性中；
	 * 設定失敗時將屬性重設為null。
	 */
	@Override
	protected void setPropertyValue(String propertyName, Object value) {
		// A null timestamp writes nothing, so the property keeps its old value.
		if (value != null) {
			try {
				BeanUtils.setPropertyValue(object, propertyName, value);
			} catch (Exception e) {
				// Any failure setting the value resets the property to null; an exception from
				// this second call propagates to the caller.
				BeanUtils.setPropertyValue(object, propertyName, null); // reset to null
			}
		}
	}

}
