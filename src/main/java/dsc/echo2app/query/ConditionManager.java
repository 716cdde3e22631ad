/*
 * Links Echo2 input components to QryCondition objects and moves data between them in both
 * directions. Each addCondition call wraps an optional CheckBox, a value component and a condition
 * in a ConditionUIBind. It appends the bind and the condition to two lists kept in the same order,
 * and may store a PropertyEditor keyed by the value component. bindUIToQryCondition reads each
 * component into its condition through its stored editor and collects failure messages in a shared
 * buffer that getErrorMessage returns; bindQryConditionToUI copies conditions back to the
 * components. getQryConditionList recomputes the valid flag of binds without a CheckBox before
 * returning the conditions.
 */
package dsc.echo2app.query;

import dsc.echo2app.Application;
import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.propertyeditors.MappingPropertyEditor;
import dsc.util.function.UIDataFieldUtil;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.list.DefaultListModel;

import org.apache.commons.lang.StringUtils;

/**
 * 查询条件管理器.<br>
 * <p>
 *
 * <p>
 * <b>功能描述：</b>
 * 管理界面与条件的对接<br>
 */
public class ConditionManager {
    /**
     * One row of the manager: the optional CheckBox decides whether the condition applies,
     * valueComp holds its input, and errorMessage keeps the text of the last failed read from the
     * UI.
     */
    static class ConditionUIBind {
        /**
         * 选择组件.<br>
         * 当选择被选中时, 条件才起作用.
         */
        public CheckBox checkBox;
        /**
         * 错误信息.<br>
         * UI到condition时出现的错误信息
         */
        public String errorMessage;
        /**
         * 查询条件.
         */
        public QryCondition qryCondition;
        /**
         * 数据录入组件.
         */
        public Component valueComp;
        /**国际化资源包*/
		private ResourceBundle commRes = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",Application.getApp().getLocale());

        /**
         * The commRes field initializer runs on construction, so each bind loads the message
         * bundle for the application's locale at that moment and needs Application.getApp() to be
         * available.
         */
        public ConditionUIBind(){}

        /**
         * 将查询条件的数据对界面进行绑定.<br>
         * 将qryCondition.isValid中的值赋于checkBox组件, 将qryCondition.getQryValue()的值赋于valueComp.
         *
         * @return 成功返回true, 否则返回false, 并在errorMessage返回相应错误信息
         * @see dsc.echo2app.query.ConditionManager.ConditionUIBind#bindUIToCondition()
         */
        public boolean bindConditionToUI() {
            // Binds added without a CheckBox skip this step; their valid flag comes from
            // getQryConditionList instead.
            if (null != checkBox) {
                checkBox.setSelected(qryCondition.isValid());
            }

            if (null != valueComp) {
                UIDataFieldUtil.bindValueToFields(valueComp, qryCondition.getQryValues());
            }
            // Every path returns true and errorMessage is never set here, so bindQryConditionToUI
            // gathers no messages from this method.
            return true;
        }

        /**
         * 将界面数据对查询条件进行绑定.<br>
         * 将checkBox中的值赋于qryCodition.isValid, 将valueComp中的值赋于qryCodition.getQryValue()
         *
         * @return 成功返回true, 否则返回false, 并在errorMessage返回相应错误信息
         */
        public boolean bindUIToCondition() {
        	return bindUIToCondition(null);
        }

        /**
         * 将界面数据对查询条件进行绑定.<br>
         * 将checkBox中的值赋于qryCodition.isValid, 将valueComp中的值赋于qryCodition.getQryValue()
         * @param editor   属性编辑器
         *
         * @return 成功返回true, 否则返回false, 并在errorMessage返回相应错误信息
         */
        public boolean bindUIToCondition(PropertyEditor editor) {
        	boolean bDscBetweenField = false;

        	// The valid flag is written before any check, so if a later check fails the flag is
        	// already updated but the old values remain.
        	if (null != checkBox) {
                qryCondition.setValid(checkBox.isSelected());
            }

            // checking DSC Between Field's data
            if (this.valueComp instanceof DscBetweenField) {
                bDscBetweenField = true;
                if (!((DscBetweenField) this.valueComp).isFitRange()) {
                    errorMessage = commRes.getString("Generic.MSG.DataOutOfRange");
                    return false;
                }
            }

            // The editor may be null; it is the one stored for this component by addCondition.
            String[] str = UIDataFieldUtil.bindFieldsToValue2(valueComp, editor);

            // filling DSC Between Field second input
            if (bDscBetweenField) {
                // When only the lower bound is entered it is copied to the upper bound, for
                // example {"10", ""} becomes {"10", "10"}.
                if (!str[0].equals("") && str[1].equals("")) {
                    str[1] = str[0];
                }
            }

            // 未勾选或未录入(无选择组件时)的条件不起作用, 不检查数字
            boolean active = (null != checkBox) ? checkBox.isSelected() : StringUtils.isNotBlank(StringUtils.join(str));
            // Each element must parse as an int, empty strings included, so a checked numeric
            // field left blank, or a value such as "12.5", is rejected.
            if (active && qryCondition.getDataType() == QryCondition.DataType.NUMERIC) {
                for (String element : str) {
                    try {
                        Integer.parseInt(element);
                    } catch (Exception e) {
                        errorMessage = commRes.getString("Generic.MSG.NumericOnly");
                        return false;
                    }
                }
            }

            // Values are stored only after every check passes.
            qryCondition.setQryValues(str);
            return true;
        }
    }

