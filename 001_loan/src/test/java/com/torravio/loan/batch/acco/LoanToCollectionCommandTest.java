/*
 * Runs the end of day for ELC1, whose quota 1 fell due on 2024-05-28, 31 days before 2024-06-28.
 * Checks that its current TCUENTA row changes operative condition from NML to CBR.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class LoanToCollectionCommandTest
{

	/** A loan 31 days late goes to collection: its operative condition becomes CBR. */
	@Test
	public void aLoanLongLateGoesToCollection() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("ELC1", "003"), LoanEndOfDay.loan("ELC1"), "INSERT INTO TCUENTACUOTAS (CCUENTA,"
				+ " CPERSONA_COMPANIA, FHASTA, FPARTICION, SUBCUENTA, SSUBCUENTA, FVENCIMIENTO) VALUES ('ELC1', 2, "
				+ LoanEndOfDay.FHASTA + ", '299912', 1, 0, DATE '2024-05-28')");
		LoanEndOfDay.run();
		assertEquals("[CBR]", Requests.rows("SELECT CCONDICIONOPERATIVA FROM TCUENTA WHERE CCUENTA = 'ELC1' AND FHASTA = "
				+ LoanEndOfDay.FHASTA).toString());
	}

}
