/*
 * Query of transaction 2034: for a person's loans, it must answer in DIASMOROSO the most days late
 * that any quota was paid, counting only loans in one status.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainAmountMoratoriumTest
{

	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Quotas carry a due date in FVENCIMIENTO and a payment date in FPAGO; the days late are the
	 * gap between the two.
	 */
	private static final String QUOTA = "INSERT INTO TCUENTACUOTAS (CCUENTA, FHASTA, CPERSONA_COMPANIA, SUBCUENTA, SSUBCUENTA, "
			+ "FPARTICION, FVENCIMIENTO, FPAGO) VALUES ";

	@Test
	public void answersTheMostDaysAQuotaWasPaidLate() throws Exception
	{
		// Loan QCT0602 is not in arrears status (002): its 90 days do not count.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CPERSONA_CLIENTE, CSUBSISTEMA, CESTATUSCUENTA) "
				+ "VALUES ('QCT0601', " + FHASTA + ", 2, 7361, '06', '004')",
				"INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CPERSONA_CLIENTE, CSUBSISTEMA, CESTATUSCUENTA) "
						+ "VALUES ('QCT0602', " + FHASTA + ", 2, 7361, '06', '002')",
				QUOTA + "('QCT0601', " + FHASTA + ", 2, 1, 0, '202401', DATE '2024-01-15', DATE '2024-01-20')",
				QUOTA + "('QCT0601', " + FHASTA + ", 2, 2, 0, '202402', DATE '2024-02-15', DATE '2024-03-01')",
				QUOTA + "('QCT0602', " + FHASTA + ", 2, 1, 0, '202401', DATE '2024-01-15', DATE '2024-04-15')");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2034' version='01' company='2' "
				+ "language='ES'><field name='CPERSONA'>7361</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// QCT0601 quota 1 is 5 days late (Jan 15 to Jan 20) and quota 2 is 15 days late (Feb 15 to
		// Mar 1, 2024 being a leap year), so the larger figure, 15, is answered.
		assertEquals("15", answer.findFieldByName("DIASMOROSO").getStringValue());
	}

}
