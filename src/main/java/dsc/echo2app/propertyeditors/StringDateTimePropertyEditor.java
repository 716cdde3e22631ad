package dsc.echo2app.propertyeditors;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;

/**
 * <p>
 * 该类不适用。Read the descriptions!
 * </p>
 * <p>
 * Property editor for String type eight characters date and six characters time. 用于8位日期和6位时间修改
 * </p>
 */
public class StringDateTimePropertyEditor extends PropertyEditorSupport {

	private String dateSeparate;

	private String timeSeparate;

	public StringDateTimePropertyEditor(String dateSeparate, String timeSeparate) {
		this.dateSeparate = dateSeparate;
		this.timeSeparate = timeSeparate;
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		// Null, empty or whitespace-only text is stored as "", not null.
		if (!StringUtils.hasText(text)) {
			// Treat empty text as an empty String.
			setValue("");
		} else {
			// Only a minimum length of 15 is enforced; longer text is stored unchanged and its
			// content is not checked.
			if (text != null && text.length() < 15) {
				throw new IllegalArgumentException("Could not parse date: it is not exactly 15 characters long");
			}
			setValue(text);
		}
	}

	@Override
	public String getAsText() {
		String value = (String) getValue();
		if (value != null && value.length() >= 15) {
			// The character at index 8 is skipped, as the stored split between date and time.
			// Example: "12345678X123456" with "-" and ":" shows as "1234-56-78 12:34:56".
			return value.substring(0, 4) + dateSeparate + value.substring(4, 6) + dateSeparate + value.substring(6, 8) + " "
				+ value.substring(9, 11) + timeSeparate + value.substring(11, 13) + timeSeparate + value.substring(13, 15);
		} else
			return value;
	}

}
