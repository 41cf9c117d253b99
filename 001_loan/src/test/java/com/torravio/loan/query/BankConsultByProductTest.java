/*
 * Seeds four banks with credit agreements in product group QA and runs query 06/2007 for product
 * Q1. It checks that only banks with a current agreement for Q1, or for the whole group, come
 * back.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class BankConsultByProductTest
{

	/**
	 * Returns two statements: the bank as a financial institution, and its agreement for group QA.
	 * pProduct goes in unquoted, so callers pass a quoted code or NULL; pExpiry is the FHASTA
	 * timestamp text.
	 */
	private static String[] bank(int pPerson, String pName, String pProduct, String pExpiry)
	{
		return new String[] {
				"INSERT INTO VPERSONASINSTITUCIONFINANCIERA (CPERSONA, IDENTIFICACION, NOMBRELEGAL) VALUES (" + pPerson + ", 'ID"
						+ pPerson + "', '" + pName + "')",
				"INSERT INTO TPERSONACONVENIOSCREDITO (CPERSONA, CGRUPOPRODUCTO, CPRODUCTO, FHASTA) VALUES (" + pPerson
						+ ", 'QA', " + pProduct + ", TIMESTAMP '" + pExpiry + "')" };
	}

	@Test
	public void banksWithAnAgreementForTheProductOrItsWholeGroup() throws Exception
	{
		String expiry = "2999-12-31 00:00:00";
		// UNO agrees on Q1, DOS on the whole group (NULL product), TRES on Q2, and CUATRO on Q1
		// with an agreement that ended on 2024-01-01.
		Requests.sql(bank(7103001, "BANCO UNO", "'Q1'", expiry));
		Requests.sql(bank(7103002, "BANCO DOS", "NULL", expiry));
		Requests.sql(bank(7103003, "BANCO TRES", "'Q2'", expiry));
		Requests.sql(bank(7103004, "BANCO CUATRO", "'Q1'", "2024-01-01 00:00:00"));
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2007' version='01' company='2' user='U1'>"
				+ "<table name='TPERSONACONVENIOSCREDITO' alias='t1'><criterion alias='t1' name='CGRUPOPRODUCTO'>QA</criterion>"
				+ "<criterion alias='t1' name='CPRODUCTO'>Q1</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Set<String> banks = new TreeSet<String>();
		for (Record record : answer.findTableByName("TPERSONACONVENIOSCREDITO").getRecords())
		{
			banks.add(record.findFieldByName("CPERSONA").getStringValue() + " "
					+ record.findFieldByName("NOMBRELEGAL").getStringValue());
		}
		// Only UNO and DOS match. The TreeSet sorts the entries, so the order of the answer does
		// not matter.
		assertEquals("[7103001 BANCO UNO, 7103002 BANCO DOS]", banks.toString());
	}

}
