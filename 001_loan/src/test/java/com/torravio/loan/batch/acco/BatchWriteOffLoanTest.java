/*
 * Builds the loan BWA1 with status 004 through the imported loan helper, runs the end of day, and
 * checks its write-off. Its nonzero balances move to CAPCAS groups 71 and 72 under status 005, and
 * the write-off date is the day. The earlier TCUENTA row is kept behind the new one.
 */
package com.torravio.loan.batch.acco;

import static com.torravio.loan.batch.auxiliar.BatchWriteOffLoanTest.loan;
import static com.torravio.loan.batch.auxiliar.BatchWriteOffLoanTest.written;
import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class BatchWriteOffLoanTest
{

	@Test
	public void writesOffARestructuredLoanWithMoreThan3UnpaidQuotas() throws Exception
	{
		loan("BWA1", "004", "E", 4, "2024-03-15");
		try
		{
			LoanEndOfDay.run();
		}
		finally
		{
			// written runs in finally, whether or not the end of day throws.
			written("BWA1");
		}
		assertEquals("[CAPCAS 71 1 005 401.00, CAPCAS 72 1 005 400.00]", Requests.rows("SELECT CATEGORIA || ' ' || "
				+ "CGRUPOBALANCE || ' ' || SUBCUENTA || ' ' || CESTATUSCUENTA || ' ' || SALDOMONEDACUENTA FROM TSALDOS "
				+ "WHERE CCUENTA = 'BWA1' AND FHASTA = " + LoanEndOfDay.FHASTA + " AND SALDOMONEDACUENTA <> 0 ORDER BY 1")
				.toString());
		assertEquals("[005 2024-06-28 00:00:00]", Requests.rows("SELECT T.CESTATUSCUENTA || ' ' || C.FCASTIGO FROM TCUENTA T, "
				+ "TCUENTACOLOCACIONES C WHERE T.CCUENTA = 'BWA1' AND C.CCUENTA = T.CCUENTA AND T.FHASTA = "
				+ LoanEndOfDay.FHASTA + " AND C.FHASTA = T.FHASTA").toString());
		// the account as it was stays as history, for the commands that read it at an earlier date
		assertEquals("[004, 005]", Requests.rows("SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = 'BWA1' ORDER BY FHASTA")
				.toString());
	}

}
