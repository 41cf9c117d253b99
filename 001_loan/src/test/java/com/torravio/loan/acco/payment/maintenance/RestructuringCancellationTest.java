package com.torravio.loan.acco.payment.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class RestructuringCancellationTest
{

	@Test
	public void itsLoanPaymentCommandConsolidatesTheFutureQuotasPaysTheDueOneAndCancelsTheLoan() throws Exception
	{
		// The second argument is passed through as given; the quota amounts asserted below come
		// from Payments.loan's own table.
		Payments.loan("PYR1", "5");
		// run by the command that the transaction registers (RestructuringCancellationCommand, a LoanPaymentCommand):
		// the capital of the quotas to come falls due in the due quota (6043), which is paid (6014)
		assertEquals("0", Payments.pay("3013", "PYR1", "PYR1-1", "315").getResponse().getCode());
		// Quotas 2 and 3 each hand 100 of capital to quota 1 by a debit and credit pair, so quota
		// 1 is paid 300 of capital plus 10 of interest.
		assertEquals("[1 CAPPRO D 100.00, 2 CAPPRO C 100.00, 1 CAPPRO D 100.00, 3 CAPPRO C 100.00, 1 INTPRO C 10.00,"
				+ " 1 CAPPRO C 300.00]", Payments.movements(
				"PYR1-1").toString());
		// Only quota 1 ends with a payment date, the accounting day.
		assertEquals("[1 P 2024-06-28, 2 - -]", Payments.quotas("PYR1").toString());
		// Read on the current row only, the one whose FHASTA is LoanEndOfDay's open-ended
		// timestamp.
		assertEquals("[006 PRE]", Requests.rows("SELECT CESTATUSCUENTA || ' ' || CCONDICIONOPERATIVA FROM TCUENTA"
				+ " WHERE CCUENTA = 'PYR1' AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
		// quota 2's accrued interest (5) stays on the cancelled loan, and an end of day's CollectionExpensesCommand
		// would refuse the loan (COL060): it is cleared, so that this test's data cannot break another's end of day
		Requests.sql("UPDATE TSALDOS SET SALDOMONEDACUENTA = 0 WHERE CCUENTA = 'PYR1'");
	}

}
