/*
 * Seeds due CAPPRO balances with and without a paying account, runs the end of day, and expects
 * the PAYMENT mark only on PAY1.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class PaymentCommandTest
{

	/**
	 * Inserts a payment-source row that debits account DEB1, with EVENTORENOVACION set to 'N'.
	 */
	private static String payment(String pAccount)
	{
		return "INSERT INTO TCUENTAPARAPAGOS (CCUENTA, FHASTA, CPERSONA_COMPANIA, SCUENTAPAGO, CCUENTA_DEBITO, EVENTORENOVACION) "
				+ "VALUES ('" + pAccount + "', " + LoanEndOfDay.FHASTA + ", 2, 1, 'DEB1', 'N')";
	}

	@Test
	public void marksTheDueCapitalOfLoansPaidFromAnAccountButNotTheRestructuredOnes() throws Exception
	{
		// PAY1 has account, loan, payment and a 2024-06-28 balance. PAY2 lacks the payment row.
		// PAY3 is dated 2024-06-29 and has no account or loan rows. PAY4 has everything, but its
		// only TCUENTA row carries operative condition RES, so it is excluded.
		Requests.sql(LoanEndOfDay.account("PAY1", "003"), LoanEndOfDay.loan("PAY1"), LoanEndOfDay.account("PAY2", "003"),
				LoanEndOfDay.loan("PAY2"), LoanEndOfDay.loan("PAY4"), LoanEndOfDay.balance("PAY1", "CAPPRO", "003", "1", "2024-06-28", "100", "0"), payment("PAY1"),
				LoanEndOfDay.balance("PAY2", "CAPPRO", "003", "1", "2024-06-28", "100", "0"),
				LoanEndOfDay.balance("PAY3", "CAPPRO", "003", "1", "2024-06-29", "100", "0"), payment("PAY3"),
				LoanEndOfDay.balance("PAY4", "CAPPRO", "003", "1", "2024-06-28", "100", "0"), payment("PAY4"),
				"INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CESTATUSCUENTA, CCONDICIONOPERATIVA) "
						+ "VALUES ('PAY4', 2, " + LoanEndOfDay.FHASTA + ", '06', '003', 'RES')");
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("PAY1"), LoanEndOfDay.marked("PAY", "PAYMENT"));
	}

}
