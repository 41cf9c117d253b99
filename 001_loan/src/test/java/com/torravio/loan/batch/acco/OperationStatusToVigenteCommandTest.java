/*
 * Runs the end of day for EOS1, a loan set to operation status RE with a payment count of 6 for
 * RE, and checks that its current loan row is back to NO. The finally block removes the run's
 * marks and the counter even when the run fails.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class OperationStatusToVigenteCommandTest
{

	/** A restructured loan with six payments goes back to a normal operation (NO). */
	@Test
	public void aRestructuredLoanWithSixPaymentsIsNormalAgain() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("EOS1", "003"), LoanEndOfDay.loan("EOS1"),
				"UPDATE TCUENTACOLOCACIONES SET CESTADOOPERACION = 'RE' WHERE CCUENTA = 'EOS1'",
				"INSERT INTO TCUENTACONTADORPAGOS VALUES ('EOS1', 2, 'RE', 6)");
		try
		{
			LoanEndOfDay.run();
		}
		finally
		{
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'EOS1'", "DELETE FROM TCUENTACONTADORPAGOS WHERE"
					+ " CCUENTA = 'EOS1'");
		}
		assertEquals("[NO]", Requests.rows("SELECT CESTADOOPERACION FROM TCUENTACOLOCACIONES WHERE CCUENTA = 'EOS1' AND"
				+ " FHASTA = " + LoanEndOfDay.FHASTA).toString());
	}

}
