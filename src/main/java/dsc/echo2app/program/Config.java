/*
 * Marks a field or getter with the resource-bundle key that ConfigHelper uses for its caption. It
 * is kept at runtime so reflection can read it.
 */
package dsc.echo2app.program;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target( { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Config {
	
	String key() default "";

	boolean isCost() default false;
	
}
