/*
 * Seeds CAPPRO balances with different subaccount arguments, dates and account statuses, runs the
 * end of day, and expects the MATURATION mark on MAT1 and MAT3.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class MaturationCommandTest
{

	private static String account(String pAccount, String pStatus)
	{
		return LoanEndOfDay.account(pAccount, pStatus);
	}

	@Test
	public void marksTheCapitalWhoseTermCodeNoLongerFitsItsDaysToMaturity() throws Exception
	{
		// MAT1 and MAT2 share the date 2024-07-15 but differ in the fourth balance argument. MAT3
		// and MAT4 share 2024-08-15, but MAT4's account is in status 005. Only MAT1 and MAT3 have
		// loan rows.
		Requests.sql(account("MAT1", "003"), LoanEndOfDay.loan("MAT1"), LoanEndOfDay.loan("MAT3"), LoanEndOfDay.balance("MAT1", "CAPPRO", "003", "2", "2024-07-15", "100", "0"),
				account("MAT2", "003"), LoanEndOfDay.balance("MAT2", "CAPPRO", "003", "1", "2024-07-15", "100", "0"),
				account("MAT3", "003"), LoanEndOfDay.balance("MAT3", "CAPPRO", "003", "1", "2024-08-15", "100", "0"),
				account("MAT4", "005"), LoanEndOfDay.balance("MAT4", "CAPPRO", "003", "1", "2024-08-15", "100", "0"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("MAT1", "MAT3"), LoanEndOfDay.marked("MAT", "MATURATION"));
	}

}
