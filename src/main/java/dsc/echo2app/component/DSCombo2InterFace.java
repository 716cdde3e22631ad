package dsc.echo2app.component;

import nextapp.echo2.app.event.ActionEvent;

/**
 * <p>
 * Title: Data source component develop Studio
 * </p>
 * 
 * <p>
 * Description:请在使用了扩展组件DSCombo2的文件中创建一个DSCombo2InterFace接口内部类
 * </p>
 */
public interface DSCombo2InterFace {
    public void callClickTriangle(ActionEvent e);//三角箭头件按下事件(按下三角键后,在方框中显示选中内容)
    public void callPressEnter(ActionEvent e);//回车键按下事件(按下回车键后，构造下拉列表框内容)
    public String callPrePressEnter(ActionEvent e);
    public void callPrePressEnterSetConn(ActionEvent e);
}
