/*
 * Seeds two natural persons and runs query 06/2057 for each, with product 06-01-01, banking type
 * PER and currency USD, expecting code 0. The first person has an expense row, a finished job, an
 * account debited by a transfer order and a credit rating. The second has no expense, no account,
 * no NUMEROCARGAS and a job with no exit date. So the query must also complete when those optional
 * rows and columns are absent.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class AISClientTest
{

	/**
	 * A person's data for the scoring (06/2057): her basic and additional data, the rent of her home (type of expense
	 * 101, a text column that the query compares with an Integer), a past job, her credit rating for the product
	 * 06-01-01 and a savings account that a transfer order (TGIROSTRANSFERENCIA) debits.
	 */
	@Test
	public void readsThePersonsDataForTheScoring() throws Exception
	{
		// Used unquoted inside the SQL text, so it must be a valid SQL expression for FHASTA.
		String f = LoanEndOfDay.FHASTA;
		Requests.sql("INSERT INTO TPERSONA (CPERSONA, FHASTA, FDESDE, CTIPOPERSONA, NOMBRELEGAL, FINGRESO) VALUES (990571, " + f
				+ ", TIMESTAMP '2020-01-01 00:00:00', 'NAT', 'ROSA AIS', DATE '2015-03-01')",
				"INSERT INTO TNATURALINFORMACIONBASICA (CPERSONA, FHASTA, GENERO, FNACIMIENTO, CESTADOCIVIL, TIPODOMICILIO)"
						+ " VALUES (990571, " + f + ", 'F', DATE '1980-05-10', 1, 'A')",
				"INSERT INTO TNATURALINGRESOSEGRESOS (CPERSONA, INGRESOEGRESO, SINGRESOEGRESO, FHASTA, CTIPOINGRESOEGRESO,"
						+ " MONTOMENSUAL) VALUES (990571, 'E', 1, " + f + ", '101', 350)",
				"INSERT INTO TNATURALINFORMACIONADICIONAL (CPERSONA, FHASTA, NUMEROCARGAS) VALUES (990571, " + f + ", 2)",
				"INSERT INTO TNATURALTRABAJO (CPERSONA, STRABAJO, FHASTA, FINGRESOTRABAJO, FSALIDA) VALUES (990571, 1, " + f
						+ ", DATE '2010-01-01', DATE '2014-12-31')",
				"INSERT INTO TCUENTASPERSONA (CPERSONA, CCUENTA, FHASTA, CPERSONA_COMPANIA) VALUES (990571, 'AIS0001', " + f + ", 2)",
				"INSERT INTO TGIROSTRANSFERENCIA (CGIRO, FHASTA, CCUENTA_DEBITO) VALUES (990571, " + f + ", 'AIS0001')",
				"INSERT INTO TPERSONACALIFICACIONCREDITO (CPERSONA_COMPANIA, CPERSONA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
						+ " CTIPOBANCA, CMONEDA, FHASTA, MONTO, TASA, PLAZO, NUMEROCUOTAS) VALUES (2, 990571, '06', '01', '01',"
						+ " 'PER', 'USD', " + f + ", 12000, 12, 360, 12)");
		// Only the response code is checked, so this guards that the query completes on this data,
		// not the values it returns.
		assertEquals("0", score(990571));
	}

	@Test
	public void readsTheDataOfAPersonStillInHerOnlyJobAndWithoutAccounts() throws Exception
	{
		String f = LoanEndOfDay.FHASTA;
		// Compared with the first person: no expense row, no NUMEROCARGAS, no account or transfer
		// order, and FSALIDA is NULL for the job still held.
		Requests.sql("INSERT INTO TPERSONA (CPERSONA, FHASTA, FDESDE, CTIPOPERSONA, NOMBRELEGAL, FINGRESO) VALUES (990572, " + f
				+ ", TIMESTAMP '2020-01-01 00:00:00', 'NAT', 'LUIS AIS', DATE '2016-04-01')",
				"INSERT INTO TNATURALINFORMACIONBASICA (CPERSONA, FHASTA, GENERO, FNACIMIENTO, CESTADOCIVIL, TIPODOMICILIO)"
						+ " VALUES (990572, " + f + ", 'M', DATE '1982-07-20', 2, 'P')",
				"INSERT INTO TNATURALINFORMACIONADICIONAL (CPERSONA, FHASTA) VALUES (990572, " + f + ")",
				"INSERT INTO TNATURALTRABAJO (CPERSONA, STRABAJO, FHASTA, FINGRESOTRABAJO, FSALIDA) VALUES (990572, 1, " + f
						+ ", DATE '2018-02-01', NULL)",
				"INSERT INTO TPERSONACALIFICACIONCREDITO (CPERSONA_COMPANIA, CPERSONA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
						+ " CTIPOBANCA, CMONEDA, FHASTA, MONTO, TASA, PLAZO, NUMEROCUOTAS) VALUES (2, 990572, '06', '01', '01',"
						+ " 'PER', 'USD', " + f + ", 6000, 12, 180, 6)");
		assertEquals("0", score(990572));
	}

	/** The answer's code of 06/2057 for the person's credit of product 01-01, PER, USD. */
	private static String score(int pPerson) throws Exception
	{
		return Requests.run("<detail type='CON' subsystem='06' transaction='2057' version='01' company='2' user='U1'"
				+ " accountingdate='2024-06-28'><field name='CPERSONA'>" + pPerson + "</field><field name='SUBSISTEMA'>06</field>"
				+ "<field name='CGRUPOPRODUCTO'>01</field><field name='PRODUCTO'>01</field><field name='TIPOBANCA'>PER</field>"
				+ "<field name='CMONEDA'>USD</field></detail>").getResponse().getCode();
	}

}
