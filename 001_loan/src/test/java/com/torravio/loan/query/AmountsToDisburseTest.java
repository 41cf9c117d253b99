/*
 * Seeds three loans of one person and runs query 06/2005 for status 002. For each loan it checks
 * the name, the amount and two flags: PARAMETRO1 for a cash disbursement and PARAMETRO2 for a
 * check.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AmountsToDisburseTest
{

	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	@Test
	public void marksCashAndChecksOfTheApprovedLoans() throws Exception
	{
		// PAD1 and PAD2 have status 002 and PAD3 has 003. PAD1 has two cash (EFE) disbursement
		// rows, PAD2 one check (CHE), and PAD3 one cash.
		Requests.sql("INSERT INTO TPERSONA (CPERSONA, FHASTA, NOMBRELEGAL) VALUES (93051, " + FHASTA + ", 'ANA PA')",
				"INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CESTATUSCUENTA, CMONEDA, CPERSONA_CLIENTE)"
						+ " VALUES ('PAD1', 2, " + FHASTA + ", '06', '002', 'USD', 93051), ('PAD2', 2, " + FHASTA
						+ ", '06', '002', 'USD', 93051), ('PAD3', 2, " + FHASTA + ", '06', '003', 'USD', 93051)",
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA, MONTOPRESTAMO) VALUES ('PAD1', 2, "
						+ FHASTA + ", 5000.00), ('PAD2', 2, " + FHASTA + ", 800.00), ('PAD3', 2, " + FHASTA + ", 900.00)",
				"INSERT INTO TCUENTAPARADESEMBOLSO (CCUENTA, CPERSONA_COMPANIA, FHASTA, SCUENTADESEMBOLSO, CFORMADESEMBOLSO)"
						+ " VALUES ('PAD1', 2, " + FHASTA + ", 1, 'EFE'), ('PAD1', 2, " + FHASTA + ", 2, 'EFE'), ('PAD2', 2, "
						+ FHASTA + ", 1, 'CHE'), ('PAD3', 2, " + FHASTA + ", 1, 'EFE')");
		// The status goes in as _ESTATUS 002, and the table is requested as page 1 of 50 records.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2005' version='01' company='2'"
				+ " user='U1' language='ES'><field name='_ESTATUS'>002</field><table name='VCUENTASPERSONAPRINCIPAL'"
				+ " alias='VCUENTASPERSONAPRINCIPAL' records='50' page='1'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<String> loans = new ArrayList<String>();
		for (Record record : answer.findTableByName("VCUENTASPERSONAPRINCIPAL").getRecords())
		{
			// Other accounts may share the answer, so only the PAD loans are collected, in the
			// order they come back.
			if (record.findFieldByName("CCUENTA").getStringValue().startsWith("PAD"))
			{
				loans.add(record.findFieldByName("CCUENTA").getStringValue() + " "
						+ record.findFieldByName("NOMBRELEGAL").getStringValue() + " "
						+ record.findFieldByName("TCUENTACOLOCACIONES+MONTOPRESTAMO").getStringValue() + " "
						+ record.findFieldByName("TCONSULTAREPORTEPARAMETROS+PARAMETRO1").getStringValue() + " "
						+ record.findFieldByName("TCONSULTAREPORTEPARAMETROS+PARAMETRO2").getStringValue());
			}
		}
		// PAD3 is excluded by its status. PAD1 appears once with flags 1 and 0 despite two cash
		// rows, and PAD2 has 0 and 1 for its check.
		assertEquals("[PAD1 ANA PA 5000.00 1 0, PAD2 ANA PA 800.00 0 1]", loans.toString());
	}

}
