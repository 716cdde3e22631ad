/*
 * Callbacks placed before and after two steps, openwin and validate; each receives a plain
 * EventObject instead of a dedicated event type.
 */
package dsc.echo2app.component.event;

import java.util.EventListener;
import java.util.EventObject;

public interface QryValidationListener extends EventListener {

	public void beforeOpenwin(EventObject e);

	public void afterOpenwin(EventObject e);

	public void beforeValidate(EventObject e);

	public void afterValidate(EventObject e);

}
