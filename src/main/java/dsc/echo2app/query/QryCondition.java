/*
 * Describes one query condition: a field name, an operator and a second operator, a data type, an
 * array of input values and a valid flag. The DataType and Operator enums turn their constants
 * into text and parse that text back, throwing for anything else. getQryCondition renders a single
 * value as a comparison, and getQryStr renders every stored value and joins the comparisons with
 * OR inside parentheses. String values have their single quotes doubled, and numeric values are
 * parsed as BigDecimal, which throws on non-numeric text.
 */
package dsc.echo2app.query;

import dsc.echo2app.program.QueryHelper;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.NestableRuntimeException;

/**
 * 查询条件定义.<br>
 * <p>
 * <p>
 * <b>功能描述：</b>
 * 定义一个查询条件<br>
 */
public class QryCondition {
	/** 数据类型 */
	public enum DataType {
		/** 字符串 */
		STRING,

		/** 数字型 */
		NUMERIC,

		/** 日期型 */
		DATE;

		/**
		 * "string" matches ignoring case, but "numeric" and "date" must be exact lowercase; any
		 * other input, null included, throws a NestableRuntimeException naming the value.
		 */
		public static DataType value(String s) {
			if (StringUtils.equalsIgnoreCase("string", s)) {
				return STRING;
			} else if (StringUtils.equals("numeric", s)) {
				return NUMERIC;
			} else if (StringUtils.equals("date", s)) {
			    return DATE;
			} else {
				throw new NestableRuntimeException(new StringBuilder("Not support data type :").append(s).toString());
			}
		}

		@Override
        public String toString() {
			// Each name returned here is accepted back by value(); no declared constant reaches
			// the default branch.
			switch (this) {
			case STRING:
				return "string";
			case NUMERIC:
				return "numeric";
			case DATE:
                return "date";
			default:
			    return "Unknow Type";
			}
		}
	}

	/** 操作符 */
	public enum Operator {
		/** = */
		EQ,

		/** >= */
		GE,

		/** > */
		GT,

		/** <= */
		LE,

		/** < */
		LT,

		/** <> */
		NE,

		/**
		 * 区间
		 *
		 * <p>
		 * 需要有2个值输入, 前一个值小于后一个值
		 */
		BETWEEN,

		/**
		 * 否定区间
		 *
		 * <p>
		 * 需要有2个值输入, 前一个值小于后一个值
		 */
		NOT_BETWEEN,

		/** LIKE */
		LIKE,

		/** IN */
		IN,

		/** IS NULL*/
		IS_NULL,

		/** IS NOT NULL*/
		NOT_NULL;

		/**
		 * Word operators match ignoring case, so "NOT BETWEEN" works, while symbols must match
		 * exactly; "!=" is not accepted and throws.
		 */
		public static Operator value(String op) {
			if (StringUtils.equalsIgnoreCase("between", op)) {
				return BETWEEN;
			} else if (StringUtils.equals("=", op)) {
				return EQ;
			} else if (StringUtils.equals(">=", op)) {
				return GE;
			} else if (StringUtils.equals(">", op)) {
				return GT;
			} else if (StringUtils.equals("<=", op)) {
				return LE;
			} else if (StringUtils.equalsIgnoreCase("like", op)) {
				return LIKE;
			} else if (StringUtils.equalsIgnoreCase("in", op)) {
				return IN;
			} else if (StringUtils.equals("<", op)) {
				return LT;
			} else if (StringUtils.equals("<>", op)) {
				return NE;
			} else if (StringUtils.equalsIgnoreCase("not between", op)) {
				return NOT_BETWEEN;
			} else if (StringUtils.equalsIgnoreCase("is null", op)) {
				return IS_NULL;
			} else if (StringUtils.equalsIgnoreCase("is not null", op)) {
				return NOT_NULL;
			} else {
				throw new NestableRuntimeException(new StringBuilder("Not support operator :")
						.append(op).toString());
			}
		}
		/**
		 * The result follows declaration order: "=", ">=", ">", "<=", "<", "<>", "between", "not
		 * between", "like", "in", "is null", "is not null".
		 */
		public static String[] toStringArray(){
			Operator[] operators = Operator.values();
			String[] results = new String[operators.length];
			for(int i=0;i<operators.length;i++){
				results[i] = operators[i].toString();
			}
			return results;
		}
		@Override
		public String toString() {
			// This text is written straight into the strings built by getQryCondition and
			// getQryStr, and value() parses each form back.
			switch (this) {
			case EQ:
				return "=";
			case GE:
				return ">=";
			case GT:
				return ">";
			case LE:
				return "<=";
			case LT:
				return "<";
			case NE:
				return "<>";
			case BETWEEN:
				return "between";
			case NOT_BETWEEN:
				return "not between";
			case LIKE:
				return "like";
			case IN:
				return "in";
			case IS_NULL:
				return "is null";
			case NOT_NULL:
				return "is not null";
            default:
                return "Unknow Operator";
			}
		}
	}

