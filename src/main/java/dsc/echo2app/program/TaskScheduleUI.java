/*
 * Lays out a schedule row: a check box, then a nested row holding a localized date label, a date
 * picker and a further label. The components exist only as locals in initComponents, so nothing
 * outside can read the chosen date or the check state after construction.
 */
package dsc.echo2app.program;

import echopointng.DateField;

import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;

public class TaskScheduleUI
    extends Row {
  public TaskScheduleUI() {
    initComponents();
  }

  private void initComponents() {
    resourceBundle = ResourceBundle.getBundle(
        "dsc.echo2app.resource.localization.CommonMsg",
        ApplicationInstance.getActive().getLocale());

    CheckBox chkSelect = new CheckBox();
    add(chkSelect);

    Row row2 = new Row();
    add(row2);

    Label label1 = new Label();
    label1.setText(resourceBundle.getString("Schedule.CTL_Date"));
    row2.add(label1);

    DateField dateField1 = new DateField();
    row2.add(dateField1);

    Label label2 = new Label();
    label2.setText("label2");
    row2.add(label2);
  }

  private ResourceBundle resourceBundle;
}
