/*
 * Converts between Echo2 input components and String arrays. bindFieldsToValue2 reads a
 * component's current value, bindValueToFields writes values back, and clearFieldValue empties a
 * component. Each method picks its branch from a chain of instanceof tests, and the first matching
 * type wins. Reading returns one element for single-value fields, two for a range field, any
 * number for list boxes and group check boxes, and an empty array for unknown types. Writing
 * expects the array to have the same shape that reading produces.
 */
package dsc.util.function;

import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.component.DscGroupCheckBox;
import dsc.echo2app.component.DscGroupRadioButton;
import dsc.echo2app.component.DscQryValidateField;
import dsc.echo2app.component.DscValuedCheckBox;
import dsc.echo2app.component.DscValuedRadioButton;

import echopointng.DateField;

import java.beans.PropertyEditor;
import java.util.Calendar;
import java.util.HashMap;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.TextField;

/**
 * 
 * UIの値・パラメータの操作
 *
 */
public class UIDataFieldUtil {

	/**
	 * 以下の方法で設定する。
	 * a. 値の設定
	 * b. テキスト値の設定
	 * 
	 * @param qryObject
	 */
	public static String[] bindFieldsToValue(Component qryObject) {
		// Passing no editor means SelectField and DscBetweenField return their displayed item text
		// rather than converted values.
		return UIDataFieldUtil.bindFieldsToValue2(qryObject, null);
	}

	/**
	 * 以下の方法で設定する。
	 * a. 値の設定
	 * b. テキスト値の設定
	 *
	 * @param qryObject
	 * @param property  非標準、型に依存しないプロパティの設定
	 */
	public static String[] bindFieldsToValue2(Component qryObject,
			PropertyEditor property) {

		// The Dsc-specific check box and radio types are tested ahead of plain CheckBox and
		// RadioButton, so a component that is an instance of both takes the more specific branch;
		// keep that order when adding cases.
		if (qryObject instanceof TextField) {
			return new String[] { ((TextField) qryObject).getText() };
		}

		else if (qryObject instanceof TextArea) {
			return new String[] { ((TextArea) qryObject).getText() };
		}

		else if (qryObject instanceof SelectField) {
			// The editor turns the selected item's text into a value through setAsText, and that
			// value's string form is returned instead of the text.
			if (property != null) {
				SelectField selectField = (SelectField) qryObject;
				// An index of -1 means nothing is selected, which yields a single empty string
				// rather than an empty array.
				if (selectField.getSelectedIndex() > -1) {
					property.setAsText(selectField.getSelectedItem().toString());
					return new String[] { property.getValue().toString() };
				} else {
					return new String[] { "" };
				}
			} else {
				SelectField selectField = (SelectField) qryObject;
				if (selectField.getSelectedIndex() > -1) {
					return new String[] { selectField.getSelectedItem()
							.toString() };
				} else {
					return new String[] { "" };
				}
			}
		}

		else if (qryObject instanceof DateField) {
			return new String[] { ((DateField) qryObject).getText() };
		}

		else if (qryObject instanceof DscQryValidateField) {
			return new String[] { ((DscQryValidateField) qryObject)
					.getTextField().getText() };
		}

		else if (qryObject instanceof DscValuedCheckBox) {
			DscValuedCheckBox c = ((DscValuedCheckBox) qryObject);
			// A checked box yields its own value, and an unchecked box yields "", so the array
			// always has one element.
			return new String[] { c.isSelected() ? c.getValue() : "" };
		}

		else if (qryObject instanceof DscGroupCheckBox) {
			DscGroupCheckBox c = (DscGroupCheckBox) qryObject;
			// The group's selection array is returned as is; when it is null, a one-element array
			// holding "" is returned instead.
			return c.getSelectedItem() != null ? c.getSelectedItem()
					: new String[] { "" };
		}

		else if (qryObject instanceof CheckBox) {
			CheckBox c = (CheckBox) qryObject;
			return new String[] { c.isSelected() ? c.getText() : "" };
		}

		else if (qryObject instanceof DscValuedRadioButton) {
			// The whole group of the given button is scanned, so passing any member returns the
			// group's selection. Every button in the group is cast to DscValuedRadioButton, so the
			// group must hold only that type.
			final RadioButton[] btns = ((DscValuedRadioButton) qryObject)
					.getGroup().getButtons();
			int n = btns.length;
			// 選択されている項目を探します・
			for (int i = 0; i < n; i++) {
				if (btns[i].isSelected()) {
					// 項目の値があります。
					return new String[] { ((DscValuedRadioButton) btns[i])
							.getValue() };
				}
			}

			// No selected button in the group gives a single empty string.
			return new String[] { "" };
		}

		else if (qryObject instanceof DscGroupRadioButton) {
			DscGroupRadioButton c = (DscGroupRadioButton) qryObject;
			return new String[] { c.getSelectedItem() != null ? c
					.getSelectedItem() : "" };
		} else if (qryObject instanceof RadioButton) {
			final RadioButton[] btns = ((RadioButton) qryObject).getGroup()
					.getButtons();
			int n = btns.length;
			// 選択されている項目を探します・
			for (int i = 0; i < n; i++) {
				if (btns[i].isSelected()) {
					// 項目の値があります。
					return new String[] { btns[i].getText() };
				}
			}

			return new String[] { "" };
		}

		else if (qryObject instanceof DscBetweenField) {
			DscBetweenField btField = (DscBetweenField) qryObject;

			// The editor path applies only when the from field is a SelectField, and the to field
			// is then cast the same way. One editor is reused for both ends, so each value is read
			// right after its setAsText call, before the next call overwrites it.
			if (property != null
					&& btField.getFromField() instanceof SelectField) {
				SelectField fromField = (SelectField) btField.getFromField();
				property.setAsText(fromField.getSelectedItem().toString());
				Object fromValue = property.getValue();

				SelectField toField = (SelectField) btField.getToField();
				property.setAsText(toField.getSelectedItem().toString());
				Object toValue = property.getValue();

				return new String[] { fromValue.toString(),
						toValue.toString() };
			} else {
				// Without an editor, the raw from and to texts are returned as a two-element
				// array.
				return new String[] { btField.getFromText(),
						btField.getToText() };
			}
		}
		
		else if (qryObject instanceof ListBox) {
			Object[] values = ((ListBox)qryObject).getSelectedValues();
			// The result has one string per selected value and is empty when nothing is selected.
			String[] svalues = new String[values.length];
			
			for (int i = 0, n = svalues.length; i < n; i++) {
				svalues[i] = values[i].toString();
			}
			
			return svalues;
		}
		
		else {
			// Unsupported components give an empty array, not null.
			return new String[0];
		}
	}

