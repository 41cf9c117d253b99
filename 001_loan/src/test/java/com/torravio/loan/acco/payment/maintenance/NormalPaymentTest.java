package com.torravio.loan.acco.payment.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.loan.acco.payment.Payments;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.loan.solicitude.Solicitudes;
import com.torravio.processor.Requests;

import org.junit.Test;

public class NormalPaymentTest
{

	/**
	 * These are the balances left once quota 1 is paid. The reverse test puts quota 1's restored
	 * rows in front, dropping this string's '['.
	 */
	private static final String BALANCES = "[2 CAPPRO 100.00, 2 INTPRO 5.00, 3 CAPPRO 100.00, 3 INTPRO 0.00]";

	@Test
	public void paysTheDueQuotaInTheOrderOfItsCategoriesAndMarksItPaid() throws Exception
	{
		Payments.loan("PYN1", "5");
		assertEquals("0", Payments.pay("3012", "PYN1", "PYN1-1", "110").getResponse().getCode());
		// the interest first (order 1 of TORDENCATEGORIASCUOTAS), then the capital; the quota's balances close
		assertEquals("[1 INTPRO C 10.00, 1 CAPPRO C 100.00]", Payments.movements("PYN1-1").toString());
		assertEquals(BALANCES, Payments.balances("PYN1").toString());
		assertEquals("[1 P 2024-06-28, 2 - -, 3 - -]", Payments.quotas("PYN1").toString());
		// more than the loan owes (205 after this payment) is refused
		Detail answer = Payments.pay("3012", "PYN1", "PYN1-2", "1000");
		assertEquals("COL062", answer.getResponse().getCode());
		assertEquals("EL VALOR A PAGAR 1000 ES MAYOR A LA DEUDA 205.00 DE LA CUENTA PYN1", answer.getResponse()
				.getUserMessage());
	}

