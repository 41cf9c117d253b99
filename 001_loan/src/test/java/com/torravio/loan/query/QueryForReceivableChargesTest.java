/*
 * Checks that transaction 2049 answers a loan's receivable charges per quota, in
 * TRECEIVABLECHARGES, with their sum in SUMAVALORCATEGORIA. The class-wide setup gives both
 * accounts the same three SEGDES quotas. Only QRC0002 also gets a movement with source transaction
 * 6020, and that movement changes how the charges are spread.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.Requests;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

public class QueryForReceivableChargesTest
{

	@BeforeClass
	public static void charges() throws Exception
	{
		String insert = "INSERT INTO TCUENTACUOTASCATEGORIAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, CATEGORIA,"
				+ " CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, VALORCATEGORIA) VALUES ";
		// Quotas 1, 2 and 3 carry 10.50, 10.25 and 10.00, which sum to the 30.75 both tests
		// expect.
		for (String account : new String[] { "QRC0001", "QRC0002" })
		{
			Requests.sql(insert + "('" + account + "', 1, 0, '299912', 'SEGDES', '1', TIMESTAMP '2999-12-31 00:00:00', 2, 10.50)",
					insert + "('" + account + "', 2, 0, '299912', 'SEGDES', '1', TIMESTAMP '2999-12-31 00:00:00', 2, 10.25)",
					insert + "('" + account + "', 3, 0, '299912', 'SEGDES', '1', TIMESTAMP '2999-12-31 00:00:00', 2, 10.00)");
		}
		// This movement with CTRANSACCION_ORIGEN 6020 is what sets QRC0002 apart from QRC0001.
		Requests.sql("INSERT INTO TMOVIMIENTOS (NUMEROMENSAJE, STRANSACCION, PARTICION, CPERSONA_COMPANIA, CCUENTA,"
				+ " CTRANSACCION_ORIGEN) VALUES ('QRC0002MSG', 1, '202402', 2, 'QRC0002', '6020')");
	}

	/**
	 * The request lists quotas 1 and 2 in TCUENTACUOTAS. The sum is asserted here, so it must be
	 * 30.75 for both accounts.
	 */
	private static Table charges(String pAccount) throws Exception
	{
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2049' version='01' company='2'>"
				+ "<field name='CCUENTA'>" + pAccount + "</field><table name='TCUENTACUOTAS' alias='tcc' page='1' records='10'>"
				+ "<record><field name='SUBCUENTA'>1</field></record><record><field name='SUBCUENTA'>2</field></record>"
				+ "</table><table name='TRECEIVABLECHARGES' alias='trc'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(new BigDecimal("30.75"), answer.findFieldByName("SUMAVALORCATEGORIA").getValue());
		return answer.findTableByName("TRECEIVABLECHARGES");
	}

	@Test
	public void chargesOfEachQuotaAndTheirSum() throws Exception
	{
		Table table = charges("QRC0001");
		assertEquals(3, table.getRecordCount());
		// With no 6020 movement, each quota keeps its own value; the second record is quota 2 at
		// 10.25.
		assertEquals(new BigDecimal("10.25"), table.getRecords().get(1).findFieldByName("VALORCATEGORIA").getValue());
	}

	@Test
	public void precancelledLoanGathersTheRestInItsLastQuota() throws Exception
	{
		Table table = charges("QRC0002");
		assertEquals(new BigDecimal("10.50"), table.getRecords().get(0).findFieldByName("VALORCATEGORIA").getValue());
		// 20.25 is quota 2's 10.25 plus quota 3's 10.00, and the total stays 10.50 + 20.25 =
		// 30.75.
		assertEquals(new BigDecimal("20.25"), table.getRecords().get(1).findFieldByName("VALORCATEGORIA").getValue());
		// The third record has no VALORCATEGORIA field at all, not a zero.
		assertNull(table.getRecords().get(2).findFieldByName("VALORCATEGORIA"));
	}

}
