/*
 * Runs the end of day for MTX1, whose capital of 100 due 2024-07-15 is under term code 2. Checks
 * that it moves to term code 1 through a 6062 credit and a 6062 debit of 100, in that order.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class MaturationCommandTest
{

	@Test
	public void movesTheCapitalToTheTermCodeOfItsDaysToMaturity() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("MTX1", "003"), LoanEndOfDay.loan("MTX1"),
				LoanEndOfDay.balance("MTX1", "CAPPRO", "003", "2", "2024-07-15", "100", "0"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("1 100.00"), Requests.rows("SELECT CODIGOPLAZO || ' ' || SALDOMONEDACUENTA FROM TSALDOS "
				+ "WHERE CCUENTA = 'MTX1' AND FHASTA = " + LoanEndOfDay.FHASTA));
		assertEquals(Arrays.asList("C 100.00", "D 100.00"), Requests.rows("SELECT DEBITOCREDITO || ' ' || VALORMONEDACUENTA "
				+ "FROM TMOVIMIENTOS WHERE CCUENTA = 'MTX1' AND CTRANSACCION = '6062' ORDER BY STRANSACCION"));
	}

}
