/*
 * Query of transaction 2035: it must answer in MONTO the capital owed on a loan, both due and not
 * yet due, leaving interest out. Its three constants are package-visible and reused by two other
 * tests in this package, so their column lists must keep the order those tests' tuples follow.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainAmountToPayTest
{

	static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Every tuple must give all 20 columns, in exactly this order.
	 */
	static final String BALANCE = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL,"
			+ " COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, CESTATUSCUENTA, CTIPOSALDOCATEGORIA, PRINCIPAL,"
			+ " PROVISIONA, CODIGOCONTABLE, FCONTABLEDESDE, FCONTABLEHASTA, FVENCIMIENTO, PROVISIONDIA, SALDOMONEDACUENTA)"
			+ " VALUES ";

	static final String ACCOUNT = "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO,"
			+ " CPRODUCTO, CMONEDA, CSUCURSAL, COFICINA, CESTATUSCUENTA, CPERSONA_CLIENTE, NOMBRECUENTA) VALUES ";

	@Test
	public void answersTheOverdueAndOutstandingCapital() throws Exception
	{
		// Subaccount 1 (100.00) fell due on 2024-05-01, before the accounting date 2024-06-01,
		// while subaccount 2 (400.00) falls due on 2024-07-01.
		Requests.sql(ACCOUNT + "('XAP01', 2, " + FHASTA + ", '06', '01', '01', 'USD', 1, 1, '003', 8101, 'XA')",
				BALANCE + "('XAP01', 1, 0, 'CAPPRO', '1', 1, 1, 'USD', 2, " + FHASTA + ", '004', 'SAL', '1', '0', '140105',"
						+ " DATE '2024-01-01', DATE '2999-12-31', DATE '2024-05-01', NULL, 100.00)",
				BALANCE + "('XAP01', 2, 0, 'CAPPRO', '1', 1, 1, 'USD', 2, " + FHASTA + ", '003', 'SAL', '1', '0', '140105',"
						+ " DATE '2024-01-01', DATE '2999-12-31', DATE '2024-07-01', NULL, 400.00)",
				BALANCE + "('XAP01', 2, 0, 'INTPRO', '1', 1, 1, 'USD', 2, " + FHASTA + ", '003', 'ACC', '1', '1', NULL,"
						+ " DATE '2024-05-27', DATE '2999-12-31', DATE '2024-07-01', 1.50, 10.00)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2035' version='01' company='2'"
				+ " language='ES' accountingdate='2024-06-01'><field name='CCUENTA'>XAP01</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// 100.00 + 400.00 = 500.00; the 10.00 INTPRO balance of subaccount 2 is not added.
		assertEquals("500.00", answer.findFieldByName("MONTO").getStringValue());
	}

}
