/*
 * Tests transaction 06/3025, which charges payment protection insurance on solicitudes seeded by
 * the health-insurance test's helper with item 4 at 0.20 %. Each quota due before the client turns
 * 70 is insured on its capital plus interest. Running the transaction twice with different message
 * ids must leave the amounts unchanged.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class PercentageOfPaymentProtectionInsuranceTest
{

	@Test
	public void insuresEachQuotasPaymentUpToTheClientsAge() throws Exception
	{
		PercentageOfPaymentHealthInsuranceTest.solicitude(92502, "01", "PP", 4, "0.20");
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3025' version='01' company='2'"
				+ " user='U1' messageid='PP-1'><field name='CSOLICITUD'>92502</field></detail>").getResponse().getCode());
		// 0.20 % of each quota's capital and interest (1050) due before the client is 70
		assertEquals("[1 2.10, 2 2.10, 3 0.00]", Requests.rows("SELECT SUBCUENTA || ' ' || SEGURO FROM TSOLICITUDCUOTAS"
				+ " WHERE CSOLICITUD = 92502 ORDER BY SUBCUENTA").toString());
		// 0.20 % of 1050 is 2.10, and quotas 1 and 2 give 4.20 in liquidation sequence 2. Quota 3
		// falls after the 70th birthday.
		assertEquals("[4.20]", Requests.rows("SELECT VALORAPLICADO FROM TSOLICITUDLIQUIDACION WHERE CSOLICITUD = 92502"
				+ " AND SLIQUIDACION = 2").toString());
	}

	@Test
	public void runningItAgainLeavesEachQuotaWithTheInsuranceOnce() throws Exception
	{
		// A separate solicitude and product PD keep the seeded rows apart from the first test's.
		PercentageOfPaymentHealthInsuranceTest.solicitude(92540, "01", "PD", 4, "0.20");
		for (String message : new String[] { "PD-1", "PD-2" })
		{
			assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3025' version='01' company='2'"
					+ " user='U1' messageid='" + message + "'><field name='CSOLICITUD'>92540</field></detail>").getResponse()
					.getCode());
		}
		// The same figures as after one run, so the second run replaces each quota's insurance
		// instead of adding to it.
		assertEquals("[1 2.10, 2 2.10, 3 0.00]", Requests.rows("SELECT SUBCUENTA || ' ' || SEGURO FROM TSOLICITUDCUOTAS"
				+ " WHERE CSOLICITUD = 92540 ORDER BY SUBCUENTA").toString());
	}

}
