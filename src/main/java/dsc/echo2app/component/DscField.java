/*
 * Text field that stores its input type, numeric limits and focus requests as component
 * properties. It turns "focus" input from the client into FocusListener calls. Listeners are kept
 * in the component's event listener list, and adding or removing one also fires the focusListeners
 * property change. processInput lets the base TextField handle input first, then fires focusGained
 * or focusLost.
 */
package dsc.echo2app.component;

import dsc.echo2app.component.event.FocusEvent;
import dsc.echo2app.component.event.FocusListener;

import java.util.EventListener;

import nextapp.echo2.app.TextField;

/**
 * 文字欄位，提供設定輸入資料的型態、輸入資料傳到server的處理
 * 
 */
public class DscField extends TextField {
	private static final long serialVersionUID = 1L;
	/**
	 * 純文字形態 EX姓名、地址
	 */
	public static final int INPUT_TYPE_TEXT = 0;

	/**
	 * 數值型態
	 */
	public static final int INPUT_TYPE_NUMERIC = 3;

	/**
	 * 正的數值型態
	 */
	public static final int INPUT_TYPE_POSITIVE_NUMERIC = 7;
	

	/**
	 * 整數型態 EX月薪，年假
	 */
	public static final int INPUT_TYPE_INTEGER = 2;

	/**
	 * 正整數型態 EX月薪，年假
	 */
	public static final int INPUT_TYPE_POSITIVE_INTEGER = 6;

	public static final String INPUT_FOCUS = "focus";

	/**
	 * 指定input Type 的Property
	 */
	public static final String PROPERTY_INPUT_TYPE = "inputType";

	/**
	 * 指定input 最小值 的Property
	 */
	public static final String PROPERTY_MINIMUM = "minimum";

	/**
	 * 指定input 最大值 的Property
	 */
	public static final String PROPERTY_MAXIMUM = "maximum";
	
	public static final String PROPERTY_REQUEST_FOCUS = "requestFocus";
	
	
	public static final String FOCUS_LISTENERS_CHANGED_PROPERTY="focusListeners";

	
	/**
	 * 文字輸入欄位，預設為純文字輸入形態
	 */
	public DscField() {
		super();
		// Plain text is the default type when none is given.
		setInputType(INPUT_TYPE_TEXT);
		
	}
	/**
	 * 建立輸入欄位
	 * @param type 文字輸入格式
	 */
	public DscField(int type) {
		super();
		setInputType(type);
	}
	
	/**
	 * 指定元件輸入資料格式
	 * @param type
	 */
	public void setInputType(int type){
		 // Kept as the inputType property; getInputType unboxes it back to an int.
		 setProperty(PROPERTY_INPUT_TYPE, new Integer(type));
	}
	public int getInputType() {
      return ((Integer) getProperty(PROPERTY_INPUT_TYPE)).intValue();
   }
	public void setMinimum(double d){
		setProperty(PROPERTY_MINIMUM,new Double(d));
	}
	public double getMinimum(){
		return ((Double)getProperty(PROPERTY_MINIMUM)).doubleValue();
	}
	public void setMaximum(double d){
		setProperty(PROPERTY_MAXIMUM, new Double(d));
	}
	public double getMaximum(){
		return ((Double)getProperty(PROPERTY_MAXIMUM)).doubleValue();
	}
   
   public void requestFocus(){
      // Signals the focus request through the requestFocus property rather than by a direct call.
      this.setProperty(PROPERTY_REQUEST_FOCUS, new Boolean(true));
   }
   
   public void addFocusListener(FocusListener l){
      getEventListenerList().addListener(FocusListener.class,l);
      // The change event carries the new listener as its new value and null as its old; removal
      // mirrors this.
      firePropertyChange(FOCUS_LISTENERS_CHANGED_PROPERTY, null, l);
   }
   
   public void removeFocusListener(FocusListener l){
      // Without a listener list no listener was ever added, so there is nothing to remove.
      if (!hasEventListenerList()) {
         return;
     }
     this.getEventListenerList().removeListener(FocusListener.class, l);
     this.firePropertyChange(FOCUS_LISTENERS_CHANGED_PROPERTY, l, null);
   }
   
   private void fireFocusEvent(boolean b){
      if(!hasEventListenerList()){
         return;
      }
      EventListener[] listeners=this.getEventListenerList().getListeners(FocusListener.class);
      // One event object, made for the first listener, is shared by all of them; with no listeners
      // none is made.
      FocusEvent e=null;
      for(int i=0;i<listeners.length;i++){
         if(e==null)
            e=new FocusEvent(this);
         if(b)
            ((FocusListener)listeners[i]).focusGained(e);
         else
            ((FocusListener)listeners[i]).focusLost(e);
      }
   }
   
   public boolean hasFocusListeners() {
      return hasEventListenerList() && (getEventListenerList().getListenerCount(FocusListener.class) > 0);
  }
   
   /**
    * @see nextapp.echo2.app.TextField#processInput(java.lang.String, java.lang.Object)
    */
   public void processInput(String inputName, Object inputValue) {
   	// The base class handles the input first; focus events fire after it.
   	super.processInput(inputName, inputValue);
      if (INPUT_FOCUS.equals(inputName)) {
      	// The value "true" means focus gained; any other value means focus lost.
      	fireFocusEvent(inputValue.equals("true"));
      }
	}
}
