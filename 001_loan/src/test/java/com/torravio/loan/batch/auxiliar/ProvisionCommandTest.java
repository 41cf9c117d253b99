/*
 * Checks which CAPPRO quotas get the PROVISION mark from the end of day, based on each quota's
 * start date and account status.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ProvisionCommandTest
{

	/**
	 * Moves every TSALDOS row of the account to subaccount 2 and sets its start date. It rewrites
	 * the rows the preceding balance insert created, so it must come after that insert.
	 */
	private static String quota(String pAccount, String pStart)
	{
		return "UPDATE TSALDOS SET SUBCUENTA = 2, FINICIO = DATE '" + pStart + "' WHERE CCUENTA = '" + pAccount + "'";
	}

	@Test
	public void marksTheQuotasWhoseCapitalStartsOnTheDay() throws Exception
	{
		// The start dates are PRV1 2024-06-28, PRV2 a day earlier, and PRV3 a day later with
		// status 006. Only PRV1 has account and loan rows.
		Requests.sql(LoanEndOfDay.account("PRV1", "003"), LoanEndOfDay.loan("PRV1"),
				LoanEndOfDay.balance("PRV1", "CAPPRO", "003", "1", "2024-07-28", "100", "0"), quota("PRV1", "2024-06-28"),
				LoanEndOfDay.balance("PRV2", "CAPPRO", "003", "1", "2024-07-28", "100", "0"), quota("PRV2", "2024-06-27"),
				LoanEndOfDay.balance("PRV3", "CAPPRO", "006", "1", "2024-07-28", "100", "0"), quota("PRV3", "2024-06-29"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("PRV1"), LoanEndOfDay.marked("PRV", "PROVISION"));
	}

}
