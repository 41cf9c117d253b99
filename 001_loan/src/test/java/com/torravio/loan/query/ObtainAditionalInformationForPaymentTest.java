/*
 * Ensures that the query of transaction 2032 fills each record of CUOTAS with the quota's capital,
 * interest and total, read from TSALDOS as of the accounting date.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainAditionalInformationForPaymentTest
{

	/**
	 * Insert prefix for balance rows; PROVISIONDIA, AJUSTEINTERES and MONTODESCARGAPROVISION feed
	 * the interest figure.
	 */
	private static final String BALANCE = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, "
			+ "CMONEDA_CUENTA, CSUCURSAL, COFICINA, CPERSONA_COMPANIA, FHASTA, FDESDE, PRINCIPAL, SALDOMONEDACUENTA, PROVISIONDIA, "
			+ "AJUSTEINTERES, MONTODESCARGAPROVISION) VALUES ";

	@Test
	public void addsTheAccruedInterestToTheQuotaBalances() throws Exception
	{
		// Interest: 14 days of 0.50 + 10 + 1 of adjustment - 2 of provision discharged = 16.
		Requests.sql(BALANCE + "('QCT0801', 1, 0, 'CAPPRO', '1', 'USD', 1, 1, 2, TIMESTAMP '2999-12-31 00:00:00', "
				+ "TIMESTAMP '2024-03-01 00:00:00', '1', 100.00, NULL, NULL, 0)",
				BALANCE + "('QCT0801', 1, 0, 'INTPRO', '1', 'USD', 1, 1, 2, TIMESTAMP '2999-12-31 00:00:00', "
						+ "TIMESTAMP '2024-03-01 00:00:00', '1', 10.00, 0.50, 1.00, 2.00)");
		// The 14 days run from FDESDE 2024-03-01 to the accounting date 2024-03-15, and 14 × 0.50
		// = 7.00.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2032' version='01' company='2' "
				+ "language='ES' accountingdate='2024-03-15'><field name='CCUENTA'>QCT0801</field>"
				+ "<table name='CUOTAS'><record><field name='CUOTA'>1</field></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Record quota = answer.findTableByName("CUOTAS").getRecords().get(0);
		assertEquals("100.000000", quota.findFieldByName("CAPITAL").getStringValue());
		assertEquals("16.000000", quota.findFieldByName("INTERES").getStringValue());
		// TOTAL is 100 + 16 = 116, and every value comes back with six decimals.
		assertEquals("116.000000", quota.findFieldByName("TOTAL").getStringValue());
	}

}
