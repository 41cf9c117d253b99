/*
 * Checks that transaction 2052 adds up the total risk of a solicitude into RIESGOTOTAL. It adds
 * the current overdraft balances of the solicitude's persons' accounts to the cards that the
 * person service answers for the given identification. The balance rows include a past one and a
 * capital one, and neither may be counted.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class TotalRiskTest
{

	/**
	 * Validity end marking each inserted row as current.
	 */
	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * FHASTA separates the current balance from past versions of the same balance.
	 */
	private static final String BALANCE = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL, "
			+ "COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, FCONTABLEHASTA, SALDOMONEDAOFICIAL) VALUES ";

	@Test
	public void addsTheSolicitudeOverdraftsToThePersonsCardsOfThePersonService() throws Exception
	{
		// Overdrafts of both persons' accounts (not the past balance, not the capital) and the stand-in's two cards of 0911111111.
		Requests.sql("INSERT INTO TPERSONA (CPERSONA, FHASTA, CTIPOIDENTIFICACION, IDENTIFICACION) VALUES (52001, " + FHASTA + ", 'CED', '0911111111')",
				"INSERT INTO TSOLICITUDPERSONAS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, CPERSONA, FHASTA, CCUENTA) VALUES (52001, 1, 2, 52001, " + FHASTA + ", 'TRK01')",
				"INSERT INTO TSOLICITUDPERSONAS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, CPERSONA, FHASTA, CCUENTA) VALUES (52001, 1, 2, 52002, " + FHASTA + ", 'TRK02')",
				BALANCE + "('TRK01', 1, 0, 'SOBCON', '1', 1, 1, 'USD', 2, " + FHASTA + ", DATE '2999-12-31', 200.00)",
				BALANCE + "('TRK01', 1, 0, 'SOBIN', '1', 1, 1, 'USD', 2, " + FHASTA + ", DATE '2999-12-31', 15.50)",
				BALANCE + "('TRK02', 1, 0, 'SOBOCA', '1', 1, 1, 'USD', 2, " + FHASTA + ", DATE '2999-12-31', 34.50)",
				BALANCE + "('TRK01', 1, 0, 'SOBCON', '1', 1, 1, 'USD', 2, TIMESTAMP '2024-01-31 00:00:00', DATE '2024-01-31', 900.00)",
				BALANCE + "('TRK01', 1, 0, 'CAPITA', '1', 1, 1, 'USD', 2, " + FHASTA + ", DATE '2999-12-31', 5000.00)");
		// 1850.00 is built as follows: the current overdrafts are 200.00 + 15.50 + 34.50 = 250.00,
		// and the remaining 1600.00 comes from the cards answered for 0911111111. The 900.00 past
		// balance and the 5000.00 capital are left out.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2052' version='01' company='2' language='ES'>"
				+ "<field name='IDENTIFICACION'>0911111111</field><table name='TSOLICITUDPERSONAS'><criterion name='CSOLICITUD'>52001"
				+ "</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("1850.00", answer.findFieldByName("RIESGOTOTAL").getStringValue());
	}

}
