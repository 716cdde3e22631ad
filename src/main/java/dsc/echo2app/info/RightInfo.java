/*
 * Holds permission flags parsed from strings. The no-argument constructor grants every named
 * right; the array constructor turns each "Y" (any case) into true and anything else into false.
 */
package dsc.echo2app.info;

import java.io.Serializable;

public class RightInfo implements Serializable
{
	private boolean execute = true;
	private boolean add = true;
	private boolean edit = true;
	private boolean delete = true;
	private boolean confirm = true;
	private boolean cancelConfirm = true;
	private boolean cost = true;
	private boolean print = true;
	
	private boolean[] other;
	
	public RightInfo() {
	}
	
	/**
	 * Positions missing from a short array keep their default of true. Example: {"Y","n"} gives
	 * execute true, add false, and the rest true.
	 */
	public RightInfo(String[] right) {
		if(right.length>=1) execute = right[0].equalsIgnoreCase("Y"); //$NON-NLS-1$
		if(right.length>=2) add = right[1].equalsIgnoreCase("Y"); //$NON-NLS-1$
		if(right.length>=3) edit = right[2].equalsIgnoreCase("Y"); //$NON-NLS-1$
		if(right.length>=4) delete = right[3].equalsIgnoreCase("Y"); //$NON-NLS-1$
		if(right.length>=5) confirm = right[4].equalsIgnoreCase("Y"); //$NON-NLS-1$
		if(right.length>=6) cancelConfirm = right[5].equalsIgnoreCase("Y"); //$NON-NLS-1$
		if(right.length>=7) cost = right[6].equalsIgnoreCase("Y"); //$NON-NLS-1$
		if(right.length>=8) print = right[7].equalsIgnoreCase("Y"); //$NON-NLS-1$
		
		// Elements from index 8 on become user-defined flags; the nine-element array built in
		// LoginInfo gives one.
		if(right.length>8) {
			other = new boolean[right.length-8];
			for(int i=8;i<right.length;++i) {
				other[i-8] = right[i].equalsIgnoreCase("Y"); //$NON-NLS-1$
			}
		}
		else {
			other = new boolean[0];
		}
	}
	
	public boolean isExecute() { return execute; }
	public boolean isAdd() { return add; }
	public boolean isEdit() { return edit; }
	public boolean isDelete() { return delete; }
	public boolean isConfirm() { return confirm; }
	public boolean isCancelConfirm() { return cancelConfirm; }
	public boolean isCost() { return cost; }
	public boolean isPrint() { return print; }
	
	/**
	 * Index 0 is the ninth element of the array given to the constructor.
	 */
	public boolean getUserDefine(int index) { return other[index]; }
}
