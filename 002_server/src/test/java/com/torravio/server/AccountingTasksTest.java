package com.torravio.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;

import java.math.BigDecimal;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AccountingTasksTest
{

	private static final String MOVEMENT = "INSERT INTO TMOVIMIENTOS (NUMEROMENSAJE, STRANSACCION, PARTICION, "
			+ "CPERSONA_COMPANIA, FCONTABLE, CODIGOCONTABLE, DEBITOCREDITO, VALORMONEDAOFICIAL, CMONEDA) VALUES ";

	private static Task feed;

	private static Task number;

	private static Task rollUp;

	@BeforeClass
	public static void movements() throws Exception
	{
		feed = new Task("com.torravio.server.task.FeedAccounting", "feed", 60);
		number = new Task("com.torravio.server.task.AssignNumber", "number", 60);
		rollUp = new Task("com.torravio.server.task.RollUp", "rollup", 60);
		sql(MOVEMENT + "('M1', 1, '202612', 2, DATE '2026-12-09', '140105', 'D', 100, 'USD')",
				MOVEMENT + "('M1', 2, '202612', 2, DATE '2026-12-09', '210135', 'C', 100, 'USD')",
				MOVEMENT + "('M0', 1, '202612', 2, DATE '2026-12-10', '210135', 'D', 30, 'USD')",
				MOVEMENT + "('M0', 2, '202612', 2, DATE '2026-12-10', '510410', 'C', 30, 'USD')",
				MOVEMENT + "('M9', 1, '202612', 3, DATE '2026-12-10', '510410', 'C', 5, 'USD')");
	}

	private static void sql(String... pStatements) throws Exception
	{
		Helper.setSession(HbSession.getInstance().getSession());
		Helper.beginTransaction();
		for (String statement : pStatements)
		{
			Helper.createSQLQuery(statement).executeUpdate();
		}
		Helper.commitTransaction();
		Helper.closeSession();
	}

	@SuppressWarnings("unchecked")
	private static List<Object[]> rows(String pSql) throws Exception
	{
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			return Helper.createSQLQuery(pSql).list();
		}
		finally
		{
			Helper.closeSession();
		}
	}

	private static String balance(String pCode) throws Exception
	{
		List<Object[]> balances = rows("SELECT CODIGOCONTABLE, SALDO FROM TSALDOSCONTABLES WHERE CPERSONA_COMPANIA = 2 "
				+ "AND CODIGOCONTABLE = '" + pCode + "'");
		return balances.isEmpty() ? null : ((BigDecimal) balances.get(0)[1]).toPlainString();
	}

	@Test
	public void movementsGoThroughVouchersToTheChartOfAccounts() throws Exception
	{
		assertNull(feed.execute());
		assertEquals(4, feed.getInfo().getPendingRecords().intValue());
		assertEquals(4, feed.getInfo().getProcessedRecords().intValue());
		feed.execute();
		assertEquals(0, feed.getInfo().getProcessedRecords().intValue());

		rollUp.execute();
		assertNull("only numbered vouchers count", balance("1"));

		number.execute();
		assertEquals(2, number.getInfo().getProcessedRecords().intValue());
		List<Object[]> vouchers = rows("SELECT CCOMPROBANTE, NUMEROCOMPROBANTE FROM TCOMPROBANTES "
				+ "WHERE CPERSONA_COMPANIA = 2 ORDER BY NUMEROCOMPROBANTE");
		assertEquals("M1", vouchers.get(0)[0]);
		assertEquals("M0", vouchers.get(1)[0]);
		assertEquals(2, ((Number) vouchers.get(1)[1]).intValue());

		rollUp.execute();
		assertEquals("100.00", balance("1"));
		assertEquals("100.00", balance("1401"));
		assertEquals("-70.00", balance("2"));
		assertEquals("-70.00", balance("210135"));
		assertEquals("-30.00", balance("5"));
	}

}
