/*
 * Select binding with exactly the ListBaseBinder behaviour; it only supplies a constructor.
 */
package dsc.echo2app.component.binder;

import java.beans.PropertyEditor;

import nextapp.echo2.app.Component;

/**
 * {@link ListBaseBinder}
 * 
 */
public class SelectBinder extends ListBaseBinder {
	public SelectBinder(Object object, Component component, PropertyEditor editor) {
		super(object, component, editor);
	}
}
