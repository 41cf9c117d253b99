/*
 * Builds a finished flow instance for solicitude 9205201 and runs report 06/4001 ORDENOPERACION
 * for it. It checks that the answer carries the flow's single authorization as fields suffixed 0,
 * and that it carries the path of a report file that was written.
 */
package com.torravio.loan.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import java.io.File;

import org.junit.Test;

public class GetSolicitudeApprovalTest
{

	@Test
	public void orderCarriesTheAuthorizationsOfTheFinishedFlow() throws Exception
	{
		// The AUTH_1 variable holds a detail with an observation, a status, and the criteria
		// CUSUARIO_AUTORIZA GSAUSER and SAUTORIZACIONFLUJO 7. These match the TAUTORIZACIONFLUJO
		// row inserted last, which carries the reason MONTO ALTO. AUTH_COUNT is 1, matching the
		// one AUTH_ variable.
		Requests.sql("INSERT INTO TSOLICITUD (CSOLICITUD, SECUENCIA, FHASTA, CPERSONA_COMPANIA, NUMEROMENSAJE)"
				+ " VALUES (9205201, 1, TIMESTAMP '2999-12-31 00:00:00', 2, 'GSA0001')",
				"INSERT INTO TINSTANCIAFLUJO (NUMEROMENSAJE, FINALIZADO) VALUES ('GSA0001', '1')",
				"INSERT INTO TINSTANCIAFLUJOVARIABLES (NUMEROMENSAJE, NOMBREVARIABLE, CONTENIDO) VALUES ('GSA0001', 'AUTH_1',"
				+ " '<detail type=\"MAN\"><field name=\"_BPM_OBS\">BUEN HISTORIAL</field><field name=\"_TRNSTATUS\">APROBADO</field>"
				+ "<table name=\"TAUTORIZACIONFLUJO\" alias=\"taf\"><criterion name=\"CUSUARIO_AUTORIZA\">GSAUSER</criterion>"
				+ "<criterion name=\"SAUTORIZACIONFLUJO\">7</criterion></table></detail>')",
				"INSERT INTO TINSTANCIAFLUJOVARIABLES (NUMEROMENSAJE, NOMBREVARIABLE, CONTENIDO) VALUES ('GSA0001', 'AUTH_COUNT', '1')",
				"INSERT INTO TAUTORIZACIONFLUJO (CUSUARIO_AUTORIZA, SAUTORIZACIONFLUJO, MOTIVO) VALUES ('GSAUSER', 7, 'MONTO ALTO')");
		Detail answer = Requests.run("<detail type='REP' subsystem='06' transaction='4001' version='01' company='2'>"
				+ "<field name='NAME'>ORDENOPERACION</field><field name='R_CSOLICITUD'>9205201</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// The reason MONTO ALTO exists only in the TAUTORIZACIONFLUJO row. The status, user and
		// observation match what is stored in the AUTH_1 detail.
		assertEquals("MONTO ALTO", answer.findFieldByName("Autorizacion0").getStringValue());
		assertEquals("APROBADO", answer.findFieldByName("Estatus0").getStringValue());
		assertEquals("GSAUSER", answer.findFieldByName("Usuario0").getStringValue());
		assertEquals("BUEN HISTORIAL", answer.findFieldByName("Observaciones0").getStringValue());
		// REPORTE is a file path. delete returns true only if the file existed, so this both
		// proves the report was written and removes it.
		assertTrue(new File(answer.findFieldByName("REPORTE").getStringValue()).delete());
	}

}
