package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

public class BatchWriteOffLoanTest
{

	/**
	 * A loan (product 01-01, opened in 2024, 360/360, its status and operation state) with its unpaid quotas of 100 of
	 * capital due monthly from the first expiry, complete for the write-off that its mark brings.
	 */
	public static void loan(String pAccount, String pStatus, String pOperation, int pQuotas, String pFirstExpiry)
			throws Exception
	{
		// String.replace swaps every 'N' literal in the loan statement for pOperation.
		Requests.sql(LoanEndOfDay.account(pAccount, pStatus), LoanEndOfDay.loan(pAccount).replace("'N'", "'" + pOperation
				+ "'"), "UPDATE TCUENTACOLOCACIONES SET CBASECALCULO = '360/360', CFRECUENCIA_INTERES = 4 WHERE CCUENTA = '"
				+ pAccount + "'");
		for (int quota = 1; quota <= pQuotas; quota++)
		{
			// Quota n falls due n-1 months after the first expiry. For example, 2024-03-15 with 4
			// quotas gives 03-15, 04-15, 05-15 and 06-15.
			String expiry = LocalDate.parse(pFirstExpiry).plusMonths(quota - 1).toString();
			Requests.sql(LoanEndOfDay.quota(pAccount, quota, expiry, "CAPPRO", "100"));
			Requests.sql(LoanEndOfDay.balance(pAccount, quota, "CAPPRO", pStatus, "1", expiry, "100", "0"));
		}
		Requests.sql("UPDATE TCUENTACUOTAS SET CAPITAL = 100, INTERES = 0 WHERE CCUENTA = '" + pAccount + "'");
	}

	/** Written-off loans are not written off again by later end-of-day runs of the date: their marks go. */
	public static void written(String pPrefix) throws Exception
	{
		Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA LIKE '" + pPrefix + "%'");
	}

	@Test
	public void marksLoansOverdueMoreThan1080DaysAndRestructuredOnesWithMoreThan3UnpaidQuotas() throws Exception
	{
		// BWO4 alone stays unmarked: operation E with 3 quotas from 2024-04-15.
		loan("BWO1", "004", "N", 1, "2021-01-15");
		loan("BWO2", "003", "E", 4, "2024-03-15");
		loan("BWO3", "004", "E", 4, "2021-01-15");
		loan("BWO4", "004", "E", 3, "2024-04-15");
		// The finally drops the BWO marks even when the assertion fails.
		try
		{
			LoanEndOfDay.run();
			assertEquals(Arrays.asList("BWO1", "BWO2", "BWO3"), LoanEndOfDay.marked("BWO", "BATCH_WRITEOFFLOAN"));
		}
		finally
		{
			written("BWO");
		}
	}

}