	/**
	 * 以下の方法で設定する。
	 * A. 値の設定
	 * B. テキスト値の設定
	 * 
	 * @param component
	 * @param value
	 */
	public static void bindValueToFields(final Component component,
			final String[] value) {
		// Any exception in a branch, such as a missing array element, an unparsable date or an
		// unmatched select value, is printed and swallowed. The caller gets no error, and the
		// component may be left partly updated.
		try {
			if (component instanceof Label) {
				((Label) component).setText(value[0]);
			}

			else if (component instanceof TextField) {
				((TextField) component).setText(value[0]);
			} else if (component instanceof TextArea) {
				((TextArea) component).setText(value[0]);
			} else if (component instanceof SelectField) {
				SelectField selectField = ((SelectField) component);

				// Maps each model item's text to its index. With duplicate texts the later index
				// overwrites the earlier one, so for the model ["A","B","A"] the value "A" selects
				// index 2.
				HashMap map = new HashMap();
				for (int i = 0; i < selectField.getModel().size(); i++) {
					map.put(selectField.getModel().get(i).toString(), new Integer(
							i));
				}

				selectField.setSelectedIndex(((Integer) map.get(value[0])));
			} else if (component instanceof DateField) {
				Calendar c = Calendar.getInstance();
				// The parsed date is set as both the selected and the displayed date, so the
				// calendar opens on the month of the selection.
				c.setTime(DateStringUtil.parse(value[0]));
				((DateField) component).setSelectedDate(c);
				((DateField) component).setDisplayedDate(c);
			} 
			
			else if (component instanceof ListBox) {
				ListBox listBox = (ListBox) component;
				
				HashMap map = new HashMap();
				for (int i = 0; i < listBox.getModel().size(); i++) {
					map.put(listBox.getModel().get(i).toString(), new Integer(i));
				}
				// Each value maps to one index, in the order given, so value.length indices are
				// selected.
				int[] selected = new int[value.length];
				for (int i = 0; i < value.length; i++) {
					selected[i] = ((Integer) map.get(value[i]));
				}

				listBox.setSelectedIndices(selected);
			}
			
			else if (component instanceof DscValuedCheckBox) {
				DscValuedCheckBox c = (DscValuedCheckBox) component;
				// The box is checked exactly when value[0] equals its value; any other value
				// unchecks it.
				c.setSelected(c.getValue().equals(value[0]));
			} else if (component instanceof DscGroupCheckBox) {
				DscGroupCheckBox c = (DscGroupCheckBox) component;
				c.setSelectedItem(value);
			} else if (component instanceof CheckBox) {
				CheckBox c = (CheckBox) component;
				c.setSelected(c.getText().equals(value[0]));
			} else if (component instanceof DscValuedRadioButton) {
				// Valued value bind object.
				final RadioButton[] btns = ((DscValuedRadioButton) component)
						.getGroup().getButtons();
				int n = btns.length;
				for (int i = 0; i < n; i++) {
					// Each button whose value matches is selected, and buttons that do not match
					// are not touched here. Each button is cast, as in the read path.
					if (((DscValuedRadioButton) btns[i]).getValue().equals(
							value[0])) {
						btns[i].setSelected(true);
					}
				}
			} else if (component instanceof DscGroupRadioButton) {
				DscGroupRadioButton c = (DscGroupRadioButton) component;
				c.setSelectedItem(value[0]);
			} else if (component instanceof RadioButton) {
				final RadioButton[] btns = ((RadioButton) component).getGroup()
						.getButtons();
				int n = btns.length;
				for (int i = 0; i < n; i++) {
					// Plain radio buttons match on their displayed text, mirroring how
					// bindFieldsToValue2 reads them.
					if (btns[i].getText().equals(value[0])) {
						btns[i].setSelected(true);
					}
				}
			} else if (component instanceof DscQryValidateField) {
				DscQryValidateField f = ((DscQryValidateField) component);
				// テキストフィールドコンポーネント・
				f.getTextField().setText(value[0]);
			} else if (component instanceof DscBetweenField) {
				// 範囲フィールドの開始・終了にそれぞれ設定する
				DscBetweenField f = ((DscBetweenField) component);
				// Each end is bound through this same method as a one-element array, so the end
				// fields get the same type dispatch. value must have at least two elements.
				bindValueToFields(f.getFromField(), new String[] { value[0] });
				bindValueToFields(f.getToField(), new String[] { value[1] });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets a component to an empty state, and any object of an unlisted type is ignored. A
	 * DateField is emptied only through its text field. A DscQryValidateField also clears its
	 * return field. A radio button deselects only the given button, not its whole group.
	 */
	public static void clearFieldValue(final Object object) {
		if(object instanceof TextField) {
			((TextField)object).setText("");
		} else if (object instanceof TextArea) {
			((TextArea)object).setText("");
		} else if (object instanceof SelectField) {
			((SelectField)object).setSelectedIndex(-1);
		} else if (object instanceof DateField) {
			((DateField)object).getTextField().setText("");
		} else if (object instanceof DscQryValidateField) {
			((DscQryValidateField)object).getTextField().setText("");
			((DscQryValidateField)object).clearReturnFieldToComponentValue();
		} else if (object instanceof DscValuedCheckBox) {
			((DscValuedCheckBox)object).setSelected(false);
		} else if (object instanceof DscGroupCheckBox) {
			((DscGroupCheckBox)object).deselectAllItem();
		} else if (object instanceof CheckBox) {
			((CheckBox)object).setSelected(false);
		} else if (object instanceof DscValuedRadioButton) {
			((DscValuedRadioButton)object).setSelected(false);
		} else if (object instanceof DscGroupRadioButton) {
			((DscGroupRadioButton)object).clearSelection();
		} else if (object instanceof RadioButton) {
			((RadioButton)object).setSelected(false);
		} else if (object instanceof DscBetweenField) {
			((DscBetweenField)object).setFromText("");
			((DscBetweenField)object).setToText("");
		} else if (object instanceof ListBox) {
			((ListBox)object).getSelectionModel().clearSelection();
		}
	}

}
