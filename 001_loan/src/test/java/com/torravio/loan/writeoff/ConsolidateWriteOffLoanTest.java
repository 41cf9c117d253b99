/*
 * Takes the loan that WriteOffLoanTest.loan sets up, puts the loan and its balances at status 003,
 * and runs 06/3043 dated 2024-06-28. It then checks the capital left and which quotas were closed.
 */
package com.torravio.loan.writeoff;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ConsolidateWriteOffLoanTest
{

	@Test
	public void theCapitalStillToFallDueFallsDueInTheFirstQuota() throws Exception
	{
		WriteOffLoanTest.loan("CWO1");
		Requests.sql("UPDATE TCUENTA SET CESTATUSCUENTA = '003' WHERE CCUENTA = 'CWO1'",
				"UPDATE TSALDOS SET CESTATUSCUENTA = '003' WHERE CCUENTA = 'CWO1'");
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3043' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28' messageid='CWO1-M1'><field name='CCUENTA'>CWO1</field>"
				+ "</detail>").getResponse().getCode());
		// Only CAPPRO on quota 1 remains, 300.00 at status 003.
		assertEquals("[CAPPRO 1 1 003 300.00]", WriteOffLoanTest.balances("CWO1"));
		// NVL prints the message that closed a quota, or else its FHASTA year: quota 1 stays
		// current (2999), and quotas 2 and 3 were closed by CWO1-M1.
		assertEquals("[1 2999, 2 CWO1-M1, 3 CWO1-M1]", Requests.rows("SELECT SUBCUENTA || ' ' || NVL(NUMEROMENSAJE_CADUCIDAD, "
				+ "TO_CHAR(FHASTA, 'YYYY')) FROM TCUENTACUOTAS WHERE CCUENTA = 'CWO1' ORDER BY SUBCUENTA").toString());
	}

}