	/** 是否有效，在界面中被选择为true */
	private boolean valid = false;

	/** 查询字段名 */
	private String fieldName = "";

	/** 查询操作符 */
	private Operator operator = Operator.EQ;

	/**
	 * 查询操作符.<br>
	 * 定义当输入数据为数组时, 除'in'以外的另外操作符, 如当operator为between时时, operator2定义为'=';<br>
	 * 当operator为'=' 时, operator2定义为'between'
	 */
	private Operator operator2 = Operator.EQ;

	/** 查询数据类型 */
	private DataType dataType = DataType.STRING;

	/** 查询内容 */
	private String qryValues[] = { "", "" };

	/** 错误信息 */
	private String errorMessage = "";

    /**
     * Keeps the field defaults: empty field name, EQ for both operators, STRING, two empty values
     * and not valid.
     */
    public QryCondition() {}

	/**
	 * 构造函数.
	 *
	 * <p>
	 * 缺省<code>qryValue</code>将被初始化为空字符串
	 * </p>
	 */
	public QryCondition(String fieldName, Operator operator, DataType dataType) {
		this(fieldName, operator, new String[] { "" }, dataType);
	}

	/**
	 * 构造函数.
	 *
	 * @param fieldName  字段名
	 * @param operator  查询操作符
	 * @param qryValue  查询值
	 * @param dataType  查询值类型
	 */
	public QryCondition(String fieldName, Operator operator, String qryValue, DataType dataType) {
		this(fieldName, operator, new String[] { qryValue }, dataType);
	}

	/**
	 * 构造函数.
	 *
	 * @param fieldName  字段名
	 * @param operator  查询操作符
	 * @param qryValues  查询值
	 * @param dataType  查询值类型
	 */
	public QryCondition(String fieldName, Operator operator, String[] qryValues, DataType dataType) {
		this(fieldName, operator, qryValues, dataType, false);
	}

	/**
	 * 构造函数.
	 *
	 * @param fieldName  字段名
	 * @param operator  查询操作符
	 * @param qryValues  查询数据
	 * @param dataType  查询数据类型
	 */
	public QryCondition(String fieldName, Operator operator, String[] qryValues, DataType dataType,
			boolean bValid) {
		// When the helper reports two inputs for the operator and only one value is given, an
		// empty second value is added: {"5"} becomes {"5", ""}; longer arrays are left as given.
		if (QueryHelper.getInputCount(operator) == 2 && qryValues.length < 2) {
			qryValues = new String[] { qryValues[0], "" };
		}
		// Only the constructors trim the field name; setFieldName stores it as given.
		this.fieldName = fieldName.trim();
		this.operator = operator;
		this.dataType = dataType;
		// The array is kept by reference, so later changes made through the caller's array show up
		// in this condition.
		this.qryValues = qryValues;
		this.valid = bValid;
	}

	/**
	 * 返回有效标志.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * 设置标志.
	 *
	 * @param b  是否有效标志
	 */
	public void setValid(boolean b) {
		valid = b;
	}

	/**
	 * 返回字段名.
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * 设置字段名.
	 *
	 * @param fieldName  字段名称
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * 返回查询操作符.
	 */
	public Operator getOperator() {
		return operator;
	}

