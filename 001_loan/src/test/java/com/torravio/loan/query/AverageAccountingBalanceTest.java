/*
 * Seeds a solicitude person with accounting-balance averages at several dates and runs query
 * 06/2006 for solicitude 7102001. It checks that SALDOTRIMESTRAL sums only the person's averages
 * from the last three months.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import java.math.BigDecimal;

import org.junit.Test;

public class AverageAccountingBalanceTest
{

	private static final String EXPIRY = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Builds an INSERT ... SELECT that inserts one row per current accounting-date row of company
	 * 2, branch 0. This lets pDate be an expression over FCONTABLE; if no such row exists, nothing
	 * is inserted.
	 */
	private static String average(String pAccount, String pDate, String pValue)
	{
		return "INSERT INTO TCUENTASALDOSPROMEDIOCORTE (CCUENTA, FCONTABLECALCULO, FCALCULOHASTA, PROMEDIO) SELECT '"
				+ pAccount + "', " + pDate + ", " + pDate + ", " + pValue + " FROM TFECHASCONTABLESSUCURSAL"
				+ " WHERE CPERSONA_COMPANIA = 2 AND CSUCURSAL = 0 AND FHASTA = " + EXPIRY;
	}

	@Test
	public void addsTheLastThreeMonthsAveragesOfTheSolicitudePersonsAccounts() throws Exception
	{
		// QAAAB0001 belongs to the solicitude's person 7102001. QAAAB0002 belongs to person
		// 7102002, who is not on the solicitude.
		Requests.sql("INSERT INTO TSOLICITUDPERSONAS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, CPERSONA, FHASTA)"
				+ " VALUES (7102001, 1, 2, 7102001, " + EXPIRY + ")",
				"INSERT INTO TCUENTASPERSONA (CCUENTA, CPERSONA, CPERSONA_COMPANIA, FHASTA) VALUES ('QAAAB0001', 7102001, 2, "
						+ EXPIRY + ")",
				"INSERT INTO TCUENTASPERSONA (CCUENTA, CPERSONA, CPERSONA_COMPANIA, FHASTA) VALUES ('QAAAB0002', 7102002, 2, "
						+ EXPIRY + ")",
				average("QAAAB0001", "FCONTABLE", "100.50"), average("QAAAB0001", "ADD_MONTHS(FCONTABLE, -1)", "200"),
				average("QAAAB0001", "ADD_MONTHS(FCONTABLE, -3)", "999"), average("QAAAB0002", "FCONTABLE", "777"));
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2006' version='01' company='2' user='U1'>"
				+ "<table name='TSOLICITUDPERSONAS' alias='t1'><criterion alias='t1' name='CSOLICITUD'>7102001</criterion>"
				+ "</table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// The expected 100.50 + 200 = 300.50 leaves out the three-month-old 999 and the other
		// person's 777. BigDecimal.equals also compares scale, so this value must be 300.50, not
		// 300.5.
		assertEquals(new BigDecimal("300.50"), answer.findFieldByName("SALDOTRIMESTRAL").getBigDecimalValue());
	}

}
