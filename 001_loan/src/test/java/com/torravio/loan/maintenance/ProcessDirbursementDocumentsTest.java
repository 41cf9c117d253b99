/*
 * Tests transaction 06/3026, which disburses an approved loan. The loan is seeded in status 002
 * and condition DMB, with the rows of LoanEndOfDay.loan. It disburses 1500 and then tries 500
 * under another message id, expecting COL017. It checks that the loan ends in status 003 and
 * condition NML with its disbursement date, with one current CAPPRO balance and a single movement.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ProcessDirbursementDocumentsTest
{

	/**
	 * The placeholders are filled with String.replace: {0} is the message id and {1} the amount.
	 */
	private static final String REQUEST = "<detail type='MAN' subsystem='06' transaction='3026' version='01' company='2'"
			+ " user='U1' messageid='{0}'><field name='CCUENTA'>WDPD01</field><field name='MONTO'>{1}</field>"
			+ "<field name='CMONEDA'>USD</field></detail>";

	@Test
	public void disbursesTheApprovedLoanOnceAndActivatesIt() throws Exception
	{
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA, CCONDICIONOPERATIVA) VALUES ('WDPD01', 2,"
				+ " TIMESTAMP '2999-12-31 00:00:00', '06', '01', '01', 'USD', 1, 1, '002', 'DMB')", LoanEndOfDay.loan("WDPD01"));
		assertEquals("0", Requests.run(REQUEST.replace("{0}", "WDPD-M1").replace("{1}", "1500")).getResponse().getCode());
		// A second disbursement of the same loan is refused.
		assertEquals("COL017", Requests.run(REQUEST.replace("{0}", "WDPD-M2").replace("{1}", "500")).getResponse().getCode());
		assertEquals("[003 NML 2024-06-28 00:00:00]", Requests.rows("SELECT CESTATUSCUENTA || ' ' || CCONDICIONOPERATIVA || ' ' ||"
				+ " FDESEMBOLSO FROM TCUENTA T, TCUENTACOLOCACIONES L WHERE T.CCUENTA = 'WDPD01' AND L.CCUENTA = T.CCUENTA")
				.toString());
		// A single row marked C means the disbursement left one current balance of 1500.00 in
		// ledger 140105 and no historical version.
		assertEquals("[CAPPRO 140105 1500.00 003 C]", Requests.rows("SELECT CATEGORIA || ' ' || CODIGOCONTABLE || ' ' ||"
				+ " SALDOMONEDACUENTA || ' ' || CESTATUSCUENTA || ' ' || CASE WHEN FHASTA = TIMESTAMP '2999-12-31 00:00:00'"
				+ " THEN 'C' ELSE 'H' END FROM TSALDOS WHERE CCUENTA = 'WDPD01' ORDER BY FHASTA").toString());
		// Only the first message's debit of item 1 in transaction 6010 is recorded; the refused
		// one left no movement.
		assertEquals("[WDPD-M1 1 6010 1 D 1500.00 140105]", Requests.rows("SELECT"
				+ " NUMEROMENSAJE || ' ' || STRANSACCION || ' ' || CTRANSACCION || ' ' || RUBRO || ' ' || DEBITOCREDITO"
				+ " || ' ' || VALORMONEDACUENTA || ' ' || CODIGOCONTABLE FROM TMOVIMIENTOS WHERE CCUENTA = 'WDPD01'"
				+ " ORDER BY NUMEROMENSAJE").toString());
	}

}
