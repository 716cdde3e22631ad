/*
 * Static helpers that turn a list of QryCondition objects into an HQL predicate with ?
 * placeholders and a matching parameter list, and that pick the input component for a property
 * editor. getInputCount decides how many values each operator uses. toCondition and toParamList
 * both follow that count, so placeholders and parameters stay aligned. getPredicate and
 * getParameters skip invalid conditions in the same way, so their outputs pair up for one query.
 */
package dsc.echo2app.program;

import dsc.echo2app.component.DscBetweenField;
import dsc.echo2app.component.DscDateField;
import dsc.echo2app.component.DscQryValidateField;
import dsc.echo2app.propertyeditors.MappingPropertyEditor;
import dsc.echo2app.propertyeditors.QueryPropertyEditor;
import dsc.echo2app.query.QryCondition;
import dsc.util.function.BeanUtils;
import dsc.util.function.DateStringUtil;

import java.beans.PropertyEditor;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.list.DefaultListModel;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.propertyeditors.CustomDateEditor;

/** 使用prefix build condition 字符串.
 * 通用查询
 */
public class QueryHelper
{
	/**
	 * Number of values an operator consumes, as returned by getInputCount.
	 */
	public static final int USING_0_INPUT = 0;
	public static final int USING_1_INPUT = 1;
	public static final int USING_2_INPUT = 2;
	private static final Logger logger = Logger.getLogger(QueryHelper.class);

	/**
	 * 按照 PropertyEditor 的类型生成查询输入元件
	 */
	public static Component createField(PropertyEditor editor)
	{
		Component field;
		if (editor instanceof MappingPropertyEditor)
		{
			field = new SelectField();
			SelectField sf = (SelectField) field;
			MappingPropertyEditor mpe = (MappingPropertyEditor) editor;
			DefaultListModel model = new DefaultListModel();
			mpe.getDisplays();
			for (String disp : mpe.getDisplays())
			{
				model.add(disp);
			}
			sf.setModel(model);
			sf.setSelectedIndex(0);		//默认选中第一行
		} else if (editor instanceof CustomDateEditor)
		{
			field = new DscDateField();
		} else if (editor instanceof QueryPropertyEditor)
		{
			QueryPropertyEditor qpe = (QueryPropertyEditor) editor;
			DscQryValidateField qvField = new DscQryValidateField();
			qvField.setMode(DscQryValidateField.MODE_OpenWinWithValidation);
			qvField.setQryID(qpe.getXml());
			qvField.setFieldName(qpe.getKey());
			field = qvField;
		} else
		{
			field = new TextField();
		}
		return field;
	}

	@Deprecated
	public static int getBetweenType(PropertyEditor editor)
	{
		if (editor instanceof MappingPropertyEditor)
		{
			return DscBetweenField.TYPE_SelectField;
		} else if (editor instanceof CustomDateEditor)
		{
			return DscBetweenField.TYPE_DateField;
		} else if (editor instanceof QueryPropertyEditor)
		{
			return DscBetweenField.TYPE_OpenWinField;
		} else
		{
			return DscBetweenField.TYPE_TextField;
		}
	}

	/**
	 * 涉及到 数据库查询关键参数.所以主要的业务代码设置.
	 */
	public static int getInputCount(QryCondition.Operator operator)
	{
		if (operator == QryCondition.Operator.BETWEEN || operator == QryCondition.Operator.NOT_BETWEEN)
		{
			return USING_2_INPUT;
		}
		if (operator == QryCondition.Operator.IS_NULL || operator == QryCondition.Operator.NOT_NULL)
		{
			return USING_0_INPUT;
		}
		return USING_1_INPUT;
	}

