/*
 * Checks that the end of day marks TRANSFER on an overdue status 004 quota that is still recent,
 * and on no other.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ReturnToVigentTest
{

	@Test
	public void marksTheOverdueCapitalStillWithinItsGraceDays() throws Exception
	{
		// RTV1 is in status 004 dated 2024-06-25. RTV2 is in 004 dated 2024-06-10, with amount 0
		// and no account rows. RTV3 has the same date as RTV1 but is in status 003.
		Requests.sql(LoanEndOfDay.account("RTV1", "004"), LoanEndOfDay.loan("RTV1"), LoanEndOfDay.account("RTV3", "003"),
				LoanEndOfDay.loan("RTV3"), LoanEndOfDay.balance("RTV1", "CAPPRO", "004", "1", "2024-06-25", "100", "0"),
				LoanEndOfDay.balance("RTV2", "CAPPRO", "004", "1", "2024-06-10", "0", "0"),
				LoanEndOfDay.balance("RTV3", "CAPPRO", "003", "1", "2024-06-25", "100", "0"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("RTV1"), LoanEndOfDay.marked("RTV", "TRANSFER"));
	}

}
