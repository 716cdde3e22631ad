/*
 * Date-and-time picker laid out as a two-column Grid 450 pixels wide. One Row holds a date label
 * and date field; the other holds a time label and hour, minute and second lists split by colons.
 * The constructor must run initComponents first, because it loads the resource bundle and creates
 * the labels and lists that initOtherComponent fills and the caption lines then read. setDateTime
 * spreads a "yyyyMMdd hhmmss" string over the widgets, and getFormatDateTime combines the chosen
 * date with the selected time through DateStringUtil.
 */
package dsc.echo2app.component;

import dsc.util.function.DateStringUtil;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.list.DefaultListModel;

public class DscDateTimeField extends Grid {

   public DscDateTimeField() {
      super();
      initComponents();
      this.initOtherComponent();

      // Replaces the placeholder "Date" and "Time" texts with localized captions from the bundle.
      lblDate.setText(resourceBundle.getString("DscDateTimeField.Date"));
      lblTime.setText(resourceBundle.getString("DscDateTimeField.Time"));
   }
   
   
   public String getDateCaption(){
      return lblDate.getText();
   }
   
   public void setDateCaption(String s){
      lblDate.setText(s);
   }

   public String getTimeCaption(){
      return lblTime.getText();
   }
   
   public void setTimeCaption(String s){
      lblTime.setText(s);
   }
   
   /**
    * 取得現在日期時間
    */
   public String getDateTime(){
      return this.getFormatDateTime();
   }
   
   /**
    * 指定日期時間，同步更新物件內容
    * @param value yyyyMMdd hhmmss
    */
   public void setDateTime(String value){
      // Characters 0 to 7 carry the date, reformatted with slashes to match DscDateField's
      // yyyy/MM/dd text.
      String sdate=value.substring(0,4)+"/"+value.substring(4,6)+"/"+value.substring(6,8);
      this.dateField.getTextField().setText(sdate);
      // Index 8 is the separator and is skipped; a tail of " 093045" reads 9, 30 and 45, which are
      // also list indices. Input shorter than 15 characters makes substring throw.
      int hh=Integer.parseInt(value.substring(9,11));
      int mm=Integer.parseInt(value.substring(11,13));
      int ss=Integer.parseInt(value.substring(13,15));
      hourField.setSelectedIndex(hh);
      this.minuteField.setSelectedIndex(mm);
      this.secondField.setSelectedIndex(ss);
      
   }
   
   /**
    * 取得格式化日期時間
    */
   public String getFormatDateTime(){
      // Starts from the date field's selected Calendar rather than its text, then sets hour,
      // minute and second from the selected indices; milliseconds stay as the Calendar has them.
      Calendar c=dateField.getSelectedDate();
      c.set(Calendar.HOUR_OF_DAY,this.hourField.getSelectedIndex());
      c.set(Calendar.MINUTE,this.minuteField.getSelectedIndex());
      c.set(Calendar.SECOND,this.secondField.getSelectedIndex());
      // DateStringUtil decides the output format.
      return DateStringUtil.format(c.getTime());
   }
   
   /**
    * The getters return the widgets themselves, so callers can add listeners or change items
    * directly.
    */
   public DscDateField getDateField(){
      return this.dateField;
   }
   
   public SelectField getHourField(){
      return this.hourField;
   }
   
   public SelectField getMinuteField(){
      return this.minuteField;
   }
   
   public SelectField getSecondField(){
      return this.secondField;
   }
   

   private void initOtherComponent() {  
      // 顯示時間單位
      DefaultListModel hourListModel = new DefaultListModel();
      for (int i = 0; i < 24; i++) {
         hourListModel.add(MessageFormat.format("{0,number,00}", new Integer(
               i)));
      }
      this.hourField.setModel(hourListModel);

      // 顯示分鐘單位
      DefaultListModel minuteListModel = new DefaultListModel();
      for (int i = 0; i < 60; i++) {
         minuteListModel.add(MessageFormat.format("{0,number,00}", new Integer(
               i)));
      }
      this.minuteField.setModel(minuteListModel);
      
      //顯示秒單位
      DefaultListModel secondListModel = new DefaultListModel();
      // Seconds use the same 00 to 59 list as minutes.
      for (int i = 0; i < 60; i++) {
         secondListModel.add(MessageFormat.format("{0,number,00}", new Integer(
               i)));
      }
      this.secondField.setModel(secondListModel);
      
      // The initial time is the current hour, minute and second from a fresh Calendar.
      Calendar cal = Calendar.getInstance();
      this.hourField.setSelectedIndex(cal.get(Calendar.HOUR_OF_DAY));
      this.minuteField.setSelectedIndex(cal.get(Calendar.MINUTE));
      this.secondField.setSelectedIndex(cal.get(Calendar.SECOND));
   }

