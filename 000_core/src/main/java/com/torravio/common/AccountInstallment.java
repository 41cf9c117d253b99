/*
 * Builds an account's installment table by supplying Installment with account-keyed quota and
 * category rows. The constructor passes the terms to Installment, takes the currency and payment
 * day from the account, and registers each rate. Charges come from setListLiquidationAccount, and
 * setFirstSubaccount sets the first quota number; both take effect only if called before the
 * inherited generate. During generate, newQuota and newQuotaCategory are called for each quota.
 * They build keys from the account, the subaccount, the current partition, the default expiry and
 * the company, and every row shares one fdesde.
 */
package com.torravio.common;

import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

/**
 * The installment table of an account (TCUENTACUOTAS and TCUENTACUOTASCATEGORIAS, current rows of the current
 * partition), on the account's rates and the charges of its liquidation that its quotas collect.
 */
public class AccountInstallment extends Installment
{

	/**
	 * The partition value written into every quota and category key this class builds.
	 */
	private static final String CURRENT_PARTITION = "299912";

	private final Taccount taccount;

	/**
	 * Taken once at construction, so every row of one generated table carries the same fdesde.
	 */
	private final Timestamp fdesde = ApplicationDates.getDBTimestamp();

	public AccountInstallment(Taccount pTaccount, List<Tcategoriesratesaccount> pRates, BigDecimal pCapital,
			Integer pTerm, Integer pQuotasQuantity, Integer pCapitalFrequency, Integer pInterestFrequency,
			String pQuoteType, String pCalculationBase, Date pOpeningDate, Integer pPaymentDay) throws Exception
	{
		super(pCapital, pTerm, pQuotasQuantity, pCapitalFrequency, pInterestFrequency, pQuoteType, pCalculationBase,
				pOpeningDate);
		this.taccount = pTaccount;
		// Installment hands this currency to FixedInstallment when generate computes the fixed
		// quota.
		this.currency = pTaccount.getCmoneda();
		this.paymentDay = pPaymentDay;
		for (Tcategoriesratesaccount rate : pRates)
		{
			// addRate drops rates whose capital category or rate is null; if none remain, generate
			// throws INS001.
			this.addRate(rate.getPk().getCategoria(), rate.getPk().getCgrupobalance(), rate.getPk().getCategoria_capital(),
					rate.getPk().getCgrupobalance_capital(), rate.getTasa());
		}
	}

	public void setListLiquidationAccount(List<Tliquidationaccount> pLiquidations)
	{
		// Cleared first so a second call replaces the charges instead of adding to them; addCharge
		// keeps only items of cuota "1" with a nonzero value.
		this.charges.clear();
		for (Tliquidationaccount item : pLiquidations)
		{
			this.addCharge(item.getCuota(), item.getCsubsistema(), item.getCtransaccion(), item.getVersiontransaccion(),
					item.getRubro(), item.getValoraplicado(), item.getDistribuyecuota());
		}
	}

	void setFirstSubaccount(int pFirstSubaccount)
	{
		// generate numbers subaccounts from here, so a table regenerated from quota 5 writes
		// subaccounts 5, 6 and so on.
		this.firstSubaccount = pFirstSubaccount;
	}

	@Override
	protected QuotaBean newQuota(Integer pSubaccount, int pDays)
	{
		Tquotasaccount quota = new Tquotasaccount();
		quota.setPk(new TquotasaccountKey(this.taccount.getPk().getCcuenta(), pSubaccount, Integer.valueOf(0),
				CURRENT_PARTITION, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.taccount.getPk().getCpersona_compania()));
		quota.setCmoneda(this.taccount.getCmoneda());
		// Both day counts take the days generate measured between the previous expiry and this
		// quota's expiry.
		quota.setNumerodiascalendario(Integer.valueOf(pDays));
		quota.setNumerodiasprovision(Integer.valueOf(pDays));
		quota.setFdesde(this.fdesde);
		return quota;
	}

	@Override
	protected QuotaCategoryBean newQuotaCategory(Integer pSubaccount, String pCategory, String pBalanceGroup)
	{
		return new Tquotascategoriesaccount(new TquotascategoriesaccountKey(this.taccount.getPk().getCcuenta(),
				pSubaccount, Integer.valueOf(0), CURRENT_PARTITION, pCategory, pBalanceGroup,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, this.taccount.getPk().getCpersona_compania()), this.fdesde);
	}

}
