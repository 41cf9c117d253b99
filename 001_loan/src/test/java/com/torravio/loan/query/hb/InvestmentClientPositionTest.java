/*
 * Checks that transaction 2055 answers, under alias PRESTAMOS, the loans of a client found through
 * CPERSONA_CLIENTE. Of three accounts with statuses '002', '003' and '004', two are answered. Only
 * PCIP02 has loan and rate rows, so its amount, rate, term and status are the values checked.
 */
package com.torravio.loan.query.hb;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class InvestmentClientPositionTest
{

	@Test
	public void answersTheApprovedAndActiveLoansOfTheClient() throws Exception
	{
		// Fills FHASTA, CPERSONA_COMPANIA and FDESDE in one piece, so every row is current from
		// 2024-01-10.
		String current = "TIMESTAMP '2999-12-31 00:00:00', 2, TIMESTAMP '2024-01-10 00:00:00'";
		String account = "INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, FDESDE, CPERSONA_CLIENTE, CSUBSISTEMA,"
				+ " CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, CESTATUSCUENTA) VALUES ";
		Requests.sql(account + "('PCIP01', " + current + ", 64201, '06', '01', '01', 'USD', '002')", account
				+ "('PCIP02', " + current + ", 64201, '06', '01', '01', 'USD', '003')", account + "('PCIP03', " + current
				+ ", 64201, '06', '01', '01', 'USD', '004')",
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA, FDESDE, MONTOPRESTAMO, PLAZO,"
				+ " FVENCIMIENTO) VALUES ('PCIP02', " + current + ", 2500.00, 180, DATE '2024-07-08')",
				"INSERT INTO TCUENTACATEGORIATASAS (CCUENTA, CATEGORIA_CAPITAL, CGRUPOBALANCE_CAPITAL, CATEGORIA,"
				+ " CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, FDESDE, CTASAREFERENCIAL, CMONEDA, TASA) VALUES"
				+ " ('PCIP02', 'CAPPRO', '1', 'INTPRO', '1', " + current + ", 'REF', 'USD', 10.00)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2055' version='01' company='2'>"
				+ "<field name='CPERSONA'>64201</field><table name='TCUENTA' alias='PRESTAMOS'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<Record> loans = answer.findTableByAlias("PRESTAMOS").getRecords();
		assertEquals(2, loans.size());
		// The order of the two records is not assumed; PCIP02 is picked by its CUENTA field.
		Record active = "PCIP02".equals(loans.get(0).findFieldByName("CUENTA").getStringValue()) ? loans.get(0)
				: loans.get(1);
		assertEquals("2500.00", active.findFieldByName("MONTO").getStringValue());
		assertEquals("10.00", active.findFieldByName("TASA").getStringValue());
		assertEquals("180", active.findFieldByName("PLAZO").getStringValue());
		assertEquals("VIGENTE", active.findFieldByName("ESTATUS").getStringValue());
	}

}
