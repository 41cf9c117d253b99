/*
 * Registers EndOfDayTest.Accounts as step 1 and ClosePastSolicitudeCommand as step 2 of batch
 * 98/0102, and marks account CPS1 for 2024-06-28. Checks that the batch request answers code 0
 * with the command running for that account.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.batch.helper.EndOfDayTest;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ClosePastSolicitudeCommandTest
{

	@Test
	public void runsForEachAccountOfTheEndOfDay() throws Exception
	{
		Requests.sql("INSERT INTO TTRANSACCIONCOMANDOS VALUES ('98', '0102', '01', 1, '" + EndOfDayTest.Accounts.class.getName()
				+ "', NULL)", "INSERT INTO TTRANSACCIONCOMANDOS VALUES ('98', '0102', '01', 2, '"
				+ ClosePastSolicitudeCommand.class.getName() + "', NULL)",
				"INSERT INTO TCUENTAPROCESOSBATCH (CCUENTA, CPERSONA_COMPANIA, FCONTABLE, CPROCESO, CSUBSISTEMA) "
						+ "VALUES ('CPS1', 2, DATE '2024-06-28', 'A', '98')");
		assertEquals("0", Requests.run("<detail type='BAT' subsystem='98' transaction='0102' version='01' company='2' "
				+ "user='U1' accountingdate='2024-06-28'/>").getResponse().getCode());
	}

}
