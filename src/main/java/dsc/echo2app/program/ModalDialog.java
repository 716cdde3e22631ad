/*
 * Abstract base for modal Echo2 window panes that receive an input list in param and hand results
 * back through returnValue; both constructors make the pane modal and apply the window style.
 */
package dsc.echo2app.program;

import java.util.ArrayList;

import nextapp.echo2.app.WindowPane;

/**
 * <p>Title: ModalDialog</p>
 *
 * <p>Description: Modal Dialog</p>
 *
 *
 */
public abstract class ModalDialog
    extends WindowPane {
  protected ArrayList param = new ArrayList();
  /**
   * Starts empty, and subclasses fill it for callers that read getReturnValue.
   */
  protected ArrayList returnValue = new ArrayList();


  public ModalDialog() {
      doLayout();
  }


  /**
   * The given list replaces the empty default as passed, so a null argument leaves param null.
   */
  public ModalDialog(ArrayList param)
  {
      this.param = param;
      doLayout();
  }


    public void setParam(ArrayList param) {
        this.param = param;
    }


    public ArrayList getParam() {
        return param;
    }

    public ArrayList getReturnValue() {
      return returnValue;
  }


  private void doLayout() {
      setModal(true);
      setStyleName("Default.Window");
  }

}
