/*
 * Seeds three loans of product 01-01 that differ only in disbursement date, runs the end of day,
 * and expects LOANVISIT_NOTIF marks on two of them.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class LoanProductNotificationTest
{

	/**
	 * Inserts the account row and its loan row in one call; both use the open FHASTA, and every
	 * loan matures on 2024-06-30, so the disbursement date is the only variable.
	 */
	private static void loan(String pAccount, String pDisbursement) throws Exception
	{
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO) VALUES ('"
				+ pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", '06', '01', '01')", "INSERT INTO TCUENTACOLOCACIONES (CCUENTA, "
				+ "CPERSONA_COMPANIA, FHASTA, FDESEMBOLSO, FVENCIMIENTO) VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA
				+ ", DATE '" + pDisbursement + "', DATE '2024-06-30')");
	}

	@Test
	public void marksTheLoansWhoseMonthlyVisitIsDue() throws Exception
	{
		loan("LPN1", "2024-06-01");
		loan("LPN2", "2024-05-02");
		loan("LPN3", "2024-05-20");
		LoanEndOfDay.run();
		// Loans disbursed on 2024-06-01 and 2024-05-02 are marked; the one disbursed on 2024-05-20
		// is not.
		assertEquals(Arrays.asList("LPN1", "LPN2"), LoanEndOfDay.marked("LPN", "LOANVISIT_NOTIF"));
	}

}
