package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class TransferAccountPanamaCommandTest
{

	/**
	 * In the end of day of version 02 (TransferAccountPanamaCommand), when a loan passes to overdue its quotas not yet
	 * due pass too: the whole operation is overdue.
	 */
	@Test
	public void theQuotasNotYetDueOfAnOverdueLoanPassToo() throws Exception
	{
		// The UPDATE runs before the second insert so that only the first row, due 2024-07-10,
		// becomes quota 2. The row due 2024-06-10 is the overdue one.
		Requests.sql(LoanEndOfDay.account("ETP1", "003"), LoanEndOfDay.loan("ETP1"),
				LoanEndOfDay.balance("ETP1", "CAPPRO", "003", "1", "2024-07-10", "100", "0"),
				"UPDATE TSALDOS SET SUBCUENTA = 2 WHERE CCUENTA = 'ETP1'",
				LoanEndOfDay.balance("ETP1", "CAPPRO", "003", "1", "2024-06-10", "100", "0"));
		try
		{
			// The end of day runs in version 02, where quotas not yet due follow the overdue one.
			LoanEndOfDay.run("02");
		}
		finally
		{
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'ETP1'");
		}
		assertEquals("[1 004, 2 004]", Requests.rows("SELECT SUBCUENTA || ' ' || CESTATUSCUENTA FROM TSALDOS WHERE"
				+ " CCUENTA = 'ETP1' AND FHASTA = " + LoanEndOfDay.FHASTA + " ORDER BY SUBCUENTA").toString());
	}

}
