package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class DefaultProvisionCommandColTest
{

	/**
	 * A capital due on 2024-06-22 with 5 days of grace passes them on the day: it accrues default interest from the
	 * end of its grace (2024-06-27), 1000 * 15 / 36500 a day, and the day already run (0.41) is posted.
	 */
	@Test
	public void aCapitalPassingItsGraceDaysAccruesDefaultInterestFromTheirEnd() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("EDC1", "003"), LoanEndOfDay.loan("EDC1"), "UPDATE TCUENTACOLOCACIONES SET"
				+ " CBASECALCULO = '365/365', CFRECUENCIA_INTERES = 4, DIASGRACIAMORA = 5, AJUSTEDIASGRACIAMORA = '0'"
				+ " WHERE CCUENTA = 'EDC1'", LoanEndOfDay.balance("EDC1", "CAPPRO", "003", "1", "2024-06-22", "1000", "0"),
				"UPDATE TSALDOS SET PROVISIONA = '1' WHERE CCUENTA = 'EDC1'",
				DefaultProvisionCommandTest.RATE.replace("{0}", "EDC1"), "INSERT INTO TCUENTAPROCESOSBATCH (CCUENTA,"
						+ " CPERSONA_COMPANIA, FCONTABLE, CPROCESO, CSUBSISTEMA) VALUES ('EDC1', 2, DATE '2024-06-28', 'DEFAULT', '06')");
		try
		{
			LoanEndOfDay.run("03");
		}
		finally
		{
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'EDC1'");
		}
		assertEquals("[INTMOR 0.41 0.410959]", Requests.rows("SELECT CATEGORIA || ' ' || SALDOMONEDACUENTA || ' ' ||"
				+ " PROVISIONDIA FROM TSALDOS WHERE CCUENTA = 'EDC1' AND CATEGORIA = 'INTMOR' AND FHASTA = "
				+ LoanEndOfDay.FHASTA).toString());
	}

	/**
	 * A loan with no grace days nor grace adjustment of its own (nor its product) takes no grace: a capital due on
	 * 2024-06-27 accrues default interest from its maturity, and the day already run (0.41) is posted.
	 */
	@Test
	public void aCapitalOfALoanWithoutGraceDaysAccruesDefaultInterestFromItsMaturity() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("EDC2", "003"), LoanEndOfDay.loan("EDC2"), "UPDATE TCUENTACOLOCACIONES SET"
				+ " CBASECALCULO = '365/365', CFRECUENCIA_INTERES = 4 WHERE CCUENTA = 'EDC2'",
				LoanEndOfDay.balance("EDC2", "CAPPRO", "003", "1", "2024-06-27", "1000", "0"),
				"UPDATE TSALDOS SET PROVISIONA = '1' WHERE CCUENTA = 'EDC2'",
				DefaultProvisionCommandTest.RATE.replace("{0}", "EDC2"), "INSERT INTO TCUENTAPROCESOSBATCH (CCUENTA,"
						+ " CPERSONA_COMPANIA, FCONTABLE, CPROCESO, CSUBSISTEMA) VALUES ('EDC2', 2, DATE '2024-06-28', 'DEFAULT', '06')");
		try
		{
			LoanEndOfDay.run("03");
		}
		finally
		{
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'EDC2'");
		}
		assertEquals("[INTMOR 0.41 0.410959]", Requests.rows("SELECT CATEGORIA || ' ' || SALDOMONEDACUENTA || ' ' ||"
				+ " PROVISIONDIA FROM TSALDOS WHERE CCUENTA = 'EDC2' AND CATEGORIA = 'INTMOR' AND FHASTA = "
				+ LoanEndOfDay.FHASTA).toString());
	}

}
