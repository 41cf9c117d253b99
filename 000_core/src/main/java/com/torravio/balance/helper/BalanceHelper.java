package com.torravio.balance.helper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Date;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

/**
 * The amounts of balances at a date. A balance holds what it had at its last posting (fcontabledesde); one that
 * accrues (it has a daily provision, provisiondia, that the provisions of its capital gave it) adds it for each day
 * from then up to the date, and no further than its maturity when it accrues up to maturity (FVE), in cents.
 */
public class BalanceHelper
{

	private static final String HQL_ACCOUNTING_CODE = "from Tbalance t where t.pk.cpersona_compania = :company"
			+ " and t.pk.ccuenta = :account and t.codigocontable = :code and t.fcontabledesde <= :date"
			+ " and t.fcontablehasta >= :date order by t.pk.subcuenta, t.pk.ssubcuenta, t.pk.categoria";

	/**
	 * The balance at the date, accruing up to it.
	 */
	public static BigDecimal getProvisionBalance(Tbalance pTbalance, Date pDate, boolean pOfficial)
	{
		// Accrues up to the date itself (FPA), so a maturity before the date never stops the
		// accrual.
		return getAmountFromBalance(pTbalance, pDate, pOfficial, BalanceConstant.ACCRUAL_UP_PAYMENT);
	}

	public static BigDecimal getProvisionBalance(Tbalance pTbalance, Date pDate, boolean pOfficial, String pAccrualTo)
	{
		return getAmountFromBalance(pTbalance, pDate, pOfficial, pAccrualTo);
	}

	/**
	 * The balance at the date (in the official currency when pOfficial), accruing up to the date or, for FVE, no
	 * further than the maturity.
	 */
	public static BigDecimal getAmountFromBalance(Tbalance pTbalance, Date pDate, boolean pOfficial, String pAccrualTo)
	{
		BigDecimal amount = nvl(pOfficial ? pTbalance.getSaldomonedaoficial() : pTbalance.getSaldomonedacuenta());
		BigDecimal daily = pOfficial ? pTbalance.getProvisiondiaoficial() : pTbalance.getProvisiondia();
		// Without a daily provision or a date, the stored balance comes back as held, not rounded
		// to cents.
		if (daily == null || pDate == null)
		{
			return amount;
		}
		Date to = pDate;
		// Only FVE with a maturity before the date moves the end of the accrual back to the
		// maturity.
		if (BalanceConstant.ACCRUAL_UP_MATURITY.equals(pAccrualTo) && pTbalance.getFvencimiento() != null
				&& pTbalance.getFvencimiento().before(to))
		{
			to = pTbalance.getFvencimiento();
		}
		// E.g. 100.00 held, 0.125 a day, 3 days since fcontabledesde: 100.375, rounded to 100.38.
		return cents(amount.add(daily.multiply(new BigDecimal(days(pTbalance.getFcontabledesde(), to)))));
	}

	/**
	 * The balance that the account will have accrued at pTo, accruing each day from pFrom (no earlier than its last
	 * posting).
	 */
	public static BigDecimal getProjectedProvisionBalance(Tbalance pTbalance, Date pFrom, Date pTo)
	{
		BigDecimal amount = nvl(pTbalance.getSaldomonedacuenta());
		if (pTbalance.getProvisiondia() == null || pTo == null)
		{
			return amount;
		}
		Date from = pFrom;
		// A null start, or a start before the last posting, accrues from fcontabledesde instead.
		if (from == null || (pTbalance.getFcontabledesde() != null && pTbalance.getFcontabledesde().after(from)))
		{
			from = pTbalance.getFcontabledesde();
		}
		return cents(amount.add(pTbalance.getProvisiondia().multiply(new BigDecimal(days(from, pTo)))));
	}

	/**
	 * A value date balance accrued from pFrom to pTo: what it holds plus its daily provision for each day.
	 */
	public static BigDecimal getProvisionBalance(Tvaluedatebalance pTvaluedatebalance, Date pFrom, Date pTo)
	{
		BigDecimal amount = nvl(pTvaluedatebalance.getSaldomonedacuenta());
		if (pTvaluedatebalance.getProvisiondia() == null)
		{
			return amount;
		}
		return cents(amount.add(pTvaluedatebalance.getProvisiondia().multiply(new BigDecimal(days(pFrom, pTo)))));
	}

	/**
	 * The interest of pDays days whose daily interest pInterest capitalizes each day at the daily rate pDailyRate
	 * (percent): pInterest * ((1 + r)^days - 1) / r.
	 */
	public static BigDecimal capitalizedInterest(BigDecimal pDailyRate, int pDays, BigDecimal pInterest)
	{
		if (pDailyRate == null || pDailyRate.signum() == 0 || pDays <= 0)
		{
			// With a zero rate or no days this is the plain sum of the daily interest, and 0 for
			// negative days.
			return pInterest.multiply(new BigDecimal(Math.max(pDays, 0)));
		}
		BigDecimal rate = pDailyRate.divide(Constant.BD_ONE_HUNDRED, MathContext.DECIMAL64);
		// E.g. 1% a day over 2 days: 1.01^2 - 1 = 0.0201, and / 0.01 that is 2.01 times pInterest.
		BigDecimal factor = BigDecimal.ONE.add(rate).pow(pDays, MathContext.DECIMAL64).subtract(BigDecimal.ONE);
		return pInterest.multiply(factor).divide(rate, MathContext.DECIMAL64);
	}

	/**
	 * The balances of an account valid at a date whose accounting code is pAccountingCode.
	 */
	@SuppressWarnings("unchecked")
	public BalanceList<Tbalance> getBalanceWithAccountingCode(Integer pCompany, String pAccount, Date pDate,
			String pAccountingCode) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_ACCOUNTING_CODE);
		utilHB.setInteger("company", pCompany);
		utilHB.setString("account", pAccount);
		utilHB.setString("code", pAccountingCode);
		// Without a date, the balances valid at the default expiry date are read.
		utilHB.setDate("date", pDate == null ? ApplicationDates.getDefaultExpiryDate() : pDate);
		BalanceList<Tbalance> list = new BalanceList<Tbalance>();
		list.addAll(utilHB.getList(false));
		return list;
	}

	private static int days(Date pFrom, Date pTo)
	{
		if (pFrom == null || pTo == null)
		{
			return 0;
		}
		// Rounding to whole days absorbs a 23- or 25-hour day at a daylight saving change; dates
		// in the wrong order count 0.
		long days = Math.round((pTo.getTime() - pFrom.getTime()) / (24.0 * 60 * 60 * 1000));
		return days > 0 ? (int) days : 0;
	}

	private static BigDecimal cents(BigDecimal pAmount)
	{
		return pAmount.setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal nvl(BigDecimal pValue)
	{
		return pValue == null ? BigDecimal.ZERO : pValue;
	}

}
