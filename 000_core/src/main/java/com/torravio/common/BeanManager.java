/*
 * Converts values from messages and queries to a target type by first rendering them as text and
 * then parsing that text, with separate handling for CLOBs and dates.
 */
package com.torravio.common;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import javax.sql.rowset.serial.SerialClob;

/** Conversion of the values that come from messages and queries to the types the code works with. */
public final class BeanManager
{

	private BeanManager()
	{
	}

	// null stays null; an empty text is null for every type but String
	public static Object convertObject(Object pValue, Class<?> pClass)
	{
		// A value already of the target type is returned as it is, so no conversion or trimming
		// happens.
		if (pValue == null || pClass.isInstance(pValue))
		{
			return pValue;
		}
		if (pClass == String.class)
		{
			return toText(pValue);
		}
		// The CLOB branch comes before the empty-text check, so an empty text becomes an empty
		// SerialClob rather than null.
		if (pClass == Clob.class)
		{
			try
			{
				return new SerialClob(toText(pValue).toCharArray());
			}
			catch (SQLException e)
			{
				throw new IllegalStateException(e);
			}
		}
		String text = toText(pValue).trim();
		if (text.length() == 0)
		{
			return null;
		}
		if (pClass == BigDecimal.class)
		{
			return new BigDecimal(text);
		}
		if (pClass == Integer.class)
		{
			// Parsing through BigDecimal accepts decimals and truncates them: the text 12.7 gives
			// Integer 12, and a Boolean true, rendered as 1, gives 1.
			return Integer.valueOf(new BigDecimal(text).intValue());
		}
		if (pClass == Long.class)
		{
			return Long.valueOf(new BigDecimal(text).longValue());
		}
		if (pClass == java.sql.Date.class)
		{
			return java.sql.Date.valueOf(toTimestamp(pValue, text).toLocalDateTime().toLocalDate());
		}
		if (pClass == Timestamp.class)
		{
			return toTimestamp(pValue, text);
		}
		throw new IllegalArgumentException("NO SE PUEDE CONVERTIR " + pValue.getClass().getName() + " A " + pClass.getName());
	}

	// the name of a field of a table in a record: TABLA+CAMPO
	public static String joinFields(String pTable, String pField)
	{
		return pTable + "+" + pField;
	}

	public static String readClob(Clob pClob)
	{
		if (pClob == null)
		{
			return null;
		}
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		try (Reader reader = pClob.getCharacterStream())
		{
			// Reads 4096 characters at a time until the reader reports the end of the stream with
			// -1.
			for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer))
			{
				text.append(buffer, 0, read);
			}
		}
		catch (SQLException | IOException e)
		{
			throw new IllegalStateException(e);
		}
		return text.toString();
	}

	// dates as yyyy-MM-dd, timestamps as yyyy-MM-dd HH:mm:ss.S, numbers plain, booleans 1/0
	private static String toText(Object pValue)
	{
		if (pValue instanceof BigDecimal)
		{
			return ((BigDecimal) pValue).toPlainString();
		}
		if (pValue instanceof Double || pValue instanceof Float)
		{
			// Goes through Double.toString by way of BigDecimal.valueOf, then strips trailing
			// zeros: a Double 1.50 becomes 1.5 and 2.0 becomes 2, with no exponent.
			return BigDecimal.valueOf(((Number) pValue).doubleValue()).stripTrailingZeros().toPlainString();
		}
		if (pValue instanceof Date && !(pValue instanceof java.sql.Date) && !(pValue instanceof Timestamp))
		{
			return new Timestamp(((Date) pValue).getTime()).toString();
		}
		if (pValue instanceof Boolean)
		{
			return ((Boolean) pValue).booleanValue() ? "1" : "0";
		}
		if (pValue instanceof Clob)
		{
			return readClob((Clob) pValue);
		}
		return pValue.toString();
	}

	private static Timestamp toTimestamp(Object pValue, String pText)
	{
		if (pValue instanceof Timestamp)
		{
			return (Timestamp) pValue;
		}
		if (pValue instanceof Date)
		{
			return new Timestamp(((Date) pValue).getTime());
		}
		// A 10-character text is taken as a date alone and gets midnight; any other text must be
		// in Timestamp form, where an ISO T between the date and the time is accepted.
		if (pText.length() == 10)
		{
			return Timestamp.valueOf(pText + " 00:00:00");
		}
		return Timestamp.valueOf(pText.replace('T', ' '));
	}

}
