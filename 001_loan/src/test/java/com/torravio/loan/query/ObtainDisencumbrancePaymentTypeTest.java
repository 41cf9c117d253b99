/*
 * Query of transaction 2043: it sets DEBITO and CUOTA on the liquidation items of
 * TCUENTALIQUIDACION according to the loan amount in TCUENTACOLOCACIONES.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainDisencumbrancePaymentTypeTest
{

	// DEBITO and CUOTA of the liquidation's item 2 for a loan of the amount
	private static String insuranceItem(String pAmount) throws Exception
	{
		// Both items are sent with DEBITO 0 and CUOTA 1. Only item 2 is read back, as the two
		// flags joined into one string.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2043' version='01' company='2' user='U1'"
				+ " language='ES'><table name='TCUENTACOLOCACIONES'><record><field name='MONTOPRESTAMO'>" + pAmount
				+ "</field></record></table><table name='TCUENTALIQUIDACION'>"
				+ "<record><field name='RUBRO'>1</field><field name='DEBITO'>0</field><field name='CUOTA'>1</field></record>"
				+ "<record><field name='RUBRO'>2</field><field name='DEBITO'>0</field><field name='CUOTA'>1</field></record>"
				+ "</table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Record item = answer.findTableByName("TCUENTALIQUIDACION").getRecords().get(1);
		return item.findFieldByName("DEBITO").getStringValue() + item.findFieldByName("CUOTA").getStringValue();
	}

	@Test
	public void insuranceOfASmallLoanIsChargedFlatAtTheLiquidation() throws Exception
	{
		assertEquals("10", insuranceItem("5000"));
		// 5000 gives "10", that is DEBITO 1 and CUOTA 0, while 5000.01 keeps "01", so 5000 itself
		// still counts as small.
		assertEquals("01", insuranceItem("5000.01"));
	}

}
