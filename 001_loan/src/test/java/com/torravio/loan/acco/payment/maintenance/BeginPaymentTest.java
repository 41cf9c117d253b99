/*
 * Checks transaction 06/3006. For a seeded loan account it answers code 0 with the accounting
 * date. A reversed request naming WCBP02, which has no row and is sent under CCUENTA instead of
 * CCUENTA_COLOCACIONES, gets FIN001.
 */
package com.torravio.loan.acco.payment.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class BeginPaymentTest
{

	@Test
	public void startsThePaymentOfTheLoanOnTheCompanysAccountingDate() throws Exception
	{
		// Only the TCUENTA row is seeded. The request carries no accountingdate, so the 2024-06-28
		// asserted below is supplied by the processor for company 2.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CPERSONA_CLIENTE, CSUBSISTEMA, CGRUPOPRODUCTO,"
				+ " CPRODUCTO, CESTATUSCUENTA, CMONEDA) VALUES ('WCBP01', TIMESTAMP '2999-12-31 00:00:00', 2, 7101, '06', '01',"
				+ " '01', '003', 'USD')");
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3006' version='01' company='2'>"
				+ "<field name='CCUENTA_COLOCACIONES'>WCBP01</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("2024-06-28", answer.getAccountingDate().toString());
		answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3006' version='01' company='2' reverse='1'>"
				+ "<field name='CCUENTA'>WCBP02</field></detail>");
		assertEquals("FIN001", answer.getResponse().getCode());
	}

}
