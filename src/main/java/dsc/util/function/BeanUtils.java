package dsc.util.function;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Embeddable;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Bean property access by dotted path, e.g. "dept.name".
 */
public class BeanUtils {

	/**
	 * Descriptor of the last property of the path, or null when any part of it is unknown.
	 */
	public static PropertyDescriptor getPropertyDescriptor(Class clazz, String path) {
		if (path == null) return null;
		PropertyDescriptor pd = null;
		Class current = clazz;
		for (String name : StringUtils.split(path, ".")) {
			if (current == null) return null;
			pd = org.springframework.beans.BeanUtils.getPropertyDescriptor(current, name.trim());
			if (pd == null) return null;
			current = pd.getPropertyType();
		}
		return pd;
	}

	public static boolean isPropertyExist(Class clazz, String path) {
		return getPropertyDescriptor(clazz, path) != null;
	}

	public static boolean isNestProperty(String path) {
		return path != null && path.indexOf('.') != -1;
	}

	/**
	 * Value at the path; null when there is no path or a bean on the way is null. An unknown or
	 * unreadable property throws IllegalArgumentException.
	 */
	public static Object getPropertyValue(Object bean, String path) {
		if (StringUtils.isBlank(path)) return null;
		Object current = bean;
		for (String name : StringUtils.split(path, ".")) {
			if (current == null) return null;
			current = invoke(readMethod(current.getClass(), name), current);
		}
		return current;
	}

	/**
	 * Sets the last property of the path on the bean the rest of the path leads to. A value of the
	 * wrong type, null for a primitive, an unknown property or a null bean on the way throws
	 * IllegalArgumentException.
	 */
	public static void setPropertyValue(Object bean, String path, Object value) {
		Object target = bean;
		String name = path;
		if (isNestProperty(path)) {
			target = getPropertyValue(bean, StringUtils.substringBeforeLast(path, "."));
			name = StringUtils.substringAfterLast(path, ".");
		}
		if (target == null) {
			throw new IllegalArgumentException("null bean on the path [" + path + "]");
		}
		PropertyDescriptor pd = getPropertyDescriptor(target.getClass(), name);
		if (pd == null || pd.getWriteMethod() == null) {
			throw new IllegalArgumentException("no writable property [" + path + "] in " + target.getClass());
		}
		invoke(pd.getWriteMethod(), target, value);
	}

	/**
	 * Creates the missing beans on the path, so "a.b.c" gets "a" and "a.b" if they are null. Each
	 * needs a no-argument constructor.
	 */
	public static void initialNestProperty(Object bean, String path) {
		String[] names = StringUtils.split(path, ".");
		Object current = bean;
		for (int i = 0; i < names.length - 1; i++) {
			PropertyDescriptor pd = getPropertyDescriptor(current.getClass(), names[i]);
			if (pd == null) {
				throw new IllegalArgumentException("no property [" + names[i] + "] in " + current.getClass());
			}
			Object next = invoke(pd.getReadMethod(), current);
			if (next == null) {
				next = org.springframework.beans.BeanUtils.instantiate(pd.getPropertyType());
				invoke(pd.getWriteMethod(), current, next);
			}
			current = next;
		}
	}

	/**
	 * Names of the properties whose getter carries the annotation.
	 */
	public static String[] getPropertiesByAnnotation(Class clazz, Class<? extends Annotation> annotation) {
		List<String> names = new ArrayList<String>();
		for (PropertyDescriptor pd : org.springframework.beans.BeanUtils.getPropertyDescriptors(clazz)) {
			if (pd.getReadMethod() != null && pd.getReadMethod().isAnnotationPresent(annotation)) {
				names.add(pd.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public static String[] getPropertiesByAnnotation(Object bean, Class<? extends Annotation> annotation) {
		return getPropertiesByAnnotation(bean.getClass(), annotation);
	}

	/**
	 * Property names of the class, each after the prefix, leaving out the excluded names.
	 * Properties of an @Embeddable type (e.g. a composite key) are expanded to their own
	 * properties as "name.sub".
	 */
	public static List<String> expandProperties(Class clazz, String prefix, String[] excludes)
			throws IntrospectionException {
		List<String> names = new ArrayList<String>();
		for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
			if (ArrayUtils.contains(excludes, pd.getName())) continue;
			if (pd.getPropertyType() != null && pd.getPropertyType().isAnnotationPresent(Embeddable.class)) {
				names.addAll(expandProperties(pd.getPropertyType(), prefix + pd.getName() + ".", excludes));
			} else {
				names.add(prefix + pd.getName());
			}
		}
		return names;
	}

	private static Method readMethod(Class clazz, String name) {
		PropertyDescriptor pd = getPropertyDescriptor(clazz, name);
		if (pd == null || pd.getReadMethod() == null) {
			throw new IllegalArgumentException("no readable property [" + name + "] in " + clazz);
		}
		return pd.getReadMethod();
	}

	private static Object invoke(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("cannot call " + method, e);
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException("call of " + method + " failed", e.getTargetException());
		}
	}
}
