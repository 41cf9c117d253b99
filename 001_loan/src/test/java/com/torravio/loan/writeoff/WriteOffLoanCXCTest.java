/*
 * Exercises transaction 3049 on receivable balances. With reverse='1' it must remove a CXCCAS
 * balance of group 71 and leave the capital. Sent plainly, it must turn a CXC1 balance into two
 * CXCCAS balances, in groups 71 and 72, with status 005.
 */
package com.torravio.loan.writeoff;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class WriteOffLoanCXCTest
{

	@Test
	public void theReverseDropsTheWrittenOffReceivables() throws Exception
	{
		// The replace turns the text 'CXCCAS', '1' in the generated insert into 'CXCCAS', '71'; if
		// that text is absent, the insert is left unchanged.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA) "
				+ "VALUES ('WOC1', 2, " + LoanEndOfDay.FHASTA + ", '06', '01', '01', 'USD')",
				LoanEndOfDay.balance("WOC1", "CXCCAS", "005", "1", "2024-06-30", "25", "0").replace("'CXCCAS', '1'",
						"'CXCCAS', '71'"), LoanEndOfDay.balance("WOC1", "CAPPRO", "005", "1", "2024-06-30", "100", "0"));
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3049' version='01' company='2' "
				+ "user='U1' language='ES' channel='PC' branch='1' office='1' accountingdate='2024-06-28' reverse='1'>"
				+ "<field name='CCUENTA'>WOC1</field></detail>").getResponse().getCode());
		// Not filtered by FHASTA, so the CXCCAS row must be gone entirely, leaving only CAPPRO.
		assertEquals(Arrays.asList("CAPPRO"), Requests.rows("SELECT CATEGORIA FROM TSALDOS WHERE CCUENTA = 'WOC1'"));
	}

	@Test
	public void writesOffTheReceivableOntoItsOrderAccounts() throws Exception
	{
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, "
				+ "CSUCURSAL, COFICINA) VALUES ('WOC2', 2, " + LoanEndOfDay.FHASTA + ", '06', '01', '01', 'USD', 1, 1)",
				LoanEndOfDay.balance("WOC2", "CXC1", "004", "1", "2024-06-30", "40", "0"));
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3049' version='01' company='2' "
				+ "user='U1' language='ES' channel='PC' branch='1' office='1' accountingdate='2024-06-28' messageid='WOC2'>"
				+ "<field name='CCUENTA'>WOC2</field></detail>").getResponse().getCode());
		// Rows sort by their concatenated text, so group 71 comes before 72. Each carries the full
		// 40.00 of the CXC1 balance with status 005 instead of 004, and no CXC1 row is left at
		// FHASTA.
		assertEquals(Arrays.asList("CXCCAS 71 005 40.00", "CXCCAS 72 005 40.00"), Requests.rows("SELECT CATEGORIA || ' ' || "
				+ "CGRUPOBALANCE || ' ' || CESTATUSCUENTA || ' ' || SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = 'WOC2' AND FHASTA = "
				+ LoanEndOfDay.FHASTA + " ORDER BY 1"));
	}

}
