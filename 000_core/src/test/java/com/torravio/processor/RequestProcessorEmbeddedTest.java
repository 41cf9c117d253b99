/*
 * Runs maintenance requests of subsystem 99 end to end, through Requests and through the embedded
 * processor's main method, using two test commands registered for transactions 0001 and 0002. It
 * checks the normal and reverse paths. It checks that a command's error comes back as the response
 * code and message with its insert undone, and that an unregistered transaction is answered with
 * GEN001. It also checks that a command can run another transaction inside its own, and that main
 * prints an XML response for a file request.
 */
package com.torravio.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class RequestProcessorEmbeddedTest
{

	/**
	 * Left open: each test appends the transaction attribute, an optional reverse flag and the
	 * body.
	 */
	private static final String HEADER = "<detail type='MAN' subsystem='99' version='01' company='2' user='U1' ";

	/** Writes the account of field CODIGO into the chart; fails when field FALLA comes. */
	public static class Writing extends MaintenanceCommand
	{
		public Detail executeNormal(Detail pDetail) throws Exception
		{
			String code = pDetail.findFieldByName("CODIGO").getStringValue();
			// The row is inserted before the failure check, so a zero count after a FALLA request
			// shows that the insert was rolled back.
			Helper.createSQLQuery("INSERT INTO TPLANCUENTAS VALUES ('" + code + "', 2, NULL, 'PRUEBA')").executeUpdate();
			if (pDetail.findFieldByName("FALLA") != null)
			{
				// The code fills {0}, giving FALLA EN T2 in the failing test.
				throw new TorravioException("TST001", "FALLA EN {0}", code);
			}
			return pDetail;
		}

		public Detail executeReverse(Detail pDetail) throws Exception
		{
			Helper.createSQLQuery("DELETE FROM TPLANCUENTAS WHERE CODIGOCONTABLE = '"
					+ pDetail.findFieldByName("CODIGO").getStringValue() + "'").executeUpdate();
			return pDetail;
		}
	}

	/** Runs transaction 0001 from inside its own. */
	public static class Nested extends MaintenanceCommand
	{
		public Detail executeNormal(Detail pDetail) throws Exception
		{
			// Changes this same detail to 0001, so the inner processor runs the writing command
			// with this request's CODIGO field.
			pDetail.setTransaction("0001");
			return new MaintenanceProcessor().process(pDetail);
		}

		public Detail executeReverse(Detail pDetail) throws Exception
		{
			return pDetail;
		}
	}

	@BeforeClass
	public static void register() throws Exception
	{
		// Registered once for the class; every test relies on these two rows.
		Requests.sql("INSERT INTO TTRANSACCIONCOMANDOS VALUES ('99', '0001', '01', 1, '" + Writing.class.getName() + "', NULL)",
				"INSERT INTO TTRANSACCIONCOMANDOS VALUES ('99', '0002', '01', 1, '" + Nested.class.getName() + "', NULL)");
	}

	private static int accounts(String pCode) throws Exception
	{
		return Requests.rows("SELECT NOMBRE FROM TPLANCUENTAS WHERE CODIGOCONTABLE = '" + pCode + "'").size();
	}

	@Test
	public void maintenanceRunsNormalThenReverse() throws Exception
	{
		Detail answer = Requests.run(HEADER + "transaction='0001'><field name='CODIGO'>T1</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(1, accounts("T1"));
		answer = Requests.run(HEADER + "transaction='0001' reverse='1'><field name='CODIGO'>T1</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(0, accounts("T1"));
	}

	@Test
	public void errorComesBackWithItsCodeAndRollsBack() throws Exception
	{
		Detail answer = Requests.run(HEADER
				+ "transaction='0001'><field name='CODIGO'>T2</field><field name='FALLA'>1</field></detail>");
		assertEquals("TST001", answer.getResponse().getCode());
		assertEquals("FALLA EN T2", answer.getResponse().getUserMessage());
		assertEquals(0, accounts("T2"));
	}

	@Test
	public void unregisteredTransactionIsAnError() throws Exception
	{
		Detail answer = Requests.run(HEADER + "transaction='0009'/>");
		assertEquals("GEN001", answer.getResponse().getCode());
		// The message names the subsystem, transaction and version joined by hyphens.
		assertEquals("TRANSACCION 99-0009-01 NO TIENE COMANDOS REGISTRADOS", answer.getResponse().getUserMessage());
	}

	@Test
	public void maintenanceProcessorRunsAnotherTransactionInside() throws Exception
	{
		Detail answer = Requests.run(HEADER + "transaction='0002'><field name='CODIGO'>T3</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(1, accounts("T3"));
	}

	@Test
	public void mainAnswersXmlAndRefusesWhatIsNotADetail() throws Exception
	{
		File request = File.createTempFile("request", ".xml");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main prints its answer to standard output, so the test swaps in a buffer and restores
		// the original stream in finally.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			Files.write(request.toPath(), (HEADER + "transaction='0001'><field name='CODIGO'>T4</field></detail>")
					.getBytes("UTF-8"));
			RequestProcessorEmbedded.main(new String[] { request.getPath() });
			assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("<response code=\"0\""));
			// Cleared so the second assertion reads only the answer to the second request.
			printed.reset();
			// A root element other than detail is refused with DTO001.
			Files.write(request.toPath(), "<solicitud/>".getBytes("UTF-8"));
			RequestProcessorEmbedded.main(new String[] { request.getPath() });
			assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("<response code=\"DTO001\""));
		}
		finally
		{
			System.setOut(out);
			request.delete();
		}
	}

}
