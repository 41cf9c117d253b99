/*
 * Creates a loan with Solicitudes.loan, changes its rate to 24 % and its quota count to 6, then
 * runs transaction 06/3028 to regenerate the quota table. It checks the first and last current
 * quotas and that the earlier quotas were expired by the regeneration's message.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.solicitude.Solicitudes;
import com.torravio.processor.Requests;

import org.junit.Test;

public class RegenerationTableLoanTest
{

	@Test
	public void regeneratesTheQuotaTableAfterAChangeOfRateAndTerm() throws Exception
	{
		String account = Solicitudes.loan(92201);
		// Both changes must be in place before the run, because the regenerated table is built
		// from these rows.
		Requests.sql("UPDATE TCUENTACATEGORIATASAS SET TASA = 24 WHERE CCUENTA = '" + account + "'",
				"UPDATE TCUENTACOLOCACIONES SET NUMEROCUOTAS = 6 WHERE CCUENTA = '" + account + "'");
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3028' version='01' company='2'"
				+ " user='U1' messageid='REG-" + account + "'><field name='CCUENTA'>" + account + "</field></detail>")
				.getResponse().getCode());
		// 6 fixed quotas of 2142.31 at 24 %, the first with 240.00 of interest; the 12 quotas before are history
		assertEquals("[1 2024-07-28 1902.31 240.00, 6 2024-12-28 2100.30 42.01]", Requests.rows("SELECT SUBCUENTA || ' ' ||"
				+ " TO_CHAR(FVENCIMIENTO, 'YYYY-MM-DD') || ' ' || CAPITAL || ' ' || INTERES FROM TCUENTACUOTAS WHERE CCUENTA = '" + account
				+ "' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' AND SUBCUENTA IN (1, 6) ORDER BY SUBCUENTA").toString());
		// The 12 earlier quotas remain as historical rows whose expiry message is REG-<account>.
		assertEquals("[12 REG-" + account + "]", Requests.rows("SELECT COUNT(*) || ' ' || MAX(NUMEROMENSAJE_CADUCIDAD)"
				+ " FROM TCUENTACUOTAS WHERE CCUENTA = '" + account + "' AND FHASTA < TIMESTAMP '2999-12-31 00:00:00'")
				.toString());
	}

}
