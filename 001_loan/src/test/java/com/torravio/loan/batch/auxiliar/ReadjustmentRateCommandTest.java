/*
 * Seeds INTPRO quotas with different next-readjustment dates and provisions, runs the end of day,
 * and expects READJUSTMENT_RATE only on RAJ1.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ReadjustmentRateCommandTest
{

	/**
	 * Inserts a loan row whose next readjustment falls on quota 1 at the given date.
	 */
	private static String loan(String pAccount, String pReadjustment)
	{
		return "INSERT INTO TCUENTACOLOCACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA, CUOTAPROXIMOREAJUSTE, FPROXIMOREAJUSTE) "
				+ "VALUES ('" + pAccount + "', " + LoanEndOfDay.FHASTA + ", 2, 1, DATE '" + pReadjustment + "')";
	}

	/**
	 * Sets start date 2024-06-01 on all balance rows of the account, so it must run after their
	 * inserts.
	 */
	private static String start(String pAccount)
	{
		return "UPDATE TSALDOS SET FINICIO = DATE '2024-06-01' WHERE CCUENTA = '" + pAccount + "'";
	}

	@Test
	public void marksTheAccruingQuotaOfALoanWhoseRateIsDueForReadjustment() throws Exception
	{
		// RAJ1 and RAJ3 readjust on 2024-06-28 and RAJ2 on 2024-06-29. RAJ1 and RAJ2 carry
		// provision 0.40, while RAJ3 has 0. Only RAJ1 has an account row.
		Requests.sql(LoanEndOfDay.account("RAJ1", "003"), LoanEndOfDay.balance("RAJ1", "INTPRO", "003", "1", "2024-07-01", "0", "0.40"), start("RAJ1"),
				loan("RAJ1", "2024-06-28"), LoanEndOfDay.balance("RAJ2", "INTPRO", "003", "1", "2024-07-01", "0", "0.40"),
				start("RAJ2"), loan("RAJ2", "2024-06-29"), LoanEndOfDay.balance("RAJ3", "INTPRO", "003", "1", "2024-07-01", "0",
						"0"), start("RAJ3"), loan("RAJ3", "2024-06-28"));
		// Adds a CAPPRO quota of 100 for RAJ1 alone, in a separate call after the balance rows are
		// in place.
		Requests.sql(LoanEndOfDay.quota("RAJ1", 1, "2024-07-01", "CAPPRO", "100"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("RAJ1"), LoanEndOfDay.marked("RAJ", "READJUSTMENT_RATE"));
	}

}
