/*
 * Extends PageNavigator to move a DscPageableSortableTable page by page and to find a row by text.
 * One listener handles the inherited navigation commands. It computes a 0-based page, sets it on
 * the table's PageableTableModel, then calls reset, which copies the model's page and page count
 * back into the 1-based display. A search row with a text field and a query button finds the first
 * row matching the text in the current sort column, moves to its page and selects it. It then
 * notifies an optional listener and the detail content.
 */
package dsc.echo2app.component;

import dsc.echo2app.Application;
import dsc.echo2app.MessageDialog;
import dsc.echo2app.component.table.DscDataObjectSetTable;
import dsc.echo2app.component.table.DscPageableSortableTable;
import dsc.echo2app.program.DetailContent;

import echopointng.table.PageableTableModel;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class DscPageNavigator extends PageNavigator
{
	private static final long serialVersionUID = 5047846499444851026L;
	/**
	 * Source of the paging model. It may be null, in which case getModel returns null and reset
	 * shows page 0 of 0.
	 */
	private DscPageableSortableTable table;
	private Row searchRow;
	private DetailContent dc = null;
	private TextField searchTextField;
	private Button searchButton;
	/**
	 * Called after a successful search with a null event, so it must not read the event.
	 */
	private ActionListener searchFoundAction;
	
	/**
	 * Creates a navigator without a table; call setTable, then setRowsPerPage and reset.
	 */
	public DscPageNavigator()
	{
		this(null, 0);
	}
	
	public DscPageNavigator(DscPageableSortableTable browserTable, int rowsPerPage)
	{
		super();
		
		setTable(browserTable);
		doInitCommand();

		setRowsPerPage(rowsPerPage);
		reset();
	}
	
	public void setSearchRowVisible(boolean value)
	{
		searchRow.setVisible(value);
	}

	public void setSearchTextFieldVisible(boolean value)
	{
		searchTextField.setVisible(value);
	}

	public void setSearchButtonVisible(boolean value)
	{
		searchButton.setVisible(value);
	}
	
	public TextField getSearchTextField()
	{
		return searchTextField;
	}
	
	/**
	 * Adds the search row after the inherited controls. An action from the text field and a press
	 * of the query button both run doSearch.
	 */
	protected int doInit()
	{
		super.doInit();
		
		searchRow = new Row();
		add(searchRow);
		
		searchTextField = new TextField();
		searchTextField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doSearch();
			}
		});
		
		searchRow.add(searchTextField);
		
		searchButton = new Button(
			new ResourceImageReference("/dsc/echo2app/resource/image/btnQuery.gif"));
		searchButton.setStyleName("Default.ToolbarButton");
		searchButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doSearch();
			}
		});

		searchRow.add(searchButton);

		return 1;
	}
	
	public void setDetailContent(DetailContent dc)
	{
		this.dc = dc;
	}
	
	public void setTable(DscPageableSortableTable table) 
	{
		this.table = table;
		
		if (searchRow != null)
		{
			// The search row is shown only for a DscDataObjectSetTable over its own model, which
			// doSearch needs for its casts.
			searchRow.setVisible(table instanceof DscDataObjectSetTable
				&& table.getModel() instanceof DscDataObjectSetTable.DscDataObjectSetTableModel);
		}
	}
	
	public PageableTableModel getModel()
	{
		if (table != null)
		{
			return (PageableTableModel) table.getModel();
		}
		else
		{
			return null;
		}
	}

	/**
	 * The model's page is 0-based and the display is 1-based: model page 2 of 5 shows page 3 of 5,
	 * and a model with no pages shows 0. The search text is cleared on every reset, including
	 * after each navigation.
	 */
	public void reset() 
	{
		if (getModel() == null)
		{
			setCurrentPage(0);
			setTotalPage(0);
		}
		else
		{
			if (getModel().getTotalPages() >= 1)
			{
				setCurrentPage(getModel().getCurrentPage()+1);
			}
			else
			{
				setCurrentPage(0);
			}
		
			setTotalPage(getModel().getTotalPages());
		}	

		searchTextField.setText("");
		super.reset();
	}
	
	public void setSearchFoundAction(ActionListener listener)
	{
		searchFoundAction = listener;
	}
	
	private void doInitCommand()
	{
		addActionListener(new ActionListener()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				// FIRST and LAST go to the ends, and PREVIOUS and NEXT move one page from the
				// model's current page. Every branch ends by setting the page on the model and
				// refreshing the display through reset.
				int page = getModel().getCurrentPage();
				if (e.getActionCommand().equals(CMD_FIRST))
				{
					page = 0;
				}
				else if (e.getActionCommand().equals(CMD_PREVIOUS))
				{
					page--;
				}
				else if (e.getActionCommand().equals(CMD_NEXT))
				{
					page++;
				}
				else if (e.getActionCommand().equals(CMD_LAST))
				{
					page = getModel().getTotalPages() - 1;
				}
				else if(e.getActionCommand().equals(CMD_GO)) 
				{
					// typed page number is 1-based, the model is 0-based
					DscField txt = (DscField) e.getSource();
					if(!txt.getText().equals(""))
					{
					   try
					   {
						   page = Integer.valueOf(txt.getText());
					   }
					   catch (NumberFormatException ex)
					   {
						   // Text that is not a number stays on the current page.
						   page = getModel().getCurrentPage() + 1;
					   }
				    }
					else
					{
						page = 0;
					}
					
					// Clamps the typed value, then converts it to 0-based. With 5 pages, "3" gives
					// 2, "5" or "9" gives 4, and an empty field, "0" or a negative number gives 0.
					// Text that is not a number keeps the current page.
					int total = getModel().getTotalPages();
					if(page >= total) 
					{
						page = total - 1;
					}
					else if(page < 0)
					{
						page = 0;
					}
					else if(page > 0) 
					{
						page --;
					}
				}
				getModel().setCurrentPage(page);
				reset();
			}
		});
	}
	
	/**
	 * Also returns the model to its first page, since a new page size moves every page boundary.
	 * Without a table, it does nothing.
	 */
	public void setRowsPerPage(int rowsPerPage)
	{
		resetRowsPerPage(rowsPerPage);
	}
	
	private void resetRowsPerPage(int rowsPerPage)
	{
		if (getModel() != null)
		{
			getModel().setRowsPerPage(rowsPerPage);
			getModel().setCurrentPage(0);
		}
	}

	private void doSearch()
	{
		// Search needs a sorted column, because that column's header names the field compared.
		// With no sort column, a message is shown and nothing moves.
		int sortColumn = ((DscDataObjectSetTable.DscDataObjectSetTableModel)this.table.getModel()).getCurrentSortColumn();
		if (sortColumn < 0)
		{
			Application.getApp().showMessageDialog("", resourceBundle.getString("DscPageNavigation.MSG_PleaseSortColumn"),
				MessageDialog.BUTTON_OK);
			return;
		}
		
		Object header = this.table.getColumnModel().getColumn(sortColumn).getHeaderValue();
		// A single criterion of header, operator and text, handed to the data set's locate. locate
		// answers a row index, or a negative number when nothing matches.
		Object[][] criteria = {{header, "~=", searchTextField.getText()}};
		
		int foundRow = ((DscDataObjectSetTable.DscDataObjectSetTableModel)this.getModel()).getDataObjectSet().locate(criteria);
		if (foundRow < 0)
		{
			Application.getApp().showMessageDialog("", resourceBundle.getString("DscPageNavigation.MSG_NotFound"),
				MessageDialog.BUTTON_OK);
			return;
		}

		// foundRow is an absolute row index. With 20 rows per page, row 47 lands on page 2, at row 7
		// within that page.
		int page = foundRow / getModel().getRowsPerPage();
		int pageRow = foundRow % getModel().getRowsPerPage();
		
		getModel().setCurrentPage(page);
		
		// Selects the row by its index within its page, pageRow, not by the absolute foundRow.
		this.table.getSelectionModel().setSelectedIndex(pageRow, true);
		this.reset();		
		
		if (searchFoundAction != null)
		{
			searchFoundAction.actionPerformed(null);
		}
		
		if (dc != null)
			dc.doDataSelectChange_for_DscPageNavigation();
	}
}
