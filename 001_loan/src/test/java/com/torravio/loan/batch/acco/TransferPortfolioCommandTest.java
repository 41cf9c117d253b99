/*
 * Checks that, for an overdue loan marked TRANSFER_PORFOLIO, the end of day moves the overdue
 * amount from the auxiliary account of the loan's payment setup into its debit account.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class TransferPortfolioCommandTest
{

	/**
	 * Builds an AHOVIS balance of pAmount in subaccount 0, status 002, maturing 2999-12-31. It
	 * then rewrites the SQL text to group '2', and to '04', '01', '01' wherever the text holds
	 * '06', '01', '01'. String.replace leaves the text as it is when a pattern is absent.
	 */
	private static String savings(String pAccount, String pAmount)
	{
		return LoanEndOfDay.balance(pAccount, 0, "AHOVIS", "002", "1", "2999-12-31", pAmount, "0").replace("'AHOVIS', '1'",
				"'AHOVIS', '2'").replace("'06', '01', '01'", "'04', '01', '01'");
	}

	@Test
	public void theBrokerPaysTheOverdueAmountIntoTheLoansDebitAccount() throws Exception
	{
		// TPX1 owes 100 of capital due 2024-06-10. TCUENTAPARAPAGOS names TPD1 as the debit
		// account and TPB1 as the auxiliary account; both are rewritten like the savings, and only
		// TPB1 is funded with 500. The mark is inserted for 2024-06-28.
		Requests.sql(LoanEndOfDay.account("TPX1", "004"), LoanEndOfDay.loan("TPX1"),
				LoanEndOfDay.balance("TPX1", "CAPPRO", "004", "1", "2024-06-10", "100", "0"), "UPDATE TSALDOS SET FCONTABLEDESDE = "
						+ "DATE '2024-01-01', FCONTABLEHASTA = DATE '2999-12-31' WHERE CCUENTA = 'TPX1'",
				"INSERT INTO TCUENTAPARAPAGOS (CCUENTA, CPERSONA_COMPANIA, FHASTA, SCUENTAPAGO, CCUENTA_DEBITO, CCUENTA_AUXILIAR) "
						+ "VALUES ('TPX1', 2, " + LoanEndOfDay.FHASTA + ", 1, 'TPD1', 'TPB1')",
				LoanEndOfDay.account("TPD1", "002").replace("'06', '01', '01'", "'04', '01', '01'"),
				LoanEndOfDay.account("TPB1", "002").replace("'06', '01', '01'", "'04', '01', '01'"), savings("TPB1", "500"),
				"INSERT INTO TCUENTAPROCESOSBATCH (CCUENTA, CPERSONA_COMPANIA, FCONTABLE, CPROCESO, CSUBSISTEMA) VALUES ('TPX1', 2, "
						+ "DATE '2024-06-28', 'TRANSFER_PORFOLIO', '06')");
		LoanEndOfDay.run();
		// 500 - 100 leaves 400.00 in TPB1, and TPD1 receives the 100.
		assertEquals(Arrays.asList("TPB1 400.00", "TPD1 100.00"), Requests.rows("SELECT CCUENTA || ' ' || SALDOMONEDACUENTA FROM "
				+ "TSALDOS WHERE CCUENTA IN ('TPB1', 'TPD1') AND FHASTA = " + LoanEndOfDay.FHASTA + " ORDER BY 1"));
		// TPD1's movements carry the loan as document number and transaction 6066.
		assertEquals(Arrays.asList("TPX1 6066"), Requests.rows("SELECT DISTINCT NUMERODOCUMENTO || ' ' || CTRANSACCION FROM "
				+ "TMOVIMIENTOS WHERE CCUENTA = 'TPD1'"));
		// Removes the mark inserted above, so later runs of the same date don't find it.
		Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'TPX1' AND CPROCESO = 'TRANSFER_PORFOLIO'");
	}

}
