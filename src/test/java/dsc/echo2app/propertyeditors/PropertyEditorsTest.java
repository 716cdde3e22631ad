/*
 * Tests PropertyEditors, which converts between displayed text and stored values. A mapping editor
 * built from fixed arrays is checked for display decoration, matching and a regex filter. A
 * database mapping editor is fed rows by a proxy IGenericDAO. The tests also cover the editor
 * picked for a java.sql.Date property, before and after registerPropertyEditors, and the string
 * date and date-time editors that add separators to digit strings.
 */
package dsc.echo2app.propertyeditors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import dsc.dao.IGenericDAO;
import dsc.echo2app.propertyeditors.PropertyEditors.ReturnType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

/** The property editors: static mapping, database mapping, and the date string editors. */
public class PropertyEditorsTest {

	/**
	 * Row bean served by the proxy DAO: code is the stored value and name is the displayed text.
	 */
	public static class Currency {
		private String code, name;

		public Currency() {
		}

		Currency(String code, String name) {
			this.code = code;
			this.name = name;
		}

		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@Test
	public void mappingEditorTranslatesBetweenDisplayAndValue() {
		// With the flag true, each display gets its value appended in parentheses, and the
		// nullable variant puts the given "(none)" entry first.
		MappingPropertyEditor editor = PropertyEditors.createNullableMappingEditor(new String[] { "Yes", "No" },
				new Object[] { "Y", "N" }, true, "(none)");
		assertArrayEquals(new String[] { "(none)", "Yes(Y)", "No(N)" }, editor.getDisplays());
		// The lower-case "n" is expected to select "No(N)", so matching a value to its display
		// does not depend on case.
		editor.setValue("n");
		assertEquals("No(N)", editor.getAsText());
		editor.setAsText("Yes(Y)");
		assertEquals("Y", editor.getValue());
		editor.setAsText("(none)");
		// Choosing the nullable entry sets the value to null.
		assertNull(editor.getValue());

		// a filter keeps String values only (the nullable entry would trip the editor's assertion)
		editor = PropertyEditors.createMappingEditor(new String[] { "Yes", "No" }, new Object[] { "Y", "N" }, true);
		editor.setFilter("^Y");
		// Only "Y" matches the pattern "^Y", so it is the only value left.
		assertArrayEquals(new Object[] { "Y" }, editor.getValues());
	}

	@Test
	public void databaseMappingEditorListsTheRowsTheDaoFinds() {
		final Currency usd = new Currency("USD", "Dollar");
		// Every method of the proxy returns a list. find with "where code <> ?" as its second
		// argument gets USD only, and any other call gets EUR then USD.
		IGenericDAO dao = (IGenericDAO) Proxy.newProxyInstance(IGenericDAO.class.getClassLoader(),
				new Class[] { IGenericDAO.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("find") && "where code <> ?".equals(args[1]))
							return Arrays.asList(usd);
						return Arrays.asList(new Currency("EUR", "Euro"), usd);
					}
				});

		// Displays come from the name property and values from the code property. With the flag
		// false there is no "(code)" suffix, and ReturnType.Property makes getValue return the
		// code string.
		MappingPropertyEditor byProperty = PropertyEditors.createDBMapingEditorForTesting(dao, "name", "code", false,
				ReturnType.Property, null, null);
		assertArrayEquals(new String[] { "Euro", "Dollar" }, byProperty.getDisplays());
		byProperty.setAsText("Dollar");
		assertEquals("USD", byProperty.getValue());

		// The where clause with the parameter EUR leaves only USD. ReturnType.DataObjec makes the
		// value the row object itself.
		MappingPropertyEditor byEntity = PropertyEditors.createDBMapingEditorForTesting(dao, "name", "code", true,
				ReturnType.DataObjec, "where code <> ?", new Object[] { "EUR" });
		assertArrayEquals(new String[] { "Dollar(USD)" }, byEntity.getDisplays());
		// This is a different instance with the same code but another name, and it is still
		// expected to show "Dollar(USD)", so matching goes by code.
		byEntity.setValue(new Currency("USD", "another instance"));
		assertEquals("Dollar(USD)", byEntity.getAsText());
		byEntity.setAsText("Dollar(USD)");
		// The value must be the DAO's own row object.
		assertSame(usd, byEntity.getValue());
	}

	/**
	 * Bean with a java.sql.Date property, for the editor lookup by bean class and property name.
	 */
	public static class Delivery {
		private java.sql.Date due;

		public java.sql.Date getDue() { return due; }
		public void setDue(java.sql.Date due) { this.due = due; }
	}

	@Test
	public void sqlDatePropertiesGetSqlDates() {
		PropertyEditors editors = new PropertyEditors();
		// The cast further down needs the editor for a java.sql.Date property to produce a
		// java.sql.Date. The default editor is expected to accept "yyyy/MM/dd" text.
		java.beans.PropertyEditor editor = editors.getPropertyEditor(Delivery.class, "due");
		editor.setAsText("2024/03/05");
		Delivery delivery = new Delivery();
		delivery.setDue((java.sql.Date) editor.getValue());
		assertEquals("2024-03-05", delivery.getDue().toString());

		// After registration the editor for the same property is expected to accept date-time text
		// and still give the date "2024-03-06".
		editors.registerPropertyEditors();
		editor = editors.getPropertyEditor(Delivery.class, "due");
		editor.setAsText("2024/03/06 00:00:00");
		delivery.setDue((java.sql.Date) editor.getValue());
		assertEquals("2024-03-06", delivery.getDue().toString());
	}

	@Test
	public void dateStringEditorsShowSeparatorsOverTheStoredDigits() {
		// Stores plain digits and shows them with "/" between year, month and day, for example
		// "20240305" is shown as "2024/03/05".
		StringDatePropertyEditor date = new StringDatePropertyEditor("/");
		date.setAsText("20240305");
		assertEquals("2024/03/05", date.getAsText());
		// Blank input is stored as the empty string, not null.
		date.setAsText(" ");
		assertEquals("", date.getValue());

		// The separators are "/" for the date and ":" for the time. "20240305 141516" is shown as
		// "2024/03/05 14:15:16".
		StringDateTimePropertyEditor dateTime = new StringDateTimePropertyEditor("/", ":");
		dateTime.setAsText("20240305 141516");
		assertEquals("2024/03/05 14:15:16", dateTime.getAsText());
		try {
			// Eight digits with no time part must be refused with IllegalArgumentException.
			dateTime.setAsText("20240305");
			org.junit.Assert.fail("a short date-time is refused");
		} catch (IllegalArgumentException expected) {
		}
	}
}
