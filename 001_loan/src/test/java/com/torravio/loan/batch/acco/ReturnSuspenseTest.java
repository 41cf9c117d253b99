/*
 * Checks that an overdue (004) loan with an older overdue quota puts its later quota, still within
 * grace, into status 007, and posts that move on the capital.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ReturnSuspenseTest
{

	@Test
	public void putsInSuspenseTheQuotaWithinGraceWhileAnOlderOneIsOverdue() throws Exception
	{
		// Quota 1 fell due 2024-05-25; the overload without a subaccount writes subaccount 1, as
		// the assertion shows. Quota 2 holds 80 of capital and 2.50 of interest, due 2024-06-25.
		Requests.sql(LoanEndOfDay.account("RSX1", "004"), LoanEndOfDay.loan("RSX1"),
				LoanEndOfDay.balance("RSX1", "CAPPRO", "004", "1", "2024-05-25", "100", "0"),
				LoanEndOfDay.balance("RSX1", 2, "CAPPRO", "004", "1", "2024-06-25", "80", "0"),
				LoanEndOfDay.balance("RSX1", 2, "INTPRO", "004", "1", "2024-06-25", "2.50", "0"),
				"UPDATE TSALDOS SET TASADIA = 0.000416666667 WHERE CCUENTA = 'RSX1' AND CATEGORIA = 'INTPRO'");
		LoanEndOfDay.run();
		// The CASE prints TASADIA for INTPRO, so the interest row is checked for keeping its daily
		// rate while its status changes. Quota 1 stays at 004.
		assertEquals(Arrays.asList("1 CAPPRO 004 100.00", "2 CAPPRO 007 80.00", "2 INTPRO 007 0.000416666667"), Requests.rows(
				"SELECT SUBCUENTA || ' ' || CATEGORIA || ' ' || CESTATUSCUENTA || ' ' || CASE WHEN CATEGORIA = 'INTPRO' THEN "
						+ "TASADIA || '' ELSE SALDOMONEDACUENTA || '' END FROM TSALDOS WHERE CCUENTA = 'RSX1' AND FHASTA = " + LoanEndOfDay.FHASTA
						+ " ORDER BY 1"));
		// Quota 2's capital move is posted as a credit and a debit of the same 80, in STRANSACCION
		// order.
		assertEquals(Arrays.asList("CAPPRO C 80.00", "CAPPRO D 80.00"), Requests.rows("SELECT CATEGORIA || ' ' || DEBITOCREDITO "
				+ "|| ' ' || VALORMONEDACUENTA FROM TMOVIMIENTOS WHERE CCUENTA = 'RSX1' AND CATEGORIA = 'CAPPRO' ORDER BY STRANSACCION"));
	}

}