   private Label lblDate;
   private DscDateField dateField;
   private Label lblTime;
   private SelectField hourField;
   private Label lblHour;
   private SelectField minuteField;
   private Label lblMinute;
   private SelectField secondField;
   private ResourceBundle resourceBundle;
 
   private void initComponents() {
      // Loads CommonMsg for the active application instance's locale; the constructor reads the
      // DscDateTimeField.Date and DscDateTimeField.Time keys from it.
      resourceBundle=ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", nextapp.echo2.app.ApplicationInstance.getActive().getLocale());


      // Two equal columns share the 450-pixel width; with setSize(2) the two Rows added below fill
      // the two cells of one grid line.
      this.setColumnWidth(0, new Extent(50, Extent.PERCENT));
      this.setColumnWidth(1, new Extent(50, Extent.PERCENT));

      this.setWidth(new Extent(450, Extent.PX));

      this.setSize(2);

      //row 1
      Row row1=new Row();

      this.add(row1);

      this.lblDate = new Label();
      this.lblDate.setText("Date");
      nextapp.echo2.app.layout.RowLayoutData lblDateLayoutData = new nextapp.echo2.app.layout.RowLayoutData();
      // The date label is centred both ways inside its row.
      lblDateLayoutData.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER,nextapp.echo2.app.Alignment.CENTER));
      this.lblDate.setLayoutData(lblDateLayoutData);
      row1.add(this.lblDate);

      dateField=new DscDateField();
      row1.add(dateField);

      //row 2
      Row row=new Row();

      this.add(row);

      this.lblTime = new Label();
      this.lblTime.setText("Time");
      nextapp.echo2.app.layout.RowLayoutData lblTimeLayoutData = new nextapp.echo2.app.layout.RowLayoutData();
      lblTimeLayoutData.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER,nextapp.echo2.app.Alignment.CENTER));
      this.lblTime.setLayoutData(lblTimeLayoutData);
      row.add(this.lblTime);


      this.hourField = new SelectField();
      this.hourField.setWidth(new nextapp.echo2.app.Extent(42,nextapp.echo2.app.Extent.PX));
      nextapp.echo2.app.layout.RowLayoutData selH = new nextapp.echo2.app.layout.RowLayoutData();
      // The select lists are top-aligned while the labels are centred.
      selH.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER,nextapp.echo2.app.Alignment.TOP));
      this.hourField.setLayoutData(selH);
      row.add(this.hourField);

      this.lblHour = new Label();
      // Colons separate the hour, minute and second lists.
      this.lblHour.setText(":");
      nextapp.echo2.app.layout.RowLayoutData hData = new nextapp.echo2.app.layout.RowLayoutData();
      hData.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER,nextapp.echo2.app.Alignment.CENTER));
      this.lblHour.setLayoutData(hData);
      row.add(this.lblHour);

      this.minuteField = new SelectField();
      this.minuteField.setWidth(new nextapp.echo2.app.Extent(42,nextapp.echo2.app.Extent.PX));
      nextapp.echo2.app.layout.RowLayoutData miSelData = new nextapp.echo2.app.layout.RowLayoutData();
      miSelData.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER,nextapp.echo2.app.Alignment.TOP));
      this.minuteField.setLayoutData(miSelData);
      row.add(this.minuteField);

      this.lblMinute = new Label();
      this.lblMinute.setText(":");
      nextapp.echo2.app.layout.RowLayoutData lbllayoutData = new nextapp.echo2.app.layout.RowLayoutData();
      lbllayoutData.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER,nextapp.echo2.app.Alignment.CENTER));
      this.lblMinute.setLayoutData(lbllayoutData);
      row.add(this.lblMinute);

      this.secondField = new SelectField();
      this.secondField.setWidth(new nextapp.echo2.app.Extent(42,nextapp.echo2.app.Extent.PX));
      nextapp.echo2.app.layout.RowLayoutData seSelData = new nextapp.echo2.app.layout.RowLayoutData();
      seSelData.setAlignment(new nextapp.echo2.app.Alignment(nextapp.echo2.app.Alignment.CENTER,nextapp.echo2.app.Alignment.TOP));
      this.secondField.setLayoutData(seSelData);
      row.add(this.secondField);


   }

}
