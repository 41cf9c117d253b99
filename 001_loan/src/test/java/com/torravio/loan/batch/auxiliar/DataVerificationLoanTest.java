/*
 * Seeds interest balances for account DVL001, runs the end-of-day batch request 5001 for
 * accounting date 2024-06-28, and checks the group 72 rows afterwards. Subaccount 1 has rows in
 * both groups 71 and 72, so its group 72 row must take group 71's amount and provision. Subaccount
 * 2 has only a group 72 row, so it must keep its own values.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class DataVerificationLoanTest
{

	/**
	 * Builds a TSALDOS insert for DVL001, category INTPRO. The amount goes into both balance
	 * columns and the provision into both daily provision columns, so the official-currency
	 * columns that the test reads carry the same numbers.
	 */
	private static String balance(int pSubaccount, String pGroup, String pAmount, String pProvision)
	{
		return "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL, COFICINA, "
				+ "CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, PARTICION, CSUBSISTEMA, CTIPOSALDOCATEGORIA, SALDOMONEDACUENTA, "
				+ "SALDOMONEDAOFICIAL, AJUSTEINTERES, AJUSTEINTERESOFICIAL, PROVISIONDIA, PROVISIONDIAOFICIAL, "
				+ "MONTODESCARGAPROVISION, MONTODESCARGAPROVISIONOFICIAL) VALUES ('DVL001', " + pSubaccount + ", 0, 'INTPRO', '"
				+ pGroup + "', 1, 1, 'USD', 2, TIMESTAMP '2999-12-31 00:00:00', '299912', '06', 'ACC', " + pAmount + ", "
				+ pAmount + ", 0, 0, " + pProvision + ", " + pProvision + ", 0, 0)";
	}

	@Test
	public void theEndOfDayCopiesTheProvisionOfGroup71OntoGroup72() throws Exception
	{
		// The group 71 and 72 rows of subaccount 1 differ by one cent in amount and provision, so
		// a copy shows up as 12.35/0.41 instead of 12.34/0.40.
		Requests.sql(balance(1, "71", "12.35", "0.41"), balance(1, "72", "12.34", "0.40"), balance(2, "72", "5.00", "0.10"));
		Detail answer = Requests.run("<detail type='BAT' subsystem='06' transaction='5001' version='01' company='2' "
				+ "user='U1' accountingdate='2024-06-28'><field name='FCONTABLE_ANTERIOR'>2024-06-27</field>"
				+ "<field name='FCONTABLE_SIGUIENTE'>2024-07-01</field></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// The provision comes back with six decimals, so 0.41 compares as 0.410000; ordering by
		// SUBCUENTA puts subaccount 1 first.
		assertEquals(Arrays.asList("12.35 0.410000", "5.00 0.100000"), Requests.rows("SELECT SALDOMONEDAOFICIAL || ' ' || "
				+ "PROVISIONDIAOFICIAL FROM TSALDOS WHERE CCUENTA = 'DVL001' AND CGRUPOBALANCE = '72' ORDER BY SUBCUENTA"));
	}

}
