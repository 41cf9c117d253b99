/*
 * Query of transaction 2042: for the loan given in the criterion TCUENTA+CCUENTA, it lists the
 * subsystem-04 accounts its debtor holds, with their description and the holder's name. A loan
 * with no account row must be refused.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class ObtainDebitAccountsTest
{

	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * The {0} placeholder is filled by a literal String.replace rather than a format call, so the
	 * single quotes in the template need no escaping.
	 */
	private static final String REQUEST = "<detail type='CON' subsystem='06' transaction='2042' version='01' company='2'"
			+ " user='U1' language='ES'><table name='VCUENTASPERSONA' alias='v' page='1' records='10'>"
			+ "<criterion name='TCUENTA+CCUENTA'>{0}</criterion><criterion name='CSUBSISTEMA'>04</criterion></table></detail>";

	@Test
	public void listsTheSavingsAccountsHeldByTheDebtor() throws Exception
	{
		// PFDA06 is the loan; the three 04 accounts differ only by who holds them and in what
		// relation.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA)"
				+ " VALUES ('PFDA06', 2, " + FHASTA + ", '06', '01', '01', 'USD'), ('PFDA041', 2, " + FHASTA + ", '04', '01',"
				+ " '01', 'USD'), ('PFDA042', 2, " + FHASTA + ", '04', '01', '01', 'USD'), ('PFDA043', 2, " + FHASTA + ", '04',"
				+ " '01', '01', 'USD')",
				"INSERT INTO TCUENTASPERSONA (CCUENTA, CPERSONA, CPERSONA_COMPANIA, FHASTA, CRELACIONPRODUCTO) VALUES ('PFDA06',"
						+ " 88101, 2, " + FHASTA + ", 'DEU'), ('PFDA041', 88101, 2, " + FHASTA + ", 'TIT'), ('PFDA042', 88102, 2, "
						+ FHASTA + ", 'TIT'), ('PFDA043', 88101, 2, " + FHASTA + ", 'FIR')",
				"INSERT INTO TPERSONA (CPERSONA, FHASTA, NOMBRELEGAL, IDENTIFICACION) VALUES (88101, " + FHASTA + ", 'JUAN PEREZ',"
						+ " '0102030405')");
		Detail answer = Requests.run(REQUEST.replace("{0}", "PFDA06"));
		assertEquals("0", answer.getResponse().getCode());
		List<Record> records = answer.findTableByName("VCUENTASPERSONA").getRecords();
		assertEquals(1, records.size());
		// Only PFDA041 is listed: it is held as 'TIT' by 88101, the person holding the loan as
		// 'DEU'. PFDA042 belongs to 88102, and PFDA043 is held by 88101 as 'FIR'.
		assertEquals("PFDA041", records.get(0).findFieldByName("CCUENTA").getStringValue());
		assertEquals("CUENTA DE AHORROS", records.get(0).findFieldByName("DESCRIPCION").getStringValue());
		assertEquals("JUAN PEREZ", records.get(0).findFieldByName("NOMBRELEGAL").getStringValue());
	}

	@Test
	public void refusesALoanThatDoesNotExist() throws Exception
	{
		// PFDA99 has no account row, which must give response code FIN001.
		assertEquals("FIN001", Requests.run(REQUEST.replace("{0}", "PFDA99")).getResponse().getCode());
	}

}
