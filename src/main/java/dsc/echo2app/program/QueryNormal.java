/*
 * Deprecated query pane that lays out a grid with one checkbox per configured condition, followed
 * by the input fields its operator needs. initQueryUI builds this grid during doInit and registers
 * each checkbox, field and condition with a ConditionManager. doLayout then adds the grid, so
 * doInit must run first. On query the manager copies the UI into the conditions. The inner helper
 * then turns the valid conditions into an HQL condition, converting parameters through the
 * binder's property editors.
 */
package dsc.echo2app.program;

import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.component.binder.UIDataObjectBinder;
import dsc.echo2app.query.ConditionManager;
import dsc.echo2app.query.QryCondition;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;

import org.apache.commons.lang.StringUtils;

@Deprecated
public class QueryNormal extends QueryPane
{
	private ConditionManager conditionManager = new ConditionManager();
	private Grid grid;
	private Map<CheckBox, QryCondition> checkboxConditionMap = new HashMap<CheckBox, QryCondition>();
	/**
	 * Conditions shown by the pane; the grid is built from them only when initQueryUI runs, which
	 * doInit does.
	 */
	private List<QryCondition> qryConditionList;

	public QueryNormal()
	{
		initComponents();
	}

	public UIDataObjectBinder getBinder()
	{
		return getDataObjectSet().getUIDataObjectBinder();
	}

	public List<QryCondition> getQryContitionList()
	{
		return qryConditionList;
	}

	public void setQryConditionList(List<QryCondition> l)
	{
		qryConditionList = l;
	}

	private ConfigHelper getConfigHelper()
	{
		return getDataObjectSet().getConfigHelper();
	}

	/**
	 * Falls back to the raw field name when the configuration helper throws
	 * ClassNotFoundException.
	 */
	private String getDisplay(String fieldName)
	{
		try
		{
			return getConfigHelper().getDisplay(fieldName);
		} catch (ClassNotFoundException e)
		{
			logger.error("property name [" + fieldName + "] not exist");
			return fieldName;
		}
	}

	private void initComponents()
	{

	}

	@Override
	protected int doInit()
	{
		int ret = super.doInit();
		if (ret != RET_OK)
		{
			return ret;
		}
		windowPane.setTitle(getProgram().getCommMsgRes().getString("QBE.QueryNormalTitle"));
		grid = new Grid();
		initQueryUI();
		return RET_OK;
	}

	@Override
	protected void doLayout()
	{
		super.doLayout();
		add(grid);
	}

	//---------------------------------------------------------
	//Query 操作
	//---------------------------------------------------------
	@Override
	protected void doQuery()
	{
		if (conditionManager.bindUIToQryCondition())
		{
			QueryNormalHelper helper = new QueryNormalHelper(qryConditionList, getBinder());
			String hqlCondtion = helper.getHqlCondtion();
			if (StringUtils.isNotBlank(hqlCondtion))
			{
				getProgram().query(hqlCondtion, helper.getParameters());
			} else
			{
				getProgram().query("");
			}
		}
	}

	protected PropertyEditor getPropertyEditor(String propertyName)
	{
		return getBinder().getPropertyEditor(propertyName);
	}

	/** 初始化查询条件界面
	 */
	protected void initQueryUI()
	{
		// Rebuilt from scratch, and the checkbox map and the condition manager are cleared so no
		// checkbox from an earlier build stays linked to a condition.
		grid.removeAll();
		checkboxConditionMap.clear();
		conditionManager.clearAllCondition();
		if (qryConditionList != null)
		{
			for (QryCondition c : qryConditionList)
			{
				String fieldName = c.getFieldName();
				String display = getDisplay(fieldName);
				CheckBox checkBox = new CheckBox();
				checkBox.setText(display);
				grid.add(checkBox);
				//为列关联条件
				checkboxConditionMap.put(checkBox, c);
				Component field = null;
				PropertyEditor editor = getBinder().getPropertyEditor(fieldName);
				// The operator decides the input: one field from the editor, a between field of
				// the matching type at 90% width, or none for null tests.
				int n = QueryHelper.getInputCount(c.getOperator());
				if (n == QueryHelper.USING_1_INPUT)
				{
					field = QueryHelper.createField(editor);
				} else if (n == QueryHelper.USING_2_INPUT)
				{
					int type = QueryHelper.getBetweenType(editor);
					field = new DscBetweenField(type);
					((DscBetweenField) field).setFieldWidth(new Extent(90, Extent.PERCENT));
					grid.add(field);
				}
				//如果 USING_0_INPUT,则不做处理
				if (field != null)
				{
					grid.add(field);
				}
				// the query reads the ticked box and the typed values through the manager
				conditionManager.addCondition(checkBox, field, c);
			}
		}
	}

	//-------------------------------------------
	//Helper
	//-------------------------------------------
	static class QueryNormalHelper
	{
		private UIDataObjectBinder binder;
		private List<QryCondition> conditionList;
		private Object[] parameters;

		/**
		 * Holds the conditions and binder; getHqlCondtion must be called before getParameters,
		 * which stays null until then.
		 */
		public QueryNormalHelper(List<QryCondition> conditionList, UIDataObjectBinder binder)
		{
			this.conditionList = conditionList;
			this.binder = binder;
		}

		/**
		 * Builds the condition like QueryHelper.getPredicate but converts values through each
		 * field's property editor instead of by data type. With a null list it returns an empty
		 * string and leaves parameters unset.
		 */
		public String getHqlCondtion()
		{
			String result = "";
			ArrayList<Object> params = new ArrayList();
			if (conditionList != null)
			{
				int i = 0;
				StringBuffer sb = new StringBuffer();
				for (Iterator iter = conditionList.iterator(); iter.hasNext();)
				{
					QryCondition c = (QryCondition) iter.next();
					System.out.println("[getHqlCondtion] value of c: " + c.getFieldName() + " " + c.isValid());
					if (!c.isValid())
					{
						continue;
					}
					if (i > 0)
					{
						sb.append(" and ");
					}
					PropertyEditor propertyEditor = binder.getPropertyEditor(c.getFieldName());
					sb.append("(").append(QueryHelper.toCondition(c.getFieldName(), c.getOperator())).append(")");//以增加()保证and条件优先
					Object[] values = QueryHelper.getValuesInProperty(propertyEditor, c.getQryValues());
					QueryHelper.toParamList(params, c.getOperator(), values);
					i++;
				}
				result = sb.toString();
				parameters = params.toArray(new Object[params.size()]);
				return result;
			}
			return result;
		}

		public Object[] getParameters()
		{
			return parameters;
		}

		public void setBinder(UIDataObjectBinder dataObjectBinder)
		{
			this.binder = dataObjectBinder;
		}
	}
}
