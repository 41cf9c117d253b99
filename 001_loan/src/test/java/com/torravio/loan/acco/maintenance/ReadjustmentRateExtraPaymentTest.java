package com.torravio.loan.acco.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ReadjustmentRateExtraPaymentTest
{

	@Test
	public void afterAnExtraPaymentTheRateTakesTheProductsAndTheTableFollows() throws Exception
	{
		// Quota 2 accrues 5, so the 150 pays quota 1's 110, that 5 and 35 of quota 2's capital.
		// Quota 3 is then 100 × 12 % × 30 / 360 = 1.00 of interest.
		Payments.loan("PYA1", "5");
		// a loan of 1000 at 10 %, readjustable monthly from its quota 2 (2024-07-01); the product's rate is 12 %
		Requests.sql("DELETE FROM TCUENTACATEGORIATASAS WHERE CCUENTA = 'PYA1' AND CATEGORIA = 'CAPPRO'",
				"UPDATE TCUENTACATEGORIATASAS SET TASA = 10 WHERE CCUENTA = 'PYA1'", "UPDATE TCUENTACOLOCACIONES SET"
						+ " CFRECUENCIA_REAJUSTE = 4, FPROXIMOREAJUSTE = DATE '2024-07-01', CUOTAPROXIMOREAJUSTE = 2, PLAZO = 90,"
						+ " MONTOPRESTAMO = 1000, CTIPOCUOTA = 'FIN' WHERE CCUENTA = 'PYA1'");
		// 06/3002: the extra payment (06/3010's commands), then its readjustment
		assertEquals("0", Payments.pay("3002", "PYA1", "PYA1-1", "150").getResponse().getCode());
		// Deleting the CAPPRO rate row above leaves one rate row for the account, so this query
		// returns exactly the rate the readjustment set.
		assertEquals("[12.00]", Requests.rows("SELECT TASA FROM TCUENTACATEGORIATASAS WHERE CCUENTA = 'PYA1'").toString());
		// the table from quota 3 on, regenerated at 12 % on its capital (quota 2 keeps the 65 the payment left it)
		assertEquals("[3 2024-08-01 100.00 1.00]", Requests.rows("SELECT SUBCUENTA || ' ' || TO_CHAR(FVENCIMIENTO,"
				+ " 'YYYY-MM-DD') || ' ' || CAPITAL || ' ' || INTERES FROM TCUENTACUOTAS WHERE CCUENTA = 'PYA1' AND SUBCUENTA = 3"
				+ " AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
	}

}
