/*
 * Checks the list of a holder's term deposits that can still be pledged. Two deposits of the same
 * holder are stored with their balances and pledged amounts. Only the deposit with value left is
 * expected back, together with what remains on it.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class LOVGarantizableTermAccountTest
{

	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	@Test
	public void listsTheHolderTermDepositsWithAmountLeftToPledge() throws Exception
	{
		// Both accounts match on every column except number and name. QBLG1 holds 10000.00 with
		// 4000.00 pledged, leaving 10000 − 4000 = 6000.00. QBLG2 holds 3000.00 with 3000.00
		// pledged, leaving nothing, which is why only one record is expected.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
				+ " CCONDICIONOPERATIVA, CESTATUSCUENTA, CMONEDA, CSUCURSAL, COFICINA, NOMBRECUENTA) VALUES ('QBLG1', 2, "
				+ FHASTA + ", '05', '01', '01', 'NRL', '002', 'USD', 1, 1, 'PLAZO UNO'), ('QBLG2', 2, " + FHASTA
				+ ", '05', '01', '01', 'NRL', '002', 'USD', 1, 1, 'PLAZO DOS')",
				"INSERT INTO TCUENTASPERSONA (CCUENTA, CPERSONA, CPERSONA_COMPANIA, FHASTA, CRELACIONPRODUCTO) VALUES"
						+ " ('QBLG1', 77201, 2, " + FHASTA + ", 'TIT'), ('QBLG2', 77201, 2, " + FHASTA + ", 'TIT')",
				"INSERT INTO TCUENTAPLAZO (CCUENTA, CPERSONA_COMPANIA, FHASTA, FVENCIMIENTO) VALUES ('QBLG1', 2, " + FHASTA
						+ ", DATE '2025-06-30'), ('QBLG2', 2, " + FHASTA + ", DATE '2025-09-30')",
				"INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CMONEDA_CUENTA, CSUCURSAL,"
						+ " COFICINA, CPERSONA_COMPANIA, FHASTA, SALDOMONEDACUENTA) VALUES ('QBLG1', 0, 0, 'PLAEFE', '2',"
						+ " 'USD', 1, 1, 2, " + FHASTA + ", 10000.00), ('QBLG2', 0, 0, 'PLAEFE', '2', 'USD', 1, 1, 2, "
						+ FHASTA + ", 3000.00)",
				"INSERT INTO TCUENTASPIGNORADAS (CCUENTA_PIGNORADA, CPERSONA_COMPANIA, FHASTA, VALORPIGNORADO) VALUES"
						+ " ('QBLG1', 2, " + FHASTA + ", 4000.00), ('QBLG2', 2, " + FHASTA + ", 3000.00)");
		// CCUENTA and VALORDISPONIBLE are sent as criteria with no value, and they are the two
		// fields read from the answer. DESCRIPCION carries the pattern DEPOSITO%.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2021' version='01' company='2'"
				+ " user='U1' language='ES'><field name='CPERSONA'>77201</field><table name='TCUENTA'"
				+ " alias='TCUENTASGARANTIZABLES'><criterion name='CCUENTA'/><criterion name='DESCRIPCION'>DEPOSITO%"
				+ "</criterion><criterion name='VALORDISPONIBLE'/></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<Record> records = answer.findTableByAlias("TCUENTASGARANTIZABLES").getRecords();
		assertEquals(1, records.size());
		assertEquals("QBLG1", records.get(0).findFieldByName("CCUENTA").getStringValue());
		assertEquals("6000.00", records.get(0).findFieldByName("VALORDISPONIBLE").getStringValue());
	}

}
