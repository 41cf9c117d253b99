/*
 * Seeds four loans under three portfolio operations that pay through two broker accounts, then
 * runs query 06/2010 for broker QABPO0009. It checks that each of that broker's operations is
 * listed once.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class BrokerPortfolioOperationLovTest
{

	private static final String EXPIRY = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Seeds a loan opened on 2024-02-01 under portfolio operation pOperation, with payment
	 * sequence 1 pointing at broker account pBroker.
	 */
	private static String[] loan(String pLoan, String pOperation, String pBroker)
	{
		return new String[] {
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA, OPERACIONCARTERA, FAPERTURA) VALUES ('"
						+ pLoan + "', 2, " + EXPIRY + ", '" + pOperation + "', DATE '2024-02-01')",
				"INSERT INTO TCUENTAPARAPAGOS (CCUENTA, CPERSONA_COMPANIA, FHASTA, SCUENTAPAGO, CCUENTA_AUXILIAR) VALUES ('"
						+ pLoan + "', 2, " + EXPIRY + ", 1, '" + pBroker + "')" };
	}

	@Test
	public void listsEachPortfolioOperationOfTheBrokerOnce() throws Exception
	{
		// QABPO0009 handles two loans of QABPO1 and one of QABPO2; QABPO0008 handles the only loan
		// of QABPO3.
		Requests.sql(loan("QABPO0001", "QABPO1", "QABPO0009"));
		Requests.sql(loan("QABPO0002", "QABPO1", "QABPO0009"));
		Requests.sql(loan("QABPO0003", "QABPO2", "QABPO0009"));
		Requests.sql(loan("QABPO0004", "QABPO3", "QABPO0008"));
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2010' version='01' company='2' user='U1'>"
				+ "<table name='TCUENTACOLOCACIONES' alias='t1'><criterion alias='t1' name='CCUENTA'>QABPO0009</criterion>"
				+ "</table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Set<String> operations = new TreeSet<String>();
		for (Record record : answer.findTableByName("TCUENTACOLOCACIONES").getRecords())
		{
			operations.add(record.findFieldByName("OPERACIONCARTERA").getStringValue());
		}
		// The record count is checked as well as the set, because the set would hide a repeated
		// QABPO1: three loans must yield two records, with QABPO3 absent.
		assertEquals(2, answer.findTableByName("TCUENTACOLOCACIONES").getRecordCount());
		assertEquals("[QABPO1, QABPO2]", operations.toString());
	}

}
