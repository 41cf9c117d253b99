/*
 * Checks when the end of day returns an overdue (004) loan to active (003). Both loans have quota
 * 2 overdue since 2024-06-25, but only RVX2 also has quota 1 overdue since 2024-05-25.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ReturnToVigentTest
{

	@Test
	public void returnsToActiveTheOverdueLoanWithinItsGraceButNotOneWithAnOlderOverdueQuota() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("RVX1", "004"), LoanEndOfDay.loan("RVX1"), LoanEndOfDay.account("RVX2", "004"),
				LoanEndOfDay.loan("RVX2"), LoanEndOfDay.balance("RVX2", "CAPPRO", "004", "1", "2024-05-25", "100", "0"));
		for (String account : new String[] { "RVX1", "RVX2" })
		{
			Requests.sql(LoanEndOfDay.balance(account, 2, "CAPPRO", "004", "1", "2024-06-25", "80", "0"));
		}
		LoanEndOfDay.run();
		// RVX1 returns to 003, while its older overdue quota keeps RVX2 at 004.
		assertEquals(Arrays.asList("RVX1 003", "RVX2 004"), Requests.rows("SELECT CCUENTA || ' ' || CESTATUSCUENTA FROM TCUENTA "
				+ "WHERE CCUENTA LIKE 'RVX%' ORDER BY 1"));
		// Only RVX1's subaccount 2 balances take status 003.
		assertEquals(Arrays.asList("RVX1"), Requests.rows("SELECT DISTINCT CCUENTA FROM TSALDOS WHERE CCUENTA LIKE 'RVX%' "
				+ "AND SUBCUENTA = 2 AND CESTATUSCUENTA = '003'"));
	}

}
