/*
 * Checks that transaction 06/3009 answers code 0 for account PCEP01, both normally and as a
 * reverse, with no data seeded.
 */
package com.torravio.loan.acco.payment.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class EndPaymentTest
{

	@Test
	public void closesThePaymentNormalAndReverse() throws Exception
	{
		// This is the shared tail of both requests; each call puts its own header attributes in
		// front of it.
		String request = "version='01' company='2'><field name='CCUENTA'>PCEP01</field></detail>";
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3009' " + request).getResponse()
				.getCode());
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3009' reverse='1' " + request)
				.getResponse().getCode());
	}

}