	@Test
	public void theReverseRestoresTheBalancesAndTheQuota() throws Exception
	{
		Payments.loan("PYN2", "5");
		assertEquals("0", Payments.pay("3012", "PYN2", "PYN2-1", "110").getResponse().getCode());
		// The reverse names the payment through messageidreverse and needs no amount.
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3012' version='01' company='2'"
				+ " user='U1' branch='1' office='1' accountingdate='2024-06-28' messageid='PYN2-R' reverse='1'"
				+ " messageidreverse='PYN2-1'><field name='CCUENTA'>PYN2</field></detail>").getResponse().getCode());
		// Debits in the same order as the payment's credits, undoing them.
		assertEquals("[1 INTPRO D 10.00, 1 CAPPRO D 100.00]", Payments.movements("PYN2-R").toString());
		assertEquals("[1 CAPPRO 100.00, 1 INTPRO 10.00, " + BALANCES.substring(1), Payments.balances("PYN2").toString());
		assertEquals("[1 - -, 2 - -, 3 - -]", Payments.quotas("PYN2").toString());
	}

	/**
	 * A loan made by the jobs (quota 1: 946.19 of capital and 120.00 of interest from 2024-06-28 to 2024-07-28): a
	 * payment before the due date takes the interest accrued so far, the rest accrues, and quota 1 closes with the
	 * table's interest.
	 */
	@Test
	public void aQuotaPaidBeforeAndOnItsDueDatePaysItsInterestOfTheTable() throws Exception
	{
		String account = disbursed(92702);
		// 80 is 20 days of 12000 at 12 % (12000 × 12 % × 20 / 360). The other 420 of the 500 goes
		// to capital.
		run("3012", account, "2024-07-18", "<field name='VALORPAGO'>500</field>");
		// 566.19 = the remaining 40 of the table's 120 + the 526.19 left of 946.19.
		run("3012", account, "2024-07-28", "<field name='VALORPAGO'>566.19</field>");
		assertEquals("[1 INTPRO C 80.00, 1 CAPPRO C 420.00]", Payments.movements("3012-2024-07-18-" + account).toString());
		assertEquals("[1 INTPRO C 40.00, 1 CAPPRO C 526.19]", Payments.movements("3012-2024-07-28-" + account).toString());
		assertEquals("1 P 2024-07-28", Payments.quotas(account).get(0));
	}

	/** Quota 1 paid in full ten days before its due date stays open: its interest accrues on up to the table's 120.00. */
	@Test
	public void aQuotaPaidInFullBeforeItsDueDateStaysOpen() throws Exception
	{
		String account = disbursed(92751);
		// 1026.19 = 80 of interest + all 946.19 of capital. 40 of the table's interest is still to
		// accrue, so the quota stays A.
		run("3012", account, "2024-07-18", "<field name='VALORPAGO'>1026.19</field>");
		assertEquals("[1 INTPRO C 80.00, 1 CAPPRO C 946.19]", Payments.movements("3012-2024-07-18-" + account).toString());
		assertEquals("1 A -", Payments.quotas(account).get(0));
	}

	@Test
	public void paysTheDefaultInterestOfAnOverdueQuotaFirst() throws Exception
	{
		String account = disbursed(92801);
		// the end of day of quota 1's due date: its capital (946.19) accrues default interest at 12 + 3 %
		endOfDay("2024-07-28", "2024-07-27", "2024-07-29");
		// TOTAL is what the quota owes on that date, so paying it closes quota 1.
		Record quota = quota(account, "2024-08-12");
		assertEquals("5.91", quota.findFieldByName("MORA").getStringValue());
		// 15 days later the payment of the quota pays that default interest first
		run("3012", account, "2024-08-12", "<field name='VALORPAGO'>" + quota.findFieldByName("TOTAL").getStringValue()
				+ "</field>");
		assertEquals("1 INTMOR C 5.91", Payments.movements("3012-2024-08-12-" + account).get(0));
		assertEquals("1 P 2024-08-12", Payments.quotas(account).get(0));
		// its reverse two days later gives it back, accruing again from the payment's date
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3012' version='01' company='2'"
				+ " user='U1' accountingdate='2024-08-14' messageid='R-" + account + "' reverse='1' messageidreverse='3012-2024-08-12-"
				+ account + "'><field name='CCUENTA'>" + account + "</field></detail>").getResponse().getCode());
		// The 5.91 comes back and two more days accrue: 946.19 × 15 % × 17 / 360 = 6.70.
		assertEquals("[6.70]", Requests.rows("SELECT SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = '" + account + "' AND"
				+ " CATEGORIA = 'INTMOR' AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
	}

	/**
	 * The end of day of quota 1's 15th day overdue charges it (GASCOB against its income INGCOB, both on the quota):
	 * 06/2028 shows the charge, the debt counts it once, and the payment of the quota pays it first.
	 */
	@Test
	public void paysTheCollectionChargeOfAnOverdueQuotaFirst() throws Exception
	{
		String account = disbursed(92901);
		endOfDay("2024-08-11", "2024-08-10", "2024-08-12");
		Record quota = quota(account, "2024-08-11");
		// 12130.00 = 12000 of capital + 120 of quota 1's interest + the 10 charge, counted once
		// though it sits on both GASCOB and INGCOB.
		assertEquals("10.00", quota.findFieldByName("CARGOS").getStringValue());
		// the capital, quota 1's interest and the charge
		assertEquals("EL VALOR A PAGAR 100 NO CUBRE LA DEUDA 12130.00 DE LA CUENTA " + account, Requests.run("<detail type='MAN'"
				+ " subsystem='06' transaction='3008' version='01' company='2' user='U1' accountingdate='2024-08-11' messageid="
				+ "'EC-" + account + "'><field name='CCUENTA'>" + account + "</field><field name='VALORPAGO'>100</field></detail>")
				.getResponse().getUserMessage());
		// The charge is paid ahead of the interest and the capital.
		run("3012", account, "2024-08-11", "<field name='VALORPAGO'>" + quota.findFieldByName("TOTAL").getStringValue()
				+ "</field>");
		assertEquals("[1 GASCOB C 10.00, 1 INTPRO C 120.00, 1 CAPPRO C 946.19]", Payments.movements("3012-2024-08-11-"
				+ account).toString());
	}

	/** A quota passed to overdue (004) and paid in part accrues its default interest on the capital left. */
	@Test
	public void anOverdueQuotaPaidInPartAccruesItsDefaultInterestOnTheCapitalLeft() throws Exception
	{
		String account = disbursed(93001);
		// The due date's end of day starts the default interest. The 2024-08-11 one adds the
		// charge.
		endOfDay("2024-07-28", "2024-07-27", "2024-07-29");
		// 946.19 × 15 % × 14 / 360 = 5.52 of default interest. After the 500, 946.19 - 364.48 =
		// 581.71 of capital is left, and 581.71 × 15 % / 360 = 0.242379 a day.
		endOfDay("2024-08-11", "2024-08-10", "2024-08-12");
		// 500 pays the charge (10), the default interest (14 days, 5.52), the interest (120) and 364.48 of capital
		run("3012", account, "2024-08-11", "<field name='VALORPAGO'>500</field>");
		// the 581.71 left at 12 + 3 % over 360 days
		assertEquals("[1 004 0.000000, 1 004 0.242379]", Requests.rows("SELECT SUBCUENTA || ' ' || CESTATUSCUENTA || ' ' ||"
				+ " PROVISIONDIA FROM TSALDOS WHERE CCUENTA = '" + account + "' AND CATEGORIA IN ('CAPPRO', 'INTMOR') AND SUBCUENTA = 1"
				+ " AND FHASTA = " + LoanEndOfDay.FHASTA + " ORDER BY CATEGORIA").toString());
	}

	/**
	 * Runs the 06/5001 batch on pDate. pPrevious and pNext are the accounting days on either side
	 * of it.
	 */
	private static void endOfDay(String pDate, String pPrevious, String pNext) throws Exception
	{
		assertEquals("0", Requests.run("<detail type='BAT' subsystem='06' transaction='5001' version='01' company='2'"
				+ " user='U1' accountingdate='" + pDate + "'><field name='FCONTABLE_ANTERIOR'>" + pPrevious + "</field>"
				+ "<field name='FCONTABLE_SIGUIENTE'>" + pNext + "</field></detail>").getResponse().getCode());
	}

	/**
	 * Gets the first E-CUOTAS record that 06/2028 returns for pDate, which the tests read as quota
	 * 1.
	 */
	private static Record quota(String pAccount, String pDate) throws Exception
	{
		return Requests.run("<detail type='CON' subsystem='06' transaction='2028' version='01' company='2' user='U1'>"
				+ "<field name='CCUENTA'>" + pAccount + "</field><field name='COMPANIA'>2</field><field name='FECHA'>" + pDate
				+ "</field><table name='E-CUOTAS' alias='E-CUOTAS'/></detail>").findTableByAlias("E-CUOTAS").getRecords().get(0);
	}

	/** A loan of 12000 made by the jobs, disbursed and apportioned on 2024-06-28: its account. */
	private static String disbursed(int pPerson) throws Exception
	{
		// Disburses and apportions on 2024-06-28, the same accounting date the Payments loans use.
		String account = Solicitudes.loan(pPerson);
		run("3026", account, "2024-06-28", "<field name='MONTO'>12000</field><field name='CMONEDA'>USD</field>");
		run("3003", account, "2024-06-28", "");
		return account;
	}

	/**
	 * The message id is transaction-date-account, which keeps each run distinct and lets
	 * movements() find it. Any code but 0 fails the test.
	 */
	private static void run(String pTransaction, String pAccount, String pDate, String pFields) throws Exception
	{
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='" + pTransaction + "' version='01'"
				+ " company='2' user='U1' accountingdate='" + pDate + "' messageid='" + pTransaction + "-" + pDate + "-" + pAccount
				+ "'><field name='CCUENTA'>" + pAccount + "</field>" + pFields + "</detail>").getResponse().getCode());
	}

}
