/*
 * Creates a loan with Solicitudes.loan and runs transaction 06/3030 to replace its quota table
 * with the terms of documents. These are 6000 of capital over 180 days in 6 quotas of frequency 4,
 * quota type FIN, base 360/360, opening on 2024-07-01 and payment day 15. It checks quotas 1, 2
 * and 6 and the placement's summary.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.solicitude.Solicitudes;
import com.torravio.processor.Requests;

import org.junit.Test;

public class UpdateCreditTableTest
{

	@Test
	public void replacesTheQuotaTableWithTheTermsOfTheDocumentsOnThePaymentDay() throws Exception
	{
		String account = Solicitudes.loan(92401);
		// The account is passed as a criterion of a TCUENTA table, not as a field.
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3030' version='01' company='2'"
				+ " user='U1' messageid='UCT-" + account + "'><table name='TCUENTA'><criterion name='CCUENTA'>" + account
				+ "</criterion></table><field name='MONTOCAPITAL'>6000</field><field name='PLAZO'>180</field>"
				+ "<field name='NUMEROCUOTAS'>6</field><field name='FRECUENCIACAPITAL'>4</field><field name='FRECUENCIAINTERES'>4"
				+ "</field><field name='TIPOCUOTA'>FIN</field><field name='BASECALCULO'>360/360</field><field name='FECHAAPERTURA'>"
				+ "2024-07-01</field><field name='DIAPAGO'>15</field></detail>").getResponse().getCode());
		// a first quota of 44 days (to the 15th of the next month but one), then fixed quotas of 1035.29
		assertEquals("[1 2024-08-15 947.29 88.00, 2 2024-09-15 984.76 50.53, 6 2025-01-15 1054.18 10.54]", Requests.rows(
				"SELECT SUBCUENTA || ' ' || TO_CHAR(FVENCIMIENTO, 'YYYY-MM-DD') || ' ' || CAPITAL || ' ' || INTERES FROM"
						+ " TCUENTACUOTAS WHERE CCUENTA = '" + account + "' AND SUBCUENTA IN (1, 2, 6) ORDER BY SUBCUENTA").toString());
		// The placement is expected to record 6 quotas, maturity on 2025-01-15 and first payment
		// on 2024-08-15, with the loan left in condition APL.
		assertEquals("[6 2025-01-15 2024-08-15 APL]", Requests.rows("SELECT L.NUMEROCUOTAS || ' ' || TO_CHAR(L.FVENCIMIENTO,"
				+ " 'YYYY-MM-DD') || ' ' || TO_CHAR(L.FINICIOPAGOS, 'YYYY-MM-DD') || ' ' || C.CCONDICIONOPERATIVA FROM"
				+ " TCUENTACOLOCACIONES L JOIN TCUENTA C ON C.CCUENTA = L.CCUENTA WHERE L.CCUENTA = '" + account + "'")
				.toString());
	}

}
