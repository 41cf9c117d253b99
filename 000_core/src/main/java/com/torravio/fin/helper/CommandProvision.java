package com.torravio.fin.helper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Dates;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroupdefault;
import com.torravio.hb.persistence.tariff.Taccountcategoryrate;
import com.torravio.hb.persistence.tariff.TaccountcategoryrateKey;

/**
 * A subsystem's accrual (provision) of a balance: calculate gives, for each accrual item of the provision transaction,
 * the daily interest that the balance accrues. The subsystem's class is named in financial.properties
 * (provision.<subsystem>) and created by GeneralProvision. The rates are annual percentages; the daily rate is the
 * fraction of a day: the rate over 100 times the days of the year of the calculation base (12% on 365: 12 / 36500).
 */
public abstract class CommandProvision
{

	protected TransactionData transactionData;

	protected FinancialHelper financialhelper;

	protected Taccount taccount;

	/**
	 * Interest in advance: the balance accrues the discount of its present value.
	 */
	protected boolean isAdvancedInterest = false;

	/**
	 * The daily rate (a fraction) of the last interest calculated.
	 */
	protected BigDecimal dailyRate;

	public abstract List<ProvisionItem> calculate(Transaction pTransaction, Taccount pTaccount, Tbalance pTbalance,
			Date pValueDate, boolean pProvisionaNormal) throws Exception;

	/**
	 * Whether the balance accrues the item at the process date: a category that accrues from the maturity (default
	 * interest, FVE) once the balance is overdue by the grace days (from its maturity when none); any other when
	 * normal accrual is asked (pProvisionaNormal), but one that accrues up to the maturity (FVE) not once it is due.
	 */
	protected boolean calculateProvision(ProvisionItem pProvisionItem, Tbalance pTbalance, Date pProcessDate,
			Integer pGraceDays, boolean pProvisionaNormal) throws Exception
	{
		Tsubsystemcategorygroup group = FinancialHelper.getInstance().getTsubsystemcategorygroup(
				pProvisionItem.getTitemdefinition().getCategoria(), pProvisionItem.getTitemdefinition()
						.getCgrupobalance(), pTbalance.getCsubsistema(), pTbalance.getPk().getCpersona_compania());
		if (group != null && BalanceConstant.ACCRUAL_FROM_MATURITY.equals(group.getProvisionadesde()))
		{
			if (pTbalance.getFvencimiento() == null || pProcessDate == null)
			{
				return false;
			}
			int days = new Dates(pProcessDate).substract(new Dates(pTbalance.getFvencimiento()));
			return days >= (pGraceDays == null ? 0 : pGraceDays);
		}
		if (group != null && BalanceConstant.ACCRUAL_UP_MATURITY.equals(group.getProvisionahasta())
				&& pTbalance.getFvencimiento() != null && pProcessDate != null
				&& !pProcessDate.before(pTbalance.getFvencimiento()))
		{
			return false;
		}
		return pProvisionaNormal;
	}

	/**
	 * The daily interest of the amount at the rate, under the calculation base. Interest in advance is the discount
	 * of the amount's present value over the days from pBegin to pEnd, spread over those days.
	 */
	protected BigDecimal calculateInterestFreq(BigDecimal pAmount, BigDecimal pRate, String pCalculationBase,
			Date pBegin, Date pEnd, Integer pFrequencyDays, String pAccrualTo) throws Exception
	{
		CalculationBase base = CalculationBase.getCalculationBase(pCalculationBase);
		this.dailyRate = pRate.divide(new BigDecimal(100 * base.getYearBase()), MathContext.DECIMAL64);
		BigDecimal rate = this.dailyRate;
		if (this.isAdvancedInterest && pBegin != null && pEnd != null)
		{
			int days = new Dates(pEnd, base).substract(new Dates(pBegin, base));
			if (days > 0)
			{
				BigDecimal present = pAmount.divide(BigDecimal.ONE.add(rate.multiply(new BigDecimal(days))),
						MathContext.DECIMAL64);
				return pAmount.subtract(present).divide(new BigDecimal(days), 6, RoundingMode.HALF_UP);
			}
		}
		return pAmount.multiply(rate).setScale(6, RoundingMode.HALF_UP);
	}

	/**
	 * The daily interest of a quota's interest of the installment table, spread over the quota's calendar days (those
	 * that a balance accrues), so that it has accrued the table's interest at its maturity.
	 */
	protected BigDecimal calculateInterestByQuotaValue(BigDecimal pQuotaInterest, BigDecimal pRate,
			String pCalculationBase, Date pBegin, Date pEnd) throws Exception
	{
		CalculationBase base = CalculationBase.getCalculationBase(pCalculationBase);
		this.dailyRate = pRate.divide(new BigDecimal(100 * base.getYearBase()), MathContext.DECIMAL64);
		int days = new Dates(pEnd, CalculationBase.B365365).substract(new Dates(pBegin, CalculationBase.B365365));
		if (pQuotaInterest == null || days <= 0)
		{
			return BigDecimal.ZERO;
		}
		return pQuotaInterest.divide(new BigDecimal(days), 6, RoundingMode.HALF_UP);
	}

	/**
	 * The default rate saved for a subaccount's default category, or null.
	 */
	protected BigDecimal getDefaultRate(Tsubsystemcategorygroupdefault pDefault, String pAccount, Integer pSubaccount,
			Integer pSsubaccount) throws Exception
	{
		Taccountcategoryrate rate = FinancialHelper.getInstance().getTaccountcategoryrate(
				pDefault.getPk().getCategoria_mora(), pDefault.getPk().getCgrupobalance_mora(), pAccount, pSubaccount,
				pSsubaccount, pDefault.getPk().getCpersona_compania());
		return rate == null ? null : rate.getTasa();
	}

	/**
	 * Saves the default rate that a subaccount's default category accrues at (its current row).
	 */
	protected void saveDefaultRate(Tsubsystemcategorygroupdefault pDefault, String pAccount, Integer pSubaccount,
			Integer pSsubaccount, BigDecimal pBaseRate, BigDecimal pRate, String pCurrency) throws Exception
	{
		TaccountcategoryrateKey key = new TaccountcategoryrateKey();
		key.setCcuenta(pAccount);
		key.setSubcuenta(pSubaccount);
		key.setSsubcuenta(pSsubaccount);
		key.setCategoria(pDefault.getPk().getCategoria_mora());
		key.setCgrupobalance(pDefault.getPk().getCgrupobalance_mora());
		key.setCpersona_compania(pDefault.getPk().getCpersona_compania());
		key.setFhasta(ApplicationDates.getDefaultExpiryTimestamp());
		Taccountcategoryrate rate = new Taccountcategoryrate();
		rate.setPk(key);
		rate.setFdesde(ApplicationDates.getDBTimestamp());
		rate.setTasa(pRate);
		Helper.saveOrUpdate(rate);
	}

}
