/*
 * Seeds three named loans under two portfolio operations and runs query 06/2009 for operation
 * QABPA1. It checks that only that operation's loans come back, each with its account name.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class BrokerPortfolioOperationAccLovTest
{

	private static final String EXPIRY = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Seeds a loan account with name pName and a placement row for it with portfolio operation
	 * pOperation.
	 */
	private static String[] loan(String pLoan, String pName, String pOperation)
	{
		return new String[] {
				"INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, NOMBRECUENTA) VALUES ('" + pLoan + "', 2, " + EXPIRY
						+ ", '" + pName + "')",
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA, OPERACIONCARTERA) VALUES ('" + pLoan
						+ "', 2, " + EXPIRY + ", '" + pOperation + "')" };
	}

	@Test
	public void listsTheLoansOfAPortfolioOperation() throws Exception
	{
		Requests.sql(loan("QABPA0001", "PRESTAMO UNO", "QABPA1"));
		Requests.sql(loan("QABPA0002", "PRESTAMO DOS", "QABPA2"));
		Requests.sql(loan("QABPA0003", "PRESTAMO TRES", "QABPA1"));
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2009' version='01' company='2' user='U1'>"
				+ "<table name='TCUENTACOLOCACIONES' alias='t1'><criterion alias='t1' name='OPERACIONCARTERA'>QABPA1</criterion>"
				+ "</table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Set<String> loans = new TreeSet<String>();
		for (Record record : answer.findTableByName("TCUENTACOLOCACIONES").getRecords())
		{
			loans.add(record.findFieldByName("CCUENTA").getStringValue() + " "
					+ record.findFieldByName("NUMEROMENSAJE").getStringValue());
		}
		// Only QABPA1's loans, 0001 and 0003, are listed, and each carries its account name in the
		// NUMEROMENSAJE field. The TreeSet fixes the order.
		assertEquals("[QABPA0001 PRESTAMO UNO, QABPA0003 PRESTAMO TRES]", loans.toString());
	}

}
