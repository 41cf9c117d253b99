/*
 * Checks that the REP transaction 4003 writes the GESTIONCOBRANZA report from the CUOTAS table of
 * the request. The file holds a header line with the table and field names, then one line per
 * record, separated by semicolons.
 */
package com.torravio.loan.report;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class GenerationReportsForCollectionsTest
{

	@Test
	public void writesTheRowsOfTheCollectionsReport() throws Exception
	{
		Detail answer = Requests.run("<detail type='REP' subsystem='06' transaction='4003' version='01' company='2'>"
				+ "<field name='NAME'>GESTIONCOBRANZA</field><table name='CUOTAS'><record><field name='CCUENTA'>GRC1</field>"
				+ "<field name='VALOR'>12.50</field></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		File report = new File(answer.findFieldByName("REPORTE").getStringValue());
		// Expected content: the header "CUOTAS;CCUENTA;VALOR", then "CUOTAS;GRC1;12.50" from the
		// single record.
		assertEquals("[CUOTAS;CCUENTA;VALOR, CUOTAS;GRC1;12.50]", Files.readAllLines(report.toPath()).toString());
		report.delete();
	}

}
