package com.torravio.loan.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.helper.FormatDates;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * What the helpers of a loan's outstanding and overdue categories share: a balance (or value date balance) as the
 * amount of a category of a quota (QuotaCategoryAccount), and its amount rounded to cents.
 */
public class CategoryHelper {

	/**
	 * The amount of the balance rounded to the cents of an amount.
	 */
	protected BigDecimal roundedBalance(Tbalance pTbalance, BigDecimal pAmount) {
		return pAmount == null ? BigDecimal.ZERO : pAmount.setScale(2, RoundingMode.HALF_UP);
	}

	protected BigDecimal roundedBalance(Tvaluedatebalance pTvaluedatebalance, BigDecimal pAmount) {
		return pAmount == null ? BigDecimal.ZERO : pAmount.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * The amount of the balance's category in its quota: its dates, status and term code; capital when it is a
	 * principal balance (SAL), accrual when it accrues (ACC); projected when the amount is what it will have accrued.
	 */
	protected QuotaCategoryAccount tBalanceToQuotaCategoryAccount(Tbalance pTbalance, BigDecimal pAmount,
			boolean pProjected) {
		QuotaCategoryAccount quota = new QuotaCategoryAccount(this.key(pTbalance.getPk().getCcuenta(), pTbalance
				.getPk().getSubcuenta(), pTbalance.getPk().getSsubcuenta(), pTbalance.getPk().getCategoria(), pTbalance
				.getPk().getCgrupobalance(), pTbalance.getPk().getCpersona_compania()));
		quota.setFInicio(pTbalance.getFinicio());
		quota.setFVencimiento(pTbalance.getFvencimiento());
		quota.setBeginningDate(ApplicationDates.getDBTimestamp());
		quota.setCategoryAmount(pAmount);
		quota.setCategoryOriginAmount(pAmount);
		quota.setCategoryDebtAmount(BigDecimal.ZERO);
		quota.setQuotaStatus(pTbalance.getCestatuscuenta());
		quota.setCodigoplazo(pTbalance.getCodigoplazo());
		quota.setProjected(pProjected);
		quota.setCapitalCategory("SAL".equals(pTbalance.getCtiposaldocategoria())
				&& "1".equals(pTbalance.getPrincipal()));
		quota.setAccrualCategory("ACC".equals(pTbalance.getCtiposaldocategoria()));
		return quota;
	}

	/**
	 * The amount of a value date balance's category in its quota (an accrual).
	 */
	protected QuotaCategoryAccount tValueDateBalanceToQuotaCategoryAccount(Tvaluedatebalance pTvaluedatebalance,
			BigDecimal pAmount, boolean pProjected) {
		QuotaCategoryAccount quota = new QuotaCategoryAccount(this.key(pTvaluedatebalance.getPk().getCcuenta(),
				pTvaluedatebalance.getPk().getSubcuenta(), pTvaluedatebalance.getPk().getSsubcuenta(),
				pTvaluedatebalance.getPk().getCategoria(), pTvaluedatebalance.getPk().getCgrupobalance(),
				pTvaluedatebalance.getPk().getCpersona_companiacuenta()));
		quota.setFVencimiento(pTvaluedatebalance.getFvencimiento());
		quota.setBeginningDate(ApplicationDates.getDBTimestamp());
		quota.setCategoryAmount(pAmount);
		quota.setCategoryOriginAmount(pAmount);
		quota.setCategoryDebtAmount(BigDecimal.ZERO);
		quota.setProjected(pProjected);
		quota.setAccrualCategory(true);
		return quota;
	}

	private TquotascategoriesaccountKey key(String pAccount, Integer pSubaccount, Integer pSsubaccount,
			String pCategory, String pBalanceGroup, Integer pCompany) {
		return new TquotascategoriesaccountKey(pAccount, pSubaccount, pSsubaccount, FormatDates
				.formatFPartition(ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP), pCategory, pBalanceGroup,
				ApplicationDates.getDefaultExpiryTimestamp(), pCompany);
	}

}
