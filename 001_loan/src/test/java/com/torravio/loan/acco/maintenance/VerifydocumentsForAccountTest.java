/*
 * Checks transaction 06/3005, which records a document verification for a loan account. When a
 * verification row already exists, it stores the new one under the next sequence. When the account
 * number is empty, it refuses the request with code DVI342. request builds the shared message, so
 * each test supplies only the account field.
 */
package com.torravio.loan.acco.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class VerifydocumentsForAccountTest
{

	/**
	 * pAccount is a whole field element, spliced into the record ahead of the fixed verifier,
	 * date, comment and document number. SCUENTAVERIFICACION is always sent empty.
	 */
	private static String request(String pAccount)
	{
		return "<detail type='MAN' subsystem='06' transaction='3005' version='01' company='2' user='U1'>"
				+ "<table name='TCUENTAVERIFICACION' alias='t1'><record>" + pAccount
				+ "<field name='CUSUARIO_VERIFICADOCUMENTOS'>U1</field><field name='FVERIFICADOCUMENTOS'>2024-05-02</field>"
				+ "<field name='COMENTARIOSVERIFICACION'>PAGARE FIRMADO</field><field name='NUMERODOCUMENTO'>PG-7</field>"
				+ "<field name='SCUENTAVERIFICACION'/></record></table></detail>";
	}

	@Test
	public void savesTheVerificationUnderTheNextSequence() throws Exception
	{
		// Seeds sequence 1 with no document number, so the query below, filtered on
		// NUMERODOCUMENTO, sees only the new row.
		Requests.sql("INSERT INTO TCUENTAVERIFICACION (CCUENTA, FHASTA, SCUENTAVERIFICACION, CPERSONA_COMPANIA, VERIFICADOCUMENTOS)"
				+ " VALUES ('QE0501', TIMESTAMP '2999-12-31 00:00:00', 1, 2, '1')");
		Detail answer = Requests.run(request("<field name='CCUENTA'>QE0501</field>"));
		assertEquals("0", answer.getResponse().getCode());
		List<Object> rows = Requests.rows("SELECT SCUENTAVERIFICACION || ' ' || NUMERODOCUMENTO || ' ' || CUSUARIO_VERIFICADOCUMENTOS"
				+ " || ' ' || VERIFICADOCUMENTOS FROM TCUENTAVERIFICACION WHERE CCUENTA = 'QE0501' AND NUMERODOCUMENTO IS NOT NULL");
		assertEquals(1, rows.size());
		// The seeded sequence 1 plus one gives 2, stored with the sent document number and
		// verifier.
		assertEquals("2 PG-7 U1 1", rows.get(0));
	}

	@Test
	public void refusesAVerificationWithoutAccount() throws Exception
	{
		Detail answer = Requests.run(request("<field name='CCUENTA'/>"));
		assertEquals("DVI342", answer.getResponse().getCode());
	}

}
