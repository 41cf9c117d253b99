/*
 * Checks which loans the end of day marks APPORTION_QUOTAS, based on TPRESTAMOS_MANABI and on a
 * 3143 accounting date of the run date.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ApportionQuotasLoanTest
{

	@Test
	public void marksTheLoansToRecalculateThatTransaction3143HasNotClosedToday() throws Exception
	{
		// Only APQ1 gets an account and a loan, with a NULL third column. APQ2 has '1', and APQ3
		// has '0' plus a 3143 accounting date of 2024-06-28.
		Requests.sql(LoanEndOfDay.account("APQ1", "003"), LoanEndOfDay.loan("APQ1"),
				"INSERT INTO TPRESTAMOS_MANABI VALUES ('APQ1', 1, NULL)", "INSERT INTO TPRESTAMOS_MANABI VALUES ('APQ2', 1, '1')",
				"INSERT INTO TPRESTAMOS_MANABI VALUES ('APQ3', 1, '0')",
				"INSERT INTO TCUENTAFECHACONTABLE VALUES ('APQ3', '06', '06', '3143', DATE '2024-06-28', '0')");
		LoanEndOfDay.run();
		// Of the three, only APQ1 is expected to be marked.
		assertEquals(Arrays.asList("APQ1"), LoanEndOfDay.marked("APQ", "APPORTION_QUOTAS"));
	}

}
