/*
 * Checks early cancellation (06/3008) of the three-quota test loan. An amount short of the whole
 * debt is refused, while the exact debt pays every quota and cancels the account.
 */
package com.torravio.loan.acco.payment.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class EarlyCancellationTest
{

	@Test
	public void paysAllTheDebtAndCancelsTheLoan() throws Exception
	{
		Payments.loan("PYX1", "5");
		// less than the whole debt (110 due, 105 and 100 to come) does not cancel it
		assertEquals("COL063", Payments.pay("3008", "PYX1", "PYX1-0", "300").getResponse().getCode());
		// 315 = 110 + 105 + 100, the whole debt. Afterwards no current balance rows remain, and
		// each quota is marked P on 2024-06-28.
		assertEquals("0", Payments.pay("3008", "PYX1", "PYX1-1", "315").getResponse().getCode());
		assertEquals("[]", Payments.balances("PYX1").toString());
		assertEquals("[1 P 2024-06-28, 2 P 2024-06-28, 3 P 2024-06-28]", Payments.quotas("PYX1").toString());
		// The account's current row takes status 006 and the cancellation date.
		assertEquals("[006 2024-06-28]", Requests.rows("SELECT CESTATUSCUENTA || ' ' || TO_CHAR(FCANCELACION, 'YYYY-MM-DD')"
				+ " FROM TCUENTA WHERE CCUENTA = 'PYX1' AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
	}

}
