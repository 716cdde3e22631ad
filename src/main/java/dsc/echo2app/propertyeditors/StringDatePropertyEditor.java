package dsc.echo2app.propertyeditors;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

/**
 * <p>
 * 该类不适用。Read the descriptions!
 * </p>
 * <p>
 * Property editor for String type eight characters dates. 用于8位日期修改
 * </p>
 */
public class StringDatePropertyEditor extends PropertyEditorSupport {

	/**
	 * Inserted between year, month and day in getAsText only; stored values carry no separator.
	 */
	private String separate;

	public StringDatePropertyEditor(String separate) {
		this.separate = separate;
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		// Null, empty or whitespace-only text is stored as "", not null.
		if (!StringUtils.hasText(text)) {
			// Treat empty text as an empty String.
			setValue("");
		} else {
			// Only a minimum length of 8 is enforced; longer text is stored unchanged and its
			// content is not checked.
			if (text != null && text.length() < 8) {
				throw new IllegalArgumentException("Could not parse date: it is not exactly 8 characters long");
			}
			setValue(text);
		}
	}

	@Override
	public String getAsText() {
		String value = (String) getValue();
		if (value != null && value.length() >= 8) {
			// Example: "12345678" with "-" shows as "1234-56-78". Characters beyond the eighth are
			// not shown.
			return value.substring(0, 4) + separate + value.substring(4, 6) + separate + value.substring(6, 8);
		} else
			return value;
	}

}
