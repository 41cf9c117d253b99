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
		// 1000 * 15 / 36500 = 0.410959 a day. From the end of grace on 2024-06-27 to 2024-06-28 is
		// one day, so the balance is 0.41.
		assertEquals("[INTMOR 0.41 0.410959]", defaultInterest("EDC1", ", DIASGRACIAMORA = 5, AJUSTEDIASGRACIAMORA = '0'",
				"2024-06-22"));
	}

	/**
	 * A loan with no grace days nor grace adjustment of its own (nor its product) takes no grace: a capital due on
	 * 2024-06-27 accrues default interest from its maturity, and the day already run (0.41) is posted.
	 */
	@Test
	public void aCapitalOfALoanWithoutGraceDaysAccruesDefaultInterestFromItsMaturity() throws Exception
	{
		// Empty terms leave the grace columns unset.
		assertEquals("[INTMOR 0.41 0.410959]", defaultInterest("EDC2", "", "2024-06-27"));
	}

	/**
	 * The end of day of 2024-06-28 (version 03) of a loan with a capital of 1000 due on pDue, with the terms pTerms of
	 * its TCUENTACOLOCACIONES, at 12 + 3 %: its default interest balance and daily provision.
	 */
	private static String defaultInterest(String pAccount, String pTerms, String pDue) throws Exception
	{
		// pTerms lands inside the SET clause, so it must be empty or start with a comma. RATE
		// gives 12, and the default rate is 12 + 3. The DEFAULT mark for 06 selects the account.
		Requests.sql(LoanEndOfDay.account(pAccount, "003"), LoanEndOfDay.loan(pAccount), "UPDATE TCUENTACOLOCACIONES SET"
				+ " CBASECALCULO = '365/365', CFRECUENCIA_INTERES = 4" + pTerms + " WHERE CCUENTA = '" + pAccount + "'",
				LoanEndOfDay.balance(pAccount, "CAPPRO", "003", "1", pDue, "1000", "0"),
				"UPDATE TSALDOS SET PROVISIONA = '1' WHERE CCUENTA = '" + pAccount + "'",
				DefaultProvisionCommandTest.RATE.replace("{0}", pAccount), "INSERT INTO TCUENTAPROCESOSBATCH (CCUENTA,"
						+ " CPERSONA_COMPANIA, FCONTABLE, CPROCESO, CSUBSISTEMA) VALUES ('" + pAccount + "', 2, DATE '2024-06-28',"
						+ " 'DEFAULT', '06')");
		try
		{
			LoanEndOfDay.run("03");
		}
		finally
		{
			// The mark is removed so that later end of days do not process this account.
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = '" + pAccount + "'");
		}
		return Requests.rows("SELECT CATEGORIA || ' ' || SALDOMONEDACUENTA || ' ' || PROVISIONDIA FROM TSALDOS WHERE CCUENTA"
				+ " = '" + pAccount + "' AND CATEGORIA = 'INTMOR' AND FHASTA = " + LoanEndOfDay.FHASTA).toString();
	}

}
