/*
 * Checks the daily amortization of a loan's spread at end of day. The loan is built with the
 * helper of the auxiliar test class of the same name.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class SpreadPortfolioCommandTest
{

	@Test
	public void amortizesTheDailySpreadOfEachDayUpToTheNextAccountingDateEachInItsMessage() throws Exception
	{
		// The class is written with its full name because both test classes share the simple name.
		Requests.sql(com.torravio.loan.batch.auxiliar.SpreadPortfolioCommandTest
				.loan("SPX1", "003", "'OP1'"));
		LoanEndOfDay.run();
		// Grouping by category, side and amount shows 0.10 debited to SPRECO and credited to
		// SPRING. Each appears across 3 distinct message numbers under transaction 6065, one per
		// amortized day.
		assertEquals(Arrays.asList("SPRECO D 0.10 3", "SPRING C 0.10 3"), Requests.rows("SELECT CATEGORIA || ' ' || DEBITOCREDITO "
				+ "|| ' ' || VALORMONEDACUENTA || ' ' || COUNT(DISTINCT NUMEROMENSAJE) FROM TMOVIMIENTOS WHERE NUMERODOCUMENTO = 'SPX1' "
				+ "AND CTRANSACCION = '6065' GROUP BY CATEGORIA, DEBITOCREDITO, VALORMONEDACUENTA ORDER BY 1"));
	}

}
