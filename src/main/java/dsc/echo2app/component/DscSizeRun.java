/*
 * Builds a data-entry block made of one Grid per row index, each holding a blank corner cell, a
 * line of column captions, then for every field a title label followed by one numeric DscField per
 * column. Every accessor finds its label or field by child position inside the grid, so config
 * must have been called with matching counts before any get or set method returns something.
 * Lookups that miss return null or an empty string instead of throwing. The width and insets
 * setters rebuild all grids, which drops any text already entered.
 */
package dsc.echo2app.component;

import dsc.echo2app.Application;

import java.lang.reflect.Method;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;

public class DscSizeRun extends Column
{
   private ResourceBundle resourceBundle_CommonMsg;

   // variable count.
   private int rowCount;
   private int columnCount;
   private int fieldCount;
   // variable component style.
   private Extent width = new Extent(40);
   /**
    * Padding of the Row that wraps each value field, while width is set on the field itself; both
    * are read only while doLayout builds the grids.
    */
   private Insets insets = new Insets(0);

   public DscSizeRun()
   {
      try
      {
         // Outside a running Application the component fills itself with 3 rows, 5 columns and 4
         // fields of sample titles and captions.
         if (!(ApplicationInstance.getActive() instanceof Application))
         {
            // Design mode
            int ROW_COUNT = 3;
            int COLUMN_COUNT = 5;
            int FIELD_COUNT = 4;
            // The grids must exist before the titles and captions are set, because setTitle and
            // setCaption find their labels by position and silently skip missing ones.
            config(ROW_COUNT, COLUMN_COUNT, FIELD_COUNT);

            for (int i = 0; i < ROW_COUNT; i++)
            {
               for (int j = 0; j < FIELD_COUNT; j++)
                  setTitle(i, j, new StringBuilder().append("Title(").append(i).append(",").append(j).append(")").toString());

               for (int j = 0; j < COLUMN_COUNT; j++)
                  setCaption(i, j, new StringBuilder().append("Caption(").append(i).append(",").append(j).append(")").toString());
            }
         }
      }
      catch (Exception _err)
      {
      }
   }

   /**
    * config component.
    */
   public void config(int rowCount, int columnCount, int fieldCount)
   {
      // doLayout appends grids after any children already present, while every lookup assumes the
      // grid for row i is child i.
      this.rowCount = rowCount;
      this.columnCount = columnCount;
      this.fieldCount = fieldCount;

      doLayout();

   }

   public void setTextWidth(Extent width)
   {
      this.width = width;
      // Removing the old grids discards their texts, so the rebuilt layout starts with empty
      // captions, titles and values.
      removeAll();
      // render component.
      doLayout();
   }

   public void setTextInsets(Insets insets)
   {
      this.insets = insets;
      removeAll();
      // render component.
      doLayout();
   }

   public Label getTitleLabel(int rowIndex, int fieldIndex)
   {
      try
      {
         Grid grid = (Grid) getComponent(rowIndex);
         // Each field starts a new grid line of columnCount + 1 cells, and its title sits first;
         // with 5 columns, field 1's title is child (1 + 1) * 6 = 12.
         return (Label) grid.getComponent((fieldIndex + 1) * (columnCount + 1));
      }
      catch (Exception ex)
      {
         return null;
      }
   }

   public void setTitle(int rowIndex, String[] titles)
   {
      for (int i = 0; i < fieldCount; i++)
      {
         Label label = getTitleLabel(rowIndex, i);
         // A title that cannot be found, such as a row or field index out of range, is skipped.
         if (label != null)
         {
            // A null or short array blanks every remaining title rather than leaving the old text.
            if ((titles != null) && (titles.length > i))
               label.setText(titles[i]);
            else
               label.setText("");
         }
      }
   }

   public void setTitle(int rowIndex, int fieldIndex, String title)
   {
      Label _label = getTitleLabel(rowIndex, fieldIndex);
      if (_label != null) _label.setText(title);
   }

   public Label getCaptionLabel(int rowIndex, int columnIndex)
   {
      try
      {
         Grid grid = (Grid) getComponent(rowIndex);
         // The offset of 1 skips the blank corner cell, so column 0's caption is child 1.
         return (Label) grid.getComponent(columnIndex + 1);
      }
      catch (Exception ex)
      {
         return null;
      }
   }

   public String getCaption(int rowIndex, int columnIndex)
   {
      try
      {
         Grid grid = (Grid) getComponent(rowIndex);
         return ((Label) grid.getComponent(columnIndex + 1)).getText();
      }
      catch (Exception ex)
      {
         // A failed lookup gives an empty string, not null, so callers can use the result
         // directly.
         return "";
      }
   }

