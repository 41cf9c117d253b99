package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class BatchWriteOffLoanTest
{

	/** A loan opened in 2020, its operation state, and its unpaid quotas due monthly from the first expiry. */
	private static void loan(String pAccount, String pStatus, String pOperation, int pQuotas, String pFirstExpiry)
			throws Exception
	{
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CESTATUSCUENTA, FAPERTURA, "
				+ "CCONDICIONOPERATIVA) VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", '06', '" + pStatus
				+ "', DATE '2020-01-01', 'NML')", "INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA, "
				+ "CESTADOOPERACION) VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", '" + pOperation + "')");
		for (int quota = 1; quota <= pQuotas; quota++)
		{
			Requests.sql("INSERT INTO TCUENTACUOTAS (CCUENTA, CPERSONA_COMPANIA, FHASTA, FPARTICION, SUBCUENTA, SSUBCUENTA, "
					+ "FVENCIMIENTO) VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", '299912', " + quota
					+ ", 0, ADD_MONTHS(DATE '" + pFirstExpiry + "', " + (quota - 1) + "))");
		}
	}

	@Test
	public void marksLoansOverdueMoreThan1080DaysAndRestructuredOnesWithMoreThan3UnpaidQuotas() throws Exception
	{
		loan("BWO1", "004", "N", 1, "2021-01-15");
		loan("BWO2", "003", "E", 4, "2024-03-15");
		loan("BWO3", "004", "E", 4, "2021-01-15");
		loan("BWO4", "004", "E", 3, "2024-04-15");
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("BWO1", "BWO2", "BWO3"), LoanEndOfDay.marked("BWO", "BATCH_WRITEOFFLOAN"));
	}

}
