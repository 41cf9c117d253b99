/*
 * Consolidates a loan with transaction 3043, then sends 3047 with a record marking transaction
 * 3048 for reverse. It expects the balances, status included, and quotas 1 to 3 to be as before.
 */
package com.torravio.loan.writeoff;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ReverseWriteOffLoanTest
{

	@Test
	public void theReverseBringsBackTheQuotasAndBalancesOfTheConsolidation() throws Exception
	{
		WriteOffLoanTest.loan("RWO1");
		// Status 003 is set on the account and its balances before the snapshot, so the comparison
		// after the reverse also expects 003 back.
		Requests.sql("UPDATE TCUENTA SET CESTATUSCUENTA = '003' WHERE CCUENTA = 'RWO1'",
				"UPDATE TSALDOS SET CESTATUSCUENTA = '003' WHERE CCUENTA = 'RWO1'");
		String before = WriteOffLoanTest.balances("RWO1");
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3043' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28' messageid='RWO1-M1'><field name='CCUENTA'>RWO1</field>"
				+ "</detail>").getResponse().getCode());
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3047' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28' messageid='RWO1-M2'><field name='CCUENTA'>RWO1</field>"
				+ "<field name='MENSAJE_RVS'>RWO1-M1</field><table name='VCAJATRANSACCIONESDIA'><record>"
				+ "<field name='REVERSO'>1</field><field name='CSUBSISTEMA_TRANSACCION'>06</field>"
				+ "<field name='CTRANSACCION'>3048</field><field name='VERSIONTRANSACCION'>01</field></record></table>"
				+ "</detail>").getResponse().getCode());
		assertEquals(before, WriteOffLoanTest.balances("RWO1"));
		// At FHASTA the quota rows must be exactly 1, 2 and 3, the ones WriteOffLoanTest.loan
		// created.
		assertEquals("[1, 2, 3]", Requests.rows("SELECT SUBCUENTA FROM TCUENTACUOTAS WHERE CCUENTA = 'RWO1' AND FHASTA = "
				+ LoanEndOfDay.FHASTA + " ORDER BY SUBCUENTA").toString());
	}

}
