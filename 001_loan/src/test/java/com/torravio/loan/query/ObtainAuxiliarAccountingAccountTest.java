/*
 * Report query of transaction 2036: for the customer given in PARAMETRO4 and the accounting code
 * given in PARAMETRO5, it lists the accounts with a balance under that code. The name of each
 * account comes back in PARAMETRO2.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainAuxiliarAccountingAccountTest
{

	@Test
	public void answersTheCustomersAccountingAccountsWithABalanceInTheCode() throws Exception
	{
		// Reuses the constants of ObtainAmountToPayTest, so the tuples follow its column order.
		String f = ObtainAmountToPayTest.FHASTA, b = ObtainAmountToPayTest.BALANCE, a = ObtainAmountToPayTest.ACCOUNT;
		Requests.sql(a + "('XAA01', 2, " + f + ", '03', '01', '01', 'USD', 1, 1, '001', 8104, 'AUXILIAR UNO')",
				a + "('XAA02', 2, " + f + ", '03', '01', '01', 'USD', 1, 1, '001', 8104, 'AUXILIAR DOS')",
				b + "('XAA01', 0, 0, 'AUXCON', '1', 1, 1, 'USD', 2, " + f + ", '001', 'SAL', '1', '0', '250190',"
						+ " DATE '2024-01-01', DATE '2999-12-31', NULL, NULL, 75.00)",
				b + "('XAA02', 0, 0, 'AUXCON', '1', 1, 1, 'USD', 2, " + f + ", '001', 'SAL', '1', '0', '250190',"
						+ " DATE '2024-01-01', DATE '2999-12-31', NULL, NULL, 0.00)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2036' version='01' company='2'"
				+ " language='ES' processtype='Normal'><table name='TCONSULTAREPORTEPARAMETROS'>"
				+ "<criterion name='PARAMETRO4'>IN (8104)</criterion><criterion name='PARAMETRO5'>250190</criterion>"
				+ "</table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// Both accounts share customer 8104 and code 250190; only XAA02 is left out, because its
		// balance is 0.00.
		assertEquals(1, answer.findTableByName("TCONSULTAREPORTEPARAMETROS").getRecords().size());
		assertEquals("AUXILIAR UNO", answer.findTableByName("TCONSULTAREPORTEPARAMETROS").getRecords().get(0)
				.findFieldByName("PARAMETRO2").getStringValue());
	}

}
