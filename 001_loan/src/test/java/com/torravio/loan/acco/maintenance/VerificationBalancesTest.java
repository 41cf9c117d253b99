/*
 * Checks that transaction 06/3003 spreads a loan's capital, held on quota 0, over its quotas in
 * proportion to each quota's CAPPRO amount, leaving one current balance per quota.
 */
package com.torravio.loan.acco.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class VerificationBalancesTest
{

	@Test
	public void takesTheDisbursedCapitalNotYetInTheQuotasForThem() throws Exception
	{
		// Builds account VBX2 with one CAPPRO balance of 300, then moves it to quota 0 so that no
		// quota holds it yet. The 360/360 base and interest frequency 4 are set on its loan row.
		Requests.sql(LoanEndOfDay.account("VBX2", "002"), LoanEndOfDay.loan("VBX2"),
				LoanEndOfDay.balance("VBX2", "CAPPRO", "002", "1", "2024-07-28", "300", "0"),
				"UPDATE TSALDOS SET SUBCUENTA = 0 WHERE CCUENTA = 'VBX2'",
				"UPDATE TCUENTACOLOCACIONES SET CBASECALCULO = '360/360', CFRECUENCIA_INTERES = 4 WHERE CCUENTA = 'VBX2'");
		Requests.sql(LoanEndOfDay.quota("VBX2", 1, "2024-07-28", "CAPPRO", "100"));
		Requests.sql(LoanEndOfDay.quota("VBX2", 2, "2024-08-28", "CAPPRO", "200"));
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3003' version='01' company='2' "
				+ "user='U1' language='ES' channel='PC' branch='1' office='1' accountingdate='2024-06-28' messageid='VBX2'>"
				+ "<field name='CCUENTA'>VBX2</field></detail>").getResponse().getCode());
		// The 300 is split by the quotas' capital: 100 to quota 1 and 200 to quota 2. No current
		// row is left on quota 0.
		assertEquals(Arrays.asList("1 100.00", "2 200.00"), Requests.rows("SELECT SUBCUENTA || ' ' || "
				+ "SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = 'VBX2' AND FHASTA = " + LoanEndOfDay.FHASTA
				+ " ORDER BY SUBCUENTA"));
	}

}
