/*
 * Checks an extra payment (06/3010) of 150 on the three-quota test loan. It closes the due quota
 * and takes the remainder from the next one.
 */
package com.torravio.loan.acco.payment.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;

import org.junit.Test;

public class ExtraPaymentTest
{

	@Test
	public void paysTheDueQuotaAndLowersTheCapitalOfTheNext() throws Exception
	{
		Payments.loan("PYE1", "5");
		// 110 closes quota 1. The 40 left pays quota 2's 5 of interest and 35 of its capital,
		// leaving 65.
		assertEquals("0", Payments.pay("3010", "PYE1", "PYE1-1", "150").getResponse().getCode());
		assertEquals("[1 INTPRO C 10.00, 1 CAPPRO C 100.00, 2 INTPRO C 5.00, 2 CAPPRO C 35.00]", Payments.movements(
				"PYE1-1").toString());
		assertEquals("[2 CAPPRO 65.00, 2 INTPRO 0.00, 3 CAPPRO 100.00, 3 INTPRO 0.00]", Payments.balances("PYE1").toString());
		assertEquals("[1 P 2024-06-28, 2 A -, 3 - -]", Payments.quotas("PYE1").toString());
	}

}