	/**
	 * 设置查询操作符.
	 *
	 * @param operator  查询操作符
	 */
	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	/**
	 * 获得查询操作符2.<br>
	 * 当条件所录入的是2个值或在多个值时, 操作符获定义为'between'或'in'<br>
	 * 但条件的条件方式还可以为其它, 它们是什么, 可以在operator2定义.<br>
	 * 如果operator为'between'时, operator2可被定义为'=';<br>
	 * 如果operator为IN时, operator2可被定义为'like'
	 */
	public Operator getOperator2() {
		return operator2;
	}

	/**
	 * 设置查询操作符2.<br>
	 * 当条件所录入的是2个值或在多个值时, 操作符获定义为'between'或'in'<br>
	 * 但条件的条件方式还可以为其它, 它们是什么, 可以在operator2定义.<br>
	 * 如果operator为'between'时, operator2可被定义为'=';<br>
	 * 如果operator为IN时, operator2可被定义为'like'
	 */
	public void setOperator2(Operator operator2) {
		this.operator2 = operator2;
	}

	/**
	 * 返回查询值的数据类型.
	 */
	public DataType getDataType() {
		return dataType;
	}

	/**
	 * 设置查询值的数据类型.
	 */
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * 返回查询值.
	 */
	public String[] getQryValues() {
		// Returns the stored array itself, not a copy.
		return qryValues;
	}

	/**
	 * 设置查询值.
	 */
	public void setQryValues(String[] qryValues) {
		this.qryValues = qryValues;
	}

	/**
	 * 设置错误信息.<br>
	 * 错误信息将被返回到UI
	 */
	public void setErrorMessage(String s) {
		this.errorMessage = s;
	}

	/**
	 * 返回错误信息.<br>
	 * 由本类的业务逻辑产生的错误信息
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 返回查询条件语句.
	 *
	 * @param value  查询值
	 */
	public String getQryCondition(String value) {
		// Returns "" when the field name or value is empty; for example a numeric field QTY with
		// GT and "3.50" gives "QTY > 3.50", and a string field with LIKE and "a'b" gives "NAME
		// like 'a''b'".
		if (fieldName.equals("") || operator.equals("") || value.equals(""))
			return "";
		if (dataType == DataType.NUMERIC) {
			// 数字型的值按数字读入, 非数字抛出NumberFormatException
			return fieldName + " " + operator + " " + new BigDecimal(value);
		} else {
			return fieldName + " " + operator + " '" + quoteLiteral(value) + "'";
		}
	}

	/**
	 * 将字符串中的单引号转为SQL字符串常量中的表示形式.
	 *
	 * @param value  查询值
	 */
	private static String quoteLiteral(String value) {
		// Doubles each single quote, so "it's" becomes "it''s".
		return StringUtils.replace(value, "'", "''");
	}

	/**
	 * 返回查询条件表达式.<br>
	 * 如果存在多个查询值, 将以"OR"进行分隔
	 */
	public String getQryStr() {
		// For example a numeric field ID with EQ and values {"1", "", "3"} gives "(ID = 1 OR ID =
		// 3)"; operator2 and the valid flag play no part here.
		String rtnStr = "";
		for (int i = 0; i < qryValues.length; i++) {
			if (dataType == DataType.NUMERIC) {
				// Empty numeric values are skipped; any other non-numeric text throws
				// NumberFormatException from BigDecimal.
				if (!qryValues[i].equals("")) {
					if (!rtnStr.equals(""))
						rtnStr += " OR ";
					rtnStr += fieldName + " " + operator + " " + new BigDecimal(qryValues[i]);
				}
			} else {
				// String values produce a comparison even when empty, so {"A", ""} on NAME with EQ
				// gives "(NAME = 'A' OR NAME = '')".
				if (!rtnStr.equals(""))
					rtnStr += " OR ";
				rtnStr += fieldName + " " + operator + " '" + quoteLiteral(qryValues[i]) + "'";
			}
		}
		// The parentheses keep the OR chain as one group; when nothing was produced, the empty
		// string is returned unchanged.
		if (!rtnStr.equals(""))
			rtnStr = "(" + rtnStr + ")";
		return rtnStr;
	}
}
