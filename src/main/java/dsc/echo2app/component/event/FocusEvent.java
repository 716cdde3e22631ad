/*
 * Event that carries only its source object and is passed to FocusListener callbacks.
 */
package dsc.echo2app.component.event;

import java.util.EventObject;

public class FocusEvent extends EventObject {

	public FocusEvent(Object source) {
		super(source);
	}

}
