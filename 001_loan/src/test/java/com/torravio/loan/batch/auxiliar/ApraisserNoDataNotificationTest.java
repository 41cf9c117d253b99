/*
 * Checks that the end of day marks APPRAISERDATA_NOTIF for accounts whose mortgage guarantee has
 * no appraisal date.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ApraisserNoDataNotificationTest
{

	/**
	 * Builds a HIP guarantee row at FHASTA. pAppraisal is spliced into the SQL as written, so
	 * callers pass NULL or a DATE literal.
	 */
	private static String warranty(String pAccount, String pAppraisal)
	{
		return "INSERT INTO TCUENTAGARANTIAS (CCUENTA, CPERSONA_COMPANIA, FHASTA, NUMERORENOVACION, CTIPOGARANTIA, FAVALUO) "
				+ "VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", 0, 'HIP', " + pAppraisal + ")";
	}

	@Test
	public void marksTheMortgagesWithoutAppraisalData() throws Exception
	{
		Requests.sql(LoanEndOfDay.officer("AND1", "ANDOFI", 60903));
		// Both accounts are subsystem 09 in status 004; only AND1 has an officer, ANDOFI, created
		// above.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, "
				+ "CSUBSISTEMA, CESTATUSCUENTA, CUSUARIO_OFICIALCUENTA) VALUES ('AND1', 2, " + LoanEndOfDay.FHASTA + ", '09', '004', "
				+ "'ANDOFI')", "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, "
				+ "CESTATUSCUENTA) VALUES ('AND2', 2, " + LoanEndOfDay.FHASTA + ", '09', '004')", warranty("AND1", "NULL"),
				warranty("AND2", "DATE '2024-01-10'"));
		LoanEndOfDay.run();
		// AND1, with no FAVALUO, is marked; AND2, appraised on 2024-01-10, is not.
		assertEquals(Arrays.asList("AND1"), LoanEndOfDay.marked("AND", "APPRAISERDATA_NOTIF"));
	}

}
