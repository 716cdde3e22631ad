/*
 * Shows a from–to pair of input components in a Row, split by a label that defaults to "~", for
 * entering a range. setFieldType builds the pair for one of five kinds and records the kind in
 * fieldType. setFieldWidth and isFitRange both switch on fieldType, so the type must be set before
 * widths or range checks are used. Values are read and written through UIDataFieldUtil, either for
 * one side or for the whole row, and isFitRange compares the two sides according to the kind.
 * setBackground passes a colour to both inputs as well as the row.
 */
package dsc.echo2app.component;

import dsc.util.function.UIDataFieldUtil;

import echopointng.DateField;

import java.util.Calendar;
import java.util.Date;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;

public class DscBetweenField extends Row {
   public static final int TYPE_TextField = 0;
   public static final int TYPE_DateField = 1;
   public static final int TYPE_OpenWinField = 2;
   public static final int TYPE_SelectField = 3;
   public static final int TYPE_NumField = 4;
   /**
    * Both inputs are replaced each time setFieldType runs; the label object is kept and re-added
    * between them.
    */
   private Component fromField;
   private Component toField;
   private Label betweenLabel = new Label("~");
   private int fieldType;

   public DscBetweenField() {
      // Width is applied after the type because setFieldWidth casts the fields according to
      // fieldType.
      this.setFieldType(TYPE_TextField);
      this.setFieldWidth(new Extent(60));
   }

   public DscBetweenField(int type) {
      this.setFieldType(type);
      this.setFieldWidth(new Extent(60));
   }

   /**
    * Casts to TextField, so it works only when fromField is one, as for TYPE_TextField, or for
    * TYPE_NumField, whose DscField extends TextField.
    */
   public void setfromFieldText(String txt) {
      ((TextField) this.fromField).setText(txt);
   }

   public void settoFieldText(String txt) {
      ((TextField) this.toField).setText(txt);
   }

   public void setFieldType(int type) {
      // Clears the old children first, so repeated calls leave exactly from, label, to in the row.
      this.removeAll();
      switch (type) {
      case TYPE_TextField:
         this.fromField = new TextField();
         this.toField = new TextField();
         break;
      case TYPE_DateField:
         this.fromField = new DscDateField();
         this.toField = new DscDateField();
         // Sets the Calendar returned for the upper bound to 23:59:59.999, the last moment of the
         // day.
         Calendar cal = ((DscDateField) this.toField).getSelectedDate();
         cal.set(Calendar.HOUR_OF_DAY, 23);
         cal.set(Calendar.MINUTE, 59);
         cal.set(Calendar.SECOND, 59);
         cal.set(Calendar.MILLISECOND, 999);
         break;
      case TYPE_OpenWinField:
         this.fromField = new DscQryValidateField();
         this.toField = new DscQryValidateField();
         ((DscQryValidateField) this.fromField).getTextField()
               .setWidth(new Extent(60));
         ((DscQryValidateField) this.toField).getTextField().setWidth(
               new Extent(60));
         break;
      case TYPE_SelectField:
         this.fromField = new SelectField();
         this.toField = new SelectField();
         ((SelectField) this.fromField).setWidth(new Extent(60));
         ((SelectField) this.toField).setWidth(new Extent(60));
         break;
      case TYPE_NumField:
         this.fromField = new DscField(DscField.INPUT_TYPE_INTEGER);
         this.toField = new DscField(DscField.INPUT_TYPE_INTEGER);
         ((DscField) this.fromField).setWidth(new Extent(60));
         ((DscField) this.toField).setWidth(new Extent(60));
         break;
      }
      // Recorded after the switch; a type with no case leaves fromField and toField as they were,
      // and they are re-added.
      fieldType = type;
      this.add(this.fromField);
      this.add(this.betweenLabel);
      this.add(this.toField);
   }

   public void setFieldWidth(Extent w) {
      // TYPE_NumField has no case here, so its fields keep the 60-pixel width set in setFieldType.
      switch (fieldType) {
      case TYPE_TextField:
         ((TextField) this.fromField).setWidth(w);
         ((TextField) this.toField).setWidth(w);
         break;
      case TYPE_DateField:
         ((DateField) this.fromField).setWidth(w);
         ((DateField) this.toField).setWidth(w);
         break;
      case TYPE_OpenWinField:
         ((DscQryValidateField) this.fromField).getTextField().setWidth(w);
         ((DscQryValidateField) this.toField).getTextField().setWidth(w);
         break;
      case TYPE_SelectField:
         ((SelectField) this.fromField).setWidth(w);
         ((SelectField) this.toField).setWidth(w);
         break;
      }
   }

   public DscBetweenField(Component fromField, Component toField) {
      super();
      this.fromField = fromField;
      this.toField = toField;
      // Caller-supplied components are tagged as text fields, so setFieldWidth casts them to
      // TextField and isFitRange compares them as strings.
      fieldType = TYPE_TextField;
      this.add(this.fromField);
      this.add(this.betweenLabel);
      this.add(this.toField);

   }

   public void setBetweenLabel(String betweenLabel) {
      this.betweenLabel.setText(betweenLabel);
   }

   public Component getFromField() {
      return this.fromField;
   }

   public Component getToField() {
      return this.toField;
   }

   public String getFromText() {
      // Takes only the first entry of the array UIDataFieldUtil builds for this one component.
      String[] values = UIDataFieldUtil.bindFieldsToValue(this.fromField);
      return values[0];
   }

   public void setFromText(String s) {
      String[] values = { s };
      UIDataFieldUtil.bindValueToFields(this.fromField, values);
   }

   public String getToText() {
      String[] values = UIDataFieldUtil.bindFieldsToValue(this.toField);
      return values[0];
   }

   public void setToText(String s) {
      String[] values = { s };
      UIDataFieldUtil.bindValueToFields(this.toField, values);
   }

   /**
    * Works on the whole row rather than one side, so the array layout is whatever UIDataFieldUtil
    * produces for this container.
    */
   public String[] getText() {
      return UIDataFieldUtil.bindFieldsToValue(this);
   }

   public void setText(String[] value) {
      UIDataFieldUtil.bindValueToFields(this, value);
   }

   public boolean isFitRange() {
      // A blank side counts as an open-ended range and always fits; select fields are never
      // ordered.
      if (getFromText().trim().equals("") || getToText().trim().equals(""))
         return true;
      else if (this.getFromField() instanceof SelectField)
         return true;

      switch (fieldType) {
      case TYPE_DateField:
         // Parses both texts with the Date(String) constructor; equal dates fit, since a result of
         // 0 is accepted.
         if(new Date(getFromText()).compareTo(new Date(getToText()))<=0)
            return true;
         else
            return false;
         
      case TYPE_NumField:
         try {
            // Numeric order, so "9" to "10" fits because 9 <= 10.
            if (Integer.parseInt(getFromText()) <= Integer.parseInt(getToText()))
               return true;
            else
               return false;
         } catch (Exception ex) {
            // If either side is not an integer, falls back to string comparison.
            if (getFromText().compareTo(getToText()) <= 0)
               return true;
            else
               return false;
         }
      default:
         // Plain string order, so "10" to "9" fits because '1' sorts before '9'.
         if (getFromText().compareTo(getToText()) <= 0)
            return true;
         else
            return false;
      }
   }

   /**
    * @see nextapp.echo2.app.Component#setBackground(nextapp.echo2.app.Color)
    */
   public void setBackground(Color newValue) {
      super.setBackground(newValue);
      // Passes the colour on to both inputs as well as the row.
      this.fromField.setBackground(newValue);
      this.toField.setBackground(newValue);
   }
}
