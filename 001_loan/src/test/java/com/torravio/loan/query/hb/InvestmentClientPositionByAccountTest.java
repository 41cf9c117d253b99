/*
 * Checks that transaction 2056 answers a loan's instalments under alias DETALLE. Each one carries
 * its total amount and the interest already paid. The first quota is paid and the second is not.
 */
package com.torravio.loan.query.hb;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import org.junit.Test;

public class InvestmentClientPositionByAccountTest
{

	@Test
	public void answersTheInstalmentsWithTheirTotalAndThePaidInterest() throws Exception
	{
		String insert = "INSERT INTO TCUENTACUOTAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, FHASTA, CPERSONA_COMPANIA,"
				+ " FVENCIMIENTO, FPAGO, CAPITAL, INTERES, COMISION, SEGURO, CARGO, ACCIONES) VALUES ('PCIA01', ";
		// Quota 1 is paid on 2024-02-09; quota 2 has FPAGO NULL.
		Requests.sql(insert + "1, 0, '299912', TIMESTAMP '2999-12-31 00:00:00', 2, DATE '2024-02-10', DATE '2024-02-09',"
				+ " 400.00, 47.92, 0, 2.50, 0, 0)", insert + "2, 0, '299912', TIMESTAMP '2999-12-31 00:00:00', 2,"
				+ " DATE '2024-03-10', NULL, 403.83, 44.09, 0, 2.50, 0, 0)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2056' version='01' company='2'>"
				+ "<field name='CCUENTA'>PCIA01</field><table name='TCUENTACUOTAS' alias='DETALLE'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(2, answer.findTableByAlias("DETALLE").getRecordCount());
		Record paid = answer.findTableByAlias("DETALLE").getRecords().get(0);
		Record pending = answer.findTableByAlias("DETALLE").getRecords().get(1);
		// 450.42 is 400.00 + 47.92 + 0 + 2.50 + 0 + 0, the sum of capital, interest, commission,
		// insurance, charge and shares.
		assertEquals("450.42", paid.findFieldByName("CUOTA").getStringValue());
		assertEquals("47.92", paid.findFieldByName("IPAGADO").getStringValue());
		assertEquals("2", pending.findFieldByName("SUBCUENTA").getStringValue());
		// The unpaid quota answers 0.00, not its 44.09 of interest.
		assertEquals("0.00", pending.findFieldByName("IPAGADO").getStringValue());
	}

}
