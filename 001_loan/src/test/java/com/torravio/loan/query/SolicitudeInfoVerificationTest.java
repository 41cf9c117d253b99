/*
 * Checks that transaction 2051 answers one VERIFICA record per TSOLICITUD record, in the same
 * order, with VERIFICADO "0" or "1". Three cases are covered: the verification row has no
 * ULTIMAVERIFICACION, has it set to '1', or does not exist.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.Requests;

import org.junit.Test;

public class SolicitudeInfoVerificationTest
{

	@Test
	public void solicitudeWithAPendingVerificationIsNotVerified() throws Exception
	{
		String insert = "INSERT INTO TPERSONAVERIFICACIONDATOS (CPERSONA, CTIPOPERSONA, CNIVELINFORMACION,"
				+ " SPERSONAVERIFICADATOS, FVERIFICACION, CSOLICITUD, ULTIMAVERIFICACION) VALUES ";
		// 9205101's only row has ULTIMAVERIFICACION NULL and 9205102's has '1'; 9205103 gets no
		// row.
		Requests.sql(insert + "(9205101, 'NAT', 1, 1, TIMESTAMP '2024-01-10 10:00:00', 9205101, NULL)",
				insert + "(9205102, 'NAT', 1, 1, TIMESTAMP '2024-01-10 10:00:00', 9205102, '1')");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2051' version='01' company='2'>"
				+ "<table name='TSOLICITUD' alias='ts'><record><field name='CSOLICITUD'>9205101</field></record>"
				+ "<record><field name='CSOLICITUD'>9205102</field></record><record><field name='CSOLICITUD'>9205103</field>"
				+ "</record></table><table name='VERIFICA' alias='ver'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Table verification = answer.findTableByName("VERIFICA");
		assertEquals(3, verification.getRecordCount());
		// The NULL last-verification row of 9205101 is the only case answered "0".
		assertEquals("0", verification.getRecords().get(0).findFieldByName("VERIFICADO").getStringValue());
		assertEquals("1", verification.getRecords().get(1).findFieldByName("VERIFICADO").getStringValue());
		// A solicitude with no verification rows is answered "1".
		assertEquals("1", verification.getRecords().get(2).findFieldByName("VERIFICADO").getStringValue());
	}

}
