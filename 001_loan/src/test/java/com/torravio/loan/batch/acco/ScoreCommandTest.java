/*
 * Checks the month-end credit rating of loans. A loan whose B-1 rating expired on 2024-04-30 is
 * rated again and its capital provisioned, while a loan with FDESDE inside the month keeps its
 * rating as it was.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ScoreCommandTest
{

	@Test
	public void ratesTheLoanAtTheMonthEndAndProvisionsItsCapital() throws Exception
	{
		// The rating row (subsystem 06, state N) expired on 2024-04-30. The 1000 of capital is in
		// group 2, accounted from 2024-01-01 with no end date.
		Requests.sql(LoanEndOfDay.account("SCX1", "003"), LoanEndOfDay.loan("SCX1"),
				"INSERT INTO TCUENTACALIFICACION (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CCLASIFICACIONCONTABLE, "
						+ "CESTADOOPERACION, CCALIFICACIONCREDITO, FVENCIMIENTOCALIFICACION) VALUES ('SCX1', 2, " + LoanEndOfDay.FHASTA
						+ ", '06', '01', 'N', 'B-1', DATE '2024-04-30')",
				LoanEndOfDay.balance("SCX1", "CAPPRO", "003", "2", "2024-09-15", "1000", "0"),
				"UPDATE TSALDOS SET FCONTABLEDESDE = DATE '2024-01-01', FCONTABLEHASTA = DATE '2999-12-31' WHERE CCUENTA = 'SCX1'");
		LoanEndOfDay.run();
		// The new rating is A-1, B-1 is kept as the previous rating, and the rating is dated
		// 2024-05-31. The required provision base is the 1000 of capital, at 1.00 percent.
		assertEquals(Arrays.asList("A-1 B-1 2024-05-31 1000.00 1.00"), Requests.rows("SELECT CCALIFICACIONCREDITO || ' ' || "
				+ "CCALIFICACIONCREDITOANTERIOR || ' ' || TO_CHAR(FCALIFICACION, 'YYYY-MM-DD') || ' ' || VALORPROVISIONREQUERIDA || ' ' || "
				+ "PORCENTAJECALIFICACION FROM TCUENTACALIFICACION WHERE CCUENTA = 'SCX1'"));
		// 1000 × 1.00 % = 10.00, written as a PRVICB balance in subaccount 0.
		assertEquals(Arrays.asList("0 10.00"), Requests.rows("SELECT SUBCUENTA || ' ' || SALDOMONEDACUENTA FROM TSALDOS WHERE "
				+ "CCUENTA = 'SCX1' AND CATEGORIA = 'PRVICB' AND FHASTA = " + LoanEndOfDay.FHASTA));
	}

	@Test
	public void leavesTheRatingOfALoanOpenedInTheMonthAsItWas() throws Exception
	{
		// SCX2 has the same expired rating, but FDESDE 2024-06-10 and no capital balance.
		Requests.sql(LoanEndOfDay.account("SCX2", "003"), LoanEndOfDay.loan("SCX2"),
				"UPDATE TCUENTA SET FDESDE = TIMESTAMP '2024-06-10 00:00:00' WHERE CCUENTA = 'SCX2'",
				"INSERT INTO TCUENTACALIFICACION (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CCLASIFICACIONCONTABLE, "
						+ "CESTADOOPERACION, CCALIFICACIONCREDITO, FVENCIMIENTOCALIFICACION) VALUES ('SCX2', 2, " + LoanEndOfDay.FHASTA
						+ ", '06', '01', 'N', 'B-1', DATE '2024-04-30')");
		LoanEndOfDay.run();
		// Both the rating and its expiry date are unchanged.
		assertEquals(Arrays.asList("B-1 2024-04-30"), Requests.rows("SELECT CCALIFICACIONCREDITO || ' ' || "
				+ "TO_CHAR(FVENCIMIENTOCALIFICACION, 'YYYY-MM-DD') FROM TCUENTACALIFICACION WHERE CCUENTA = 'SCX2'"));
	}

}
