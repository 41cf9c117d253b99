package com.torravio.loan.acco.payment.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.loan.solicitude.Solicitudes;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ChangeofDayPayLoanTest
{

	@Test
	public void movesTheQuotasToCome() throws Exception
	{
		Payments.loan("PYP1", "5");
		// its pay day is the 15th, of a frequency (5) that keeps it; its first quota is paid
		Requests.sql("DELETE FROM TCUENTACATEGORIATASAS"
				+ " WHERE CCUENTA = 'PYP1' AND CATEGORIA = 'CAPPRO'", "UPDATE TCUENTACOLOCACIONES SET CFRECUENCIA_INTERES = 5,"
				+ " CFRECUENCIA_CAPITAL = 5, DIADEPAGO = 15, CTIPOCUOTA = 'FIN' WHERE CCUENTA = 'PYP1'");
		// 110 pays quota 1 in full, so only quotas 2 and 3 are left to move.
		assertEquals("0", Payments.pay("3012", "PYP1", "PYP1-0", "110").getResponse().getCode());
		// Quota 2's interest is 200 × 12 % × 44 / 360 = 2.93, and its capital is 110 - 2.93 =
		// 107.07. Quota 3 is the 92.93 left, with 92.93 × 12 % × 30 / 360 = 0.93 of interest.
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3007' version='01' company='2'"
				+ " user='U1' branch='1' office='1' accountingdate='2024-06-28' messageid='PYP1-1'><field name='CCUENTA'>PYP1"
				+ "</field></detail>").getResponse().getCode());
		// the 200 of capital to come falls due on the 15th, the first quota's interest on its 44 days at 12 %
		assertEquals("[1 2024-06-01 100.00 10.00, 2 2024-07-15 107.07 2.93, 3 2024-08-15 92.93 0.93]", Requests.rows(
				"SELECT SUBCUENTA || ' ' || TO_CHAR(FVENCIMIENTO, 'YYYY-MM-DD') || ' ' || CAPITAL || ' ' || INTERES FROM"
						+ " TCUENTACUOTAS WHERE CCUENTA = 'PYP1' AND FHASTA = " + LoanEndOfDay.FHASTA + " ORDER BY 1").toString());
	}

	@Test
	public void movesTheQuotasOfALoanMadeByTheJobs() throws Exception
	{
		// COUNT(S.CCUENTA) counts only the quotas whose CAPPRO balance equals their capital, so 11
		// and 11 means none differ. The sum takes every CAPPRO balance of the loan, not only the
		// quotas on the 15th.
		String account = movedToThe15th(92701, "");
		// the quotas to come fall due on the 15th, each quota's capital in its balance, the loan's capital all there
		assertEquals("[11 11 12000.00]", Requests.rows("SELECT COUNT(*) || ' ' || COUNT(S.CCUENTA) || ' ' || (SELECT SUM("
				+ "SALDOMONEDACUENTA) FROM TSALDOS WHERE CCUENTA = Q.CCUENTA AND CATEGORIA = 'CAPPRO' AND FHASTA = Q.FHASTA)"
				+ " FROM TCUENTACUOTAS Q LEFT JOIN TSALDOS S ON S.CCUENTA = Q.CCUENTA AND S.SUBCUENTA = Q.SUBCUENTA AND"
				+ " S.CATEGORIA = 'CAPPRO' AND S.FHASTA = Q.FHASTA AND S.SALDOMONEDACUENTA = Q.CAPITAL WHERE Q.CCUENTA = '"
				+ account + "' AND EXTRACT(DAY FROM Q.FVENCIMIENTO) = 15 AND Q.FHASTA = " + LoanEndOfDay.FHASTA
				+ " GROUP BY Q.CCUENTA, Q.FHASTA").toString());
	}

	@Test
	public void leavesTheInterestBalanceOfTheQuotasToCome() throws Exception
	{
		// Run on 2024-07-18, 20 days after the 2024-06-28 disbursement: 12000 × 12 % × 20 / 360 =
		// 80.00.
		String account = movedToThe15th(92752, " accountingdate='2024-07-18'");
		// quota 1 accrues its interest up to the 18th (80.00); quota 2's interest to come starts at nothing
		assertEquals("[1 INTPRO 80.00, 2 INTPRO 0.00]", Requests.rows("SELECT SUBCUENTA || ' ' || CATEGORIA || ' ' ||"
				+ " SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = '" + account + "' AND CATEGORIA = 'INTPRO' AND FHASTA = "
				+ LoanEndOfDay.FHASTA + " ORDER BY SUBCUENTA").toString());
	}

	/**
	 * A loan of 12000 made by the jobs, disbursed and apportioned, whose quotas to come 06/3007 moves to the 15th (its
	 * header's accounting date in pDate): its account.
	 */
	private static String movedToThe15th(int pPerson, String pDate) throws Exception
	{
		// Disbursing (3026) and apportioning (3003) come first so the quotas carry balances before
		// 3007 moves them. Message ids built from the account keep each run distinct.
		String account = Solicitudes.loan(pPerson);
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3026' version='01' company='2' user='U1'"
				+ " messageid='DES-" + account + "'><field name='CCUENTA'>" + account + "</field><field name='MONTO'>12000"
				+ "</field><field name='CMONEDA'>USD</field></detail>").getResponse().getCode());
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3003' version='01' company='2' user='U1'"
				+ " messageid='VB-" + account + "'><field name='CCUENTA'>" + account + "</field></detail>").getResponse().getCode());
		// The pay day and frequency 5 are set in the table directly, before 3007 reads them.
		Requests.sql("UPDATE TCUENTACOLOCACIONES SET CFRECUENCIA_INTERES = 5, DIADEPAGO = 15 WHERE CCUENTA = '" + account + "'");
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3007' version='01' company='2'"
				+ " user='U1'" + pDate + " messageid='CD-" + account + "'><field name='CCUENTA'>" + account + "</field></detail>")
				.getResponse().getCode());
		return account;
	}

}
