/*
 * Runs the loan end of day over three CAPPRO balances whose dates straddle 2024-06-28, and expects
 * the DEFAULT mark only on the balance dated that day.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class DefaultProvisionCommandTest
{

	@Test
	public void marksTheCapitalThatFellDueSinceThePreviousDay() throws Exception
	{
		// DPC2's balance is dated a day earlier and DPC3's a day later, and DPC3 also has no
		// account or loan rows; only DPC1 should be listed.
		Requests.sql(LoanEndOfDay.account("DPC1", "003"), LoanEndOfDay.loan("DPC1"), LoanEndOfDay.account("DPC2", "003"),
				LoanEndOfDay.loan("DPC2"), LoanEndOfDay.balance("DPC1", "CAPPRO", "003", "1", "2024-06-28", "100", "0"),
				LoanEndOfDay.balance("DPC2", "CAPPRO", "003", "1", "2024-06-27", "100", "0"),
				LoanEndOfDay.balance("DPC3", "CAPPRO", "003", "1", "2024-06-29", "100", "0"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("DPC1"), LoanEndOfDay.marked("DPC", "DEFAULT"));
	}

}
