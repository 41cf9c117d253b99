/*
 * Runs three accounting tasks once each through Task.execute against rows inserted straight into
 * the tables. FeedAccounting turns movements into voucher lines, AssignNumber numbers vouchers,
 * and RollUp sums numbered voucher lines into chart balances. Results are read back with SQL
 * through rows.
 */
package com.torravio.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torravio.processor.Requests;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;

public class AccountingTasksTest
{

	/**
	 * Column list for a movement insert; each caller appends its own VALUES tuple.
	 */
	private static final String MOVEMENT = "INSERT INTO TMOVIMIENTOS (NUMEROMENSAJE, STRANSACCION, PARTICION, "
			+ "CPERSONA_COMPANIA, FCONTABLE, CODIGOCONTABLE, DEBITOCREDITO, VALORMONEDAOFICIAL, CMONEDA) VALUES ";

	/**
	 * Unchecked cast of the row list; callers use it only for multi-column selects and index each
	 * row as an array.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object[]> rows(String pSql) throws Exception
	{
		return (List<Object[]>) (List<?>) Requests.rows(pSql);
	}

	@Test
	public void feedAccountingPostsEachMovementOnce() throws Exception
	{
		// Two lines of F1 on one day and one F9 line of company 3. Only two lines are expected
		// back, so the F9 movement must yield no voucher line matching F%.
		Requests.sql(MOVEMENT + "('F1', 1, '202612', 2, DATE '2026-12-09', '140105', 'D', 100, 'USD')",
				MOVEMENT + "('F1', 2, '202612', 2, DATE '2026-12-09', '210135', 'C', 100, 'USD')",
				MOVEMENT + "('F9', 1, '202612', 3, DATE '2026-12-10', '510410', 'C', 5, 'USD')");
		Task feed = new Task("com.torravio.server.task.FeedAccounting", "feed", 60);
		// execute is expected to return null, and the task's info to report as many processed
		// records as pending ones.
		assertNull(feed.execute());
		assertEquals(feed.getInfo().getPendingRecords(), feed.getInfo().getProcessedRecords());
		List<Object[]> lines = rows("SELECT d.CODIGOCONTABLE, d.DEBITOCREDITO, d.VALOR, c.FCONTABLE FROM "
				+ "TCOMPROBANTESDETALLE d, TCOMPROBANTES c WHERE c.CCOMPROBANTE = d.CCOMPROBANTE AND c.CCOMPROBANTE "
				+ "LIKE 'F%' ORDER BY d.STRANSACCION");
		assertEquals(2, lines.size());
		assertEquals("140105", lines.get(0)[0]);
		assertEquals("C", lines.get(1)[1]);
		// Only the prefix is checked, so any time part in the rendered date is ignored.
		assertTrue(lines.get(1)[3].toString().startsWith("2026-12-09"));
		// A second run must process nothing, so movements already fed are not posted twice.
		feed.execute();
		assertEquals(0, feed.getInfo().getProcessedRecords().intValue());
	}

	@Test
	public void assignNumberFollowsTheAccountingDates() throws Exception
	{
		// A2 has the earlier date but the later code, so ordering by number shows whether
		// numbering follows the date or the code.
		Requests.sql("INSERT INTO TCOMPROBANTES VALUES ('A2', 2, DATE '2026-01-01', NULL)",
				"INSERT INTO TCOMPROBANTES VALUES ('A1', 2, DATE '2026-01-02', NULL)");
		// Highest voucher number before the run, 0 when there is none; the new numbers must come
		// after it.
		int last = ((Number) Requests.rows("SELECT NVL(MAX(NUMEROCOMPROBANTE), 0) FROM TCOMPROBANTES").get(0)).intValue();
		Task number = new Task("com.torravio.server.task.AssignNumber", "number", 60);
		number.execute();
		List<Object[]> vouchers = rows("SELECT CCOMPROBANTE, NUMEROCOMPROBANTE FROM TCOMPROBANTES "
				+ "WHERE CCOMPROBANTE LIKE 'A%' ORDER BY NUMEROCOMPROBANTE");
		assertEquals("A2", vouchers.get(0)[0]);
		assertTrue(((Number) vouchers.get(0)[1]).intValue() > last);
		// Numbers are consecutive: A1 gets A2's number plus one.
		assertEquals(((Number) vouchers.get(0)[1]).intValue() + 1, ((Number) vouchers.get(1)[1]).intValue());
	}

	@Test
	public void rollUpCarriesTheNumberedLinesUpTheChart() throws Exception
	{
		// Builds a chart 9 > 91 > 9101, each naming its parent in the third column, plus two
		// vouchers: R1 numbered 9001 and R2 with no number.
		Requests.sql("INSERT INTO TPLANCUENTAS VALUES ('9', 2, NULL, 'ORDEN')",
				"INSERT INTO TPLANCUENTAS VALUES ('91', 2, '9', 'DEUDORAS')",
				"INSERT INTO TPLANCUENTAS VALUES ('9101', 2, '91', 'GARANTIAS')",
				"INSERT INTO TCOMPROBANTES VALUES ('R1', 2, DATE '2026-12-10', 9001)",
				"INSERT INTO TCOMPROBANTES VALUES ('R2', 2, DATE '2026-12-10', NULL)",
				"INSERT INTO TCOMPROBANTESDETALLE VALUES ('R1', 1, '202612', 2, 'R1', '9101', 'D', 80, 'USD')",
				"INSERT INTO TCOMPROBANTESDETALLE VALUES ('R1', 2, '202612', 2, 'R1', '91', 'C', 30, 'USD')",
				"INSERT INTO TCOMPROBANTESDETALLE VALUES ('R2', 1, '202612', 2, 'R2', '9101', 'D', 1000, 'USD')");
		// Only numbered R1 counts. 9101 holds its debit of 80, 91 carries those 80 up less its own
		// credit of 30, giving 50, and 9 carries 91's 50. R2's 1000 is left out. Rows sort as
		// text: 9, 91, 9101.
		new Task("com.torravio.server.task.RollUp", "rollup", 60).execute();
		List<Object[]> balances = rows("SELECT CODIGOCONTABLE, SALDO FROM TSALDOSCONTABLES WHERE CODIGOCONTABLE "
				+ "LIKE '9%' ORDER BY CODIGOCONTABLE");
		assertEquals(3, balances.size());
		assertEquals(new BigDecimal("50.00"), balances.get(0)[1]);
		assertEquals(new BigDecimal("50.00"), balances.get(1)[1]);
		assertEquals(new BigDecimal("80.00"), balances.get(2)[1]);
	}

}
