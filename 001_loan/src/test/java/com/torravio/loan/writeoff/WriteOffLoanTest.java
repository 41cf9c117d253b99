/*
 * Builds an overdue loan of three unpaid quotas of 100 and checks transaction 3048. It must move
 * each quota's CAPPRO capital to CAPCAS in groups 71 and 72 with status 005 and rating E. Its
 * reverse must then bring the amounts back. The other write-off tests use loan as their fixture
 * and balances as their snapshot.
 */
package com.torravio.loan.writeoff;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class WriteOffLoanTest
{

	/**
	 * One CAPPRO balance of 100 in group 1, status 004, partition 299912. String.replace fills {0}
	 * with the account, {1} with the subaccount and {2} with the maturity, wherever each appears.
	 */
	private static final String BALANCE = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, "
			+ "CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, PARTICION, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, "
			+ "CTIPOSALDOCATEGORIA, PRINCIPAL, PROVISIONA, CESTATUSCUENTA, FINICIO, FVENCIMIENTO, SALDOMONEDACUENTA, "
			+ "SALDOMONEDAOFICIAL) VALUES ('{0}', {1}, 0, 'CAPPRO', '1', 1, 1, 'USD', 2, " + LoanEndOfDay.FHASTA + ", '299912', "
			+ "'06', '01', '01', 'SAL', '1', '0', '004', DATE '2024-01-15', DATE '{2}', 100, 100)";

	/**
	 * Quota row with capital 100 and no interest. loan fills it from the same index as its
	 * balance, so subaccount and maturity agree.
	 */
	private static final String QUOTA = "INSERT INTO TCUENTACUOTAS (CCUENTA, FHASTA, CPERSONA_COMPANIA, SUBCUENTA, SSUBCUENTA, "
			+ "FPARTICION, FVENCIMIENTO, CAPITAL, INTERES) VALUES ('{0}', " + LoanEndOfDay.FHASTA + ", 2, {1}, 0, '299912', DATE '{2}', 100, 0)";

	/** A loan overdue since 2024-05-15: quotas 1 to 3 of 100 each, unpaid. */
	static void loan(String pAccount) throws Exception
	{
		// One maturity per quota; the array's length sets how many quotas and balances loan
		// creates.
		String[] dates = { "2024-05-15", "2024-06-15", "2024-07-15" };
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, "
				+ "CSUCURSAL, COFICINA, CESTATUSCUENTA, CCLASIFICACIONCONTABLE) VALUES ('" + pAccount + "', 2, "
				+ LoanEndOfDay.FHASTA + ", '06', '01', '01', 'USD', 1, 1, '004', '01')", "INSERT INTO TCUENTACOLOCACIONES "
				+ "(CCUENTA, CPERSONA_COMPANIA, FHASTA, CESTADOOPERACION, CBASECALCULO, CFRECUENCIA_INTERES) VALUES ('" + pAccount + "', 2, "
				+ LoanEndOfDay.FHASTA + ", 'N', '360/360', 4)");
		// Index i gives subaccount i + 1 with maturity dates[i], so quotas run 1 to 3.
		for (int i = 0; i < dates.length; i++)
		{
			Requests.sql(BALANCE.replace("{0}", pAccount).replace("{1}", "" + (i + 1)).replace("{2}", dates[i]), QUOTA.replace(
					"{0}", pAccount).replace("{1}", "" + (i + 1)).replace("{2}", dates[i]));
		}
	}

	static String balances(String pAccount) throws Exception
	{
		return balances(pAccount, "CESTATUSCUENTA || ' ' || ");
	}

	/**
	 * pStatus goes straight into the select list, so it must be empty or end in a separator. Zero
	 * balances are skipped, so an emptied balance leaves the snapshot instead of showing 0.00.
	 */
	private static String balances(String pAccount, String pStatus) throws Exception
	{
		return Requests.rows("SELECT CATEGORIA || ' ' || CGRUPOBALANCE || ' ' || SUBCUENTA || ' ' || " + pStatus
				+ "SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = '" + pAccount + "' AND FHASTA = " + LoanEndOfDay.FHASTA
				+ " AND SALDOMONEDACUENTA <> 0 ORDER BY 1").toString();
	}

	@Test
	public void movesTheLoansCapitalToTheWrittenOffCapitalAndItsReverseBringsItBack() throws Exception
	{
		loan("WOL1");
		// Taken without status, since only amounts are compared after the reverse.
		String before = balances("WOL1", "");
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3048' version='01' company='2' "
				+ "user='U1' language='ES' channel='PC' branch='1' office='1' accountingdate='2024-06-28' messageid='WOL1-M1'>"
				+ "<field name='CCUENTA'>WOL1</field></detail>").getResponse().getCode());
		// Each 100 quota appears twice, in group 71 and group 72, making six rows, all with status
		// 005.
		assertEquals("[CAPCAS 71 1 005 100.00, CAPCAS 71 2 005 100.00, CAPCAS 71 3 005 100.00, CAPCAS 72 1 005 100.00,"
				+ " CAPCAS 72 2 005 100.00, CAPCAS 72 3 005 100.00]", balances("WOL1"));
		assertEquals("[E]", Requests.rows("SELECT CCALIFICACIONCREDITO FROM TCUENTACALIFICACION WHERE CCUENTA = 'WOL1'")
				.toString());
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3048' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28' messageid='WOL1-M2' reverse='1' messageidreverse='WOL1-M1'>"
				+ "<field name='CCUENTA'>WOL1</field></detail>").getResponse().getCode());
		// The amounts come back (the engine's reverse moves the balances back; their status stays the write-off's).
		assertEquals(before, balances("WOL1", ""));
	}

}
