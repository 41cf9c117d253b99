/*
 * Checks that the end of day marks COLLECTION_EXPENSES for loans with capital that is due and
 * unpaid.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class CollectionExpensesCommandTest
{

	@Test
	public void marksTheLoansWithCapitalDueAndUnpaid() throws Exception
	{
		// CEX1 owes 100 due 2024-06-01. CEX2's due capital is 0, and CEX3's falls due on
		// 2024-07-01, after the run. Only CEX1 gets an account and a loan.
		Requests.sql(LoanEndOfDay.account("CEX1", "004"), LoanEndOfDay.loan("CEX1"),
				LoanEndOfDay.balance("CEX1", "CAPPRO", "004", "1", "2024-06-01", "100", "0"),
				LoanEndOfDay.balance("CEX2", "CAPPRO", "004", "1", "2024-06-01", "0", "0"),
				LoanEndOfDay.balance("CEX3", "CAPPRO", "003", "1", "2024-07-01", "100", "0"));
		LoanEndOfDay.run();
		// Only CEX1 is expected to be marked.
		assertEquals(Arrays.asList("CEX1"), LoanEndOfDay.marked("CEX", "COLLECTION_EXPENSES"));
	}

}
