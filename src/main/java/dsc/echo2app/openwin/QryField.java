package dsc.echo2app.openwin;

/**
 * One field of an XmlDAO query: column name, type ("S" string, "N" number, "D" date) and
 * caption. toString gives the caption, the label of the field choice in the lookup windows.
 */
public class QryField {

	private String fieldName;
	private String type;
	private String showText;

	public QryField(String fieldName, String type, String showText) {
		this.fieldName = fieldName;
		this.type = type;
		this.showText = showText;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getType() {
		return type;
	}

	public String getShowText() {
		return showText;
	}

	@Override
	public String toString() {
		return showText;
	}
}
