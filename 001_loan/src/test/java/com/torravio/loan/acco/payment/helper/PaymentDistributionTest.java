/*
 * Checks how a normal payment (06/3012) on the three-quota test loan is spread. The due quota's
 * interest is paid before its capital, and any remainder goes to the next quota in the same order.
 * A quota paid only in part is marked A, and a closed quota is marked P with the payment date.
 */
package com.torravio.loan.acco.payment.helper;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;

import org.junit.Test;

public class PaymentDistributionTest
{

	@Test
	public void aPartialPaymentPaysTheFirstCategoriesAndLeavesTheRestDue() throws Exception
	{
		Payments.loan("PYD1", "5");
		assertEquals("0", Payments.pay("3012", "PYD1", "PYD1-1", "50").getResponse().getCode());
		// The 50 pays quota 1's 10 of interest, then 40 of its 100 of capital, leaving 60.
		assertEquals("[1 INTPRO C 10.00, 1 CAPPRO C 40.00]", Payments.movements("PYD1-1").toString());
		assertEquals("[1 CAPPRO 60.00, 1 INTPRO 0.00, 2 CAPPRO 100.00, 2 INTPRO 5.00, 3 CAPPRO 100.00, 3 INTPRO 0.00]",
				Payments.balances("PYD1").toString());
		// the quota is paid in part (A), not paid
		assertEquals("[1 A -, 2 - -, 3 - -]", Payments.quotas("PYD1").toString());
	}

	@Test
	public void whatIsLeftOverPaysTheNextQuotaInTheSameOrder() throws Exception
	{
		Payments.loan("PYD2", "5");
		assertEquals("0", Payments.pay("3012", "PYD2", "PYD2-1", "150").getResponse().getCode());
		// after the due quota, its interest accrued so far (5) and then 35 of its capital
		assertEquals("[1 INTPRO C 10.00, 1 CAPPRO C 100.00, 2 INTPRO C 5.00, 2 CAPPRO C 35.00]", Payments.movements(
				"PYD2-1").toString());
		// 150 − 110 for quota 1 leaves 40: 5 for quota 2's accrued interest and 35 for its
		// capital, so 65 remain. Quota 1's balances no longer appear among the current rows.
		assertEquals("[2 CAPPRO 65.00, 2 INTPRO 0.00, 3 CAPPRO 100.00, 3 INTPRO 0.00]", Payments.balances("PYD2").toString());
		assertEquals("[1 P 2024-06-28, 2 A -, 3 - -]", Payments.quotas("PYD2").toString());
	}

}
