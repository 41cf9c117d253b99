/*
 * Seeds three broker accounts and four loans that pay through them, then runs query 06/2008. It
 * checks that a broker is listed only when its loan has a portfolio operation and the payment
 * account has sequence 1, and that the broker's name is returned.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BrokerPortfolioLovTest
{

	private static final String EXPIRY = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Seeds one loan with portfolio operation pOperation, which is raw SQL so NULL works. It also
	 * adds a payment account with sequence pSequence that points at broker account pBroker.
	 */
	private static String[] loan(String pLoan, String pOperation, int pSequence, String pBroker)
	{
		return new String[] {
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA, OPERACIONCARTERA) VALUES ('" + pLoan
						+ "', 2, " + EXPIRY + ", " + pOperation + ")",
				"INSERT INTO TCUENTAPARAPAGOS (CCUENTA, CPERSONA_COMPANIA, FHASTA, SCUENTAPAGO, CCUENTA_AUXILIAR) VALUES ('"
						+ pLoan + "', 2, " + EXPIRY + ", " + pSequence + ", '" + pBroker + "')" };
	}

	@Test
	public void listsThePaymentAccountsOfPortfolioOperationLoans() throws Exception
	{
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, NOMBRECUENTA) VALUES ('QABPL0009', 2, "
				+ EXPIRY + ", 'BROKER UNO')", "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, NOMBRECUENTA)"
				+ " VALUES ('QABPL0008', 2, " + EXPIRY + ", 'BROKER DOS')", "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA,"
				+ " FHASTA, NOMBRECUENTA) VALUES ('QABPL0007', 2, " + EXPIRY + ", 'BROKER TRES')");
		// 0001 and 0002 pay through QABPL0009 and have an operation. 0003 pays through QABPL0008
		// and has none. 0004 pays through QABPL0007 with an operation, but its payment sequence is
		// 2.
		Requests.sql(loan("QABPL0001", "'QABPL1'", 1, "QABPL0009"));
		Requests.sql(loan("QABPL0002", "'QABPL2'", 1, "QABPL0009"));
		Requests.sql(loan("QABPL0003", "NULL", 1, "QABPL0008"));
		Requests.sql(loan("QABPL0004", "'QABPL1'", 2, "QABPL0007"));
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2008' version='01' company='2' user='U1'>"
				+ "<table name='TCUENTACOLOCACIONES' alias='t1'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Map<String, String> brokers = new HashMap<String, String>();
		for (Record record : answer.findTableByName("TCUENTACOLOCACIONES").getRecords())
		{
			// The broker account is read from CCUENTA and its name from CPERSONA_COMPANIA. put
			// keeps a single entry when QABPL0009 comes back for two loans.
			brokers.put(record.findFieldByName("CCUENTA").getStringValue(),
					record.findFieldByName("CPERSONA_COMPANIA").getStringValue());
		}
		assertEquals("BROKER UNO", brokers.get("QABPL0009"));
		// QABPL0008 is excluded by its missing operation and QABPL0007 by its payment sequence of
		// 2.
		assertFalse(brokers.containsKey("QABPL0008") || brokers.containsKey("QABPL0007"));
	}

}
