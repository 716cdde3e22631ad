package dsc.echo2app.component;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.webcontainer.propertyrender.ExtentRender;

public class DscWindowPane extends WindowPane
{

   public static final String DO_MINIMIZE = "minimize";

   public static final String DO_RESTORE = "restore";

   public static final String DO_MAXIMIZE = "maximize";

   public static final String DO_TOFRONT = "tofront";

   public static final String PROPERTY_MINIMIZABLE = "minimizable";

   public static final String PROPERTY_MINIMIZE_ICON = "minimizeIcon";

   public static final String PROPERTY_MINIMIZE_ICON_INSETS = "minimizeIconInsets";

   public static final String PROPERTY_RESTORABLE = "restorable";

   public static final String PROPERTY_RESTORE_ICON = "restoreIcon";

   public static final String PROPERTY_RESTORE_ICON_INSETS = "restoreIconInsets";

   public static final String PROPERTY_MAXIMIZABLE = "maximizable";

   public static final String PROPERTY_MAXIMIZE_ICON = "maximizeIcon";

   public static final String PROPERTY_MAXIMIZE_ICON_INSETS = "maximizeIconInsets";

   public ImageReference getMinimizeIcon()
   {
      return (ImageReference) getProperty(PROPERTY_MINIMIZE_ICON);
   }

   /**
    * Returns the margin padding around the minimize icon.
    * 
    * @return the minimize icon margin padding
    */
   public Insets getMinimizeIconInsets()
   {
      return (Insets) getProperty(PROPERTY_MINIMIZE_ICON_INSETS);
   }

   /**
    * Returns the icon used to "restore", i.e., change the window pane state to
    * non-maximized, non-minimized.
    * 
    * @return the "restore" icon
    */
   public ImageReference getRestoreIcon()
   {
      return (ImageReference) getProperty(PROPERTY_RESTORE_ICON);
   }

   /**
    * Returns the margin padding around the restore icon.
    * 
    * @return the restore icon margin padding
    */
   public Insets getRestoreIconInsets()
   {
      return (Insets) getProperty(PROPERTY_RESTORE_ICON_INSETS);
   }

   /**
    * Returns the icon used to "maximize", i.e., set the window pane state to
    * maximized.
    * 
    * @return the "maximize" icon
    */
   public ImageReference getMaximizeIcon()
   {
      return (ImageReference) getProperty(PROPERTY_MAXIMIZE_ICON);
   }

   /**
    * Returns the margin padding around the maximize icon.
    * 
    * @return the maximize icon margin padding
    */
   public Insets getMaximizeIconInsets()
   {
      return (Insets) getProperty(PROPERTY_MAXIMIZE_ICON_INSETS);
   }

   /**
    * Returns whether the minimize button should be shown in the title bar.
    * 
    * @return true if the minimize button is to be shown
    */
   public boolean isMinimizable()
   {
      Boolean value = (Boolean) getProperty(PROPERTY_MINIMIZABLE);
      // An unset property counts as true, so the button shows unless explicitly disabled.
      return value == null ? true : value.booleanValue();
   }

   /**
    * Returns whether the restore button should be shown in the title bar.
    * 
    * @return true if the restore button is to be shown
    */
   public boolean isRestorable()
   {
      Boolean value = (Boolean) getProperty(PROPERTY_RESTORABLE);
      return value == null ? true : value.booleanValue();
   }

   /**
    * Returns whether the maximize button should be shown in the title bar.
    * 
    * @return true if the maximize button is to be shown
    */
   public boolean isMaximizable()
   {
      Boolean value = (Boolean) getProperty(PROPERTY_MAXIMIZABLE);
      return value == null ? true : value.booleanValue();
   }

   private Extent preLeft, preTop, preWidth, preHeight;

