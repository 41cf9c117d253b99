/*
 * Checks that SaldosARestructurar, for account XSAR01 of company 2 on 2024-06-28, sums the current
 * balances of the unpaid quotas and of subaccount 0 into totals keyed by category and balance
 * group. It also carries the capital's share onto its receivable category. Rows are seeded by SQL,
 * and the session and balance data are set around the call and released in finally.
 */
package com.torravio.loan.acco.restructure.query;

import static org.junit.Assert.assertEquals;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.processor.Requests;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class SaldosARestructurarTest
{

	@Test
	public void sumsTheBalancesOfTheUnpaidQuotasByCategoryAndByReceivable() throws Exception
	{
		// The template's {0}, {1} and {2} are replaced with subaccount, category and amount; every
		// row is current (FHASTA in 2999), in USD, balance group 1.
		String saldo = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL, COFICINA,"
				+ " CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, CTIPOSALDOCATEGORIA, SALDOMONEDACUENTA) VALUES ('XSAR01', {0}, 0,"
				+ " '{1}', '1', 1, 1, 'USD', 2, TIMESTAMP '2999-12-31 00:00:00', 'SAL', {2})";
		// Quota 1 is paid: its balance stays out; quota 2 and the account's own balances (subaccount 0) count.
		Requests.sql("INSERT INTO TCUENTACUOTAS (CCUENTA, FHASTA, CPERSONA_COMPANIA, SUBCUENTA, SSUBCUENTA, FPARTICION,"
				+ " FVENCIMIENTO, FPAGO) VALUES ('XSAR01', TIMESTAMP '2999-12-31 00:00:00', 2, 1, 0, '299912', DATE '2024-05-30',"
				+ " DATE '2024-05-30')", "INSERT INTO TCATEGORIAREPROGRAMACION (CATEGORIA, CGRUPOBALANCE, CPERSONA_COMPANIA,"
				+ " CATEGORIA_PORCOBRAR, CGRUPOBALANCE_PORCOBRAR) VALUES ('XSRCAP', '1', 2, 'XSRCXC', '1')", saldo.replace("{0}",
				"1").replace("{1}", "XSRCAP").replace("{2}", "100"), saldo.replace("{0}", "2").replace("{1}", "XSRCAP")
				.replace("{2}", "150"), saldo.replace("{0}", "0").replace("{1}", "XSRCAP").replace("{2}", "20"), saldo
				.replace("{0}", "2").replace("{1}", "XSRINT").replace("{2}", "7"));
		Map<String, BigDecimal> balances = new TreeMap<String, BigDecimal>();
		Map<String, BigDecimal> receivables = new TreeMap<String, BigDecimal>();
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			TransactionBalance.setBalanceData(new BalanceData());
			// Quota 1 has a payment date, so its 100 stays out. XSRCAP sums quota 2's 150 and
			// subaccount 0's 20, giving 170; XSRINT holds only quota 2's 7.
			new SaldosARestructurar("XSAR01", 2).process(Date.valueOf("2024-06-28"), balances, receivables);
		}
		finally
		{
			TransactionBalance.setBalanceData(null);
			Helper.closeSession();
		}
		assertEquals("{XSRCAP^1=170.00, XSRINT^1=7.00}", balances.toString());
		// Only XSRCAP has a row in TCATEGORIAREPROGRAMACION, so only its 170 goes to XSRCXC, and
		// XSRINT has no receivable.
		assertEquals("{XSRCXC^1=170.00}", receivables.toString());
	}

}
