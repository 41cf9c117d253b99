/*
 * Checks that the end of day marks REVERSE_PROVISION only on a cancelled loan that still holds a
 * PRVICB balance.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ReverseProvisionLoanTest
{

	/**
	 * Returns account and loan inserts plus an UPDATE of FCANCELACION. The date arrives as a ready
	 * SQL literal, so NULL can be passed to leave the loan uncancelled.
	 */
	private static String[] account(String pAccount, String pStatus, String pCancelled)
	{
		return new String[] { LoanEndOfDay.account(pAccount, pStatus), LoanEndOfDay.loan(pAccount),
				"UPDATE TCUENTA SET FCANCELACION = " + pCancelled + " WHERE CCUENTA = '" + pAccount + "'" };
	}

	@Test
	public void marksTheCancelledLoansWithAProvision() throws Exception
	{
		Requests.sql(account("RPL1", "006", "DATE '2024-06-20'"));
		Requests.sql(account("RPL2", "003", "NULL"));
		Requests.sql(account("RPL3", "006", "DATE '2024-06-20'"));
		// RPL1 is cancelled in status 006 with PRVICB. RPL2 is uncancelled in 003 with PRVICB.
		// RPL3 is cancelled but has only CAPPRO.
		Requests.sql(LoanEndOfDay.balance("RPL1", "PRVICB", "006", "1", "2024-07-15", "10", "0"),
				LoanEndOfDay.balance("RPL2", "PRVICB", "003", "1", "2024-07-15", "10", "0"),
				LoanEndOfDay.balance("RPL3", "CAPPRO", "006", "1", "2024-07-15", "10", "0"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("RPL1"), LoanEndOfDay.marked("RPL", "REVERSE_PROVISION"));
	}

}
