/*
 * Seeds loan XDF01 with two balance categories, INTMOR at 30.00 and INTPRO at 5.00. It then sends
 * transaction 06/3036 asking to forgive 20 and 8. It checks that each category is forgiven only up
 * to its own balance: INTMOR keeps 10.00, and INTPRO's 8 is cut to 5.00 and its row is no longer
 * current. It also checks that the two credit movements are booked under message XDF-M1.
 */
package com.torravio.loan.moratorium;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class DebtForgivenessByCategoryTest
{

	@Test
	public void forgivesEachCategoryUpToWhatItOwes() throws Exception
	{
		// f is the current-row FHASTA literal; b is the shared TSALDOS column list, and each
		// insert appends one VALUES tuple to it.
		String f = "TIMESTAMP '2999-12-31 00:00:00'", b = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA,"
				+ " CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, FDESDE, CESTATUSCUENTA,"
				+ " PROVISIONA, FCONTABLEDESDE, FVENCIMIENTO, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL) VALUES ";
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA) VALUES ('XDF01', 2, " + f + ", '06', '01', '01', 'USD', 1, 1, '004')",
				b + "('XDF01', 1, 0, 'INTMOR', '82', 1, 1, 'USD', 2, " + f + ", TIMESTAMP '2024-06-01 00:00:00', '004', '0',"
						+ " DATE '2024-06-01', DATE '2024-06-15', 30.00, 30.00)",
				b + "('XDF01', 1, 0, 'INTPRO', '1', 1, 1, 'USD', 2, " + f + ", TIMESTAMP '2024-06-01 00:00:00', '004', '0',"
						+ " DATE '2024-06-01', DATE '2024-06-15', 5.00, 5.00)");
		// Template for one category record; String.replace fills {0} with the category, {1} with
		// the amount and {2} with the RUBRO.
		String category = "<record><field name='CATEGORIA'>{0}</field><field name='VALOR'>{1}</field>"
				+ "<field name='RUBRO'>{2}</field><field name='SUBCUENTA'>1</field></record>";
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3036' version='01' company='2'"
				+ " user='U1' messageid='XDF-M1' accountingdate='2024-06-28'><field name='NROCTA'>XDF01</field>"
				+ "<table name='TSALDOS' alias='E-CATEGORIAS'>" + category.replace("{0}", "INTMOR").replace("{1}", "20")
				.replace("{2}", "2") + category.replace("{0}", "INTPRO").replace("{1}", "8").replace("{2}", "1")
				+ "</table></detail>").getResponse().getCode());
		// Only rows whose FHASTA is still 2999-12-31 are read. INTMOR remains at 30 less 20, and
		// the fully forgiven INTPRO is gone.
		assertEquals("[INTMOR 10.00]", Requests.rows("SELECT CATEGORIA || ' ' || SALDOMONEDACUENTA FROM TSALDOS"
				+ " WHERE CCUENTA = 'XDF01' AND FHASTA = " + f).toString());
		// Ordered by STRANSACCION: RUBRO 2 credits 20.00 and RUBRO 1 credits 5.00, not the 8 that
		// was requested.
		assertEquals("[1 2 C 20.00, 2 1 C 5.00]", Requests.rows("SELECT STRANSACCION || ' ' || RUBRO || ' ' || DEBITOCREDITO"
				+ " || ' ' || VALORMONEDACUENTA FROM TMOVIMIENTOS WHERE NUMEROMENSAJE = 'XDF-M1' ORDER BY STRANSACCION")
				.toString());
	}

}
