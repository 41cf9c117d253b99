package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ReadjustmentRateCommandTest
{

	/**
	 * A loan due for its rate's readjustment (2024-06-20) whose quota in course falls due on another date (2024-07-15):
	 * the readjustment moves to that quota's expiry, when the rate will be readjusted.
	 */
	@Test
	public void movesTheReadjustmentToTheExpiryOfTheQuotaInCourse() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("WRRC1", "003"), LoanEndOfDay.loan("WRRC1"), "UPDATE TCUENTACOLOCACIONES SET"
				+ " CUOTAPROXIMOREAJUSTE = 2, FPROXIMOREAJUSTE = DATE '2024-06-20' WHERE CCUENTA = 'WRRC1'",
				LoanEndOfDay.balance("WRRC1", "INTPRO", "003", "1", "2024-07-15", "0", "1.50"));
		Requests.sql(LoanEndOfDay.quota("WRRC1", 1, "2024-07-15", "CAPPRO", "100"));
		LoanEndOfDay.run();
		assertEquals("[WRRC1]", LoanEndOfDay.marked("WRRC", "READJUSTMENT_RATE").toString());
		assertEquals("[1 2024-07-15]", Requests.rows("SELECT CUOTAPROXIMOREAJUSTE || ' ' || TO_CHAR(FPROXIMOREAJUSTE,"
				+ " 'YYYY-MM-DD') FROM TCUENTACOLOCACIONES WHERE CCUENTA = 'WRRC1'").toString());
	}

}
