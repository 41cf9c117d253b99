/*
 * Query of transaction 2040: for a given transaction and debit or credit side, it must list the
 * categories of a collection order in their collection order.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainCategoriesLoanTest
{

	@Test
	public void listsThePaymentCategoriesInTheirCollectionOrder() throws Exception
	{
		// No rows are inserted, so the four expected categories must already be in
		// TORDENCATEGORIASCUOTAS for order 01 and transaction 6014.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2040' version='01' company='2' language='ES'>"
				+ "<field name='CSUBSISTEMA'>06</field><field name='CTRANSACCION'>6014</field><field name='DEBITOCREDITO'>C</field>"
				+ "<table name='TORDENCATEGORIASCUOTAS'><criterion name='CORDENCATEGORIACUOTA'>01</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Table table = answer.findTableByName("TORDENCATEGORIASCUOTAS");
		assertEquals(4, table.getRecordCount());
		Record first = table.getRecords().get(0);
		assertEquals("CAPPRO", first.findFieldByName("CATEGORIA").getStringValue());
		// CAPPRO comes first with ORDEN 3, so ORDEN values need not start at 1; the fourth
		// category is not checked.
		assertEquals("3", first.findFieldByName("ORDEN").getStringValue());
		assertEquals("INTPRO", table.getRecords().get(1).findFieldByName("CATEGORIA").getStringValue());
		assertEquals("INTMOR", table.getRecords().get(2).findFieldByName("CATEGORIA").getStringValue());
	}

}
