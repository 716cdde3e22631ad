/*
 * Date picker that shows dates as yyyy/MM/dd, starts from the current or a given date, and keeps
 * its pop-up on top. It takes the application's locale for the chooser when the active instance is
 * this program's Application.
 */
package dsc.echo2app.component;

import dsc.echo2app.Application;

import echopointng.DateField;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import nextapp.echo2.app.Color;

public class DscDateField extends DateField {

   /**
    * 系統初始日
    */
   public DscDateField() {
   	super();
   	this.setPopUpAlwaysOnTop(true);
   	this.setDateFormat(new SimpleDateFormat("yyyy/MM/dd"));
   	this.setSelectedDate(Calendar.getInstance());

   	// Refreshes the text after the format and date are set, so it shows the new yyyy/MM/dd form.
   	this.updateTextFromDate();
      // The chooser locale is set only when the active instance is an Application; otherwise it is
      // left as it was.
      if(Application.getActive() instanceof Application)
   		this.getDateChooser().setLocale(Application.getApp().getLocale());
   }
   
   /**
    * @param startDate 初始日期
    */
   public DscDateField(Calendar startDate) {
      super(startDate);
      this.setPopUpAlwaysOnTop(true);
      this.setDateFormat(new SimpleDateFormat("yyyy/MM/dd"));
      this.setSelectedDate(startDate);

      this.updateTextFromDate();
      if(Application.getActive() instanceof Application)
   		this.getDateChooser().setLocale(Application.getApp().getLocale());
   }

   /**
    * @see nextapp.echo2.app.Component#setBackground(nextapp.echo2.app.Color)
    */
   public void setBackground(Color newValue) {
      super.setBackground(newValue);
      this.getTextField().setBackground(newValue);
   }
}
