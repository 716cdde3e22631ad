/*
 * Hibernate Validator constraint for NotBlank. isValid rejects null and values whose string form
 * is empty, and apply makes every mapped column non-nullable in the mapping metadata. initialize
 * keeps no state, so one instance can check any property.
 */
package dsc.util.hibernate.validator;

import java.io.Serializable;
import java.util.Iterator;

import org.hibernate.mapping.Column;
import org.hibernate.mapping.Property;
import org.hibernate.validator.PropertyConstraint;
import org.hibernate.validator.Validator;

/**
 * 
 * 文字列の内容をチェックし、空文字でないかを判定する。
 * 
 *
 */
public class NotBlankValidator implements Validator<NotBlank>, PropertyConstraint, Serializable {

	/* (non-Javadoc)
	 * @see org.hibernate.validator.Validator#initialize(java.lang.annotation.Annotation)
	 */
	@Override
	public void initialize(NotBlank parameters) {
	}

	/* (non-Javadoc)
	 * @see org.hibernate.validator.Validator#isValid(java.lang.Object)
	 */
	@Override
	public boolean isValid(Object value) {
		// Only a zero-length string fails; whitespace such as " " passes because the text is not
		// trimmed.
		if (null == value || 0 == value.toString().length()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void apply(Property property) {
		// Marking each mapped column not nullable makes the mapping enforce the null part of the
		// constraint at the database level.
		Iterator<Column> iter = property.getColumnIterator();
		while (iter.hasNext()) {
			iter.next().setNullable(false);
		}

	}

}