    /**
     * Kept in step with qryConditionList: every add method appends to both, and removeCondition
     * removes from both.
     */
    private List<ConditionUIBind> conditionUIBindList;
    /**属性编辑器*/
    private Map<Component,PropertyEditor> editors = new HashMap<Component,PropertyEditor>();

    /**
     * Reused for each bind pass and emptied at its start, so getErrorMessage reports only the most
     * recent pass.
     */
    private StringBuffer errMsg;

    /** 存放所有查询设置的联合数组 */
    private List<QryCondition> qryConditionList;

    public ConditionManager() {
        conditionUIBindList = new ArrayList<ConditionUIBind>();
        qryConditionList = new ArrayList<QryCondition>();
        errMsg = new StringBuffer();
    }

    public void addCondition(CheckBox checkBox, Component valueComp, QryCondition qryCondition) {
        ConditionUIBind c = new ConditionUIBind();
        c.checkBox = checkBox;
        c.valueComp = valueComp;
        c.qryCondition = qryCondition;
        conditionUIBindList.add(c);
        qryConditionList.add(qryCondition);
    }

    /**
     * 添加一个查询条件.
     * @param checkBox  选择组件
     * @param valueComp  输入组件
     * @param qryCondition  查询条件
     * @param editor  属性编辑器
     */
    public void addCondition(CheckBox checkBox, Component valueComp, QryCondition qryCondition,PropertyEditor editor) {
        ConditionUIBind c = new ConditionUIBind();
        c.checkBox = checkBox;
        c.valueComp = valueComp;
        c.qryCondition = qryCondition;
        conditionUIBindList.add(c);
        qryConditionList.add(qryCondition);

        // The editor is stored even when null, under the value component that bindUIToQryCondition
        // later looks up; a second add with the same component replaces it.
        this.editors.put(valueComp,editor);
        // Only a MappingPropertyEditor fills list components; any other editor is just kept for
        // reading values.
        if(editor == null || !(editor instanceof MappingPropertyEditor)){
        	return;
        }
        MappingPropertyEditor mpe = (MappingPropertyEditor)editor;
        DefaultListModel model = new DefaultListModel();

        // Each display label becomes one entry of a new list model, in the editor's order.
        String[] displays = mpe.getDisplays();
        for(String display:displays){
        	model.add(display);
        }

        // A plain SelectField gets the model and has its first entry selected.
        if(valueComp instanceof SelectField){
        	SelectField selectField = (SelectField)valueComp;
        	selectField.setModel(model);
        	selectField.setSelectedIndex(0);
        }else if(valueComp instanceof DscBetweenField){
            DscBetweenField btField = (DscBetweenField)valueComp;
            // Each side of a between field that is a SelectField gets the same model object and
            // its first entry selected.
            if (btField.getFromField() instanceof SelectField) {
                SelectField selectField = (SelectField)btField.getFromField();
                selectField.setModel(model);
                selectField.setSelectedIndex(0);
            }

            if (btField.getToField() instanceof SelectField) {
                SelectField selectField = (SelectField)btField.getToField();
                selectField.setModel(model);
                selectField.setSelectedIndex(0);
            }
        }
    }

    /**
     * 添加一个没有选择组件的查询条件.
     * @param valueComp  输入组件
     * @param qryCondition  查询条件
     */
    public void addCondition(Component valueComp, QryCondition qryCondition) {
        // No CheckBox is kept, so bindUIToCondition leaves the valid flag alone and
        // getQryConditionList derives it from the input.
        ConditionUIBind c = new ConditionUIBind();
        c.valueComp = valueComp;
        c.qryCondition = qryCondition;
        conditionUIBindList.add(c);
        qryConditionList.add(qryCondition);
    }


