/*
 * Tests transaction 06/3021, which finds a client by IDENTIFICACION and handles a loan whose old
 * account is PA-OLD-1. REQUEST is a format string with a single %s slot for that identification.
 * One test seeds a client whose loan already carries PA-OLD-1 and expects success without a second
 * loan. The other expects code PORTFOLIO for an identification that no person has.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class LoanPortfolioTest
{

	/**
	 * The open-ended validity stamp that marks the current version of a row.
	 */
	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Only %s is a format specifier here, so String.format changes nothing else in the XML.
	 */
	private static final String REQUEST = "<detail type='MAN' subsystem='06' transaction='3021' version='01' company='2'"
			+ " user='U1' language='ES'><field name='CSUBSISTEMA'>04</field><field name='CGRUPOPRODUCTO'>01</field>"
			+ "<field name='CPRODUCTO'>01</field><field name='L_CSUBSISTEMA'>06</field><table name='TPERSONA' alias='TPERSONA'>"
			+ "<record><field name='IDENTIFICACION'>%s</field></record></table><table name='TSOLICITUD' alias='TSOLICITUD'>"
			+ "<record><field name='CGRUPOPRODUCTO'>01</field><field name='CPRODUCTO'>01</field></record></table>"
			+ "<table name='TSOLICITUDCOLOCACIONES' alias='TSOLICITUDCOLOCACIONES'><record><field name='CUENTAANTERIOR'>"
			+ "PA-OLD-1</field><field name='FAPERTURA'>2024-01-15</field><field name='MONTOSPREADCARTERA'>360</field>"
			+ "<field name='PLAZO'>360</field></record></table></detail>";

	@Test
	public void leavesAnAlreadyMigratedLoanAsItIs() throws Exception
	{
		// PAV1 is a subsystem-04 account with no operating condition. PAP1 is a subsystem-06 loan
		// in condition DMB that already points at PA-OLD-1.
		Requests.sql("INSERT INTO TPERSONA (CPERSONA, FHASTA, NOMBRELEGAL, IDENTIFICACION) VALUES (93053, " + FHASTA
				+ ", 'ANA PA', 'PA0000053')",
				"INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CESTATUSCUENTA,"
						+ " CCONDICIONOPERATIVA, CPERSONA_CLIENTE, CUENTAANTERIOR) VALUES ('PAV1', 2, " + FHASTA
						+ ", '04', '01', '01', '002', NULL, 93053, NULL), ('PAP1', 2, " + FHASTA
						+ ", '06', '01', '01', '002', 'DMB', 93053, 'PA-OLD-1')");
		Detail answer = Requests.run(String.format(REQUEST, "PA0000053"));
		assertEquals("0", answer.getResponse().getCode());
		// Exactly one account carries the old number, and it is the seeded PAP1, so the run
		// created no new loan.
		assertEquals("[PAP1]", Requests.rows("SELECT CCUENTA FROM TCUENTA WHERE CUENTAANTERIOR = 'PA-OLD-1'").toString());
	}

	@Test
	public void refusesAnUnknownIdentification() throws Exception
	{
		assertEquals("PORTFOLIO", Requests.run(String.format(REQUEST, "PA9999999")).getResponse().getCode());
	}

}
