/*
 * Checks how the end of day starts default interest on a capital of 1000 falling due on
 * 2024-06-28. With an INTPRO rate of 12 and a product INTMOR row, the account gets an INTMOR
 * balance in group 82 and a default rate of 15. Without a rate it gets no INTMOR balance at all.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class DefaultProvisionCommandTest
{

	/**
	 * Shared with DefaultProvisionCommandColTest, with {0} replaced by the account. The 12 % on
	 * INTPRO for capital CAPPRO is the base the default rate builds on.
	 */
	static final String RATE = "INSERT INTO TCUENTACATEGORIATASAS (CCUENTA, CATEGORIA_CAPITAL, CGRUPOBALANCE_CAPITAL, CATEGORIA,"
			+ " CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, CTASAREFERENCIAL, CMONEDA, TASA) VALUES ('{0}', 'CAPPRO', '1', 'INTPRO',"
			+ " '1', " + LoanEndOfDay.FHASTA + ", 2, 'REF', 'USD', 12)";

	/**
	 * A capital that falls due on the day (the product's default interest taken from its minimum term of 1 day)
	 * accrues default interest from its maturity at the capital's rate plus 3 points (15%): 1000 * 15 / 36500 a day.
	 */
	@Test
	public void aCapitalFallingDueAccruesDefaultInterest() throws Exception
	{
		// The 365/365 basis divides by 365 days, so the daily provision at 15 % is 1000 * 15 /
		// 36500 = 0.410959.
		Requests.sql(LoanEndOfDay.account("EDP1", "003"), LoanEndOfDay.loan("EDP1"), "UPDATE TCUENTACOLOCACIONES SET"
				+ " CBASECALCULO = '365/365', CFRECUENCIA_INTERES = 4, DIASGRACIAMORA = 0, AJUSTEDIASGRACIAMORA = '1'"
				+ " WHERE CCUENTA = 'EDP1'", LoanEndOfDay.balance("EDP1", "CAPPRO", "003", "1", "2024-06-28", "1000", "0"),
				"UPDATE TSALDOS SET PROVISIONA = '1' WHERE CCUENTA = 'EDP1'", RATE.replace("{0}", "EDP1"),
				"INSERT INTO TPRODUCTOTASAS (CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CTIPOBANCA, CMONEDA,"
						+ " CATEGORIA, CGRUPOBALANCE, STARIFARIO, FHASTA, PLAZOMINIMO) VALUES (2, '06', '01', '01', 'EDP', 'USD',"
						+ " 'INTMOR', '82', 1, " + LoanEndOfDay.FHASTA + ", 1)");
		try
		{
			LoanEndOfDay.run();
		}
		finally
		{
			// Runs in finally, so the marks written by the run and the product rate row, matched
			// by its CTIPOBANCA EDP, are removed even if the run throws.
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'EDP1'", "DELETE FROM TPRODUCTOTASAS WHERE CTIPOBANCA = 'EDP'");
		}
		// The balance is 0.00 because only the daily provision, 0.410959, is set on this first
		// day.
		assertEquals("[INTMOR 82 0.00 0.410959]", Requests.rows("SELECT CATEGORIA || ' ' || CGRUPOBALANCE || ' ' ||"
				+ " SALDOMONEDACUENTA || ' ' || PROVISIONDIA FROM TSALDOS WHERE CCUENTA = 'EDP1' AND CATEGORIA = 'INTMOR'"
				+ " AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
		assertEquals("[15.00]", Requests.rows("SELECT TASA FROM TCUENTACATEGORIASTASAMORA WHERE CCUENTA = 'EDP1' AND FHASTA = "
				+ LoanEndOfDay.FHASTA).toString());
	}

	/** A capital falling due on an account that has no rate for it (no INTPRO rate) accrues no default interest. */
	@Test
	public void aCapitalFallingDueWithoutARateAccruesNoDefaultInterest() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("EDP2", "003"), LoanEndOfDay.loan("EDP2"), "UPDATE TCUENTACOLOCACIONES SET"
				+ " CBASECALCULO = '365/365', CFRECUENCIA_INTERES = 4, DIASGRACIAMORA = 0, AJUSTEDIASGRACIAMORA = '1'"
				+ " WHERE CCUENTA = 'EDP2'", LoanEndOfDay.balance("EDP2", "CAPPRO", "003", "1", "2024-06-28", "1000", "0"),
				"UPDATE TSALDOS SET PROVISIONA = '1' WHERE CCUENTA = 'EDP2'");
		try
		{
			LoanEndOfDay.run();
		}
		finally
		{
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'EDP2'");
		}
		// Queried at any FHASTA, so not even a history row of INTMOR may exist for EDP2.
		assertEquals("[]", Requests.rows("SELECT CATEGORIA FROM TSALDOS WHERE CCUENTA = 'EDP2' AND CATEGORIA = 'INTMOR'").toString());
	}

}
