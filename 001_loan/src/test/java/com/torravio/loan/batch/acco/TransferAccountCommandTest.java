package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class TransferAccountCommandTest
{

	/**
	 * A loan whose capital is overdue beyond its grace days passes to overdue (004): the account, and its quota's
	 * capital and interest, credited as active and debited as overdue (6072) under one message id that the end of day
	 * gave; the interest keeps what it accrued up to its maturity (5 days at 0.50 since its last posting).
	 */
	@Test
	public void aCapitalOverdueBeyondItsGraceDaysPassesToOverdue() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("ETA1", "003"), LoanEndOfDay.loan("ETA1"),
				LoanEndOfDay.balance("ETA1", "CAPPRO", "003", "1", "2024-06-10", "100", "0"),
				LoanEndOfDay.balance("ETA1", "INTPRO", "003", "1", "2024-06-10", "5", "0.50"),
				"UPDATE TSALDOS SET FCONTABLEDESDE = DATE '2024-06-05' WHERE CCUENTA = 'ETA1'");
		// Cleanup runs in finally so a failing run leaves no ETA1 batch marks.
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
		// The interest is 5 already accrued plus 5 days (2024-06-05 to 2024-06-10) at 0.50: 5 +
		// 2.50 = 7.50.
		assertEquals("[CAPPRO 004 100.00, INTPRO 004 7.50]", Requests.rows("SELECT CATEGORIA || ' ' || CESTATUSCUENTA || ' ' ||"
				+ " SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = 'ETA1' AND FHASTA = " + LoanEndOfDay.FHASTA + " ORDER BY 1")
				.toString());
		// The leading 1 counts distinct message numbers over all of ETA1's movements, so every
		// posting must share one message.
		assertEquals("[1 6072 3 C 16.50, 1 6072 4 D 16.50, 1 6072 1 C 100.00, 1 6072 2 D 100.00]", Requests.rows("SELECT (SELECT COUNT(DISTINCT NUMEROMENSAJE) FROM"
				+ " TMOVIMIENTOS WHERE CCUENTA = 'ETA1') || ' ' || CTRANSACCION || ' ' || RUBRO || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA FROM TMOVIMIENTOS"
				+ " WHERE CCUENTA = 'ETA1' ORDER BY STRANSACCION").toString());
	}

}