	/**
	 * 得到参数
	 */
	public static ArrayList getParameters(List<QryCondition> list)
	{
		assert list != null : "list is null";
		ArrayList paramList = new ArrayList();
		int i = 0;
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			QryCondition c = (QryCondition) iter.next();
			if (!c.isValid())
			{
				continue;
			}
			String[] strValues = c.getQryValues();
			Object[] values = new Object[strValues.length];
			int valueCount = values.length;
			for (int j = 0; j < valueCount; j++)
			{
				if (QryCondition.DataType.NUMERIC == c.getDataType())
				{
					values[j] = new BigDecimal(strValues[j]);
				} else if (QryCondition.DataType.STRING == c.getDataType())
				{
					values[j] = strValues[j];
				} else if (QryCondition.DataType.DATE == c.getDataType())
				{
					try
					{
						values[j] = DateStringUtil.parse(strValues[j]);
					} catch (ParseException e)
					{
						throw new IllegalArgumentException("can't parse date condition [" + strValues[j] + "]", e);
					}
				}
			}
			toParamList(paramList, c.getOperator(), values);
			i++;
		}
		return paramList;
	}

	/**
	 * 得到条件列
	 */
	public static String getPredicate(List<QryCondition> conditions)
	{
		assert conditions != null : "conditions is null";
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (Iterator iter = conditions.iterator(); iter.hasNext();)
		{
			QryCondition c = (QryCondition) iter.next();
			if (!c.isValid())
			{
				continue;
			}
			if (i > 0)
			{
				sb.append(" and ");
			}
			sb.append("(").append(toCondition(c.getFieldName(), c.getOperator())).append(")"); //以增加( )保证and条件优先
			i++;
		}
		return sb.toString();
	}

	/**
	 * @param original the original value of query condition input. You should convert it to appropriate value.
	 */
	public static Object getValue(PropertyEditor propertyEditor, String original)
	{
		if (propertyEditor instanceof MappingPropertyEditor)
		{
			MappingPropertyEditor mpe = (MappingPropertyEditor) propertyEditor;
			mpe.setAsText(original);
			Object newValue;	//update value by property equalizer
			if (propertyEditor.getValue() instanceof String)
			{
				newValue = propertyEditor.getValue();
			} else if (propertyEditor.getValue() instanceof Date)
			{
				newValue = propertyEditor.getValue();
			} else
			{
				newValue = BeanUtils.getPropertyValue(mpe.getValue(), mpe.getEqualizer());
			}
			return newValue;
		} else if (propertyEditor instanceof CustomDateEditor)
		{
			// Patterns are tried in order, so a value with only a date part matches the last one;
			// text matching none is logged and returned unchanged as a String.
			String[] patterns = new String[]
					{ "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd hh:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd hh:mm",
							"yyyy/MM/dd" };
			try
			{
				return DateUtils.parseDate(original, patterns);
			} catch (ParseException e)
			{
				logger.error("can't parser date string [" + original + "] by pattern " + Arrays.toString(patterns));
				e.printStackTrace();
				return original;
			}
		} else
		{
			return original;
		}
	}

	/**
	 * 得到定义的参数
	 */
	@Deprecated
	public static Object[] getValuesInProperty(PropertyEditor propertyEditor, String[] qryValues)
	{
		Object[] values = new Object[qryValues.length];
		for (int i = 0; i < qryValues.length; i++)
		{
			propertyEditor.setAsText(qryValues[i]);
			values[i] = propertyEditor.getValue();
		}
		return values;
	}

	/** 增加一个前导空格
	 */
	public static String prefixWithSpace(Object o)
	{
		return " " + o;
	}

	/** 将参数转换成hql
	 */
	public static String toCondition(String columName, QryCondition.Operator operator)
	{
		StringBuilder sb = new StringBuilder();
		int usingCnt = QueryHelper.getInputCount(operator);
		if (usingCnt == QueryHelper.USING_1_INPUT)
		{
			sb.append(columName);
			sb.append(prefixWithSpace(operator));
			sb.append(prefixWithSpace("?"));
		} else if (usingCnt == QueryHelper.USING_2_INPUT)
		{
			sb.append(columName);
			sb.append(prefixWithSpace(operator.toString()));
			sb.append(prefixWithSpace("?")).append(prefixWithSpace("and")).append(prefixWithSpace("?"));
		} else if (usingCnt == QueryHelper.USING_0_INPUT)
		{
			sb.append(columName);
			sb.append(prefixWithSpace(operator));
		}
		return sb.toString();
	}

	/**
	 * 拼接参数
	 */
	public static void toParamList(List paramList, QryCondition.Operator operator, Object[] values)
	{
		int usingCnt = QueryHelper.getInputCount(operator);
		if (usingCnt == QueryHelper.USING_1_INPUT)
		{
			if (QryCondition.Operator.LIKE == operator)
			{
				paramList.add(values[0] + "%");
			} else
			{
				paramList.add(values[0]);
			}
		} else if (usingCnt == QueryHelper.USING_2_INPUT)
		{
			paramList.add(values[0]);
			paramList.add(values[1]);
		}
	}

	private QueryHelper()
	{
	}

}
