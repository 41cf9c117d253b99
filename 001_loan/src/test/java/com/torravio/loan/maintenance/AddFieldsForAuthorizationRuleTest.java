/*
 * Seeds a solicitude with its loan data, debtor and the debtor's linked person, then runs
 * transaction 3016. It checks the rule fields the response carries.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class AddFieldsForAuthorizationRuleTest
{

	/**
	 * The open-ended FHASTA literal, used for every current row.
	 */
	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	@Test
	public void addsTheSolicitudeAndDebtorFieldsOfTheRules() throws Exception
	{
		// Solicitude 7516001 is for product 06-01-01 with amount 5000.00 and status N. Its debtor
		// 7516101 is linked, with type '31', to person 7516102, whose employer is company 2.
		Requests.sql("INSERT INTO TSOLICITUD (CSOLICITUD, SECUENCIA, FHASTA, CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO)"
				+ " VALUES (7516001, 1, " + FHASTA + ", 2, '06', '01', '01')",
				"INSERT INTO TSOLICITUDCOLOCACIONES (CSOLICITUD, SECUENCIA, FHASTA, CPERSONA_COMPANIA, CESTADOOPERACION, MONTOPRESTAMO)"
				+ " VALUES (7516001, 1, " + FHASTA + ", 2, 'N', 5000.00)",
				"INSERT INTO TSOLICITUDPERSONAS (CPERSONA, CPERSONA_COMPANIA, CSOLICITUD, FHASTA, SECUENCIA, CRELACIONPRODUCTO)"
				+ " VALUES (7516101, 2, 7516001, " + FHASTA + ", 1, 'DEU')",
				"INSERT INTO TNATURALTRABAJO (CPERSONA, FHASTA, STRABAJO, CPERSONA_EMPLEADORA) VALUES (7516102, " + FHASTA + ", 1, 2)",
				"INSERT INTO TPERSONAVINCULACIONES (CPERSONA, CPERSONA_VINCULADA, CTIPOVINCULACION, FHASTA)"
				+ " VALUES (7516101, 7516102, '31', " + FHASTA + ")");
		// The only input is the solicitude number; the response must carry the added fields.
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3016' version='01' company='2' user='U1'>"
				+ "<field name='CSOLICITUD'>7516001</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// _FAMILIAR_EMPLEADO is expected to be SI while _EMPLEADO and _VINCULADO are NO.
		String[] expected = { "_SUBSISTEMA", "06", "_GRUPO_PRODUCTO", "01", "_PRODUCTO", "01", "_EMPLEADO", "NO",
				"_FAMILIAR_EMPLEADO", "SI", "_VINCULADO", "NO", "ESTADO_OPERACION", "N", "_MONTO", "5000.00" };
		// The array alternates field name and value, so the loop steps by two and uses the name as
		// the failure message.
		for (int i = 0; i < expected.length; i += 2)
		{
			assertEquals(expected[i], expected[i + 1], answer.findFieldByName(expected[i]).getStringValue());
		}
	}

}
