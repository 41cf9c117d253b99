/*
 * Checks that the end of day marks RESTRUCTURED_TO_VIGENT only on the loan whose RE payment
 * counter reaches six.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class OperationStatusToVigenteCommandTest
{

	@Test
	public void marksTheRestructuredLoansWithSixPayments() throws Exception
	{
		// OSV1 has six RE payments and an account row. OSV2 has five and no account row. Both have
		// loan rows inserted without other columns.
		Requests.sql(LoanEndOfDay.account("OSV1", "003"), "INSERT INTO TCUENTACONTADORPAGOS VALUES ('OSV1', 2, 'RE', 6)",
				"INSERT INTO TCUENTACONTADORPAGOS VALUES ('OSV2', 2, 'RE', 5)",
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA) VALUES ('OSV1', 2, " + LoanEndOfDay.FHASTA + ")",
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA) VALUES ('OSV2', 2, " + LoanEndOfDay.FHASTA + ")");
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("OSV1"), LoanEndOfDay.marked("OSV", "RESTRUCTURED_TO_VIGENT"));
	}

}
