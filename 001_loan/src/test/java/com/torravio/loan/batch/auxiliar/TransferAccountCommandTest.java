/*
 * Checks that the end of day marks TRANSFER on a status 003 capital quota long overdue, and not on
 * a recent or zero one.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class TransferAccountCommandTest
{

	@Test
	public void marksTheCapitalOverdueBeyondItsGraceDays() throws Exception
	{
		// TAC1 is dated 2024-06-10 with 100. TAC2 is dated 2024-06-25. TAC3 has the earlier date
		// but amount 0 and no account or loan rows.
		Requests.sql(LoanEndOfDay.account("TAC1", "003"), LoanEndOfDay.loan("TAC1"), LoanEndOfDay.account("TAC2", "003"),
				LoanEndOfDay.loan("TAC2"), LoanEndOfDay.balance("TAC1", "CAPPRO", "003", "1", "2024-06-10", "100", "0"),
				LoanEndOfDay.balance("TAC2", "CAPPRO", "003", "1", "2024-06-25", "100", "0"),
				LoanEndOfDay.balance("TAC3", "CAPPRO", "003", "1", "2024-06-10", "0", "0"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("TAC1"), LoanEndOfDay.marked("TAC", "TRANSFER"));
	}

}
