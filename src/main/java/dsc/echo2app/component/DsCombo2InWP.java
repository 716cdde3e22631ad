package dsc.echo2app.component;

import nextapp.echo2.app.WindowPane;

/**
 * <p>
 * Title: Data source component develop Studio
 * </p>
 * 
 * <p>
 * Description: 请在使用了扩展组件DSCombo2的文件的WindowPane窗口组件中， 创建一个继承自WindowPane的新类，<br>
 * 然后再在此新类中，用如下代码创建一个DSCombo2InterFace接口内部类<br>
 * public DSCombo2InterFace dSCombo2InterFace = new DSCombo2InterFace(){<br>
 * ...<br>
 * };<br>
 * </p>
 */
public class DsCombo2InWP extends WindowPane {
	public DSCombo2InterFace dSCombo2InterFace;
}
