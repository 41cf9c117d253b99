/*
 * Checks that the end of day marks CLOSE_PROVISION for interest provisions that mature before its
 * next day, and drops interest balances that are zero.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class CloseProvisionCommandTest
{

	@Test
	public void marksTheProvisionsDueBeforeTheNextDayAndDropsEmptyInterestBalances() throws Exception
	{
		// CPV1 matures 2024-06-30 with 10 accrued, CPV2 matures 2024-07-01, and CPV3 matures
		// 2024-06-30 with nothing. Only CPV1 gets an account and a loan.
		Requests.sql(LoanEndOfDay.account("CPV1", "003"), LoanEndOfDay.loan("CPV1"),
				LoanEndOfDay.balance("CPV1", "INTPRO", "003", "1", "2024-06-30", "10", "0.40"),
				LoanEndOfDay.balance("CPV2", "INTPRO", "003", "1", "2024-07-01", "10", "0.40"),
				LoanEndOfDay.balance("CPV3", "INTPRO", "003", "1", "2024-06-30", "0", "0"));
		LoanEndOfDay.run();
		// Only CPV1 is marked.
		assertEquals(Arrays.asList("CPV1"), LoanEndOfDay.marked("CPV", "CLOSE_PROVISION"));
		// CPV3's empty INTPRO row no longer exists at FHASTA, while CPV2's row remains.
		assertEquals(Arrays.asList("CPV1", "CPV2"), Requests.rows("SELECT CCUENTA FROM TSALDOS WHERE CCUENTA LIKE 'CPV%' "
				+ "AND FHASTA = " + LoanEndOfDay.FHASTA + " ORDER BY 1"));
	}

}
