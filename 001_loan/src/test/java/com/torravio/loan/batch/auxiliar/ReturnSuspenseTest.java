/*
 * Seeds overdue CAPPRO quotas in status 004, runs the end of day, and expects RETURN_SUSPENSE only
 * where an earlier quota still has an unpaid balance.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ReturnSuspenseTest
{

	/**
	 * Uses the balance overload that takes a number after the account (2 here), for a status 004
	 * quota of 100 dated 2024-06-25.
	 */
	private static String second(String pAccount)
	{
		return LoanEndOfDay.balance(pAccount, 2, "CAPPRO", "004", "1", "2024-06-25", "100", "0");
	}

	@Test
	public void marksTheOverdueCapitalWithinGraceDaysWithAnEarlierUnpaidQuota() throws Exception
	{
		// RSU1 has an earlier 2024-05-25 quota of 100. RSU2 has the same quota with 0. RSU3 has no
		// earlier quota and no account or loan rows.
		Requests.sql(LoanEndOfDay.account("RSU1", "004"), LoanEndOfDay.loan("RSU1"), LoanEndOfDay.account("RSU2", "004"),
				LoanEndOfDay.loan("RSU2"), LoanEndOfDay.account("RSU3", "004"), LoanEndOfDay.loan("RSU3"),
				LoanEndOfDay.balance("RSU1", "CAPPRO", "004", "1", "2024-05-25", "100", "0"), second("RSU1"),
				LoanEndOfDay.balance("RSU2", "CAPPRO", "004", "1", "2024-05-25", "0", "0"), second("RSU2"), second("RSU3"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("RSU1"), LoanEndOfDay.marked("RSU", "RETURN_SUSPENSE"));
	}

}
