package com.torravio.loan.acco.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class VerificationBalancesTest
{

	@Test
	public void bringsTheUnpaidQuotasInterestToItsTable() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("VBX1", "003"), LoanEndOfDay.loan("VBX1"),
				LoanEndOfDay.balance("VBX1", "INTPRO", "003", "1", "2024-07-28", "9.50", "0"));
		Requests.sql(LoanEndOfDay.quota("VBX1", 1, "2024-07-28", "INTPRO", "8.25"));
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3003' version='01' company='2' user='U1' "
				+ "language='ES' channel='PC' branch='1' office='1' accountingdate='2024-06-28' messageid='VBX1'>"
				+ "<field name='CCUENTA'>VBX1</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("1", answer.findFieldByName("SALDOSAJUSTADOS").getStringValue());
		assertEquals(Arrays.asList("INTPRO 8.25"), Requests.rows("SELECT CATEGORIA || ' ' || SALDOMONEDACUENTA FROM TSALDOS "
				+ "WHERE CCUENTA = 'VBX1' AND FHASTA = " + LoanEndOfDay.FHASTA));
		assertEquals(Arrays.asList("C 1.25 VBX1"), Requests.rows("SELECT DEBITOCREDITO || ' ' || VALORMONEDACUENTA || ' ' || "
				+ "NUMEROMENSAJE FROM TMOVIMIENTOS WHERE CCUENTA = 'VBX1'"));
	}

	@Test
	public void takesTheDisbursedCapitalNotYetInTheQuotasForThem() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("VBX2", "002"), LoanEndOfDay.loan("VBX2"),
				LoanEndOfDay.balance("VBX2", "CAPPRO", "002", "1", "2024-07-28", "300", "0"),
				"UPDATE TSALDOS SET SUBCUENTA = 0 WHERE CCUENTA = 'VBX2'");
		Requests.sql(LoanEndOfDay.quota("VBX2", 1, "2024-07-28", "CAPPRO", "100"));
		Requests.sql(LoanEndOfDay.quota("VBX2", 2, "2024-08-28", "CAPPRO", "200"));
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3003' version='01' company='2' "
				+ "user='U1' language='ES' channel='PC' branch='1' office='1' accountingdate='2024-06-28' messageid='VBX2'>"
				+ "<field name='CCUENTA'>VBX2</field></detail>").getResponse().getCode());
		assertEquals(Arrays.asList("1 100.00", "2 200.00"), Requests.rows("SELECT SUBCUENTA || ' ' || "
				+ "SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = 'VBX2' AND FHASTA = " + LoanEndOfDay.FHASTA
				+ " ORDER BY SUBCUENTA"));
	}

}
