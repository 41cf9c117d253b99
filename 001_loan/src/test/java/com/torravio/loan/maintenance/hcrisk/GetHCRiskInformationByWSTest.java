/*
 * Runs transaction 06/3034 for a solicitude whose number equals the customer's person number, then
 * checks the credit analysis row the transaction stored. customer seeds the person, the address
 * and a solicitude with one quota. Each test then adds its own income data, calls run, and uses
 * report to read back the stored text and assert parts of it. The cases are income source 2
 * (employee), income source 1 with microenterprise data, no income source at all, which must be
 * refused with CRE556, and a null birth date.
 */
package com.torravio.loan.maintenance.hcrisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class GetHCRiskInformationByWSTest
{

	/**
	 * Far-future FHASTA literal used for every seeded row. It is spliced into the SQL text as is,
	 * so it must stay a valid SQL timestamp literal.
	 */
	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Seeds a natural person and a solicitude that both use the number pPerson, so run and report
	 * can find them by that one number. pIncomeSource goes into the SQL unquoted, so callers pass
	 * a number or the word NULL. The solicitude is for company 2 and asks for 10000 over a term of
	 * 720, with one quota of 350 capital and 100 interest.
	 */
	private static void customer(int pPerson, String pIncomeSource) throws Exception
	{
		Requests.sql("INSERT INTO TPERSONA (CPERSONA, FHASTA, CTIPOPERSONA, CPAIS, CTIPOIDENTIFICACION, IDENTIFICACION,"
				+ " NOMBRELEGAL) VALUES (" + pPerson + ", " + FHASTA + ", 'NAT', 'EC', 'CED', '17" + pPerson + "', 'CLIENTE "
				+ pPerson + "')", "INSERT INTO TNATURALINFORMACIONBASICA (CPERSONA, FHASTA, CESTADOCIVIL, FNACIMIENTO, GENERO)"
				+ " VALUES (" + pPerson + ", " + FHASTA + ", 1, TIMESTAMP '1985-03-15 00:00:00', 'M')",
				"INSERT INTO TNATURALINFORMACIONADICIONAL (CPERSONA, FHASTA, CFUENTEINGRESO) VALUES (" + pPerson + ", "
						+ FHASTA + ", " + pIncomeSource + ")", "INSERT INTO TPERSONADIRECCIONES (CPERSONA, FHASTA, SDIRECCION,"
						+ " CPROVINCIA, CCANTON, CPARROQUIA, DIRECCIONPRINCIPAL, CTIPODIRECCION) VALUES (" + pPerson + ", "
						+ FHASTA + ", 1, '17', '1701', '170150', '1', 'DO')", "INSERT INTO TSOLICITUD (CSOLICITUD, SECUENCIA,"
						+ " FHASTA, CPERSONA_COMPANIA, CGRUPOPRODUCTO, CPRODUCTO, COFICINA_APERTURA) VALUES (" + pPerson + ", 1, "
						+ FHASTA + ", 2, '01', '01', 1)", "INSERT INTO TSOLICITUDCOLOCACIONES (CSOLICITUD, SECUENCIA,"
						+ " CPERSONA_COMPANIA, FHASTA, MONTOPRESTAMO, CFRECUENCIA_INTERES, PLAZO) VALUES (" + pPerson + ", 1, 2, "
						+ FHASTA + ", 10000, 4, 720)", "INSERT INTO TSOLICITUDCUOTAS (CSOLICITUD, SECUENCIA, SUBCUENTA,"
						+ " CPERSONA_COMPANIA, CAPITAL, INTERES, COMISION, SEGURO, ACCIONES, CARGO) VALUES (" + pPerson
						+ ", 1, 1, 2, 350, 100, 0, 0, 0, 0)");
	}

	/**
	 * Sends the person as both the solicitude and the analysed person, with relation DEU. The
	 * observation text it sends is what report later filters on to find the row this call wrote.
	 */
	private static Detail run(int pPerson) throws Exception
	{
		return Requests.run("<detail type='MAN' subsystem='06' transaction='3034' version='01' company='2' user='U1'"
				+ " language='ES' accountingdate='2024-06-28'><field name='CSOLICITUD'>" + pPerson + "</field>"
				+ "<field name='CPERSONA_ANALISIS'>" + pPerson + "</field><field name='TIPO_RELACION'>DEU</field>"
				+ "<field name='OBSERVACIONES'>ANALISIS " + pPerson + "</field></detail>");
	}

	private static String report(int pPerson) throws Exception
	{
		// Only the row marked ANALIZADO 'E' with this run's observation counts. DATOS is cast to
		// VARCHAR(4000) so that it comes back as a String.
		List<?> rows = Requests.rows("SELECT CAST(DATOS AS VARCHAR(4000)) FROM TSOLICITUDANALISISCREDITO WHERE CSOLICITUD = "
				+ pPerson + " AND CPERSONA = " + pPerson + " AND ANALIZADO = 'E' AND OBSERVACIONES = 'ANALISIS " + pPerson
				+ "'");
		// Exactly one match is required, so running twice for the same person number in one
		// database fails here.
		assertEquals(1, rows.size());
		return (String) rows.get(0);
	}

	@Test
	public void storesTheBureauReportOfAnEmployee() throws Exception
	{
		customer(90341, "2");
		// Adds four income/expense rows of types I, E, A and P, with monthly amounts 2000, 800,
		// 50000 and 3000.
		Requests.sql("INSERT INTO TNATURALINGRESOSEGRESOS (CPERSONA, FHASTA, INGRESOEGRESO, SINGRESOEGRESO, MONTOMENSUAL)"
				+ " VALUES (90341, " + FHASTA + ", 'I', 1, 2000), (90341, " + FHASTA + ", 'E', 1, 800), (90341, " + FHASTA
				+ ", 'A', 1, 50000), (90341, " + FHASTA + ", 'P', 1, 3000)");
		assertEquals("0", run(90341).getResponse().getCode());
		String report = report(90341);
		assertTrue(report, report.contains("<valorIndc>1200.00</valorIndc>") && report.contains("<total>3000.00</total>")
				&& report.contains("<cupoSugerido>10666.67</cupoSugerido><decisionDdcl>1</decisionDdcl>"));
	}

	@Test
	public void storesTheBureauReportOfAMicroentrepreneur() throws Exception
	{
		customer(90342, "1");
		// Seeds microenterprise rows of kinds T, M and F, a cash (EFE) payment form, and two
		// accounts for the same person: one in subsystem 04 and one in subsystem 05 with a 10000
		// balance.
		Requests.sql("INSERT INTO TPERSONASITUACIONMICROEMPRESA (CPERSONA, FHASTA, TIPO, TIPOMICROEMPRESA,"
				+ " TOTALENTRADAINGRESOS, TOTALSALIDASEGRESOS, ACTIVOTOTAL, PASIVOTOTAL, DISPONIBLE) VALUES (90342, " + FHASTA
				+ ", 'T', '1', 3000, 1500, 20000, 5000, 1500), (90342, " + FHASTA + ", 'M', '1', 2500, 800, 0, 0, 1700),"
				+ " (90342, " + FHASTA + ", 'F', '1', 500, 700, 0, 0, 200)", "INSERT INTO TSOLICITUDPARAPAGOS (CSOLICITUD,"
				+ " SECUENCIA, CPERSONA_COMPANIA, FHASTA, CFORMAPAGO) VALUES (90342, 1, 2, " + FHASTA + ", 'EFE')",
				"INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
						+ " CESTATUSCUENTA, CPERSONA_CLIENTE, FAPERTURA) VALUES ('AH90342', " + FHASTA + ", 2, '04', '01', '01',"
						+ " '002', 90342, TIMESTAMP '2023-06-28 00:00:00'), ('PF90342', " + FHASTA + ", 2, '05', '01', '01',"
						+ " '002', 90342, TIMESTAMP '2024-01-01 00:00:00')", "INSERT INTO TSALDOS (CCUENTA, CATEGORIA,"
						+ " CGRUPOBALANCE, CMONEDA_CUENTA, COFICINA, CPERSONA_COMPANIA, CSUCURSAL, FHASTA, SSUBCUENTA, SUBCUENTA,"
						+ " CSUBSISTEMA, SALDOMONEDACUENTA, FDESDE, FINICIO, FVENCIMIENTO) VALUES ('PF90342', 'PLAEFE', '2',"
						+ " 'USD', 1, 2, 1, " + FHASTA + ", 0, 0, '05', 10000, TIMESTAMP '2024-01-01 00:00:00',"
						+ " TIMESTAMP '2024-01-01 00:00:00', TIMESTAMP '2024-12-31 00:00:00')");
		assertEquals("0", run(90342).getResponse().getCode());
		String report = report(90342);
		// The expected 1500.00 equals the T row's 3000 inflow less its 1500 outflow, and 5000.00
		// equals its PASIVOTOTAL.
		assertTrue(report, report.contains("<valorIndc>1500.00</valorIndc>") && report.contains("<total>5000.00</total>")
				&& report.contains("<decisionDdcl>1</decisionDdcl>") && report.contains("<codigoTmbu>M</codigoTmbu>"));
	}

	@Test
	public void refusesACustomerWithoutIncomeSource() throws Exception
	{
		// NULL is passed as SQL text, which leaves CFUENTEINGRESO empty. The request must then
		// answer CRE556 instead of 0.
		customer(90343, "NULL");
		assertEquals("CRE556", run(90343).getResponse().getCode());
	}

	@Test
	public void storesTheBureauReportOfACustomerWithoutBirthDate() throws Exception
	{
		customer(90346, "2");
		// The birth date is cleared after seeding, so the request must still succeed without it.
		Requests.sql("UPDATE TNATURALINFORMACIONBASICA SET FNACIMIENTO = NULL WHERE CPERSONA = 90346");
		assertEquals("0", run(90346).getResponse().getCode());
		// Called only for its check that exactly one analysis row was stored.
		report(90346);
	}

}