   /**
    * Handles client-sent window commands before falling back to the standard WindowPane inputs.
    */
   public void processInput(String inputName, Object inputValue)
   {
      if (DO_MAXIMIZE.equals(inputName))
      {
         // Expects four comma-separated extent strings: left, top, width and height before
         // maximizing. Fewer than four parts throws ArrayIndexOutOfBoundsException. They are kept
         // so DO_RESTORE can put the pane back.
         String[] s = ((String) inputValue).split(",");
         preLeft = ExtentRender.toExtent(s[0]);
         preTop = ExtentRender.toExtent(s[1]);
         preWidth = ExtentRender.toExtent(s[2]);
         preHeight = ExtentRender.toExtent(s[3]);

         // Only the position is reset to the origin here; the width and height are not changed by
         // this branch.
         setPositionX(new Extent(0, Extent.PX));
         setPositionY(new Extent(0, Extent.PX));
         // Maximize and restore are toggled together so only the applicable title-bar button is
         // shown.
         setMaximizable(false);
         setRestorable(true);
         toFront();
      }
      else if (DO_RESTORE.equals(inputName))
      {
         // The extents saved by an earlier DO_MAXIMIZE are put back. Without one, nothing was
         // saved and the pane keeps its geometry.
         if (preLeft != null)
         {
            setPositionX(preLeft);
            setPositionY(preTop);
            setWidth(preWidth);
            setHeight(preHeight);
         }
         setMaximizable(true);
         setRestorable(false);
         toFront();
      }
      else if (DO_MINIMIZE.equals(inputName))
      {
         // Minimize only hides the pane; no geometry is saved and restore does not make it visible
         // again.
         setVisible(false);
      }
      else if ("maximumWidth".equals(inputName))
      {
         setMaximumWidth((Extent) inputValue);
         // Setting the limit also resizes the pane to that limit.
         setWidth(getMaximumWidth());
      }
      else if ("maximumHeight".equals(inputName))
      {
         setMaximumHeight((Extent) inputValue);
         setHeight(getMaximumHeight());
      }
      else super.processInput(inputName, inputValue);
   }

   /**
    * Z-index restored when modality is turned off. It stays 1 if setModal(true) was never called.
    */
   int oldZIndex = 1;

   public void setModal(boolean newValue)
   {
      if (newValue)
      {
         // Saved only when the pane is not yet modal, so a second setModal(true) keeps the
         // z-index from before the first.
         if (!isModal())
            oldZIndex = getZIndex();
         // Raises the modal pane above ordinary panes.
         setZIndex(9000);
      }
      else
      {
         setZIndex(oldZIndex);
      }
      super.setModal(newValue);
   }

   public void toFront()
   {
      // DO_TOFRONT is used as a property name; the value is always "".
      setProperty(DO_TOFRONT, "");
   }

   /**
    * Sets whether the minimize button should be shown in the title bar.
    * 
    * @param newValue
    *           the new minimizable state
    */
   public void setMinimizable(boolean newValue)
   {
      setProperty(PROPERTY_MINIMIZABLE, new Boolean(newValue));
   }

   /**
    * Sets the icon used to "minimize", i.e., hide the window pane.
    * 
    * @param newValue
    *           the new "minimize" icon
    */
   public void setMinimizeIcon(ImageReference newValue)
   {
      setProperty(PROPERTY_MINIMIZE_ICON, newValue);
   }

   /**
    * Sets the margin padding around the minimize icon.
    * 
    * @param newValue
    *           the new margin padding
    */
   public void setMinimizeIconInsets(Insets newValue)
   {
      setProperty(PROPERTY_MINIMIZE_ICON_INSETS, newValue);
   }

   /**
    * Sets whether the restore button should be shown in the title bar.
    * 
    * @param newValue
    *           the new restorable state
    */
   public void setRestorable(boolean newValue)
   {
      setProperty(PROPERTY_RESTORABLE, new Boolean(newValue));
   }

   /**
    * Sets the icon used to "restore" the window pane.
    * 
    * @param newValue
    *           the new "restore" icon
    */
   public void setRestoreIcon(ImageReference newValue)
   {
      setProperty(PROPERTY_RESTORE_ICON, newValue);
   }

   /**
    * Sets the margin padding around the restore icon.
    * 
    * @param newValue
    *           the new margin padding
    */
   public void setRestoreIconInsets(Insets newValue)
   {
      setProperty(PROPERTY_RESTORE_ICON_INSETS, newValue);
   }

   /**
    * Sets whether the maximize button should be shown in the title bar.
    * 
    * @param newValue
    *           the new maximizable state
    */
   public void setMaximizable(boolean newValue)
   {
      setProperty(PROPERTY_MAXIMIZABLE, new Boolean(newValue));
   }

   /**
    * Sets the icon used to "maximize" the window pane.
    * 
    * @param newValue
    *           the new "maximize" icon
    */
   public void setMaximizeIcon(ImageReference newValue)
   {
      setProperty(PROPERTY_MAXIMIZE_ICON, newValue);
   }

   /**
    * Sets the margin padding around the maximize icon.
    * 
    * @param newValue
    *           the new margin padding
    */
   public void setMaximizeIconInsets(Insets newValue)
   {
      setProperty(PROPERTY_MAXIMIZE_ICON_INSETS, newValue);
   }
}
