/*
 * Keeps a named, aliased table as its query criteria, its records and its paging state. Paging
 * defaults to page 1 and 10 requested records, with hasMorePages as the text "0". Lookups by
 * criterion name or record number return the first match or null. clearEmptyRecords followed by
 * reassignRecordNumbers compacts the rows. cloneMe copies criteria and records one by one, so the
 * copy changes independently.
 */
package com.torravio.dto.management;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A table of a Detail: its criteria, its records and its paging. */
public class Table implements Serializable
{

	private static final long serialVersionUID = 1L;

	private final String name;

	private final String alias;

	private final List<Criterion> criteria = new ArrayList<Criterion>();

	private final List<Record> records = new ArrayList<Record>();

	private Integer pageNumber = Integer.valueOf(1);

	private Integer requestedRecords = Integer.valueOf(10);

	/**
	 * Held as text rather than a boolean; it starts as "0".
	 */
	private String hasMorePages = "0";

	private boolean financial;

	private boolean readonly;

	private boolean special;

	public Table(String pName, String pAlias)
	{
		this.name = pName;
		this.alias = pAlias;
	}

	Table cloneMe()
	{
		Table table = new Table(this.name, this.alias);
		for (Criterion criterion : this.criteria)
		{
			table.criteria.add(criterion.cloneMe());
		}
		for (Record record : this.records)
		{
			table.records.add(record.cloneMe());
		}
		// The Integer and String paging values cannot change, so sharing them is enough.
		table.pageNumber = this.pageNumber;
		table.requestedRecords = this.requestedRecords;
		table.hasMorePages = this.hasMorePages;
		table.financial = this.financial;
		table.readonly = this.readonly;
		table.special = this.special;
		return table;
	}

	public String getName()
	{
		return this.name;
	}

	public String getAlias()
	{
		return this.alias;
	}

	public List<Criterion> getCriteria()
	{
		return this.criteria;
	}

	public void addCriterion(Criterion pCriterion)
	{
		this.criteria.add(pCriterion);
	}

	/**
	 * Compares names exactly, so a second criterion with the same name is never returned.
	 */
	public Criterion findCriterionByName(String pName)
	{
		for (Criterion criterion : this.criteria)
		{
			if (criterion.getName().equals(pName))
			{
				return criterion;
			}
		}
		return null;
	}

	public void clearCriteria()
	{
		this.criteria.clear();
	}

	public List<Record> getRecords()
	{
		return this.records;
	}

	public int getRecordCount()
	{
		return this.records.size();
	}

	public void addRecord(Record pRecord)
	{
		this.records.add(pRecord);
	}

	public Record findRecordByNumber(int pNumber)
	{
		for (Record record : this.records)
		{
			// The number can be unboxed without a null check because Record sets it only from an
			// int, so it is never null.
			if (record.getNumber().intValue() == pNumber)
			{
				return record;
			}
		}
		return null;
	}

	public void clearRecords()
	{
		this.records.clear();
	}

	// Drops the records whose fields all are null or empty.
	public void clearEmptyRecords()
	{
		// Removing through the iterator keeps the loop valid; removing from the list directly
		// would throw ConcurrentModificationException. The remaining records keep their numbers,
		// gaps included.
		for (Iterator<Record> iterator = this.records.iterator(); iterator.hasNext();)
		{
			if (iterator.next().isEmpty())
			{
				iterator.remove();
			}
		}
	}

	public void reassignRecordNumbers()
	{
		// Numbers follow list position from 0, so records numbered 0, 2 and 5 become 0, 1 and 2.
		for (int i = 0; i < this.records.size(); i++)
		{
			this.records.get(i).setNumber(i);
		}
	}

	public Integer getPageNumber()
	{
		return this.pageNumber;
	}

	public void setPageNumber(Integer pPageNumber)
	{
		this.pageNumber = pPageNumber;
	}

	public Integer getRequestedRecords()
	{
		return this.requestedRecords;
	}

	public void setRequestedRecords(Integer pRequestedRecords)
	{
		this.requestedRecords = pRequestedRecords;
	}

	public String getHasMorePages()
	{
		return this.hasMorePages;
	}

	public void setHasMorePages(String pHasMorePages)
	{
		this.hasMorePages = pHasMorePages;
	}

	public boolean isFinancial()
	{
		return this.financial;
	}

	public void setFinancial(boolean pFinancial)
	{
		this.financial = pFinancial;
	}

	public boolean isReadonly()
	{
		return this.readonly;
	}

	public void setReadonly(boolean pReadonly)
	{
		this.readonly = pReadonly;
	}

	public boolean isSpecial()
	{
		return this.special;
	}

	public void setSpecial(boolean pSpecial)
	{
		this.special = pSpecial;
	}

}
