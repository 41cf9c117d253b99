/*
 * Checks that transaction 2053 answers, under alias CREDITOS, the active loans of a person, with
 * their term, total rate, due date and status. The person is linked to two accounts; only the one
 * with status '003' is expected. Its rate, term, date and status must come out in the forms the
 * assertions give.
 */
package com.torravio.loan.query.hb;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class CreditClientPositionTest
{

	@Test
	public void answersTheActiveLoansOfThePersonWithTheirTermAndRate() throws Exception
	{
		// Fills FHASTA, CPERSONA_COMPANIA and FDESDE in one piece, so every row is current from
		// 2024-01-10.
		String current = "TIMESTAMP '2999-12-31 00:00:00', 2, TIMESTAMP '2024-01-10 00:00:00'";
		// PCCP01 has status '003' and PCCP02 has '006'; only PCCP01 has loan and rate rows.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, FDESDE, CSUBSISTEMA, CGRUPOPRODUCTO,"
				+ " CPRODUCTO, CMONEDA, CESTATUSCUENTA) VALUES ('PCCP01', " + current + ", '06', '01', '01', 'USD', '003'),"
				+ " ('PCCP02', " + current + ", '06', '01', '01', 'USD', '006')",
				"INSERT INTO TCUENTASPERSONA (CPERSONA, CCUENTA, FHASTA, CPERSONA_COMPANIA, FDESDE) VALUES (64101, 'PCCP01', "
				+ current + "), (64101, 'PCCP02', " + current + ")",
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA, FDESDE, MONTOPRESTAMO, PLAZO,"
				+ " NUMEROCUOTAS, CFRECUENCIA_CAPITAL, FVENCIMIENTO) VALUES ('PCCP01', " + current
				+ ", 5000.00, 365, 12, 4, DATE '2025-01-10')",
				"INSERT INTO TCUENTACATEGORIATASAS (CCUENTA, CATEGORIA_CAPITAL, CGRUPOBALANCE_CAPITAL, CATEGORIA,"
				+ " CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, FDESDE, CTASAREFERENCIAL, CMONEDA, TASA) VALUES"
				+ " ('PCCP01', 'CAPPRO', '1', 'INTPRO', '1', " + current + ", 'REF', 'USD', 11.50),"
				+ " ('PCCP01', 'CAPPRO', '1', 'COMLIQ', '1', " + current + ", 'REF', 'USD', 1.25)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2053' version='01' company='2'"
				+ " language='ES'><field name='CPERSONA'>64101</field><table name='TCUENTA' alias='CREDITOS'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(1, answer.findTableByAlias("CREDITOS").getRecordCount());
		Record loan = answer.findTableByAlias("CREDITOS").getRecords().get(0);
		assertEquals("PCCP01", loan.findFieldByName("CUENTA").getStringValue());
		assertEquals("PRESTAMO DE CONSUMO", loan.findFieldByName("DESCRIPCION").getStringValue());
		// 12.75 is the INTPRO rate 11.50 plus the COMLIQ rate 1.25.
		assertEquals("12.75", loan.findFieldByName("TASA").getStringValue());
		// The stored PLAZO is 365 but 360 is expected, so the term is not read straight from the
		// column.
		assertEquals("360", loan.findFieldByName("PLAZO").getStringValue());
		// The date is formatted as dd-MMM-yyyy in the default locale of the JVM, so the expected
		// text is built the same way.
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(Date.valueOf("2025-01-10")), loan.findFieldByName(
				"FVENCIMIENTO").getStringValue());
		assertEquals("VIGENTE", loan.findFieldByName("ESTATUS").getStringValue());
	}

}
