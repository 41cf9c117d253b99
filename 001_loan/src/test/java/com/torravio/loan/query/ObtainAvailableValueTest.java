/*
 * Query of transaction 2037: it sets CANTIDADDISP on each record of TCUENTASPIGNORADAS to the
 * available value of the term deposit named in CCUENTA_PIGNORADA. One test covers the summing of
 * balances and an unknown account. The other covers subtracting an amount that is already pledged.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;

public class ObtainAvailableValueTest
{

	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	@Test
	public void availableValueIsTheTermDepositsInvestedBalance() throws Exception
	{
		// Deposit QFAV1 has two PLAEFE balances, on subaccounts 0 and 1, and one PLAINT balance.
		// It has no pledge row, so nothing is subtracted.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
				+ " CCONDICIONOPERATIVA, CESTATUSCUENTA, CMONEDA, CSUCURSAL, COFICINA, NOMBRECUENTA) VALUES ('QFAV1', 2, "
				+ FHASTA + ", '05', '01', '01', 'NRL', '002', 'USD', 1, 1, 'PLAZO UNO')",
				"INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CMONEDA_CUENTA, CSUCURSAL,"
						+ " COFICINA, CPERSONA_COMPANIA, FHASTA, SALDOMONEDACUENTA) VALUES ('QFAV1', 0, 0, 'PLAEFE', '2',"
						+ " 'USD', 1, 1, 2, " + FHASTA + ", 10000.00), ('QFAV1', 1, 0, 'PLAEFE', '2', 'USD', 1, 1, 2, "
						+ FHASTA + ", 500.00), ('QFAV1', 0, 0, 'PLAINT', '2', 'USD', 1, 1, 2, " + FHASTA + ", 70.00)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2037' version='01' company='2'"
				+ " user='U1' language='ES'><table name='TCUENTASPIGNORADAS' alias='t1'><record><field"
				+ " name='CCUENTA_PIGNORADA'>QFAV1</field></record><record><field name='CCUENTA_PIGNORADA'>QFAV9</field>"
				+ "</record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<Record> records = answer.findTableByName("TCUENTASPIGNORADAS").getRecords();
		// 10000.00 + 500.00 = 10500.00: both PLAEFE balances are summed and the 70.00 of PLAINT is
		// not. BigDecimal equals also compares scale, so the value must keep two decimals.
		assertEquals(new BigDecimal("10500.00"), records.get(0).findFieldByName("CANTIDADDISP").getBigDecimalValue());
		// QFAV9 has no account row. Its record must come back with a null value rather than zero,
		// and the request as a whole must still answer code 0.
		assertNull(records.get(1).findFieldByName("CANTIDADDISP").getValue());
	}

	@Test
	public void availableValueLeavesOutThePledgedAmount() throws Exception
	{
		// QFAV2 has a single PLAEFE balance of 8000.00 and a pledge of 3000.00 against it.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
				+ " CCONDICIONOPERATIVA, CESTATUSCUENTA, CMONEDA, CSUCURSAL, COFICINA, NOMBRECUENTA) VALUES ('QFAV2', 2, "
				+ FHASTA + ", '05', '01', '01', 'NRL', '002', 'USD', 1, 1, 'PLAZO DOS')",
				"INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CMONEDA_CUENTA, CSUCURSAL,"
						+ " COFICINA, CPERSONA_COMPANIA, FHASTA, SALDOMONEDACUENTA) VALUES ('QFAV2', 0, 0, 'PLAEFE', '2',"
						+ " 'USD', 1, 1, 2, " + FHASTA + ", 8000.00)",
				"INSERT INTO TCUENTASPIGNORADAS (CCUENTA_PIGNORADA, CPERSONA_COMPANIA, FHASTA, VALORPIGNORADO) VALUES ('QFAV2', 2, "
						+ FHASTA + ", 3000.00)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2037' version='01' company='2'"
				+ " user='U1' language='ES'><table name='TCUENTASPIGNORADAS' alias='t1'><record><field"
				+ " name='CCUENTA_PIGNORADA'>QFAV2</field></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// 8000.00 - 3000.00 = 5000.00, again compared with its scale of two decimals.
		assertEquals(new BigDecimal("5000.00"), answer.findTableByName("TCUENTASPIGNORADAS").getRecords().get(0)
				.findFieldByName("CANTIDADDISP").getBigDecimalValue());
	}

}
