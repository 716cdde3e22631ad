/*
 * Resolves the display caption for a property of a configured class. It reads the @Config key from
 * the matching declared field or, failing that, from the property's getter. It then looks the key
 * up in the resource bundle and falls back to the key itself when the lookup throws. Dotted names
 * recurse through a fresh helper that shares the bundle and targets the type of the first
 * segment's property. setConfiguration and setResourceBundle must both be called before
 * getDisplay.
 */
package dsc.echo2app.program;

import dsc.util.function.BeanUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ConfigHelper {
	
	private static final Logger logger = Logger.getLogger(ConfigHelper.class);
	
	private Class fConfiguration;
	
	private ResourceBundle fResourceBundle;
	
	/**
	 * Returns propertyName unchanged when no declared field matches and the name is not nested.
	 * The nested check sits inside the field loop, so it runs only when the class declares at
	 * least one field.
	 */
	public String getDisplay(String propertyName) throws ClassNotFoundException {
		assert (fResourceBundle != null) : "ResourceBundle is required";
		
		Field fields[] = fConfiguration.getDeclaredFields();
		for (Field field : fields) {
			if (BeanUtils.isNestProperty(propertyName)) {
				return getDisplayInNestProperty(propertyName);
			} else if (StringUtils.equals(propertyName, field.getName())) {
				// check field
				if (field.isAnnotationPresent(Config.class)) {
					Config ca = field.getAnnotation(Config.class);
					String disp = "";
					try {
						disp = fResourceBundle.getString(ca.key());
					} catch (Exception e) {
						// A missing key or any other lookup error shows the raw key as the
						// caption.
						disp = ca.key();
					}
					return disp;
				} else {
					return getDisplayOnGetMethod(propertyName);
				}
			}
		}
		return propertyName;
	}
	
	public ResourceBundle getResourceBundle() {
		return fResourceBundle;
	}
	
	public void setConfiguration(Class configuration) {
		fConfiguration = configuration;
	}
	
	public void setResourceBundle(ResourceBundle resourceBundle) {
		fResourceBundle = resourceBundle;
	}
	
	private String getDisplayInNestProperty(String propertyName) throws ClassNotFoundException {
		ConfigHelper ch = new ConfigHelper();
		ch.setResourceBundle(getResourceBundle());
		// For customer.name, customer is resolved as a property of the current class and its type
		// becomes the new helper's class. The key name is then resolved there, and deeper paths
		// repeat this once per dot.
		String propertyClass = StringUtils.substringBefore(propertyName, ".");
		PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(fConfiguration, propertyClass);
		ch.setConfiguration(pd.getPropertyType());
		
		String key = StringUtils.substringAfter(propertyName, ".");
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder( 			)
					.append("display property [").append(fConfiguration.getSimpleName())
					.append(".").append(propertyName)
					.append("] using i18n key [").append(key)
					.append("]").toString()	);
		}
		return ch.getDisplay(key);
	}
	
	private String getDisplayOnGetMethod(String propertyName) {
		PropertyDescriptor pd = org.springframework.beans.BeanUtils.getPropertyDescriptor(fConfiguration, propertyName);
		if (pd.getReadMethod().isAnnotationPresent(Config.class)) {
			Config ca = pd.getReadMethod().getAnnotation(Config.class);
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder( 			)
						.append("display property [").append(fConfiguration.getSimpleName())
						.append(".").append(propertyName)
						.append("] using i18n key [").append(ca.key())
						.append("]").toString()	);
			}
			try {
				return fResourceBundle.getString(ca.key());
			} catch (Exception e) {
				return ca.key();
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.warn(new StringBuilder( 			)
						.append("property [").append(fConfiguration.getSimpleName())
						.append(".").append(propertyName)
						.append("] do not have i18n key, check ").append(fConfiguration).toString()	);
			}
		}
		
		// Reached when the getter carries no @Config, so the property name itself serves as the
		// caption.
		return propertyName;
	}

}
