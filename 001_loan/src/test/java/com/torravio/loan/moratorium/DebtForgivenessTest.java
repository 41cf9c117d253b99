/*
 * Seeds loan WDDF01 with one INTMOR balance of 30.00. It then sends transaction 06/3035 to forgive
 * 20 across three quotas listed with default interest of 12, 15 and 9. It checks that the amount
 * is spread over the quotas in the order sent until it runs out, and that the balance drops by the
 * total forgiven.
 */
package com.torravio.loan.moratorium;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class DebtForgivenessTest
{

	@Test
	public void forgivesTheDefaultInterestQuotaByQuotaUpToTheAmount() throws Exception
	{
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA) VALUES ('WDDF01', 2, TIMESTAMP '2999-12-31 00:00:00', '06', '01', '01',"
				+ " 'USD', 1, 1, '004')", "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE,"
				+ " CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, FDESDE, CESTATUSCUENTA, SALDOMONEDACUENTA,"
				+ " SALDOMONEDAOFICIAL) VALUES ('WDDF01', 0, 0, 'INTMOR', '82', 1, 1, 'USD', 2, TIMESTAMP '2999-12-31 00:00:00',"
				+ " TIMESTAMP '2024-06-01 00:00:00', '004', 30.00, 30.00)");
		// Quota template; {0} takes the status and {1} the default interest amount.
		String quota = "<record><field name='ESTATUS'>{0}</field><field name='MORA'>{1}</field></record>";
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3035' version='01' company='2'"
				+ " user='U1' messageid='WDDF-M1'><field name='NROCTA'>WDDF01</field><field name='VALORCONDONAR'>20</field>"
				+ "<table name='TCUENTACUOTAS' alias='E-CUOTAS'>" + quota.replace("{0}", "004").replace("{1}", "12")
				+ quota.replace("{0}", "003").replace("{1}", "15") + quota.replace("{0}", "003").replace("{1}", "9")
				+ "</table></detail>").getResponse().getCode());
		// 30 less the 20 forgiven leaves 10.00 in the current INTMOR row.
		assertEquals("[10.00]", Requests.rows("SELECT SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = 'WDDF01'"
				+ " AND FHASTA = TIMESTAMP '2999-12-31 00:00:00'").toString());
		// The first quota takes its full 12. The second takes only the remaining 8 of the 20, and
		// the third gets nothing, so there are two movements, under RUBRO 2 and RUBRO 1.
		assertEquals("[1 2 C 12.00, 2 1 C 8.00]", Requests.rows("SELECT STRANSACCION || ' ' || RUBRO || ' ' || DEBITOCREDITO"
				+ " || ' ' || VALORMONEDACUENTA FROM TMOVIMIENTOS WHERE NUMEROMENSAJE = 'WDDF-M1' ORDER BY STRANSACCION")
				.toString());
	}

}
