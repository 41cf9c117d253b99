/*
 * Tests the query of transaction 2024, which lists, for one loan account and one month, the
 * messages still open to reversal. The test inserts movements of several messages and runs the
 * query with ANIOMES set and FECHA empty. It then compares the rows and the summed value; a second
 * test sends neither a date nor a month.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class MovementsToRevertTest
{

	/**
	 * Builds the request with the month spliced into ANIOMES; the TMOVIMIENTOS record only names
	 * the columns expected back.
	 */
	private static Detail run(String pMonth) throws Exception
	{
		return Requests.run("<detail type='CON' subsystem='06' transaction='2024' version='01' company='2' user='U1'"
				+ " language='ES'><field name='_SUBSYSTEM'>06</field><field name='_TRANSACTION'>3010</field>"
				+ "<field name='_VERSION'>01</field><field name='CCUENTA_COLOCACIONES'>QBMR1</field><field name='FECHA'/>"
				+ "<field name='ANIOMES'>" + pMonth + "</field><table name='TMOVIMIENTOS'><record><field name='NUMEROMENSAJE'/>"
				+ "<field name='FCONTABLE'/><field name='CUSUARIO'/><field name='VALORMONEDACUENTA'/></record></table>"
				+ "</detail>");
	}

	@Test
	public void listsTheMonthMessagesNotRevertedWithTheirTotal() throws Exception
	{
		// Values shared by every row, so the rows differ only by message, partition, amount,
		// dates, user and REVERSOFECHAVALOR.
		String values = "'06', 'TRAPRE', '06', '3010', '01', 'QBMR1'";
		Requests.sql("INSERT INTO TMOVIMIENTOS (CPERSONA_COMPANIA, NUMEROMENSAJE, PARTICION, STRANSACCION, CSUBSISTEMA,"
				+ " CATEGORIA, CSUBSISTEMA_TRANSACCION, CTRANSACCION, VERSIONTRANSACCION, CCUENTA, VALORMONEDACUENTA,"
				+ " FCONTABLE, FREAL, CUSUARIO, REVERSOFECHAVALOR) VALUES"
				+ " (2, 'QBMR-A', '202405', 1, " + values + ", 100.00, DATE '2024-05-10', TIMESTAMP '2024-05-10 09:00:00', 'CAJ1', NULL),"
				+ " (2, 'QBMR-A', '202405', 2, " + values + ", 50.00, DATE '2024-05-10', TIMESTAMP '2024-05-10 09:00:00', 'CAJ1', NULL),"
				+ " (2, 'QBMR-B', '202405', 1, " + values + ", 75.00, DATE '2024-05-20', TIMESTAMP '2024-05-20 10:00:00', 'CAJ2', '0'),"
				+ " (2, 'QBMR-C', '202405', 1, " + values + ", 30.00, DATE '2024-05-21', TIMESTAMP '2024-05-21 10:00:00', 'CAJ2', '1'),"
				+ " (2, 'QBMR-D', '202406', 1, " + values + ", 20.00, DATE '2024-06-03', TIMESTAMP '2024-06-03 10:00:00', 'CAJ2', NULL)");
		Detail answer = run("2024-05");
		assertEquals("0", answer.getResponse().getCode());
		List<Record> records = answer.findTableByName("TMOVIMIENTOS").getRecords();
		// Two rows are expected: QBMR-A, which has two movements, and QBMR-B, whose
		// REVERSOFECHAVALOR is '0'. QBMR-C, with '1', and QBMR-D, booked in June, are left out.
		assertEquals(2, records.size());
		assertEquals("QBMR-A", records.get(0).findFieldByName("NUMEROMENSAJE").getStringValue());
		assertEquals("2024-05-10", records.get(0).findFieldByName("FCONTABLE").getStringValue());
		// The two movements of QBMR-A add up to one row: 100.00 + 50.00 = 150.00.
		assertEquals("150.00", records.get(0).findFieldByName("VALORMONEDACUENTA").getStringValue());
		assertEquals("QBMR-B", records.get(1).findFieldByName("NUMEROMENSAJE").getStringValue());
	}

	@Test
	public void withoutDateOrMonthIsAnError() throws Exception
	{
		// An empty ANIOMES together with an empty FECHA must give response code DVI099.
		assertEquals("DVI099", run("").getResponse().getCode());
	}

}
