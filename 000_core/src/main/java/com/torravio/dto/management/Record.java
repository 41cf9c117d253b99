/*
 * Holds a numbered row as an ordered list of Field objects. Name lookups go through Field.find,
 * which either only finds or also appends a missing field. cloneMe copies each field, so the copy
 * can be edited on its own. isEmpty serves Table.clearEmptyRecords.
 */
package com.torravio.dto.management;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A row of a Table: its number and its fields. */
public class Record implements Serializable
{

	private static final long serialVersionUID = 1L;

	private Integer number;

	private final List<Field> fields = new ArrayList<Field>();

	public Record()
	{
		// The number is 0 unless given. Table.reassignRecordNumbers can later renumber records by
		// position.
		this(0);
	}

	public Record(int pNumber)
	{
		this.number = Integer.valueOf(pNumber);
	}

	public Record cloneMe()
	{
		Record record = new Record(this.number.intValue());
		for (Field field : this.fields)
		{
			record.fields.add(field.cloneMe());
		}
		return record;
	}

	public Integer getNumber()
	{
		return this.number;
	}

	public void setNumber(int pNumber)
	{
		this.number = Integer.valueOf(pNumber);
	}

	public List<Field> getFields()
	{
		return this.fields;
	}

	public void addField(Field pField)
	{
		this.fields.add(pField);
	}

	public Field findFieldByName(String pName)
	{
		return Field.find(this.fields, pName, false);
	}

	public Field findFieldByNameCreate(String pName)
	{
		return Field.find(this.fields, pName, true);
	}

	boolean isEmpty()
	{
		for (Field field : this.fields)
		{
			String text = field.getStringValue();
			// A Boolean false renders as "0", so a record holding it is not empty. Only null or
			// zero-length text counts as empty, and a record with no fields is empty.
			if (text != null && text.length() > 0)
			{
				return false;
			}
		}
		return true;
	}

}
