/*
 * Query of transaction 2029: for a loan account, it lists the liquidation items with their tariff
 * value, the account each item is credited to and that account's name. The test links the loan to
 * one item, and through product and SLIQUIDACION to one credit account.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class ObtainAccountsForDisbursementTest
{

	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	@Test
	public void listsTheLiquidationItemsWithTheirTariffAndAccountToCredit() throws Exception
	{
		// Both accounts share product group and product '01'. They differ by subsystem: the loan
		// is in '06' and the credit account in '04'.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " NOMBRECUENTA) VALUES ('PFAD06', 2, " + FHASTA + ", '06', '01', '01', 'USD', 'PRESTAMO'), ('PFAD04', 2, "
				+ FHASTA + ", '04', '01', '01', 'USD', 'COMISIONES POR COBRAR')",
				"INSERT INTO TCUENTALIQUIDACION (CCUENTA, CPERSONA_COMPANIA, FHASTA, SLIQUIDACION, CSUBSISTEMA, CTRANSACCION,"
						+ " VERSIONTRANSACCION, RUBRO) VALUES ('PFAD06', 2, " + FHASTA + ", 1, '06', '6001', '01', 1)",
				"INSERT INTO TPRODUCTOLIQUIDACIONACREDITAR (CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
						+ " SLIQUIDACION, FHASTA, CCUENTA_ACREDITAR) VALUES (2, '06', '01', '01', 1, " + FHASTA + ", 'PFAD04')");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2029' version='01' company='2' user='U1'"
				+ " language='ES'><field name='CCUENTA'>PFAD06</field><table name='TPRODUCTOLIQUIDACIONACREDITAR' alias='t'/>"
				+ "</detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<Record> records = answer.findTableByName("TPRODUCTOLIQUIDACIONACREDITAR").getRecords();
		assertEquals(1, records.size());
		// VALORTARIFARIO and DESCRIPCIONRUBRO are not in any row this test inserts, yet the query
		// must return them for the item of transaction 6001, RUBRO 1.
		assertEquals("0.015", records.get(0).findFieldByName("VALORTARIFARIO").getStringValue());
		assertEquals("PFAD04", records.get(0).findFieldByName("CCUENTA_ACREDITAR").getStringValue());
		assertEquals("COMISIONES POR COBRAR", records.get(0).findFieldByName("NOMBRECUENTA").getStringValue());
		assertEquals("COMISION DE LIQUIDACION", records.get(0).findFieldByName("DESCRIPCIONRUBRO").getStringValue());
	}

}
