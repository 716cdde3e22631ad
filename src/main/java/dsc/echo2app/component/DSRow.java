/*
 * Extends the Echo2 Row so that re-enabling it hides and re-shows each direct DscDateField child,
 * and each child keeps its prior visibility.
 */
package dsc.echo2app.component;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;

public class DSRow extends Row {
	/**
	 * @todo 由echo2组件Row产生，当Row被禁用setEnabled(false)后，会使其下的所有dscdateField面板的文本框和按钮图标被禁用， 但仍然可以在每个字区弹出日期选择框（这个选择日期框，组件dscdateField的选择弹出框并没有被禁用）并进行填入日期的错误操作；此算法在重新启用时使其文本框和按钮图标隐藏然后立即显示一次（或显示后立即隐藏），这个时间很短,很细微,让人看不出来
	 * @param b
	 *            boolean
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (b) {
			// Only direct children are visited; date fields inside nested containers are not
			// toggled.
			for (Component e : getComponents()) {
				System.out.println(e.toString());
				if (e instanceof DscDateField) {
					if (e.isVisible()) {
						e.setVisible(false);
						e.setVisible(true);
					} else {
						// A hidden field is shown and hidden again, so it stays hidden.
						e.setVisible(true);
						e.setVisible(false);
					}
					System.out.println("set");
				}
			}
		}
	}
}
