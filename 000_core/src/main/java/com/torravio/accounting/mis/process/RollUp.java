/*
 * Rebuilds a company's accumulated balances. It loads the chart's parent links, sums the lines of
 * numbered vouchers per account and adds each sum to that account and every ancestor. It then
 * replaces all of the company's TSALDOSCONTABLES rows with the result. Unnumbered vouchers add
 * nothing, so VoucherSequenceProcess must run first for new lines to count.
 */
package com.torravio.accounting.mis.process;

import com.torravio.common.Helper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accumulates the balances of the numbered vouchers of a company up its chart of accounts: each account holds
 * its own lines and those of every account below it (debits less credits).
 */
public class RollUp
{

	/**
	 * Debits add and every other mark subtracts, so 'D' 50 and 'C' 20 on one account sum to 30.
	 */
	private static final String SQL_LINES = "SELECT d.CODIGOCONTABLE, SUM(DECODE(d.DEBITOCREDITO, 'D', d.VALOR, -d.VALOR)) "
			+ "FROM TCOMPROBANTESDETALLE d, TCOMPROBANTES c WHERE c.CCOMPROBANTE = d.CCOMPROBANTE "
			+ "AND c.CPERSONA_COMPANIA = d.CPERSONA_COMPANIA AND c.CPERSONA_COMPANIA = :cia "
			+ "AND c.NUMEROCOMPROBANTE IS NOT NULL AND d.CODIGOCONTABLE IS NOT NULL GROUP BY d.CODIGOCONTABLE";

	private static final String SQL_CHART = "SELECT CODIGOCONTABLE, CODIGOCONTABLE_PADRE FROM TPLANCUENTAS "
			+ "WHERE CPERSONA_COMPANIA = :cia";

	private static final String SQL_CLEAR = "DELETE FROM TSALDOSCONTABLES WHERE CPERSONA_COMPANIA = :cia";

	private static final String SQL_BALANCE = "INSERT INTO TSALDOSCONTABLES (CODIGOCONTABLE, CPERSONA_COMPANIA, SALDO) "
			+ "VALUES (:codigo, :cia, :saldo)";

	private final int company;

	public RollUp(int pCompany)
	{
		this.company = pCompany;
	}

	@SuppressWarnings("unchecked")
	public void process() throws Exception
	{
		Map<String, String> parents = new HashMap<String, String>();
		for (Object[] account : (List<Object[]>) Helper.createSQLQuery(SQL_CHART).setInteger("cia", this.company).list())
		{
			parents.put((String) account[0], (String) account[1]);
		}
		Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
		for (Object[] line : (List<Object[]>) Helper.createSQLQuery(SQL_LINES).setInteger("cia", this.company).list())
		{
			// Climbs until the parent lookup gives null, which happens at a top account or at a
			// code missing from the chart. For example, 1101 = 30 under 11 under 1 adds 30 to all
			// three.
			for (String code = (String) line[0]; code != null; code = parents.get(code))
			{
				BigDecimal balance = balances.get(code);
				balances.put(code, balance == null ? (BigDecimal) line[1] : balance.add((BigDecimal) line[1]));
			}
		}
		// All old rows go first, so an account that no line reaches is left with no row.
		Helper.createSQLQuery(SQL_CLEAR).setInteger("cia", this.company).executeUpdate();
		for (Map.Entry<String, BigDecimal> balance : balances.entrySet())
		{
			Helper.createSQLQuery(SQL_BALANCE).setString("codigo", balance.getKey()).setInteger("cia", this.company)
					.setBigDecimal("saldo", balance.getValue()).executeUpdate();
		}
	}

}
