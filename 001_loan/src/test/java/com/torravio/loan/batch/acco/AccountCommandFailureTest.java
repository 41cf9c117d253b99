package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class AccountCommandFailureTest
{

	/**
	 * An account command that fails on one account (the cancelled loan EFA2 is an operation of a line EFAL that has no
	 * account: FIN001) fails the end of day with its error, and what it and the other accounts' commands wrote (EFA1
	 * gone to collection, the marks) is rolled back.
	 */
	@Test
	public void aFailureOnOneAccountAnswersItsErrorAndRollsTheEndOfDayBack() throws Exception
	{
		// EFA1's quota fell due on 2024-05-28, a month before the day. EFA2 is both a loan and an
		// operation of the line EFAL.
		Requests.sql(LoanEndOfDay.account("EFA1", "003"), LoanEndOfDay.loan("EFA1"), "INSERT INTO TCUENTACUOTAS (CCUENTA,"
				+ " CPERSONA_COMPANIA, FHASTA, FPARTICION, SUBCUENTA, SSUBCUENTA, FVENCIMIENTO) VALUES ('EFA1', 2, "
				+ LoanEndOfDay.FHASTA + ", '299912', 1, 0, DATE '2024-05-28')", LoanEndOfDay.account("EFA2", "006"),
				LoanEndOfDay.loan("EFA2"), RaiseCancelledLoanOpCreditLineTest.OPERATION.replace("{0}", "EFAL").replace("{1}",
						"EFA2"));
		// The line operation is deleted in finally, so it cannot make another test's end of day
		// fail with FIN001.
		try
		{
			assertEquals("FIN001", Requests.run("<detail type='BAT' subsystem='06' transaction='5001' version='01'"
					+ " company='2' user='U1' accountingdate='2024-06-28'><field name='FCONTABLE_ANTERIOR'>2024-06-27</field>"
					+ "<field name='FCONTABLE_SIGUIENTE'>2024-07-01</field></detail>").getResponse().getCode());
		}
		finally
		{
			Requests.sql("DELETE FROM TLINEASCREDITOOPERACIONES WHERE CCUENTA = 'EFAL'");
		}
		// The condition is still the NML that account() wrote, since EFA1's change was rolled
		// back.
		assertEquals("[NML]", Requests.rows("SELECT CCONDICIONOPERATIVA FROM TCUENTA WHERE CCUENTA = 'EFA1'").toString());
		assertEquals("[0]", Requests.rows("SELECT COUNT(*) FROM TCUENTAPROCESOSBATCH WHERE CCUENTA LIKE 'EFA%'").toString());
	}

}