    /**
     * 添加一个没有选择组件的查询条件.
     * @param valueComp  输入组件
     * @param qryCondition  查询条件
     * @param editor  属性编辑器
     */
    public void addCondition(Component valueComp, QryCondition qryCondition,PropertyEditor editor) {
        ConditionUIBind c = new ConditionUIBind();
        c.valueComp = valueComp;
        c.qryCondition = qryCondition;
        conditionUIBindList.add(c);
        qryConditionList.add(qryCondition);

        // Same editor handling as the CheckBox variant: stored by component, and list fields are
        // filled only for a MappingPropertyEditor.
        this.editors.put(valueComp,editor);
        if(editor == null || !(editor instanceof MappingPropertyEditor)){
        	return;
        }
        MappingPropertyEditor mpe = (MappingPropertyEditor)editor;
        DefaultListModel model = new DefaultListModel();

        String[] displays = mpe.getDisplays();
        for(String display:displays){
        	model.add(display);
        }

        if(valueComp instanceof SelectField){
        	SelectField selectField = (SelectField)valueComp;
        	selectField.setModel(model);
        	selectField.setSelectedIndex(0);
        }else if(valueComp instanceof DscBetweenField){
            DscBetweenField btField = (DscBetweenField)valueComp;
            if (btField.getFromField() instanceof SelectField) {
                SelectField selectField = (SelectField)btField.getFromField();
                selectField.setModel(model);
                selectField.setSelectedIndex(0);
            }

            if (btField.getToField() instanceof SelectField) {
                SelectField selectField = (SelectField)btField.getToField();
                selectField.setModel(model);
                selectField.setSelectedIndex(0);
            }
        }
    }

    /**
     * 添加一个查询条件.<br>
     * 会以一个CheckBox做为选择组件被生成
     *
     * @param valid  选择是否有效
     * @param valueComp  输入组件
     * @param qryCondition  查询条件
     * @param editor  属性编辑器
     */
    public void addCondition(boolean valid, Component valueComp, QryCondition qryCondition,PropertyEditor editor) {
        ConditionUIBind c = new ConditionUIBind();
        // The generated CheckBox is reachable only through getConditionUIBindList; its initial
        // state and the condition's valid flag are both set from the valid argument.
        c.checkBox = new CheckBox();
        c.valueComp = valueComp;
        c.qryCondition = qryCondition;
        conditionUIBindList.add(c);

        c.checkBox.setSelected(valid);
        qryCondition.setValid(valid);
        qryConditionList.add(qryCondition);

        this.editors.put(valueComp,editor);
        if(editor == null || !(editor instanceof MappingPropertyEditor)){
        	return;
        }
        MappingPropertyEditor mpe = (MappingPropertyEditor)editor;
        DefaultListModel model = new DefaultListModel();

        String[] displays = mpe.getDisplays();
        for(String display:displays){
        	model.add(display);
        }

        if(valueComp instanceof SelectField){
        	SelectField selectField = (SelectField)valueComp;
        	selectField.setModel(model);
        	selectField.setSelectedIndex(0);
        }else if(valueComp instanceof DscBetweenField){
            DscBetweenField btField = (DscBetweenField)valueComp;
            if (btField.getFromField() instanceof SelectField) {
                SelectField selectField = (SelectField)btField.getFromField();
                selectField.setModel(model);
                selectField.setSelectedIndex(0);
            }

            if (btField.getToField() instanceof SelectField) {
                SelectField selectField = (SelectField)btField.getToField();
                selectField.setModel(model);
                selectField.setSelectedIndex(0);
            }
        }
    }

    /**
     * 添加一个查询条件.<br>
     * 会以一个CheckBox做为选择组件被生成
     *
     * @param valid  选择是否有效
     * @param valueComp  输入组件
     * @param qryCondition  查询条件
     */
    public void addCondition(boolean valid, Component valueComp, QryCondition qryCondition) {
        ConditionUIBind c = new ConditionUIBind();
        // As the overload with an editor, but no editor is stored, so this condition is read with
        // a null editor.
        c.checkBox = new CheckBox();
        c.valueComp = valueComp;
        c.qryCondition = qryCondition;
        conditionUIBindList.add(c);

        c.checkBox.setSelected(valid);
        qryCondition.setValid(valid);
        qryConditionList.add(qryCondition);
    }

