/*
 * Wraps a named value of any type, together with a datatype label and an old value kept as text.
 * The getters convert the stored value on demand through three package-level helpers, toText,
 * toBigDecimal and toTimestamp, which Criterion and Record also use. Each helper unwraps a Field
 * passed to it and gives null for null input. find is the name lookup behind Record's field
 * searches.
 */
package com.torravio.dto.management;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

/** A named value of a Detail or a Record, with getters that convert it. */
public class Field implements Serializable
{

	private static final long serialVersionUID = 1L;

	private final String name;

	private Object value;

	private String datatype;

	private String oldValue;

	public Field(String pName)
	{
		this(pName, null);
	}

	public Field(String pName, Object pValue)
	{
		this.name = pName;
		this.value = pValue;
	}

	Field cloneMe()
	{
		// The value object is shared with the copy, not duplicated.
		Field field = new Field(this.name, this.value);
		field.datatype = this.datatype;
		field.oldValue = this.oldValue;
		return field;
	}

	public String getName()
	{
		return this.name;
	}

	public Object getValue()
	{
		return this.value;
	}

	public void setValue(Object pValue)
	{
		this.value = pValue;
	}

	public String getDatatype()
	{
		return this.datatype;
	}

	public void setDatatype(String pDatatype)
	{
		this.datatype = pDatatype;
	}

	public String getOldValue()
	{
		return this.oldValue;
	}

	public void setOldValue(String pOldValue)
	{
		this.oldValue = pOldValue;
	}

	public String getStringValue()
	{
		return toText(this.value);
	}

	public BigDecimal getBigDecimalValue()
	{
		return toBigDecimal(this.value);
	}

	/**
	 * Truncates toward zero, so 12.9 gives 12. A number beyond the int range keeps only its
	 * low-order 32 bits, as BigDecimal.intValue does.
	 */
	public Integer getIntegerValue()
	{
		BigDecimal number = toBigDecimal(this.value);
		return number == null ? null : Integer.valueOf(number.intValue());
	}

	public Long getLongValue()
	{
		BigDecimal number = toBigDecimal(this.value);
		return number == null ? null : Long.valueOf(number.longValue());
	}

	public Boolean getBooleanValue()
	{
		if (this.value instanceof Boolean)
		{
			return (Boolean) this.value;
		}
		String text = toText(this.value);
		if (text == null || text.trim().length() == 0)
		{
			return null;
		}
		// Only "1" or "true" in any case give true. So "TRUE" gives true, while "0" or "yes" give
		// false.
		return Boolean.valueOf("1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim()));
	}

	public Date getRealDateValue()
	{
		Timestamp timestamp = toTimestamp(this.value);
		// Drops the time part, so a value of the form yyyy-MM-dd HH:mm:ss gives just its day.
		return timestamp == null ? null : Date.valueOf(timestamp.toLocalDateTime().toLocalDate());
	}

	public Timestamp getRealTimestampValue()
	{
		return toTimestamp(this.value);
	}

	// The text of a value as it travels in XML: dates as yyyy-MM-dd, timestamps as yyyy-MM-dd HH:mm:ss.S, numbers plain.
	static String toText(Object pValue)
	{
		if (pValue instanceof Field)
		{
			return toText(((Field) pValue).value);
		}
		if (pValue == null)
		{
			return null;
		}
		if (pValue instanceof BigDecimal)
		{
			return ((BigDecimal) pValue).toPlainString();
		}
		// Both sql types are checked before java.util.Date because each is a subclass of it and
		// has its own toString. A plain java.util.Date is written as a Timestamp instead.
		if (pValue instanceof Timestamp || pValue instanceof Date)
		{
			return pValue.toString();
		}
		if (pValue instanceof java.util.Date)
		{
			return new Timestamp(((java.util.Date) pValue).getTime()).toString();
		}
		if (pValue instanceof Boolean)
		{
			// Booleans travel as "1" or "0", which getBooleanValue and Record.isEmpty read back.
			return ((Boolean) pValue).booleanValue() ? "1" : "0";
		}
		return pValue.toString();
	}

	static BigDecimal toBigDecimal(Object pValue)
	{
		if (pValue instanceof Field)
		{
			return toBigDecimal(((Field) pValue).value);
		}
		if (pValue == null || pValue instanceof BigDecimal)
		{
			return (BigDecimal) pValue;
		}
		if (pValue instanceof Integer || pValue instanceof Long || pValue instanceof Short || pValue instanceof Byte)
		{
			return BigDecimal.valueOf(((Number) pValue).longValue());
		}
		if (pValue instanceof Boolean)
		{
			return ((Boolean) pValue).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		// Other types, such as Double or String, go through their text. A Double 2.5 becomes 2.5,
		// blank text becomes null, and text that is not a number throws NumberFormatException.
		String text = pValue.toString().trim();
		return text.length() == 0 ? null : new BigDecimal(text);
	}

	static Timestamp toTimestamp(Object pValue)
	{
		if (pValue instanceof Field)
		{
			return toTimestamp(((Field) pValue).value);
		}
		if (pValue == null || pValue instanceof Timestamp)
		{
			return (Timestamp) pValue;
		}
		// A java.sql.Date also lands here and becomes a Timestamp at its stored instant.
		if (pValue instanceof java.util.Date)
		{
			return new Timestamp(((java.util.Date) pValue).getTime());
		}
		String text = pValue.toString().trim();
		if (text.length() == 0)
		{
			return null;
		}
		// Ten characters are taken as yyyy-MM-dd and given midnight. Longer text has each T turned
		// into a space, so yyyy-MM-ddTHH:mm:ss also parses. Any other form makes Timestamp.valueOf
		// throw IllegalArgumentException.
		if (text.length() == 10)
		{
			return Timestamp.valueOf(text + " 00:00:00");
		}
		return Timestamp.valueOf(text.replace('T', ' '));
	}

	/**
	 * The field of the list named pName; when there is none, a new one added to the list if pCreate, else null.
	 */
	static Field find(List<Field> pFields, String pName, boolean pCreate)
	{
		// Returns the first match by exact, case-sensitive name, so when names repeat the later
		// fields are never found. A created field goes at the end of the list with a null value.
		for (Field field : pFields)
		{
			if (field.getName().equals(pName))
			{
				return field;
			}
		}
		Field field = null;
		if (pCreate)
		{
			field = new Field(pName);
			pFields.add(field);
		}
		return field;
	}

}
