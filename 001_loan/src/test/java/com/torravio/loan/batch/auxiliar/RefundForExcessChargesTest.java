/*
 * Builds two loans that differ only in their INTPRO balance, runs the end of day, and expects
 * APPORTION_QUOTAS only on the loan with the larger balance.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class RefundForExcessChargesTest
{

	/**
	 * Returns the statements for one loan, in order. They are a correction-table entry, account
	 * and loan rows, one quota due 2024-06-30 with reduced capital 100, and an INTPRO balance. A
	 * final UPDATE sets that balance's start to 2024-05-31 and its daily rate to 0.01, so it has
	 * to follow the balance insert.
	 */
	private static String[] loan(String pAccount, String pInterest)
	{
		return new String[] { "INSERT INTO TABLACORRECCIONSALDOS (CCUENTA) VALUES ('" + pAccount + "')",
				LoanEndOfDay.account(pAccount, "003"), LoanEndOfDay.loan(pAccount),
				"INSERT INTO TCUENTACUOTAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, FHASTA, CPERSONA_COMPANIA, FVENCIMIENTO, "
						+ "CAPITALREDUCIDO) VALUES ('" + pAccount + "', 1, 0, '299912', " + LoanEndOfDay.FHASTA
						+ ", 2, DATE '2024-06-30', 100)",
				LoanEndOfDay.balance(pAccount, "INTPRO", "003", "1", "2024-06-30", pInterest, "1"),
				"UPDATE TSALDOS SET FINICIO = DATE '2024-05-31', TASADIA = 0.01 WHERE CCUENTA = '" + pAccount + "'" };
	}

	@Test
	public void marksTheLoansWhoseInterestBalanceExceedsTheInterestOfTheirDays() throws Exception
	{
		// REF1 carries interest 50 and REF2 interest 10; both have the same quota, start date and
		// rate, and only REF1 is expected.
		Requests.sql(loan("REF1", "50"));
		Requests.sql(loan("REF2", "10"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("REF1"), LoanEndOfDay.marked("REF", "APPORTION_QUOTAS"));
	}

}
