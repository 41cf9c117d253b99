/*
 * Runs the loan end of day for APX1, whose CAPPRO balance of 60 is below the 100 of its quota
 * table. Checks that the balance becomes 100 through a 3143 debit and that the account's 3143
 * close for 2024-06-28 has result 0.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ApportionQuotasLoanTest
{

	@Test
	public void bringsTheQuotaCapitalToItsTableAndClosesTheDay() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("APX1", "003"), LoanEndOfDay.loan("APX1"), "INSERT INTO TPRESTAMOS_MANABI VALUES ('APX1', 1, NULL)",
				LoanEndOfDay.balance("APX1", "CAPPRO", "003", "1", "2024-07-28", "60", "0"));
		Requests.sql(LoanEndOfDay.quota("APX1", 1, "2024-07-28", "CAPPRO", "100"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("CAPPRO 100.00"), Requests.rows("SELECT CATEGORIA || ' ' || SALDOMONEDACUENTA FROM TSALDOS "
				+ "WHERE CCUENTA = 'APX1' AND FHASTA = " + LoanEndOfDay.FHASTA));
		// 100 in the quota table minus 60 in the balance gives the single 40 debit.
		assertEquals(Arrays.asList("D 40.00"), Requests.rows("SELECT DEBITOCREDITO || ' ' || VALORMONEDACUENTA FROM TMOVIMIENTOS "
				+ "WHERE CCUENTA = 'APX1' AND CTRANSACCION = '3143'"));
		assertEquals(Arrays.asList("0"), Requests.rows("SELECT CRESULTADO FROM TCUENTAFECHACONTABLE WHERE CCUENTA = 'APX1' "
				+ "AND CTRANSACCION = '3143' AND FULTIMOCIERRE = DATE '2024-06-28'"));
	}

}
