/*
 * Shows a paging toolbar of first and previous buttons, an editable current-page field, the total
 * page count, and next and last buttons. The navigator listens to its own four buttons and the
 * field and passes each event unchanged to the listeners added through addActionListener, which
 * tell the controls apart by the CMD_ action commands. It never changes the page itself: the
 * caller sets the current and total pages and then calls reset to refresh the texts and the
 * enabled states.
 */
package dsc.echo2app.component;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * PageNavigator Component
 */
public class PageNavigator extends Row implements ActionListener
{
   private static final long serialVersionUID = 1L;

   public static final String CMD_FIRST = "first";

   public static final String CMD_PREVIOUS = "previous";

   /**
    * Action command fired by the page field, so listeners can read the typed page number from it.
    */
   public static final String CMD_GO = "recnumber";

   public static final String CMD_NEXT = "next";

   public static final String CMD_LAST = "last";

   protected ResourceBundle resourceBundle;

   private Button btnFirst;

   private Button btnPrevious;

   private Label lblTotalPage;

   private Button btnNext;

   private Button btnLast;

   /**
    * Created on the first addActionListener call; listeners are notified in the order they were
    * added.
    */
   private List<ActionListener> listAction;

   private int totalPage = 0;

   /**
    * Starts at 0 until setCurrentPage is called.
    */
   private int currentPage;

   private DscField txtCurrentPage;

   /**
    * Creates a new <code>PageNavigator</code>.
    */
   public PageNavigator()
   {
      initComponents();
      // doInit dereferences the buttons and the bundle, so it has to run after initComponents has
      // created them.
      doInit();
   }

   protected int doInit()
   {
      // add Action Listener.
      btnFirst.addActionListener(this);
      btnPrevious.addActionListener(this);
      txtCurrentPage.addActionListener(this);
      btnNext.addActionListener(this);
      btnLast.addActionListener(this);

      // ResourceBundle.getString throws MissingResourceException if a key is absent from
      // CommonMsg, which would abort construction.
      btnFirst.setToolTipText(resourceBundle.getString("DscPageNavigation.CTL_FirstPage"));
      btnFirst.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnFirstPage.gif"));
      btnFirst.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnFirstPageD.gif"));

      btnPrevious.setToolTipText(resourceBundle.getString("DscPageNavigation.CTL_PreviousPage"));
      btnPrevious.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnPreviousPage.gif"));
      btnPrevious.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnPreviousPageD.gif"));

      btnNext.setToolTipText(resourceBundle.getString("DscPageNavigation.CTL_NextPage"));
      btnNext.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnNextPage.gif"));
      btnNext.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnNextPageD.gif"));

      btnLast.setToolTipText(resourceBundle.getString("DscPageNavigation.CTL_LastPage"));
      btnLast.setIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnLastPage.gif"));
      btnLast.setDisabledIcon(new ResourceImageReference("/dsc/echo2app/resource/image/btnLastPageD.gif"));

      return 1;
   }

   public void actionPerformed(ActionEvent e)
   {
      // The event is forwarded as is, so listeners learn which control fired from its action
      // command.
      if (listAction != null) for (ActionListener action : listAction)
         action.actionPerformed(e);
   }

   public void addActionListener(ActionListener action)
   {
      if (listAction == null) listAction = new ArrayList<ActionListener>();
      // The same listener added twice is notified twice.
      listAction.add(action);
   }

   public void setTotalPage(int totalPage)
   {
      // Only stored; the label and the buttons change when reset is next called.
      this.totalPage = totalPage;
   }

   /**
    * Example: with 5 pages and page 1, first and previous are disabled, while next, last and the
    * field are enabled.
    */
   public void reset()
   {
      // display informations.
      lblTotalPage.setText(String.valueOf(totalPage));
      txtCurrentPage.setText(String.valueOf(currentPage));

      // Disable components when there is at most one page.
      if (totalPage <= 1)
      {
         btnFirst.setEnabled(false);
         btnPrevious.setEnabled(false);
         btnNext.setEnabled(false);
         btnLast.setEnabled(false);
         txtCurrentPage.setEnabled(false);
      }
      else txtCurrentPage.setEnabled(true);

      // enable/disable first & previous button.
      if (currentPage <= 1)
      {
         btnFirst.setEnabled(false);
         btnPrevious.setEnabled(false);
      }
      else
      {
         // This block runs after the one-page check, so with 1 page and a current page of 3, first
         // and previous are enabled again.
         btnFirst.setEnabled(true);
         btnPrevious.setEnabled(true);
      }

      // enable/disable last & next button; none past the last page.
      if (currentPage >= totalPage)
      {
         // The comparison also catches an empty result: with 0 pages and page 0, next and last
         // stay disabled.
         btnNext.setEnabled(false);
         btnLast.setEnabled(false);
      }
      else
      {
         btnNext.setEnabled(true);
         btnLast.setEnabled(true);
      }
   }

   public void setCurrentPage(int currentPage)
   {
      this.currentPage = currentPage;
   }

   public int getCurrentPage()
   {
      return currentPage;
   }

   public int getTotalRecord()
   {
      // Returns the page count set through setTotalPage.
      return totalPage;
   }

   private void initComponents()
   {
      // set up and place the PageNavigator (Top) at Screen.
      resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive().getLocale());
      setStyleName("Default.Toolbar");
      // first button
      btnFirst = new Button();
      // The fixed action commands are what actionPerformed listeners use to tell the controls
      // apart.
      btnFirst.setActionCommand(CMD_FIRST);
      add(btnFirst);
      // previous button
      btnPrevious = new Button();
      btnPrevious.setActionCommand(CMD_PREVIOUS);
      add(btnPrevious);
      // current txt page
      Label preTextLabel = new Label();
      preTextLabel.setText(resourceBundle.getString("DscPageNavigation.CTL_PageInfo_PreText"));
      add(preTextLabel);

      txtCurrentPage = new DscField();
      txtCurrentPage.setAlignment(new Alignment(Alignment.RIGHT, Alignment.DEFAULT));
      // Placeholder text, replaced by the current page on the next reset.
      txtCurrentPage.setText("10000");
      // Limits input to positive integers, so the text of a page request can be parsed as a page
      // number.
      txtCurrentPage.setInputType(DscField.INPUT_TYPE_POSITIVE_INTEGER);
      txtCurrentPage.setWidth(new Extent(35, Extent.PX));
      txtCurrentPage.setActionCommand(CMD_GO);
      add(txtCurrentPage);
      // interText
      Label interTextLabel = new Label();
      interTextLabel.setText(resourceBundle.getString("DscPageNavigation.CTL_PageInfo_InterText"));
      add(interTextLabel);
      // label total page
      lblTotalPage = new Label();
      // Placeholder, replaced by the total page count on the next reset.
      lblTotalPage.setText("10000");
      add(lblTotalPage);
      // next button
      btnNext = new Button();
      btnNext.setActionCommand(CMD_NEXT);
      add(btnNext);
      // last button
      btnLast = new Button();
      btnLast.setActionCommand(CMD_LAST);
      add(btnLast);
   }
}
