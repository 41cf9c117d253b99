/*
 * Checks that the end of day, for a cancelled loan drawn on a revolving credit line, gives the
 * used amount back to the line and closes the loan's operation row in that line.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class RaiseCancelledLoanOpCreditLineTest
{

	/**
	 * Template for a line operation row: {0} is the line account and {1} the loan, filled in with
	 * String.replace, and 500 is the amount the loan uses.
	 */
	static final String OPERATION = "INSERT INTO TLINEASCREDITOOPERACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA, CCUENTA_OPERACION,"
			+ " MONTOUTILIZADO) VALUES ('{0}', " + LoanEndOfDay.FHASTA + ", 2, '{1}', 500)";

	/**
	 * A cancelled loan of a revolving credit line gives the line back what it used (6071: the line's available amount,
	 * LINDIS), and its operation in the line ends.
	 */
	@Test
	public void aCancelledLoanGivesItsRevolvingLineBackWhatItUsed() throws Exception
	{
		// ERC1 is the loan in status 006 and ERCL the line in status 003, marked REVOLVENTE '1'.
		Requests.sql(LoanEndOfDay.account("ERC1", "006"), LoanEndOfDay.loan("ERC1"), LoanEndOfDay.account("ERCL", "003"),
				"INSERT INTO TCUENTALINEASCREDITO (CCUENTA, FHASTA, CPERSONA_COMPANIA, REVOLVENTE) VALUES ('ERCL', "
						+ LoanEndOfDay.FHASTA + ", 2, '1')", OPERATION.replace("{0}", "ERCL").replace("{1}", "ERC1"));
		try
		{
			LoanEndOfDay.run();
		}
		finally
		{
			// Clears ERC1's batch marks even if the run fails, so other runs of the same date
			// don't find them.
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'ERC1'");
		}
		// The line's only balance at FHASTA is expected to be LINDIS in group 72, holding the full
		// 500 that was used.
		assertEquals("[LINDIS 72 500.00]", Requests.rows("SELECT CATEGORIA || ' ' || CGRUPOBALANCE || ' ' || SALDOMONEDACUENTA"
				+ " FROM TSALDOS WHERE CCUENTA = 'ERCL' AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
		// No operation row for ERC1 remains at FHASTA.
		assertEquals("[0]", Requests.rows("SELECT COUNT(*) FROM TLINEASCREDITOOPERACIONES WHERE CCUENTA_OPERACION = 'ERC1'"
				+ " AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
	}

}
