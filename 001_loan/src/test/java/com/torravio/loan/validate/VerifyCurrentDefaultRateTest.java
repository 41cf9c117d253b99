/*
 * Sends the rate check 06/3039 with control fields for product 01-01, category INTMOR, balance
 * group 82 and USD, and checks the answer code.
 */
package com.torravio.loan.validate;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class VerifyCurrentDefaultRateTest
{

	private static final String REQUEST = "<detail type='MAN' subsystem='06' transaction='3039' version='01' company='2'"
			+ " user='U1' language='ES'><field name='TASA'>{0}</field><field name='GRUPOCONTROL'>01</field>"
			+ "<field name='PRODUCTOCONTROL'>01</field><field name='CATEGORIAMORACONTROL'>INTMOR</field>"
			+ "<field name='GRUPOBALANCECONTROL'>82</field><field name='MONEDACONTROL'>USD</field></detail>";

	@Test
	public void refusesARateAboveTheUsuryRate() throws Exception
	{
		// Usury rate: the reference 8.50 + 2.00 of the product's default rate.
		assertEquals("COL055", Requests.run(REQUEST.replace("{0}", "10.51")).getResponse().getCode());
		// 10.50 is accepted, so the limit itself passes and only a rate above it is refused.
		assertEquals("0", Requests.run(REQUEST.replace("{0}", "10.50")).getResponse().getCode());
	}

	@Test
	public void refusesARequestWithoutAControlField() throws Exception
	{
		// Without the MONEDACONTROL field the request is answered DVI142, whatever the rate.
		assertEquals("DVI142", Requests.run(REQUEST.replace("<field name='MONEDACONTROL'>USD</field>", "")
				.replace("{0}", "10")).getResponse().getCode());
	}

}