    /**
     * 删除一个查询条件
     * @param valueComp  输入组件
     */
    public void removeCondition(Component valueComp) {
    	ConditionUIBind targetBind = null;
    	QryCondition targetCondition = null; 
        // The loop scans every bind, so if several share the component the last match is the one
        // removed.
        for (ConditionUIBind c : conditionUIBindList) {
            if (c.valueComp.equals(valueComp)){
            	targetBind = c;
            	targetCondition = c.qryCondition;
            }
        }
        if(targetBind!=null){
        	// List.remove(Object) drops the first equal element; QryCondition has no equals
        	// override here, so the condition is matched by identity.
        	conditionUIBindList.remove(targetBind);
        }
        if(targetCondition != null){
        	qryConditionList.remove(targetCondition);
        }
        // The editor entry is removed even when no bind matched.
        this.editors.remove(valueComp);
    }

    /**
     * 将查询条件绑定到界面.
     * @return 成功实施True, 失败False
     */
    public boolean bindQryConditionToUI() {
        errMsg.delete(0, errMsg.length());

        // Binds are processed in insertion order, and each failure adds its message followed by
        // the platform line separator.
        for (int i = 0; i < conditionUIBindList.size(); i++) {
            ConditionUIBind condBind = conditionUIBindList.get(i);
            if (!condBind.bindConditionToUI()) {
                errMsg.append(condBind.errorMessage + System.getProperty("line.separator"));
            }
        }
        if (errMsg.length()==0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 重新将界面中的数据绑定到查询条件
     * @return 成功返回true, 失败返回false
     */
    public boolean bindUIToQryCondition() {
        errMsg.delete(0, errMsg.length());

        for (int i = 0; i < conditionUIBindList.size(); i++) {
            ConditionUIBind condBind = conditionUIBindList.get(i);
            // The editor lookup returns null for components added without one, and that null is
            // passed on to the field reader.
            if (!condBind.bindUIToCondition(this.editors.get(condBind.valueComp))) {
                errMsg.append(condBind.errorMessage + System.getProperty("line.separator"));
            }
        }
        if (errMsg.length()==0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清除所有查询.
     */
    public void clearAllCondition() {
        conditionUIBindList.clear();
        qryConditionList.clear();
    }

    /**
     * 清除所有查询条件的值.
     */
    public void clearAllConditionValue() {
        // Only the components are changed; the conditions keep their old values and flags until
        // the next bindUIToQryCondition.
        Iterator<ConditionUIBind> iter = conditionUIBindList.iterator();
        ConditionUIBind condBind;

        while (iter.hasNext()) {
            condBind = iter.next();
            // Disabled CheckBoxes keep their state, so conditions locked on or off stay that way.
            if ((null != condBind.checkBox) && condBind.checkBox.isEnabled()) {
                condBind.checkBox.setSelected(false);
            }

            // Every value component is cleared, including those whose CheckBox is disabled.
            UIDataFieldUtil.clearFieldValue(condBind.valueComp);
        }
    }

    /**
     * 返回所有查询组件列表.
     *
     * @return 连锁配对列表
     */
    public List<ConditionUIBind> getConditionUIBindList() {
        // The live list is returned, so changes to it change the manager's binds.
        return conditionUIBindList;
    }

    /**
     * 返回错误信息.
     */
    public String getErrorMessage() {
        return errMsg.toString();
    }

    /**
     * 返回查询设置的联合数组.
     */
    public List<QryCondition> getQryConditionList() {
    	// Binds without a CheckBox are read without an editor, and only the valid flag is set: it
    	// is true when the first or second entry is non-blank after trimming, so {"  ", "7"} gives
    	// true; the values are not stored.
    	for (ConditionUIBind condBind : conditionUIBindList) {
    		if (condBind.checkBox == null) {
    			String[] values = UIDataFieldUtil.bindFieldsToValue(condBind.valueComp);
    			condBind.qryCondition.setValid((values[0].trim().length()>0) || (values.length>1 && values[1].trim().length()>0));
    		}
    	}
    	
        // The live list is returned, in the same order as the binds.
        return qryConditionList;
    }
    /**
     * 根据字段名得到数据录入到界面的查询条件.
     */
    public QryCondition getQryConditionByFieldName(String fieldName){
    	// Goes through getQryConditionList so the flags of binds without a CheckBox are refreshed
    	// first; it returns the first exact name match or null.
    	List<QryCondition> list = this.getQryConditionList();
    	for(QryCondition c:list){
    		if(c.getFieldName().equals(fieldName)){
    			return c;
    		}
    	}
    	return null;
    }
}
