/*
 * Checks that transaction 2047 answers, in TFECHAS, the due dates that can be offered for an
 * extraordinary payment. It also checks that an account without a loan row is answered with an
 * error code. The run helper fixes the accounting date, and the quota dates are chosen around that
 * date.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainNextDateExtraordinaryLoanTest
{

	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	private static final String QUOTA = "INSERT INTO TCUENTACUOTAS (CCUENTA, FHASTA, CPERSONA_COMPANIA, SUBCUENTA, SSUBCUENTA, "
			+ "FPARTICION, FVENCIMIENTO, FPAGO) VALUES ";

	/**
	 * The accounting date 2024-03-20 is what makes quota 3 (due 2024-03-15, unpaid) overdue; a
	 * month ahead of it is 2024-04-20.
	 */
	private static Detail run(String pAccount) throws Exception
	{
		return Requests.run("<detail type='CON' subsystem='06' transaction='2047' version='01' company='2' language='ES' "
				+ "accountingdate='2024-03-20'><table name='TFECHAS'><criterion name='CCUENTA'>" + pAccount
				+ "</criterion></table></detail>");
	}

	@Test
	public void answersTheDueDatesAfterTheNextQuotaAndAMonthAhead() throws Exception
	{
		// Quota 3 is overdue: the dates are those of quota 4 (after the first unpaid) and 5 (first due a month ahead).
		Requests.sql("INSERT INTO TCUENTACOLOCACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA, CFRECUENCIA_CAPITAL) VALUES ('QCT1001', " + FHASTA + ", 2, 4)",
				QUOTA + "('QCT1001', " + FHASTA + ", 2, 2, 0, '202402', DATE '2024-02-15', DATE '2024-02-15')",
				QUOTA + "('QCT1001', " + FHASTA + ", 2, 3, 0, '202403', DATE '2024-03-15', NULL)",
				QUOTA + "('QCT1001', " + FHASTA + ", 2, 4, 0, '202404', DATE '2024-04-15', NULL)",
				QUOTA + "('QCT1001', " + FHASTA + ", 2, 5, 0, '202405', DATE '2024-05-15', NULL)",
				QUOTA + "('QCT1001', " + FHASTA + ", 2, 6, 0, '202406', DATE '2024-06-15', NULL)");
		Detail answer = run("QCT1001");
		assertEquals("0", answer.getResponse().getCode());
		Table table = answer.findTableByName("TFECHAS");
		assertEquals(2, table.getRecordCount());
		// Dates come back in timestamp text form, with the time and fraction.
		assertEquals("2024-04-15 00:00:00.0", table.getRecords().get(0).findFieldByName("FECHAPROXIMOPAGO").getStringValue());
		assertEquals("2024-05-15 00:00:00.0", table.getRecords().get(1).findFieldByName("FECHAPROXIMOPAGO").getStringValue());
	}

	@Test
	public void aLoanWithoutLoanAccountIsAnError() throws Exception
	{
		// QCT1099 has no TCUENTACOLOCACIONES row, so the answer carries code DPL022 instead of
		// "0".
		assertEquals("DPL022", run("QCT1099").getResponse().getCode());
	}

}
