package com.torravio.loan.acco.payment.maintenance.reverse;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;
import com.torravio.processor.Requests;

import org.junit.Test;

public class BackValueCommandTest
{

	@Test
	public void chargesAPaymentBackFromItsValueDateOnTheFirstUnpaidQuota() throws Exception
	{
		Payments.loan("PYB1", "5");
		assertEquals("0", Payments.pay("3012", "PYB1", "PYB1-1", "110").getResponse().getCode());
		// _MESSAGE, _TRANSACTION and _AMOUNT identify the payment 6014 of PYB1-1 to reverse;
		// _FECHAREVERSO is the value date it is charged back from.
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3014' version='01' company='2'"
				+ " user='U1' branch='1' office='1' accountingdate='2024-06-28' messageid='PYB1-2'><field name='CCUENTA'>PYB1"
				+ "</field><field name='_MESSAGE'>PYB1-1</field><field name='_SUBSYSTEM'>06</field><field name='_TRANSACTION'>"
				+ "6014</field><field name='_VERSION'>01</field><field name='_AMOUNT'>110</field><field name='_FECHAREVERSO'>"
				+ "2024-06-10</field></detail>").getResponse().getCode());
		// the capital and interest paid come back on quota 2 (a part of it of its own) from 2024-06-10, due on the
		// accounting date, so that the capital's default interest runs from then (100 at 12 + 3 % for 18 days)
		assertEquals("[2 CAPPRO D 100.00, 2 INTPRO D 10.00, 2 INTMOR D 0.75]", Payments.movements("PYB1-2").toString());
		// Both movements of the reversed payment carry the back-value reversal flag.
		assertEquals("[1 1, 2 1]", Requests.rows("SELECT STRANSACCION || ' ' || REVERSOFECHAVALOR FROM TMOVIMIENTOS"
				+ " WHERE NUMEROMENSAJE = 'PYB1-1' ORDER BY STRANSACCION").toString());
	}

}
