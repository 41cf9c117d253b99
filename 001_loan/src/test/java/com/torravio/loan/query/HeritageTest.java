/*
 * Checks the heritage query for a solicitude's applicant, for both natural and juridical persons.
 * heritage inserts the person as the applicant at sequence 1, runs the query with the person type
 * and number, asserts success and returns PATRIMONIO. Each test therefore only has to store the
 * person's figures first.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class HeritageTest
{

	/**
	 * A far-future FHASTA marks a row as current; the first test shows that a row closed earlier
	 * is left out of the sum.
	 */
	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Always uses sequence 1, so a test that needs a second applicant must insert it with another
	 * sequence.
	 */
	private static String heritage(long pSolicitude, String pType, int pPerson) throws Exception
	{
		Requests.sql("INSERT INTO TSOLICITUDPERSONAS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, FHASTA, CPERSONA) VALUES ("
				+ pSolicitude + ", 1, 2, " + FHASTA + ", " + pPerson + ")");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2018' version='01' company='2'"
				+ " user='U1' language='ES'><field name='TIPOPERSONA'>" + pType + "</field><field name='CPERSONA'>"
				+ pPerson + "</field><table name='TSOLICITUDPERSONAS'><criterion name='CSOLICITUD'>" + pSolicitude
				+ "</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		return answer.findFieldByName("PATRIMONIO").getStringValue();
	}

	@Test
	public void naturalPersonHeritageIsTheSumOfItsCurrentAssets() throws Exception
	{
		// The current 'P' rows give 1000 + 500 = 1500.00. The 'I' row of 800 and the 'P' row of
		// 300, closed in an earlier year, are left out.
		Requests.sql("INSERT INTO TNATURALINFORMACIONADICIONAL (CPERSONA, FHASTA, OBLIGADOCONTABILIDAD) VALUES (77101, "
				+ FHASTA + ", '0')", "INSERT INTO TNATURALINGRESOSEGRESOS (CPERSONA, FHASTA, INGRESOEGRESO, SINGRESOEGRESO,"
				+ " MONTOMENSUAL) VALUES (77101, " + FHASTA + ", 'P', 1, 1000.00), (77101, " + FHASTA + ", 'P', 2, 500.00),"
				+ " (77101, " + FHASTA + ", 'I', 1, 800.00), (77101, TIMESTAMP '2023-12-31 00:00:00', 'P', 1, 300.00)");
		assertEquals("1500.00", heritage(771001, "NAT", 77101));
	}

	@Test
	public void juridicalPersonHeritageIsItsBalanceSheetEquity() throws Exception
	{
		// 10000 + 1000 + 500 + 200 + 0 + 3000 + 1500 = 16200.00, the seven equity columns of the
		// single balance sheet.
		Requests.sql("INSERT INTO TJURIDICOBALANCEGENERAL (CPERSONA, CMONEDA, FHASTA, FBALANCEGENERAL, CAPITALSOCIAL,"
				+ " APORTECAPITALIZACIONES, RESERVAS, RESERVASCAPITAL, REEXPRESIONMONETARIA, UTILIDADACUMULADA,"
				+ " UTILIDADEJERCICIO) VALUES (77102, 'USD', " + FHASTA + ", DATE '2023-12-31', 10000, 1000, 500, 200, 0,"
				+ " 3000, 1500)");
		assertEquals("16200.00", heritage(771002, "JUR", 77102));
	}

	@Test
	public void juridicalHeritageIsTheSumOfItsApplicantsBalanceSheets() throws Exception
	{
		// 77104 joins the same solicitude as a second applicant at sequence 2, so the heritage of
		// 77103 is 10000 + 4000 = 14000.00 rather than 10000.00.
		Requests.sql("INSERT INTO TJURIDICOBALANCEGENERAL (CPERSONA, CMONEDA, FHASTA, FBALANCEGENERAL, CAPITALSOCIAL,"
				+ " APORTECAPITALIZACIONES, RESERVAS, RESERVASCAPITAL, REEXPRESIONMONETARIA, UTILIDADACUMULADA,"
				+ " UTILIDADEJERCICIO) VALUES (77103, 'USD', " + FHASTA + ", DATE '2023-12-31', 10000, 0, 0, 0, 0, 0, 0),"
				+ " (77104, 'USD', " + FHASTA + ", DATE '2023-12-31', 4000, 0, 0, 0, 0, 0, 0)",
				"INSERT INTO TSOLICITUDPERSONAS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, FHASTA, CPERSONA) VALUES (771003, 2, 2, "
						+ FHASTA + ", 77104)");
		assertEquals("14000.00", heritage(771003, "JUR", 77103));
	}

}
