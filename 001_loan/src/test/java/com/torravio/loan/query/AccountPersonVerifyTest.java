/*
 * Seeds three data-verification rows and runs query 06/2002 for solicitude 7101001 of natural
 * person 7101001. It checks that the answer lists one record per information level, each showing
 * that level's latest verification for this solicitude.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.Requests;

import org.junit.Test;

public class AccountPersonVerifyTest
{

	/**
	 * Shared column list; each insert appends one VALUES tuple to it.
	 */
	private static final String VERIFICATION = "INSERT INTO TPERSONAVERIFICACIONDATOS (CPERSONA, CTIPOPERSONA, CNIVELINFORMACION,"
			+ " SPERSONAVERIFICADATOS, FVERIFICACION, CSOLICITUD, SECUENCIA, CUSUARIO, CONFORME, ULTIMAVERIFICACION) VALUES ";

	@Test
	public void listsTheRequiredLevelsWithTheirLastVerification() throws Exception
	{
		// Level 5 is verified twice for this solicitude: first by U1, not conforming, then by U2,
		// conforming and flagged as last. Level 1 is verified only under solicitude 7101002, which
		// the query's criteria exclude.
		Requests.sql(VERIFICATION + "(7101001, 'NAT', 5, 1, TIMESTAMP '2024-06-01 10:00:00', 7101001, 1, 'U1', '0', '0')",
				VERIFICATION + "(7101001, 'NAT', 5, 1, TIMESTAMP '2024-06-02 10:00:00', 7101001, 1, 'U2', '1', '1')",
				VERIFICATION + "(7101001, 'NAT', 1, 1, TIMESTAMP '2024-06-02 10:00:00', 7101002, 1, 'U2', '1', '1')");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2002' version='01' company='2' user='U1'>"
				+ "<table name='TSOLICITUD' alias='t1'><record><field name='CSUBSISTEMA'>06</field>"
				+ "<field name='CGRUPOPRODUCTO'>01</field><field name='CPRODUCTO'>01</field><field name='SECUENCIA'>1</field>"
				+ "</record></table><table name='TPERSONAVERIFICACIONDATOS' alias='t2'>"
				+ "<criterion alias='t2' name='CPERSONA'>7101001</criterion><criterion alias='t2' name='CSOLICITUD'>7101001</criterion>"
				+ "<criterion alias='t2' name='CTIPOPERSONA'>NAT</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Table levels = answer.findTableByName("TPERSONAVERIFICACIONDATOS");
		// Two levels come back, and every record carries CTRANSACCION 3004.
		assertEquals(2, levels.getRecordCount());
		for (Record record : levels.getRecords())
		{
			assertEquals("3004", record.findFieldByName("CTRANSACCION").getStringValue());
			// Level 1 has no verification for this solicitude, so CONFORME is null. The other
			// level shows U2's later, conforming row rather than U1's.
			if ("1".equals(record.findFieldByName("CNIVELINFORMACION").getStringValue()))
			{
				assertNull(record.findFieldByName("CONFORME").getValue());
			}
			else
			{
				assertEquals("1", record.findFieldByName("CONFORME").getStringValue());
				assertEquals("U2", record.findFieldByName("CUSUARIO").getStringValue());
			}
		}
	}

}
