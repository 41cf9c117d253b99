package com.torravio.loan.acco.payment.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;
import com.torravio.processor.Requests;

import org.junit.Test;

public class NormalPaymentTest
{

	@Test
	public void paysTheDueQuotaInTheOrderOfItsCategoriesAndMarksItPaid() throws Exception
	{
		Payments.loan("PYN1", "5");
		assertEquals("0", Payments.pay("3012", "PYN1", "PYN1-1", "110").getResponse().getCode());
		// the interest first (order 1 of TORDENCATEGORIASCUOTAS), then the capital; the quota's balances close
		assertEquals("[1 INTPRO C 10.00, 1 CAPPRO C 100.00]", Payments.movements("PYN1-1").toString());
		assertEquals("[2 CAPPRO 100.00, 2 INTPRO 5.00, 3 CAPPRO 100.00, 3 INTPRO 0.00]", Payments.balances("PYN1").toString());
		assertEquals("[1 P 2024-06-28, 2 - -, 3 - -]", Payments.quotas("PYN1").toString());
	}

}
