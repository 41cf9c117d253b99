/*
 * Checks that interest charged above what the quota should bear is moved to the loan's payable
 * (CXPEXC) when the loan is listed in TABLACORRECCIONSALDOS, and that the listing is consumed.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class RefundForExcessChargesTest
{

	@Test
	public void postsTheInterestChargedInExcessToTheAccountPayable() throws Exception
	{
		// The quota has a reduced capital of 100 due 2024-06-30. Its INTPRO balance holds 50, and
		// the UPDATE gives it a start of 2024-05-31 and a daily rate of 0.01.
		Requests.sql(LoanEndOfDay.account("RFX1", "003"), LoanEndOfDay.loan("RFX1"),
				"INSERT INTO TABLACORRECCIONSALDOS (CCUENTA) VALUES ('RFX1')",
				"INSERT INTO TCUENTACUOTAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, FHASTA, CPERSONA_COMPANIA, FVENCIMIENTO, "
						+ "CAPITALREDUCIDO) VALUES ('RFX1', 1, 0, '299912', " + LoanEndOfDay.FHASTA + ", 2, DATE '2024-06-30', 100)",
				LoanEndOfDay.balance("RFX1", "INTPRO", "003", "1", "2024-06-30", "50", "1"),
				"UPDATE TSALDOS SET FINICIO = DATE '2024-05-31', TASADIA = 0.01 WHERE CCUENTA = 'RFX1'");
		LoanEndOfDay.run();
		// 20.00 agrees with 50 charged less 100 × 0.01 × 30 days (2024-05-31 to 2024-06-30). Group
		// '2' is expected to hold only this payable row.
		assertEquals(Arrays.asList("CXPEXC 1 20.00"), Requests.rows("SELECT CATEGORIA || ' ' || SUBCUENTA || ' ' || SALDOMONEDACUENTA "
				+ "FROM TSALDOS WHERE CCUENTA = 'RFX1' AND CGRUPOBALANCE = '2' AND FHASTA = " + LoanEndOfDay.FHASTA));
		// The run removes the loan's correction row.
		assertEquals(Arrays.asList(), Requests.rows("SELECT CCUENTA FROM TABLACORRECCIONSALDOS WHERE CCUENTA = 'RFX1'"));
	}

}
