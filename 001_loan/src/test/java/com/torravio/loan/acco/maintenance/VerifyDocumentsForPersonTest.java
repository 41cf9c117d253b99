/*
 * Checks that transaction 06/3004 records a new document verification for a person and makes it
 * the only one flagged as the last. The earlier row flagged '1' is turned to '0', and the new row
 * gets '1'.
 */
package com.torravio.loan.acco.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class VerifyDocumentsForPersonTest
{

	@Test
	public void savesTheVerificationAsTheLastOne() throws Exception
	{
		// Seeds an earlier verification of person 7501001 by U0. It is flagged as the last one, so
		// the request must demote it.
		Requests.sql("INSERT INTO TPERSONAVERIFICACIONDATOS (CPERSONA, CTIPOPERSONA, CNIVELINFORMACION, SPERSONAVERIFICADATOS,"
				+ " FVERIFICACION, CUSUARIO, SECUENCIAREGISTRO, ULTIMAVERIFICACION)"
				+ " VALUES (7501001, 'NAT', 1, 1, TIMESTAMP '2024-01-02 10:00:00', 'U0', 1, '1')");
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3004' version='01' company='2' user='U1'>"
				+ "<table name='TPERSONAVERIFICACION' alias='t1'><record><field name='CUSUARIO_VERIFICADOR'>U1</field>"
				+ "<field name='OBSERVACIONES'>CEDULA CONFORME</field><field name='FVERIFICACION'>2024-05-02 10:00:00</field>"
				+ "<field name='CTIPOPERSONA'>NAT</field><field name='CNIVELINFORMACION'>1</field><field name='SPERSONAVERICADATOS'/>"
				+ "<field name='CPERSONA'>7501001</field><field name='SECUENCIAREGISTRO'>1</field>"
				+ "<field name='FVERIFICACIONANTERIOR'/></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// Ordering by FVERIFICACION puts the seeded 2024-01-02 row first and the 2024-05-02 one
		// second. NVL shows the seeded row's missing observations as '-'.
		List<Object> rows = Requests.rows("SELECT CUSUARIO || ' ' || NVL(OBSERVACIONES, '-') || ' ' || ULTIMAVERIFICACION"
				+ " FROM TPERSONAVERIFICACIONDATOS WHERE CPERSONA = 7501001 ORDER BY FVERIFICACION");
		assertEquals(2, rows.size());
		// The seeded row has lost its last-verification flag ('0'), while the new row from U1
		// carries it ('1').
		assertEquals("U0 - 0", rows.get(0));
		assertEquals("U1 CEDULA CONFORME 1", rows.get(1));
	}

}
