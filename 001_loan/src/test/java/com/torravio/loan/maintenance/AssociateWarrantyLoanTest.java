/*
 * Runs maintenance transaction 3017 on warranties in two ways. One associates a status 004
 * warranty with loan XCAL01 and checks the new status, movements and balances. The other sends
 * value 0 for a warranty with no linked loans and checks that its commercial value is released.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class AssociateWarrantyLoanTest
{

	@Test
	public void associatesALegalizedWarrantyAndMovesItsGuaranteedValue() throws Exception
	{
		// A TSALDOS template for warranty XCAW01 with status 004 and balance 5000. The
		// placeholders {0} and {1} are replaced by category and balance group through
		// String.replace.
		String saldo = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL, COFICINA,"
				+ " CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, FDESDE, CESTATUSCUENTA, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL) VALUES"
				+ " ('XCAW01', 0, 0, '{0}', '{1}', 1, 1, 'USD', 2, TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2024-06-01 00:00:00',"
				+ " '004', 5000, 5000)";
		// Warranty XCAW01 (subsystem 09, status 004, commercial value 5000) backs loan XCAL01 for
		// 5000. The template gives it GRTZDO in group 73 and CGRTZD in group 74.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA) VALUES ('XCAW01', 2, TIMESTAMP '2999-12-31 00:00:00', '09', '01', '01',"
				+ " 'USD', 1, 1, '004')", "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO,"
				+ " CPRODUCTO, CMONEDA, CSUCURSAL, COFICINA, CESTATUSCUENTA) VALUES ('XCAL01', 2, TIMESTAMP '2999-12-31 00:00:00',"
				+ " '06', '01', '01', 'USD', 1, 1, '003')", "INSERT INTO TCUENTAGARANTIAS (CCUENTA, FHASTA, NUMERORENOVACION,"
				+ " CPERSONA_COMPANIA, CTIPOGARANTIA, CMONEDA, VALORCOMERCIAL) VALUES ('XCAW01', TIMESTAMP '2999-12-31 00:00:00', 1,"
				+ " 2, 'HIP', 'USD', 5000)", "INSERT INTO TCUENTAGARANTIASOPERACION (CCUENTA, FHASTA, CPERSONA_COMPANIA,"
				+ " CCUENTA_GARANTIA, NUMERORENOVACION, VALORGARANTIZADO) VALUES ('XCAL01', TIMESTAMP '2999-12-31 00:00:00', 2,"
				+ " 'XCAW01', 1, 5000)", saldo.replace("{0}", "GRTZDO").replace("{1}", "73"), saldo.replace("{0}", "CGRTZD")
				.replace("{1}", "74"));
		// Message XCAW-M1 asks for new status 005 and guarantees 5000 from renewal 1 of XCAW01.
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3017' version='01' company='2'"
				+ " user='U1' messageid='XCAW-M1'><field name='CESTATUSN'>005</field><table name='TCUENTAGARANTIASOPERACION'>"
				+ "<record><field name='CCUENTA_GARANTIA'>XCAW01</field><field name='NUMERORENOVACION'>1</field>"
				+ "<field name='VALORGARANTIZADO'>5000</field></record></table></detail>").getResponse().getCode());
		// Only the open-FHASTA row is read, so the new status must be on the current row.
		assertEquals("[005]", Requests.rows("SELECT CESTATUSCUENTA FROM TCUENTA WHERE CCUENTA = 'XCAW01'"
				+ " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'").toString());
		// There are four 5000.00 movements, ordered by sequence and item. Items 3 and 4 post
		// credit and debit first, then items 1 and 2 post debit and credit.
		assertEquals("[1 3 C 5000.00, 2 4 D 5000.00, 3 1 D 5000.00, 4 2 C 5000.00]", Requests.rows("SELECT STRANSACCION || ' '"
				+ " || RUBRO || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA FROM TMOVIMIENTOS WHERE NUMEROMENSAJE = 'XCAW-M1'"
				+ " ORDER BY STRANSACCION, RUBRO").toString());
		// Ordered by category and status, GRTZDO now carries 005 while CGRTZD keeps 004, both at
		// 5000.00.
		assertEquals("[CGRTZD 004 5000.00, GRTZDO 005 5000.00]", Requests.rows("SELECT CATEGORIA || ' ' || CESTATUSCUENTA || ' ' || SALDOMONEDACUENTA FROM TSALDOS"
				+ " WHERE CCUENTA = 'XCAW01' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY CATEGORIA, CESTATUSCUENTA").toString());
	}

	@Test
	public void releasesTheGuaranteedValueOfAnAssociatedWarrantyLeftWithoutLoans() throws Exception
	{
		// XCAW02 is already in status 005, with commercial value 700 and no operation links or
		// balances.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA) VALUES ('XCAW02', 2, TIMESTAMP '2999-12-31 00:00:00', '09', '01', '01',"
				+ " 'USD', 1, 1, '005')", "INSERT INTO TCUENTAGARANTIAS (CCUENTA, FHASTA, NUMERORENOVACION, CPERSONA_COMPANIA,"
				+ " CTIPOGARANTIA, CMONEDA, VALORCOMERCIAL) VALUES ('XCAW02', TIMESTAMP '2999-12-31 00:00:00', 1, 2, 'HIP', 'USD',"
				+ " 700)");
		// No CESTATUSN field is sent, and the guaranteed value requested is 0.
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3017' version='01' company='2'"
				+ " user='U1' messageid='XCAW-M2'><table name='TCUENTAGARANTIASOPERACION'><record><field name='CCUENTA_GARANTIA'>"
				+ "XCAW02</field><field name='NUMERORENOVACION'>1</field><field name='VALORGARANTIZADO'>0</field></record></table>"
				+ "</detail>").getResponse().getCode());
		// The two movements are for 700.00, the warranty's commercial value, not the 0 requested:
		// item 3 credit and item 4 debit.
		assertEquals("[3 C 700.00, 4 D 700.00]", Requests.rows("SELECT RUBRO || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA"
				+ " FROM TMOVIMIENTOS WHERE NUMEROMENSAJE = 'XCAW-M2' ORDER BY RUBRO").toString());
	}

}
