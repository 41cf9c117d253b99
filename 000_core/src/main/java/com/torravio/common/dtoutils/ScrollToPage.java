package com.torravio.common.dtoutils;

import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;

import org.hibernate.ScrollableResults;

/**
 * Fills a table with one page of a query's rows: a record a row, a field a column, named by pColumns; a row past
 * the requested records only tells that there are more pages.
 */
public class ScrollToPage
{

	public ScrollToPage(ScrollableResults pResults, Table pTable, String[] pColumns)
	{
		pTable.clearRecords();
		pTable.setHasMorePages("0");
		int number = 0;
		while (pResults.next())
		{
			if (number == pTable.getRequestedRecords())
			{
				pTable.setHasMorePages("1");
				break;
			}
			Record record = new Record(number++);
			Object[] row = pResults.get();
			for (int i = 0; i < pColumns.length; i++)
			{
				record.addField(new Field(pColumns[i], row[i]));
			}
			pTable.addRecord(record);
		}
		pResults.close();
	}

}
