/*
 * Checks that transaction 2050 answers, in TASA_ANTICIPADA, the value that the first quota
 * collects besides capital for a loan with interest in advance. The check runs on an account
 * created by Solicitudes.loan. It also checks that the query leaves the account's quota rows
 * unchanged.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.loan.solicitude.Solicitudes;
import com.torravio.processor.Requests;

import org.junit.Test;

public class RateAdvanceTest
{

	@Test
	public void answersWhatTheFirstQuotaCollectsBesidesCapitalOfALoanOfInterestInAdvance() throws Exception
	{
		// The returned account key is used directly in the SQL and in the request.
		String account = Solicitudes.loan(92301);
		// TASAANTICIPADA '1' marks the loan as charging interest in advance.
		Requests.sql("UPDATE TCUENTACOLOCACIONES SET TASAANTICIPADA = '1' WHERE CCUENTA = '" + account + "'");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2050' version='01' company='2' user='U1'>"
				+ "<table name='TASA_ANTICIPADA' alias='t'><criterion name='CCUENTA'>" + account + "</criterion><record>"
				+ "<field name='CCUENTA'/><field name='VALOR'/></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("120.00", answer.findTableByName("TASA_ANTICIPADA").getRecords().get(0).findFieldByName("VALOR")
				.getStringValue());
		// the query calculates only: the account's table stays as the approval left it
		assertEquals("[12]", Requests.rows("SELECT COUNT(*) FROM TCUENTACUOTAS WHERE CCUENTA = '" + account + "'").toString());
	}

}
