/*
 * Calculator input field that keeps its pop-up on top and passes a background colour to its inner
 * text field as well as to itself.
 */
package dsc.echo2app.component;

import echopointng.CalculatorField;

import nextapp.echo2.app.Color;

public class DscCalculatorField extends CalculatorField {

   public DscCalculatorField() {
      super();
      // 讓CalculatorButton 的位置可以顯示在DCalendar 的上面
      this.setProperty("popUpAlwaysOnTop", true);
   }

   public DscCalculatorField(double value) {
      super(value);
      // 讓CalculatorButton 的位置可以顯示在DCalendar 的上面
      this.setProperty("popUpAlwaysOnTop", true);
   }

   /**
    * @see nextapp.echo2.app.Component#setBackground(nextapp.echo2.app.Color)
    */
   public void setBackground(Color newValue) {
      super.setBackground(newValue);
      // The text field gets the colour too, so the typed area matches the component.
      this.getTextField().setBackground(newValue);
   }
}
