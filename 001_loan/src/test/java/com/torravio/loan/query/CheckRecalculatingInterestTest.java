/*
 * Checks the recalculation-flag query on two loans that differ only in PROCESADO, expecting the
 * flag to come back 1 for the loan with no PROCESADO value and 0 for the other.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class CheckRecalculatingInterestTest
{

	/**
	 * Sends RECALCULOINTERESES as 0, so any 1 in the answer was set by the query itself.
	 */
	private static Detail check(String pAccount) throws Exception
	{
		return Requests.run("<detail type='CON' subsystem='06' transaction='2012' version='01' company='2' user='U1'>"
				+ "<field name='CCUENTA'>" + pAccount + "</field><field name='RECALCULOINTERESES'>0</field></detail>");
	}

	@Test
	public void onlyAnUnprocessedLoanIsToBeRecalculated() throws Exception
	{
		// QACRI0001 has PROCESADO NULL and QACRI0002 has '1'; the expected 1 and 0 below follow
		// from that difference alone.
		Requests.sql("INSERT INTO TPRESTAMOS_MANABI (CCUENTA, SUBCUENTA, PROCESADO) VALUES ('QACRI0001', 0, NULL)",
				"INSERT INTO TPRESTAMOS_MANABI (CCUENTA, SUBCUENTA, PROCESADO) VALUES ('QACRI0002', 0, '1')");
		Detail answer = check("QACRI0001");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("1", answer.findFieldByName("RECALCULOINTERESES").getStringValue());
		assertEquals("0", check("QACRI0002").findFieldByName("RECALCULOINTERESES").getStringValue());
	}

}
