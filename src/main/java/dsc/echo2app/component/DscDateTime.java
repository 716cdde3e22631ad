/*
 * Lets the user pick a date and a time of day in one row: a date field followed by hour and minute
 * select lists. The constructor builds the widgets, then fills the lists and selects the current
 * hour and minute. setDateTime spreads a yyyyMMddhhmm string over the three parts.
 * getFormatDateTime joins them back into one value, with seconds set to zero, and formats it with
 * DateStringUtil.
 */
package dsc.echo2app.component;

import dsc.util.function.DateStringUtil;

import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * 選擇日期與時間
 */
public class DscDateTime extends Row {
   public DscDateTime() {
      super();
      initComponents();
      this.initOtherComponent();
   }
   
   /**
    * 取得現在日期時間
    */
   public String getDateTime(){
      return this.getFormatDateTime();
   }
   
   /**
    * 指定日期時間，同步更新物件內容
    * @param value yyyyMMddhhmm
    */
   public void setDateTime(String value){
      // Inserts slashes to match DscDateField's yyyy/MM/dd text; the string needs at least 12
      // characters or substring throws.
      String sdate=value.substring(0,4)+"/"+value.substring(4,6)+"/"+value.substring(6,8);
      this.txtDate.getTextField().setText(sdate);
      // The list entries are 00..23 and 00..59 in order, so each value is also its index; a tail
      // of "0930" selects 09 and 30.
      int hh=Integer.parseInt(value.substring(8,10));
      int mm=Integer.parseInt(value.substring(10,12));
      selHour.setSelectedIndex(hh);
      this.selMinute.setSelectedIndex(mm);
      
   }
   
   /**
    * 取得格式化日期時間
    */
   public String getFormatDateTime(){
      // Parses the field's text with the Date(String) constructor, so the shown text decides the
      // day.
      Date dt=new Date(txtDate.getTextField().getText());
      // Selected indices equal hours and minutes because the lists hold 00 to 23 and 00 to 59 in
      // order.
      dt.setHours(this.selHour.getSelectedIndex());
      dt.setMinutes(this.selMinute.getSelectedIndex());
      dt.setSeconds(0);
      return DateStringUtil.format(dt);
   }

   private void initOtherComponent() {  
      // 顯示時間單位
      DefaultListModel hourListModel = new DefaultListModel();
      for (int i = 0; i < 24; i++) {
         // The 00 pattern pads single digits, so 5 shows as "05".
         hourListModel.add(MessageFormat.format("{0,number,00}", new Integer(
               i)));
      }
      this.selHour.setModel(hourListModel);

      // 顯示分鐘單位
      DefaultListModel minuteListModel = new DefaultListModel();
      for (int i = 0; i < 60; i++) {
         minuteListModel.add(MessageFormat.format("{0,number,00}", new Integer(
               i)));
      }
      this.selMinute.setModel(minuteListModel);
   
      // Defaults the time lists to the current hour and minute.
      Date dt=new Date();
      this.selHour.setSelectedIndex(dt.getHours());
      this.selMinute.setSelectedIndex(dt.getMinutes());
   }

   private ResourceBundle resourceBundle;
   private Label lblDate;
   private DscDateField txtDate;
   private Label lblTime;
   private SelectField selHour;
   private Label lblHour;
   private SelectField selMinute;
   private Label lblMinute;
 
   /**
    * Adds the widgets in display order: date label, date field, time label, hour list, hour label,
    * minute list, minute label.
    */
   private void initComponents() {

      this.lblDate = new Label();
      this.lblDate.setText("Date");
      this.add(this.lblDate);
      
      this.txtDate = new DscDateField();
      this.add(this.txtDate);

      this.lblTime = new Label();
      this.lblTime.setText("Time");
      nextapp.echo2.app.layout.RowLayoutData lblTimeLayoutData = new nextapp.echo2.app.layout.RowLayoutData();
      // A 4-pixel left inset separates the time label from the date field; the minute list gets
      // the same inset from the hour label.
      lblTimeLayoutData.setInsets(new nextapp.echo2.app.Insets(new nextapp.echo2.app.Extent(4,nextapp.echo2.app.Extent.PX), new nextapp.echo2.app.Extent(0,nextapp.echo2.app.Extent.PX), new nextapp.echo2.app.Extent(0,nextapp.echo2.app.Extent.PX), new nextapp.echo2.app.Extent(0,nextapp.echo2.app.Extent.PX)));
      this.lblTime.setLayoutData(lblTimeLayoutData);
      this.add(this.lblTime);

      this.selHour = new SelectField();
      this.selHour.setWidth(new nextapp.echo2.app.Extent(42,nextapp.echo2.app.Extent.PX));
      this.add(this.selHour);

      this.lblHour = new Label();
      this.lblHour.setText("Hour");
      this.add(this.lblHour);

      this.selMinute = new SelectField();
      this.selMinute.setWidth(new nextapp.echo2.app.Extent(42,nextapp.echo2.app.Extent.PX));
      nextapp.echo2.app.layout.RowLayoutData mnSeleData = new nextapp.echo2.app.layout.RowLayoutData();
      mnSeleData.setInsets(new nextapp.echo2.app.Insets(new nextapp.echo2.app.Extent(4,nextapp.echo2.app.Extent.PX), new nextapp.echo2.app.Extent(0,nextapp.echo2.app.Extent.PX), new nextapp.echo2.app.Extent(0,nextapp.echo2.app.Extent.PX), new nextapp.echo2.app.Extent(0,nextapp.echo2.app.Extent.PX)));
      this.selMinute.setLayoutData(mnSeleData);
      this.add(this.selMinute);

      this.lblMinute = new Label();
      this.lblMinute.setText("Minute");
      this.add(this.lblMinute);

   }
}
