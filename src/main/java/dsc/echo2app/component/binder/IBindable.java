package dsc.echo2app.component.binder;

/**
 * componentToObject takes the current component value and stores it to the
 * mapped object.
 * 
 * objectToComponent takes the current mapped object value and stores it to the
 * component.
 * 
 */
public interface IBindable {

	/** 將Component屬性value的對應至Entity的屬性value中 */
  public void componentToObject(String propertyName);

  /** 將Entity屬性value的值，對應到Component的屬性value中 */
  public void objectToComponent(Object value);

}
