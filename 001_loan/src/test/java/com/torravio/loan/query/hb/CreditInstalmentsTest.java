/*
 * Checks that transaction 2054 answers a loan's instalments under alias CREDITOS, in quota order.
 * Each instalment carries its number, its amount and a status taken from whether FPAGO is set.
 */
package com.torravio.loan.query.hb;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import org.junit.Test;

public class CreditInstalmentsTest
{

	@Test
	public void instalmentsOfTheLoanWithTheirStatus() throws Exception
	{
		String insert = "INSERT INTO TCUENTACUOTAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, FHASTA, CPERSONA_COMPANIA,"
				+ " FVENCIMIENTO, FPAGO, CAPITAL, INTERES) VALUES ";
		// Quota 1 has a payment date and quota 2 has FPAGO NULL.
		Requests.sql(insert + "('CIN0001', 1, 0, '299912', TIMESTAMP '2999-12-31 00:00:00', 2, TIMESTAMP '2024-02-15 00:00:00',"
				+ " TIMESTAMP '2024-02-14 00:00:00', 100.00, 12.50)",
				insert + "('CIN0001', 2, 0, '299912', TIMESTAMP '2999-12-31 00:00:00', 2, TIMESTAMP '2024-03-15 00:00:00',"
				+ " NULL, 101.00, 11.50)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2054' version='01' company='2'>"
				+ "<field name='CCUENTA'>CIN0001</field><table name='TCUENTACUOTAS' alias='CREDITOS'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(2, answer.findTableByAlias("CREDITOS").getRecordCount());
		Record paid = answer.findTableByAlias("CREDITOS").getRecords().get(0);
		Record pending = answer.findTableByAlias("CREDITOS").getRecords().get(1);
		assertEquals("1", paid.findFieldByName("NUMEROCUOTA").getStringValue());
		// 112.50 is capital 100.00 plus interest 12.50.
		assertEquals("112.50", paid.findFieldByName("CUOTA").getStringValue());
		assertEquals("PAGADA", paid.findFieldByName("ESTATUS").getStringValue());
		// A missing payment date is answered as an empty string, not as a missing field.
		assertEquals("", pending.findFieldByName("FPAGO").getStringValue());
		assertEquals("PENDIENTE", pending.findFieldByName("ESTATUS").getStringValue());
	}

}
