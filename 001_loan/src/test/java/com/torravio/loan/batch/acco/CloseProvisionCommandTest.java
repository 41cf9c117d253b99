package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class CloseProvisionCommandTest
{

	/**
	 * The interest of a quota that matures before the next day stops accruing: it keeps what it accrued up to its
	 * maturity (10 days at 0.40 from its last posting: 8 up to the day, and the 2 after it, posted by 6070), and its
	 * daily provision is zero.
	 */
	@Test
	public void theInterestOfAMaturingQuotaKeepsWhatItAccruedUpToTheMaturity() throws Exception
	{
		// FCONTABLEDESDE is the last posting, 2024-06-20. The maturity on 2024-06-30 falls before
		// the next accounting day, 2024-07-01.
		Requests.sql(LoanEndOfDay.account("ECP1", "003"), LoanEndOfDay.loan("ECP1"),
				LoanEndOfDay.balance("ECP1", "INTPRO", "003", "1", "2024-06-30", "10", "0.40"),
				"UPDATE TSALDOS SET FCONTABLEDESDE = DATE '2024-06-20' WHERE CCUENTA = 'ECP1'");
		try
		{
			LoanEndOfDay.run();
		}
		finally
		{
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'ECP1'");
		}
		// 10 + 10 days * 0.40 = 14.00, and no further daily provision.
		assertEquals("[14.00 0.000000]", Requests.rows("SELECT SALDOMONEDACUENTA || ' ' || PROVISIONDIA FROM TSALDOS WHERE"
				+ " CCUENTA = 'ECP1' AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
		// The 2 days after the accounting day: 2 * 0.40 = 0.80.
		assertEquals("[6070 1 D 0.80]", Requests.rows("SELECT CTRANSACCION || ' ' || RUBRO || ' ' || DEBITOCREDITO || ' ' ||"
				+ " VALORMONEDACUENTA FROM TMOVIMIENTOS WHERE CCUENTA = 'ECP1'").toString());
	}

}
