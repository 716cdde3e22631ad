package dsc.echo2app.component;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Grid;

/**
 * A Grid that accepts only CheckBoxes; other components are silently dropped. Buttons are tracked
 * in a HashSet with no fixed order and in arrObject, which keeps add order.
 */
public class DscGroupCheckBox extends Grid {
	private ArrayList arrObject = new ArrayList();
	private static final CheckBox[] EMPTY = new CheckBox[0];
	/**
	 * Created once per instance and returned by getRenderId.
	 */
	private String id = ApplicationInstance.generateSystemId();
	/**
	 * The {@link CheckBox}es contained by this group.
	 */
	private Set buttons;
	private String separator = ",";



	public DscGroupCheckBox() {
		super();
	}



	/**
	 * @see nextapp.echo2.app.Component#add(nextapp.echo2.app.Component)
	 */
	public void add(Component c) {
		if (c instanceof CheckBox) {
			super.add(c);
			addButton((CheckBox) c);
		}
	}

	

	public void setSeparator(String separator){
		
		this.separator = separator;
	}
	
	public String getSeparator(){
		
		return this.separator;
	}
	
	/**
	 * Registers the addition of a button to the group. Should be called for
	 * every button added to the variable group.
	 * 
	 * @param checkBox
	 *            The button to be added.
	 * @see #removeButton(CheckBox)
	 */
	public void addButton(CheckBox checkBox) {
		if (buttons == null) {
			buttons = new HashSet();
		}
		buttons.add(checkBox);
		// The check keeps arrObject free of duplicates, as the set already is.
		if (!arrObject.contains(checkBox)) {
			arrObject.add(checkBox);
		}
	}

	/**
	 * Returns all the buttons in this group.
	 * 
	 * @return The buttons in this group.
	 */
	public CheckBox[] getButtons() {
		if (buttons == null) {
			return EMPTY;
		} else {
			// The order is not defined, because buttons is a HashSet.
			return (CheckBox[]) buttons.toArray(new CheckBox[buttons.size()]);
		}
	}

	/**
	 * @see nextapp.echo2.app.Component#getRenderId()
	 */
	public String getRenderId() {
		return id;
	}

	

	/**
	 * Registers the removal of a button from the group. Should be called for
	 * every button removed from the variable group.
	 * 
	 * @param checkBox
	 *            The button to be removed.
	 * @see #addButton(CheckBox)
	 */
	public void removeButton(CheckBox checkBox) {
		if (buttons != null) {
			buttons.remove(checkBox);
		}
		// Only tracking is updated. The checkbox stays a child of the grid.
		arrObject.remove(checkBox);
	}
	/**
	 * 清除勾選
	 *
	 */
	public void clearSelection() {
		if (buttons == null) {
			return;
		}
		Iterator buttonIt = buttons.iterator();
		while (buttonIt.hasNext()) {
			((CheckBox) buttonIt.next()).setSelected(false);
		}
	}

   /**
    * 取得所有勾選文字
    * @return 所有勾選的文字
    */
	public String[] getSelectedItem() {
		// buttons exists only after the first addButton, so an empty group selects nothing.
		// Returns null, not an empty array, when nothing is selected. Equal values collapse into
		// one entry.
		if (buttons == null) {
			return null;
		}
		Iterator buttonIt = buttons.iterator();
		Set selectedItem = new HashSet();
		while (buttonIt.hasNext()) {
			CheckBox button = (CheckBox) buttonIt.next();
			if (button.isSelected()){
				if (button instanceof DscValuedCheckBox){
					selectedItem.add(((DscValuedCheckBox) button).getValue());
				}
				else {
					selectedItem.add(button.getText());
				}
			}
			
		}
		if (selectedItem.isEmpty())
			return null;
		else {
			return (String[]) selectedItem.toArray(new String[selectedItem
					.size()]);
		}
		
	}
	

   /**
    * 依據傳入的文字設定勾選
    * @param showText 勾選的文字
    */
	public void setSelectedItem(String[] showText) {
		// Each button ends selected exactly when its value, or its text for a plain CheckBox,
		// matches some entry. With buttons A and B and {"B"}, A is cleared and B is selected. An
		// empty array, or a group without buttons, leaves every button unchanged.
		if (buttons == null) {
			return;
		}
		Iterator buttonIt = buttons.iterator();
		while (buttonIt.hasNext()) {
			CheckBox button = (CheckBox) buttonIt.next();
			for(int i = 0 ; i < showText.length ; i++){
				if (button instanceof DscValuedCheckBox){
					if (((DscValuedCheckBox) button).getValue().equals(showText[i])){
						button.setSelected(true);
						break;
					}
					else {
						button.setSelected(false);
					}
				}
				else {
					if (button.getText().equals(showText[i])){
						button.setSelected(true);
						break;
					}
					else {
						button.setSelected(false);
					}
				}
			}
		}
	}
	/**
	 * Walks arrObject, so buttons are changed in add order.
	 */
	public void selectAllItem() {
		for (int i = 0; i < arrObject.size(); i++) {
			((CheckBox) arrObject.get(i)).setSelected(true);
		}
	}
	public void deselectAllItem() {
		for (int i = 0; i < arrObject.size(); i++) {
			((CheckBox) arrObject.get(i)).setSelected(false);
		}
	}
	/**
	 * Return all of the selected group item text.
	 */
	public String[] getItems() {
		// Unlike getSelectedItem, this returns an empty array when nothing is selected. It keeps
		// add order and keeps duplicate values.
		ArrayList list = getCheckedItem();
		String[] rtnStr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			rtnStr[i] = list.get(i).toString();
		}
		return rtnStr;

	}
	/**
	 * Return all of group select item object.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getCheckedItem() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < arrObject.size(); i++) {
			if (((CheckBox) arrObject.get(i)).isSelected()) {
				if (arrObject.get(i) instanceof DscValuedCheckBox){
					list
					.add(((DscValuedCheckBox) arrObject.get(i)).getValue());
				}
				else {
					list
					.add(((CheckBox) arrObject.get(i)).getText());
				}
				
			}
		}
		return list;
	}
}
