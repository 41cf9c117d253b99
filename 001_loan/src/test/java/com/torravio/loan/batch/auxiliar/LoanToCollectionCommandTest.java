/*
 * Builds loans with different quota schedules, runs the end of day, and checks which ones get the
 * LOAN_TO_COLLECTION mark.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class LoanToCollectionCommandTest
{

	/**
	 * Inserts the account and loan rows, then one TCUENTACUOTAS row per expiry, in argument order,
	 * numbering the subaccounts from 1.
	 */
	private static void loan(String pAccount, String... pExpiries) throws Exception
	{
		Requests.sql(LoanEndOfDay.account(pAccount, "003"), LoanEndOfDay.loan(pAccount));
		for (int quota = 0; quota < pExpiries.length; quota++)
		{
			Requests.sql("INSERT INTO TCUENTACUOTAS (CCUENTA, CPERSONA_COMPANIA, FHASTA, FPARTICION, SUBCUENTA, SSUBCUENTA, "
					+ "FVENCIMIENTO) VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", '299912', " + (quota + 1)
					+ ", 0, DATE '" + pExpiries[quota] + "')");
		}
	}

	@Test
	public void marksTheLoans30DaysLateOrWith3UnpaidQuotas() throws Exception
	{
		loan("LTC1", "2024-05-28");
		loan("LTC2", "2024-06-10", "2024-06-17", "2024-06-24");
		loan("LTC3", "2024-05-29", "2024-06-20");
		LoanEndOfDay.run();
		// LTC1 has a single quota due 2024-05-28. LTC2 has three quotas due in June. LTC3 has two
		// quotas, the earliest due 2024-05-29. Only LTC1 and LTC2 are expected.
		assertEquals(Arrays.asList("LTC1", "LTC2"), LoanEndOfDay.marked("LTC", "LOAN_TO_COLLECTION"));
	}

}
