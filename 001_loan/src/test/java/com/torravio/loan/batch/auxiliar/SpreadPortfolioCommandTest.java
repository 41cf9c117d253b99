/*
 * Builds product 02-621 loans with debit and auxiliary accounts, runs the end of day, and expects
 * SPREAD_PORFOLIO only on the one in status 003 that has a portfolio operation.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class SpreadPortfolioCommandTest
{

	/**
	 * Returns three inserts: the account in the given status, a payment row with debit account 'D'
	 * and auxiliary account 'A' prefixed to the account number, and a loan row. The portfolio is
	 * passed as an SQL literal, either quoted or NULL.
	 */
	public static String[] loan(String pAccount, String pStatus, String pPortfolio)
	{
		return new String[] {
				"INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CESTATUSCUENTA) "
						+ "VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", '06', '02', '621', '" + pStatus + "')",
				"INSERT INTO TCUENTAPARAPAGOS (CCUENTA, CPERSONA_COMPANIA, FHASTA, SCUENTAPAGO, CCUENTA_DEBITO, CCUENTA_AUXILIAR) VALUES ('"
						+ pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", 1, 'D" + pAccount + "', 'A" + pAccount + "')",
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA, OPERACIONCARTERA, PLAZO, MONTOACCIONES, "
						+ "PORCENTAJEACCIONES, FDESEMBOLSO, FVENCIMIENTO) VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", "
						+ pPortfolio + ", 360, 36, 0.10, DATE '2024-01-15', DATE '2025-01-15')" };
	}

	@Test
	public void marksTheActiveLoansOfAPortfolioOperationWithDebitAndAuxiliarAccounts() throws Exception
	{
		// SPP1 is in status 003 with portfolio OP1. SPP2 has no portfolio. SPP3 has portfolio OP3
		// but is in status 006.
		Requests.sql(loan("SPP1", "003", "'OP1'"));
		Requests.sql(loan("SPP2", "003", "NULL"));
		Requests.sql(loan("SPP3", "006", "'OP3'"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("SPP1"), LoanEndOfDay.marked("SPP", "SPREAD_PORFOLIO"));
	}

}
