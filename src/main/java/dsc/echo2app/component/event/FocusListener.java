/*
 * Pair of callbacks for focus gained and lost; any implementation must also be serializable.
 */
package dsc.echo2app.component.event;

import java.io.Serializable;
import java.util.EventListener;

public interface FocusListener extends EventListener, Serializable {

	public void focusGained(FocusEvent e);

	public void focusLost(FocusEvent e);

}
