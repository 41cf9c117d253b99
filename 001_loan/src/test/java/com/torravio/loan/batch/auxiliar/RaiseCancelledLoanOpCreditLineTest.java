/*
 * Links loans to credit line RCLL, runs the end of day, and expects OPCANCELLED_CREDITLINE only on
 * the linked loan in status 006. The test then deletes that loan's batch mark.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class RaiseCancelledLoanOpCreditLineTest
{

	/**
	 * Returns just the TCUENTA row for the given status, built by LoanEndOfDay.account.
	 */
	private static String loan(String pAccount, String pStatus)
	{
		return LoanEndOfDay.account(pAccount, pStatus);
	}

	/**
	 * Inserts a row tying the given operation account to line RCLL.
	 */
	private static String line(String pAccount)
	{
		return "INSERT INTO TLINEASCREDITOOPERACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA, CCUENTA_OPERACION) VALUES ('RCLL', "
				+ LoanEndOfDay.FHASTA + ", 2, '" + pAccount + "')";
	}

	@Test
	public void marksTheCancelledLoansOfACreditLine() throws Exception
	{
		// RCL1 is in status 006, has a loan row and is linked. RCL2 is linked but in status 003.
		// RCL3 is in status 006 but not linked. The line RCLL itself is in status 003 with
		// REVOLVENTE '0'.
		Requests.sql(loan("RCL1", "006"), LoanEndOfDay.loan("RCL1"), line("RCL1"), loan("RCL2", "003"), line("RCL2"), loan("RCL3", "006"),
				loan("RCLL", "003"), "INSERT INTO TCUENTALINEASCREDITO (CCUENTA, FHASTA, CPERSONA_COMPANIA, REVOLVENTE) VALUES "
						+ "('RCLL', " + LoanEndOfDay.FHASTA + ", 2, '0')");
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("RCL1"), LoanEndOfDay.marked("RCL", "OPCANCELLED_CREDITLINE"));
		// The account command expired RCL1's operation: its mark goes, so that a later end of day of the date skips it.
		Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'RCL1'");
	}

}
