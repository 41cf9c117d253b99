/*
 * Query of transaction 2038: it must list each balance category of a loan with its status
 * description. Interest comes back with the balance accrued up to the accounting date.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainBalancesByStatusTest
{

	@Test
	public void answersEachCategoryWithTheInterestAccruedToTheAccountingDate() throws Exception
	{
		String f = ObtainAmountToPayTest.FHASTA, b = ObtainAmountToPayTest.BALANCE;
		// Capital is 400.00; interest is 10.00, accruing 1.50 a day from FCONTABLEDESDE
		// 2024-05-27.
		Requests.sql(ObtainAmountToPayTest.ACCOUNT + "('XBS01', 2, " + f + ", '06', '01', '01', 'USD', 1, 1, '003', 8102, 'XA')",
				b + "('XBS01', 1, 0, 'CAPPRO', '1', 1, 1, 'USD', 2, " + f + ", '003', 'SAL', '1', '0', '140105',"
						+ " DATE '2024-01-01', DATE '2999-12-31', DATE '2024-07-01', NULL, 400.00)",
				b + "('XBS01', 1, 0, 'INTPRO', '1', 1, 1, 'USD', 2, " + f + ", '003', 'ACC', '1', '1', NULL,"
						+ " DATE '2024-05-27', DATE '2999-12-31', DATE '2024-07-01', 1.50, 10.00)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2038' version='01' company='2'"
				+ " language='ES' accountingdate='2024-06-01'><field name='CCUENTA'>XBS01</field>"
				+ "<field name='FECHAHOY'>2024-06-01</field><table name='TSALDOS'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		StringBuilder rows = new StringBuilder();
		for (Record record : answer.findTableByName("TSALDOS").getRecords())
		{
			rows.append(record.findFieldByName("CATEGORIA").getStringValue() + " "
					+ record.findFieldByName("DESTATUS").getStringValue() + " "
					+ record.findFieldByName("SALDOMONEDACUENTA").getStringValue() + ";");
		}
		// From 2024-05-27 to 2024-06-01 is 5 days, so interest is 10.00 + 5 × 1.50 = 17.50.
		// Capital stays 400.00, and rows come back CAPPRO first, then INTPRO.
		assertEquals("CAPPRO VIGENTE 400.00;INTPRO VIGENTE 17.50;", rows.toString());
	}

}
