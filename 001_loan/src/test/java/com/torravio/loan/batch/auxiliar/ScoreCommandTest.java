/*
 * Seeds ratings and capital balances, runs the end of day, and expects the SCORE mark on SCO1,
 * whose rating expired, and on SCO3, whose capital differs from its required provision.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ScoreCommandTest
{

	/**
	 * Inserts a current rating row for the account, with its expiry date and required provision
	 * value.
	 */
	private static String rating(String pAccount, String pExpiry, String pProvision)
	{
		return "INSERT INTO TCUENTACALIFICACION (CCUENTA, CPERSONA_COMPANIA, FHASTA, FVENCIMIENTOCALIFICACION, "
				+ "VALORPROVISIONREQUERIDA) VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", DATE '" + pExpiry + "', "
				+ pProvision + ")";
	}

	@Test
	public void marksTheRatingsExpiredOrWhoseCapitalNoLongerMatchesTheProvisionBase() throws Exception
	{
		// SCO1's rating expired on 2024-05-31; the others expire on 2024-07-31. SCO4 requires
		// provision 0 and gets no balance. Only SCO1 and SCO3 have account and loan rows.
		Requests.sql(LoanEndOfDay.account("SCO1", "003"), LoanEndOfDay.loan("SCO1"), LoanEndOfDay.account("SCO3", "003"),
				LoanEndOfDay.loan("SCO3"), rating("SCO1", "2024-05-31", "100"), rating("SCO2", "2024-07-31", "100"),
				rating("SCO3", "2024-07-31", "100"), rating("SCO4", "2024-07-31", "0"));
		// SCO2's capital of 100 equals its provision of 100, while SCO3's 150 does not. The UPDATE
		// backdates FDESDE on every SCO balance.
		Requests.sql(LoanEndOfDay.balance("SCO2", "CAPPRO", "003", "1", "2024-07-15", "100", "0"),
				LoanEndOfDay.balance("SCO3", "CAPPRO", "003", "1", "2024-07-15", "150", "0"),
				"UPDATE TSALDOS SET FDESDE = TIMESTAMP '2024-01-01 00:00:00' WHERE CCUENTA LIKE 'SCO%'");
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("SCO1", "SCO3"), LoanEndOfDay.marked("SCO", "SCORE"));
	}

}
