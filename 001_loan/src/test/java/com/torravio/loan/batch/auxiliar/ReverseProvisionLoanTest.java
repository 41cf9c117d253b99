package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ReverseProvisionLoanTest
{

	private static String account(String pAccount, String pStatus, String pCancelled)
	{
		return "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CESTATUSCUENTA, FCANCELACION) VALUES ('"
				+ pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", '06', '" + pStatus + "', " + pCancelled + ")";
	}

	@Test
	public void marksTheCancelledLoansWithAProvision() throws Exception
	{
		Requests.sql(account("RPL1", "006", "DATE '2024-06-20'"), LoanEndOfDay.balance("RPL1", "PRVICB", "006", "1", "2024-07-15", "10", "0"),
				account("RPL2", "003", "NULL"), LoanEndOfDay.balance("RPL2", "PRVICB", "003", "1", "2024-07-15", "10", "0"),
				account("RPL3", "006", "DATE '2024-06-20'"), LoanEndOfDay.balance("RPL3", "CAPPRO", "006", "1", "2024-07-15", "10", "0"));
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("RPL1"), LoanEndOfDay.marked("RPL", "REVERSE_PROVISION"));
	}

}
