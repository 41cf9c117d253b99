package com.torravio.common.dtoutils;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.persistence.Table;
import javax.persistence.metamodel.EntityType;

/**
 * A record of a table and the row (entity) that it is: the record's fields are the columns of the row and of its
 * key (pk), by name (a field may name its table too: TABLA+CAMPO); fields that are not columns of the table are left
 * aside.
 */
public class RecordUtil
{

	private Record record;

	private Object bean;

	/** The record of a row: a field for each column of its key, then of the row. */
	public RecordUtil(Object pBean) throws Exception
	{
		this.bean = pBean;
		this.record = new Record();
		Object pk = pBean.getClass().getMethod("getPk").invoke(pBean);
		this.addFields(pk);
		this.addFields(pBean);
	}

	/** The row of the record of the table pTable: a new entity of the class mapped on that table. */
	public RecordUtil(Record pRecord, String pTable) throws Exception
	{
		this.record = pRecord;
		Class<?> type = entity(pTable);
		if (type == null)
		{
			throw new IllegalArgumentException("TABLA " + pTable + " NO MAPEADA");
		}
		this.bean = type.getDeclaredConstructor().newInstance();
		Method getPk = type.getMethod("getPk");
		Object pk = getPk.getReturnType().getDeclaredConstructor().newInstance();
		type.getMethod("setPk", getPk.getReturnType()).invoke(this.bean, pk);
		for (Field field : pRecord.getFields())
		{
			String name = field.getName();
			int join = name.indexOf('+');
			if (join >= 0)
			{
				if (!name.substring(0, join).equals(pTable))
				{
					continue;
				}
				name = name.substring(join + 1);
			}
			if (!setProperty(pk, name, field.getValue()))
			{
				setProperty(this.bean, name, field.getValue());
			}
		}
	}

	public Record getRecord()
	{
		return this.record;
	}

	public Object getBean()
	{
		return this.bean;
	}

	/** The entity class mapped on a table; null when none is. */
	public static Class<?> entity(String pTable)
	{
		for (EntityType<?> entity : Helper.getSession().getSessionFactory().getMetamodel().getEntities())
		{
			Table table = entity.getJavaType().getAnnotation(Table.class);
			if (table != null && table.name().equalsIgnoreCase(pTable))
			{
				return entity.getJavaType();
			}
		}
		return null;
	}

	private void addFields(Object pObject) throws Exception
	{
		for (java.lang.reflect.Field property : pObject.getClass().getDeclaredFields())
		{
			if (Modifier.isStatic(property.getModifiers()) || property.getName().equals("pk"))
			{
				continue;
			}
			property.setAccessible(true);
			this.record.addField(new Field(property.getName().toUpperCase(), property.get(pObject)));
		}
	}

	/** Sets a column on a row by its setter; false when the row has no such column. */
	public static boolean setProperty(Object pBean, String pColumn, Object pValue) throws Exception
	{
		String name = pColumn.toLowerCase();
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method method : pBean.getClass().getMethods())
		{
			if (method.getName().equals(setter) && method.getParameterTypes().length == 1)
			{
				method.invoke(pBean, BeanManager.convertObject(pValue, method.getParameterTypes()[0]));
				return true;
			}
		}
		return false;
	}

}
