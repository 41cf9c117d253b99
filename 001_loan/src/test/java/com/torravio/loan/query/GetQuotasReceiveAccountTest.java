/*
 * Checks the per-quota receivable query. It takes quota numbers in an aliased table and fills each
 * one with a CXC value. The account and balance insert prefixes are reused from
 * ObtainAmountToPayTest.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class GetQuotasReceiveAccountTest
{

	@Test
	public void answersTheReceivableOfEachQuota() throws Exception
	{
		String f = ObtainAmountToPayTest.FHASTA;
		// Only one CXC1 balance row is inserted, carrying 12.50. The expected values show that it
		// belongs to quota 1, while quota 2, which has no row, answers 0.
		Requests.sql(ObtainAmountToPayTest.ACCOUNT + "('XQR01', 2, " + f + ", '06', '01', '01', 'USD', 1, 1, '003', 8103, 'XA')",
				ObtainAmountToPayTest.BALANCE + "('XQR01', 1, 0, 'CXC1', '71', 1, 1, 'USD', 2, " + f + ", '003', 'SAL', '0',"
						+ " '0', NULL, DATE '2024-01-01', DATE '2999-12-31', DATE '2024-07-01', NULL, 12.50)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2017' version='01' company='2'"
				+ " language='ES'><field name='NROCTA'>XQR01</field><table name='TCUENTACUOTAS' alias='E-CUOTAS'>"
				+ "<record><field name='CUOTA'>1</field></record><record><field name='CUOTA'>2</field></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("12.50", answer.findTableByAlias("E-CUOTAS").getRecords().get(0).findFieldByName("CXC").getStringValue());
		assertEquals("0", answer.findTableByAlias("E-CUOTAS").getRecords().get(1).findFieldByName("CXC").getStringValue());
	}

}
