/*
 * Tests transaction 06/3031, which checks that the guarantees of solicitude 9205301 cover its loan
 * amount of 10000. guarantees sends three records, one of them a pledge whose value varies, and
 * returns the response code. With the reverse flag set the check does not refuse.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class ValidateBalanceGuaranteeSolicitudeTest
{

	/**
	 * The A11 record of 5000 is evidently not counted: adding it would bring both pledge cases
	 * above 10000, yet one of them is refused.
	 */
	private static String guarantees(String pReverse, String pPledge) throws Exception
	{
		return Requests.run("<detail type='MAN' subsystem='06' transaction='3031' version='01' company='2' reverse='" + pReverse
				+ "'><table name='TSOLICITUDGARANTIAS' alias='tsg'><record><field name='CSOLICITUD'>9205301</field>"
				+ "<field name='CTIPOGARANTIA'>H01</field><field name='CTIPOBIEN'>120</field><field name='VALORMAXIMO'>6000.00"
				+ "</field></record><record><field name='CSOLICITUD'>9205301</field><field name='CTIPOGARANTIA'>P02</field>"
				+ "<field name='CTIPOBIEN'>210</field><field name='VALORMAXIMO'>" + pPledge + "</field></record><record>"
				+ "<field name='CSOLICITUD'>9205301</field><field name='CTIPOGARANTIA'>A11</field><field name='CTIPOBIEN'>500"
				+ "</field><field name='VALORMAXIMO'>5000.00</field></record></table></detail>").getResponse().getCode();
	}

	@Test
	public void guaranteesMustCoverTheLoanAmount() throws Exception
	{
		Requests.sql("INSERT INTO TSOLICITUDCOLOCACIONES (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, FHASTA, MONTOPRESTAMO)"
				+ " VALUES (9205301, 1, 2, TIMESTAMP '2999-12-31 00:00:00', 10000.00)");
		// 6000 + 4000 reaches 10000, so it is accepted.
		assertEquals("0", guarantees("0", "4000.00"));
		// 6000 + 3000 falls short, so it is refused with SOL034.
		assertEquals("SOL034", guarantees("0", "3000.00"));
		// The same shortfall passes when reverse is '1'.
		assertEquals("0", guarantees("1", "3000.00"));
	}

}
