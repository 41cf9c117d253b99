/*
 * Tests transactions 06/3022 and 06/6110, which set the operating condition of the loans checked
 * in an E-PRESTAMO table. 3022 sets RES and 6110 sets REF, while a record with CHECK 0 keeps its
 * NOR. A request with no table is refused with LOAN-0599.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class LoanRestructuringTest
{

	/**
	 * Left without its closing '>' so that each test can either append '>' and a body or close the
	 * element with '/>'.
	 */
	private static final String HEADER = "<detail type='MAN' subsystem='06' transaction='3022' version='01' company='2' user='U1'";

	/**
	 * Seeds only the columns the transactions read; each call appends one value tuple.
	 */
	private static final String ACCOUNT = "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CCONDICIONOPERATIVA)"
			+ " VALUES ";

	@Test
	public void marksTheCheckedLoansAsRestructured() throws Exception
	{
		Requests.sql(ACCOUNT + "('QE2201', 2, TIMESTAMP '2999-12-31 00:00:00', '06', 'NOR')",
				ACCOUNT + "('QE2202', 2, TIMESTAMP '2999-12-31 00:00:00', '06', 'NOR')");
		Detail answer = Requests.run(HEADER + "><table name='E-PRESTAMO' alias='t1'>"
				+ "<record><field name='CHECK'>1</field><field name='CCUENTA'>QE2201</field></record>"
				+ "<record><field name='CHECK'>0</field><field name='CCUENTA'>QE2202</field></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("[QE2201 RES, QE2202 NOR]", Requests.rows("SELECT CCUENTA || ' ' || CCONDICIONOPERATIVA FROM TCUENTA"
				+ " WHERE CCUENTA LIKE 'QE22%' ORDER BY CCUENTA").toString());
	}

	@Test
	public void transaction6110MarksThemAsRefinanced() throws Exception
	{
		Requests.sql(ACCOUNT + "('QE2301', 2, TIMESTAMP '2999-12-31 00:00:00', '06', 'NOR')");
		// Only the transaction code changes; the response is not checked here, only the stored
		// condition.
		Requests.run(HEADER.replace("3022", "6110") + "><table name='E-PRESTAMO' alias='t1'>"
				+ "<record><field name='CHECK'>1</field><field name='CCUENTA'>QE2301</field></record></table></detail>");
		assertEquals("[REF]", Requests.rows("SELECT CCONDICIONOPERATIVA FROM TCUENTA WHERE CCUENTA = 'QE2301'").toString());
	}

	@Test
	public void refusesARequestWithoutLoans() throws Exception
	{
		// '/>' closes the detail with no E-PRESTAMO table at all.
		assertEquals("LOAN-0599", Requests.run(HEADER + "/>").getResponse().getCode());
	}

}
