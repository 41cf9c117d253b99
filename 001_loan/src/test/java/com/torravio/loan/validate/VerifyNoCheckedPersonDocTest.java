/*
 * Checks that 06/3040 refuses person 88201 while one of its documents has no verification row, and
 * accepts it once that row exists.
 */
package com.torravio.loan.validate;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class VerifyNoCheckedPersonDocTest
{

	private static final String REQUEST = "<detail type='MAN' subsystem='06' transaction='3040' version='01' company='2'"
			+ " user='U1' language='ES'><field name='CPERSONA'>88201</field><field name='CCUENTA'>PFND06</field></detail>";

	private static final String VERIFICATION = "INSERT INTO TPERSONAVERIFICACIONDATOS (CPERSONA, CTIPOPERSONA,"
			+ " CNIVELINFORMACION, SPERSONAVERIFICADATOS, FVERIFICACION, CUSUARIO) VALUES ";

	@Test
	public void refusesAPersonWithADocumentNotVerified() throws Exception
	{
		// Two current documents, sequences 1 and 2, but only one verification row, sequence 1, at
		// information level 5.
		Requests.sql("INSERT INTO TPERSONADOCUMENTOS (CPERSONA, SDOCUMENTOPERSONA, FHASTA, CTIPOPERSONA) VALUES (88201, 1,"
				+ " TIMESTAMP '2999-12-31 00:00:00', 'NAT'), (88201, 2, TIMESTAMP '2999-12-31 00:00:00', 'NAT')",
				VERIFICATION + "(88201, 'NAT', 5, 1, TIMESTAMP '2024-06-01 10:00:00', 'U1')");
		assertEquals("COL035", Requests.run(REQUEST).getResponse().getCode());
		// After a second verification row, sequence 2, is added, the same request is answered 0.
		Requests.sql(VERIFICATION + "(88201, 'NAT', 5, 2, TIMESTAMP '2024-06-02 10:00:00', 'U1')");
		assertEquals("0", Requests.run(REQUEST).getResponse().getCode());
	}

}
