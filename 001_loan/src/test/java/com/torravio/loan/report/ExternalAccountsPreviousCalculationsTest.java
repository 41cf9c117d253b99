/*
 * Checks the REP transaction 4002 that writes the COBROCUOTASEXTERNAS report. The report computes
 * the quotas to collect through an external bank into a work table, writes its rows to a file, and
 * drops the work table afterwards. The setup takes a loan from LoanDebtQueriesTest.loan and makes
 * it active, with a debtor and a debit payment account. The bank and form of payment on that
 * account are the ones the request filters by.
 */
package com.torravio.loan.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torravio.dto.management.Detail;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.loan.query.LoanDebtQueriesTest;
import com.torravio.processor.Requests;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ExternalAccountsPreviousCalculationsTest
{

	@Test
	public void computesTheQuotasToCollectExternallyAndDropsItsWorkTable() throws Exception
	{
		LoanDebtQueriesTest.loan("EAPC1");
		// The payment account row uses form 'DEB' and bank 2152669, the same values sent as
		// FORMAPAGO and BANCOCONVENIO; the debtor relation 'DEU' ties person 9709 to the loan.
		Requests.sql("UPDATE TCUENTA SET CESTATUSCUENTA = '003', CCONDICIONOPERATIVA = 'NML' WHERE CCUENTA = 'EAPC1'",
				"INSERT INTO TCUENTASPERSONA (CCUENTA, CPERSONA_COMPANIA, CPERSONA, CRELACIONPRODUCTO, FHASTA) VALUES ('EAPC1', 2, "
						+ "9709, 'DEU', " + LoanEndOfDay.FHASTA + ")", "INSERT INTO TPERSONA (CPERSONA, FHASTA, CTIPOIDENTIFICACION, "
						+ "IDENTIFICACION, NOMBRELEGAL) VALUES (9709, " + LoanEndOfDay.FHASTA + ", 'CED', '1700000009', 'EVA PAZ')",
				"INSERT INTO TCUENTAPARAPAGOS (CCUENTA, CPERSONA_COMPANIA, FHASTA, SCUENTAPAGO, CCUENTA_DEBITO, CFORMAPAGO, "
						+ "CPERSONA_BANCO, EVENTORENOVACION, CMONEDA, CTIPOCUENTAORDENPAGO, CUENTAORDENPAGO) VALUES ('EAPC1', 2, "
						+ LoanEndOfDay.FHASTA + ", 1, 'EAPC1D', 'DEB', 2152669, 'N', 'USD', '01', '2200000001')");
		Detail answer = Requests.run("<detail type='REP' subsystem='06' transaction='4002' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28'><field name='NAME'>COBROCUOTASEXTERNAS</field>"
				+ "<field name='FORMAPAGO'>DEB</field><field name='BANCOCONVENIO'>2152669</field>"
				+ "<field name='FECHACORTE'>2024-06-28</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// REPORTE holds the path of the written file.
		File report = new File(answer.findFieldByName("REPORTE").getStringValue());
		// The report's rows: those that it computed into its work table (the quota of 110 to collect of EAPC1).
		String csv = new String(Files.readAllBytes(report.toPath()), "UTF-8");
		// The leading newline makes the row start a line after the first. The csv text is the
		// message, so a failure shows the whole file.
		assertTrue(csv, csv.contains("\nGTCUOTASCUENTASEXTERNAS;EAPC1;2;") && csv.contains(";USD;110.000000;"));
		assertTrue(report.delete());
		// No table by that name may remain once the report has run.
		assertEquals(0, Requests.rows("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = "
				+ "'GTCUOTASCUENTASEXTERNAS'").size());
	}

}
