/*
 * Tests transaction 06/3033, which moves each listed account that has a liquidation to the next
 * operating condition of its product's flow. Four accounts are seeded and all are sent in
 * condition IMP. The condition each answer record returns is checked in request order.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class VerifyLiquidationTest
{

	private static final String ACCOUNT = "INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO,"
			+ " CPRODUCTO, CESTATUSCUENTA, CCONDICIONOPERATIVA) VALUES ";

	private static final String LIQUIDATION = "INSERT INTO TCUENTALIQUIDACION (CCUENTA, FHASTA, CPERSONA_COMPANIA, SLIQUIDACION,"
			+ " CTRANSACCION, VERSIONTRANSACCION, RUBRO, VALORAPLICADO) VALUES ";

	@Test
	public void movesTheAccountsWithLiquidationToTheNextConditionOfTheProductsFlow() throws Exception
	{
		// WCVL04 has no liquidation; WCVL03 is at the end of the flow.
		String f = "TIMESTAMP '2999-12-31 00:00:00', 2";
		// WCVL02 has no condition in the table, although the request sends IMP for it.
		Requests.sql(ACCOUNT + "('WCVL01', " + f + ", '06', '01', '01', '002', 'IMP')",
				ACCOUNT + "('WCVL02', " + f + ", '06', '01', '01', '002', NULL)",
				ACCOUNT + "('WCVL03', " + f + ", '06', '01', '01', '003', 'NML')",
				ACCOUNT + "('WCVL04', " + f + ", '06', '01', '01', '002', 'IMP')",
				LIQUIDATION + "('WCVL01', " + f + ", 1, '6001', '01', 1, 75.00)",
				LIQUIDATION + "('WCVL02', " + f + ", 1, '6001', '01', 1, 75.00)",
				LIQUIDATION + "('WCVL03', " + f + ", 1, '6001', '01', 1, 75.00)");
		String records = "";
		for (int i = 1; i <= 4; i++)
		{
			// The record numbers 0 to 3 match the list indexes used to read the answer.
			records += "<record number='" + (i - 1) + "'><field name='CCUENTA'>WCVL0" + i + "</field>"
					+ "<field name='CCONDICIONOPERATIVA'>IMP</field></record>";
		}
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3033' version='01' company='2'>"
				+ "<table name='TCUENTA'>" + records + "</table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		String conditions = "";
		for (int i = 0; i < 4; i++)
		{
			conditions += answer.findTableByName("TCUENTA").getRecords().get(i).findFieldByName("CCONDICIONOPERATIVA")
					.getStringValue() + " ";
		}
		// WCVL01 moves from IMP to APL. WCVL02 and WCVL04 keep IMP, and WCVL03 returns its stored
		// NML. The trailing space comes from the concatenation.
		assertEquals("APL IMP NML IMP ", conditions);
	}

}