   public void setCaption(int rowIndex, String[] captions)
   {
      try
      {

         for (int i = 0; i < columnCount; i++)
         {
            Label label = getCaptionLabel(rowIndex, i);
            if (label != null)
            {
               if ((captions != null) && (captions.length > i))
                  label.setText(captions[i]);
               else
                  label.setText("");
            }
         }
      }
      catch (Exception _err)
      {
      }
   }

   public void setCaption(int rowIndex, int columnIndex, String caption)
   {
      Label _label = getCaptionLabel(rowIndex, columnIndex);
      if (_label != null) _label.setText(caption);
   }

   public DscField getValueField(int rowIndex, int columnIndex, int fieldIndex)
   {
      try
      {
         Grid grid = (Grid) getComponent(rowIndex);
         // Value cells follow their field's title; with 5 columns, field 1, column 2 is child 12 +
         // 2 + 1 = 15, a Row whose first child is the field.
         Row row = (Row) grid.getComponent((fieldIndex + 1) * (columnCount + 1) + columnIndex + 1);
         return (DscField) row.getComponent(0);
      }
      catch (Exception ex)
      {
         return null;
      }
   }

   public String getValue(int rowIndex, int columnIndex, int fieldIndex)
   {
      DscField f = getValueField(rowIndex, columnIndex, fieldIndex);
      // A missing field reads as an empty string.
      if (f != null) return f.getText();
      return "";
   }

   public void setValue(int rowIndex, int columnIndex, int fieldIndex, String value)
   {
      DscField f = getValueField(rowIndex, columnIndex, fieldIndex);
      if (f != null) f.setText(value);
   }

   private void doLayout()
   {

      // change ResourceBundle to default locale if it isn't support locale
      resourceBundle_CommonMsg = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive().getLocale());
      // create GUI layout
      try
      {
         for (int i = 0; i < rowCount; i++)
         {
            Grid _grid = new Grid();
            _grid.setStyleName("DscSizeRun.Grid");
            // With columnCount + 1 cells per line and horizontal orientation, the grid fills line
            // by line: corner and captions, then each title with its value cells.
            _grid.setSize(columnCount + 1);
            _grid.setOrientation(Grid.ORIENTATION_HORIZONTAL);
            // The blank corner cell keeps the captions above the value columns rather than above
            // the titles.
            _grid.add(new Label(""));
            // create caption label
            for (int j = 0; j < columnCount; j++)
            {
               Label captionlabel = new Label();
               captionlabel.setStyleName("DscSizeRun.CaptionLabel");
               _grid.add(captionlabel);
            }
            // create valuebox band
            for (int j = 0; j < fieldCount; j++)
            {
               Label titlelabel = new Label();
               titlelabel.setStyleName("DscSizeRun.TitleLabel");
               _grid.add(titlelabel);
               for (int k = 0; k < columnCount; k++)
               {
                  Row _row = new Row();
                  dsc.echo2app.component.DscField textfield = new dsc.echo2app.component.DscField(DscField.INPUT_TYPE_POSITIVE_NUMERIC);
                  textfield.setWidth(width);
                  _row.setInsets(insets);
                  _row.add(textfield);

                  _grid.add(_row);

               }
            }
            add(_grid);
         }
      }
      catch (Exception _err)
      {
      }
   }

   public void clearAll()
   {
      for (int i = 0; i < getComponentCount(); i++)
      {
         for (int j = 0; j < getComponent(i).getComponentCount(); j++)
            try
            {
               Component com = getComponent(i).getComponent(j);
               // Value cells are Rows, so the DscField inside is the object whose text is cleared.
               if (com instanceof Row) com = ((Row) com).getComponent(0);
               // Every grid child is cleared by reflection, including the blank corner label; a
               // child without setText(String) throws, and its trace is printed before the loop
               // moves on.
               Method method = com.getClass().getMethod("setText", new Class[] { String.class });
               if (method != null) method.invoke(com, new Object[] { "" });
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
      }
   }

   public void setBackground(Color newValue)
   {
      super.setBackground(newValue);
      // The loops use the stored counts, so every value field of every configured row takes the
      // new background along with the column itself.
      for (int i = 0; i < rowCount; i++)
         for (int j = 0; j < fieldCount; j++)
            for (int k = 0; k < columnCount; k++)
               getValueField(i, k, j).setBackground(newValue);
   }

   private void initComponents()
   {

   }
}
