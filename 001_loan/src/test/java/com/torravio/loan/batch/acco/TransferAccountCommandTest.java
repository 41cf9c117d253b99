package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class TransferAccountCommandTest
{

	/**
	 * A loan whose capital is overdue beyond its grace days passes to overdue (004): the account, and its quota's
	 * capital, credited as active and debited as overdue (6072) under one message id that the end of day gave.
	 */
	@Test
	public void aCapitalOverdueBeyondItsGraceDaysPassesToOverdue() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("ETA1", "003"), LoanEndOfDay.loan("ETA1"),
				LoanEndOfDay.balance("ETA1", "CAPPRO", "003", "1", "2024-06-10", "100", "0"));
		try
		{
			LoanEndOfDay.run();
		}
		finally
		{
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'ETA1'");
		}
		assertEquals("[004]", Requests.rows("SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = 'ETA1' AND FHASTA = "
				+ LoanEndOfDay.FHASTA).toString());
		assertEquals("[004 100.00]", Requests.rows("SELECT CESTATUSCUENTA || ' ' || SALDOMONEDACUENTA FROM TSALDOS WHERE"
				+ " CCUENTA = 'ETA1' AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
		assertEquals("[1 6072 1 C 100.00, 1 6072 2 D 100.00]", Requests.rows("SELECT (SELECT COUNT(DISTINCT NUMEROMENSAJE) FROM"
				+ " TMOVIMIENTOS WHERE CCUENTA = 'ETA1') || ' ' || CTRANSACCION || ' ' || RUBRO || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA FROM TMOVIMIENTOS"
				+ " WHERE CCUENTA = 'ETA1' ORDER BY STRANSACCION").toString());
	}

}
