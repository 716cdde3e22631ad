/*
 * Sets localized captions on components. Callers register id-to-object pairs, and doBind looks up
 * each id in the resource.localization.UICaption bundle and calls the object's setText(String)
 * with the text found. The bundle is loaded once in the constructor for the application's locale,
 * or for the JVM default locale when no application is current. It can be replaced through
 * setResourceBundle.
 */
package dsc.echo2app.component.binder;

import dsc.echo2app.Application;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import nextapp.echo2.app.Component;

public class UICaptionBinder {
	/**
	 * Created lazily by addBindMap; while it is null, doBind does nothing.
	 */
	private HashMap bindMap;
	private ResourceBundle resourceBundle;

	public UICaptionBinder() {
		this.getResBundle();
	}

	private ResourceBundle getResBundle() {
		if (resourceBundle == null) {
			// ResourceBundle.getBundle throws MissingResourceException when no matching bundle
			// exists, so construction then fails.
			resourceBundle = ResourceBundle.getBundle("resource.localization.UICaption", Application.getApp() != null ? Application.getApp()
					.getLocale() : Locale.getDefault());
		}
		return resourceBundle;
	}

	public void addBindMap(String id, Object obj) {
		if (bindMap == null) {
			bindMap = new HashMap();
		}
		bindMap.put(id, obj);
	}

	@SuppressWarnings("unchecked")
	public void doBind() {
		// A bundle set to null through setResourceBundle also makes this call do nothing.
		if (bindMap == null || resourceBundle == null) {
			return;
		}
		Iterator it = bindMap.keySet().iterator();
		while (it.hasNext()) {
			Object id = it.next();
			// An id missing from the bundle gets no caption; the remaining entries still do.
			if (!resourceBundle.containsKey(id.toString())) {
				continue;
			}
			String s = resourceBundle.getString(id.toString());
			Object o = bindMap.get(id);
			// Only Component instances are captioned, and only if they have a public
			// setText(String); other objects and any reflection error are skipped silently.
			if (o instanceof Component) {
				Class[] param = { String.class };
				try {
					Method method = o.getClass().getMethod("setText", param);
					if (method != null) {
						Object[] p = { s };
						method.invoke(o, p);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public HashMap getBindMap() {
		return bindMap;
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public void removeAllBindMap() {
		if (bindMap != null) {
			bindMap.clear();
		}
	}

	public void removeBindMap(String id) {
		if (bindMap != null) {
			bindMap.remove(id);
		}
	}

	/**
	 * Keeps the caller's map itself, so later changes made through either reference affect both.
	 */
	public void setBindMap(HashMap map) {
		bindMap = map;
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}
}
