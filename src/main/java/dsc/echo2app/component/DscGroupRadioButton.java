/*
 * Groups radio buttons laid out in a grid so that selecting one clears the rest, and reads or sets
 * the choice as a string. Buttons enter through add or addButton, which records them in a set,
 * joins them to one shared ButtonGroup and clears the others when the new one is selected.
 * getSelectedItem and setSelectedItem match a button by its value when it is a
 * DscValuedRadioButton, and otherwise by its text. Action listeners registered here are called in
 * turn by actionPerformed.
 */
package dsc.echo2app.component;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.button.ButtonGroup;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

@SuppressWarnings("unchecked")
public class DscGroupRadioButton extends Grid implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared zero-length result that getButtons returns before any button is added.
	 */
	private static final RadioButton[] EMPTY = new RadioButton[0];

	/**
	 * Id made once per instance and returned by getRenderId.
	 */
	private String id = ApplicationInstance.generateSystemId();
	/**
	 * Raw set of member buttons, created on the first addButton. Because it is a HashSet,
	 * iteration order is not insertion order, and that order decides which selected button
	 * getSelectedItem reports.
	 */
	private Set buttons;
	private ButtonGroup btnGroup = new ButtonGroup();
		
	private List<ActionListener> actionListenerList;
		
	public DscGroupRadioButton()
	{
	}

	/**
	 * Components other than RadioButton are dropped: they are neither placed in the grid nor
	 * tracked.
	 */
	public void add(Component c)
	{
		if (c instanceof RadioButton)
		{
			super.add(c);
			addButton((RadioButton)c);
		}
	}
	
	/**
	 * Tracks the button without adding it to the grid. A button added twice is kept once, since
	 * the set ignores duplicates.
	 */
	public void addButton(RadioButton radioButton)
	{
		if (buttons == null)
		{
			buttons = new HashSet();
		}
		buttons.add(radioButton);
		radioButton.setGroup(btnGroup);
		updateSelection(radioButton);
	}
	
	public RadioButton[] getButtons()
	{
		if (buttons == null)
		{
			return EMPTY;
		}
		else
		{
			return (RadioButton[])buttons.toArray(new RadioButton[buttons.size()]);
		}
	}
	
	public String getRenderId()
	{
		return id;
	}

	public void removeButton(RadioButton radioButton)
	{
		if (buttons != null)
		{
			buttons.remove(radioButton);
		}
	}

	/**
	 * Does nothing when the changed button is unselected, so deselecting one button never touches
	 * the others.
	 */
	public void updateSelection(RadioButton changedButton)
	{
		if (buttons == null || !changedButton.isSelected())
		{
			return;
		}		
		Iterator buttonIt = buttons.iterator();
		while (buttonIt.hasNext())
		{
			RadioButton button = (RadioButton)buttonIt.next();
			if (!button.equals(changedButton))
			{
				button.setSelected(false);
			}
		}
	}
	
	public void clearSelection()
	{
		if (buttons == null)
		{
			return;
		}		
		Iterator buttonIt = buttons.iterator();
		while (buttonIt.hasNext())
		{
			RadioButton button = (RadioButton)buttonIt.next();
			button.setSelected(false);			
		}
	}

	/**
	 * Returns the first selected button's value or text in set order. Returns null when nothing is
	 * selected or no button was added.
	 */
	public String getSelectedItem()
	{
		if (buttons == null)
			return null;

		Iterator buttonIt = buttons.iterator();
		RadioButton button;
		while (buttonIt.hasNext())
		{
			button = (RadioButton)buttonIt.next();
			if (!button.isSelected())
			{
				continue;
			}
			
			if (button instanceof DscValuedRadioButton)
			{
				return ((DscValuedRadioButton)button).getValue();
			}
			else
			{
				return button.getText();
			}
		}

		return null;
	}
	/**
	 * Walks the set and clears each non-matching button until the first match, which it selects
	 * before stopping. Buttons later in iteration order are not visited. Matching uses equals, so
	 * it is exact and case-sensitive.
	 */
	public void setSelectedItem(String showText)
	{
		if (buttons == null)
			return;

		Iterator buttonIt = buttons.iterator();
		while (buttonIt.hasNext())
		{
			RadioButton button = (RadioButton)buttonIt.next();
			
			if (button instanceof DscValuedRadioButton)
			{
				if (!((DscValuedRadioButton)button).getValue().equals(showText))
				{
					button.setSelected(false);
					continue;
				}
			}
			else
			{
				if (!button.getText().equals(showText))
				{
					button.setSelected(false);
					continue;
				}
			}
			
			button.setSelected(true);
			break;			
		}
	}
	
	@Override
    public void removeAll()
    {
		super.removeAll();
		
		if (buttons == null)
			return;

		// Removing through the set while iterating would break the iterator, so each pass removes
		// the first element and starts a fresh iterator, until the set is empty.
		Iterator ite = buttons.iterator();
		while (ite.hasNext())
		{
			buttons.remove(ite.next());
			ite = buttons.iterator();
		}
    }
	
	public void addActionListener(ActionListener e)
	{
		if (actionListenerList == null)
		{
			actionListenerList = new ArrayList<ActionListener>();
		}
		actionListenerList.add(e);
	}
	
	/**
	 * Passes the same event to each registered listener in registration order. With none
	 * registered, it does nothing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (actionListenerList != null)
		{
			for (ActionListener a : actionListenerList)
			{
				a.actionPerformed(e);
			}
		}
	}
	
	public boolean hasActionListener()
	{
		if (actionListenerList != null && actionListenerList.size() > 0)
			return true;
		else
			return false;
	}
}
