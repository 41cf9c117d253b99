/*
 * Checks that the end of day reverses the rating provision (PRVICB) of a loan cancelled before the
 * run date.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ReverseProvisionLoanTest
{

	@Test
	public void reversesTheRatingProvisionOfACancelledLoan() throws Exception
	{
		// The loan is in status 006, cancelled on 2024-06-20, with a provision of 25 in subaccount
		// 0.
		Requests.sql(LoanEndOfDay.account("RPX1", "006"), LoanEndOfDay.loan("RPX1"),
				"UPDATE TCUENTA SET FCANCELACION = DATE '2024-06-20' WHERE CCUENTA = 'RPX1'",
				LoanEndOfDay.balance("RPX1", 0, "PRVICB", "006", "1", "2024-07-15", "25", "0"));
		LoanEndOfDay.run();
		// No balance row of RPX1 remains at FHASTA.
		assertEquals(Arrays.asList(), Requests.rows("SELECT CATEGORIA FROM TSALDOS WHERE CCUENTA = 'RPX1' AND FHASTA = "
				+ LoanEndOfDay.FHASTA));
		// The reversal is a single credit of the full 25 under transaction 6061.
		assertEquals(Arrays.asList("PRVICB C 25.00 6061"), Requests.rows("SELECT CATEGORIA || ' ' || DEBITOCREDITO || ' ' || "
				+ "VALORMONEDACUENTA || ' ' || CTRANSACCION FROM TMOVIMIENTOS WHERE CCUENTA = 'RPX1'"));
	}

}
