package dsc.util.hibernate.validator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.hibernate.validator.ValidatorClass;

/**
 * 
 * Required value: rejects null and "", and makes the mapped column NOT NULL.
 *
 */
@Documented
@ValidatorClass(NotBlankValidator.class)
@Target( { ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NotBlank {
	/** Key in the CommonMsg bundle. */
	String message() default "{validator.notBlank}";
}
