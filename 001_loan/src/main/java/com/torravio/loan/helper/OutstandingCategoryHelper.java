/*
 * Accumulates the balances of a loan account's pending quota categories into a list of
 * QuotaCategoryAccount entries and several running totals. Callers feed it one balance row at a
 * time. SAL rows add their account-currency balance to the outstanding balance and the principal.
 * ACC rows whose start date is on or before the given date add a rounded provision balance to the
 * outstanding balance and the accrual. Projected accrual rows add only to a separate projected
 * total. Each subaccount seen is recorded once, and all state accumulates across calls until
 * clean() resets it.
 */
package com.torravio.loan.helper;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.common.ApplicationDates;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.Transaction;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.trans.Tprovisiontransaction;
import com.torravio.loan.acco.Provision;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase maneja datos de categorias de SAL y ACC de una cuenta
 * 
 * @see CategoryHelper
 * 
 */
public class OutstandingCategoryHelper extends CategoryHelper {

	/**
	 * Entries collected across calls; null until first created lazily and again after clean().
	 * Both getAccrualProjectedBalance methods add to it without creating it, so a creating method
	 * or the setter must run before them.
	 */
	private List<QuotaCategoryAccount> lQuotaCategoryAccount;
	/**
	 * Sum of every SAL, ACC and quota-category amount added; projected accruals are kept apart in
	 * projectedBalance and never reach this total.
	 */
	private BigDecimal outstandingBalance = Constant.BD_ZERO;
	/**
	 * SAL balances plus amounts added from stored quota categories.
	 */
	private BigDecimal outstandingPrincipal = Constant.BD_ZERO;
	private BigDecimal outstandingAccrual = Constant.BD_ZERO;
	private BigDecimal projectedBalance = Constant.BD_ZERO;
	private List<SubAccountHelper> lSubAccounts;

	/**
	 * Provision window read only by getAccrualProjectedBalanceEliminar, and set back to null by
	 * clean().
	 */
	private Date dateAccrualFrom;
	private Date dateAccrualTo;

	/**
	 * Adds one balance row and returns the amount it contributed. The type code is compared
	 * ignoring case, and a row that is neither SAL nor ACC returns zero and changes nothing. For
	 * example, a SAL row with saldomonedacuenta 150.00 returns 150.00 and raises both
	 * outstandingBalance and outstandingPrincipal by 150.00.
	 */
	public BigDecimal getQuotaCategoryBalance(Tbalance pTbalance,
			Taccount pTaccount, Date pSpecificDate, boolean pFirst,
			boolean isBatch) throws Exception {

		boolean roundbalance = false;
		// Both branches append to the list, so it must exist first.
		verifyQuotaCategoryAccountList();
		// Stays zero and is returned as-is for unmatched types or for ACC rows that start after
		// the date.
		BigDecimal quotaCategoryBalance = new BigDecimal(0);
		if (pTbalance.getCtiposaldocategoria().compareToIgnoreCase("SAL") == 0) {

			quotaCategoryBalance = quotaCategoryBalance.add(pTbalance
					.getSaldomonedacuenta());
			// SAL amounts go into the entry unrounded, unlike ACC amounts.
			QuotaCategoryAccount quotaCategoryAccount = super
					.tBalanceToQuotaCategoryAccount(pTbalance,
							quotaCategoryBalance, false);
			lQuotaCategoryAccount.add(quotaCategoryAccount);
			outstandingBalance = outstandingBalance.add(quotaCategoryBalance);
			outstandingPrincipal = outstandingPrincipal
					.add(quotaCategoryBalance);
			// Records the subaccount with the row's due date; a repeat of an already recorded
			// subaccount is ignored.
			addSubAccount(pTbalance.getPk().getSubcuenta(), pTbalance.getPk()
					.getSsubcuenta(), pTbalance.getFvencimiento());
			// Provision rates are only filled on the first online pass
			if (pFirst && !isBatch && pTbalance.getProvisiona() != null
					&& pTbalance.getProvisiona().compareTo("1") == 0) {
				Tprovisiontransaction tprovisiontransaction = null;
				List<ProvisionItem> provisionItems = null;
				// The result is dereferenced directly, so a provision transaction must exist for
				// this category, balance group and company whenever the row is marked with
				// provisiona "1".
				tprovisiontransaction = FinancialHelper.getInstance()
						.getTprovisiontransaction(
								pTbalance.getPk().getCategoria(),
								pTbalance.getPk().getCgrupobalance(),
								pTbalance.getPk().getCpersona_compania());
				Transaction transaction = new Transaction(
						tprovisiontransaction.getCsubsistema(),
						tprovisiontransaction.getCtransaccion(),
						tprovisiontransaction.getVersiontransaccion());
				Provision provision = new Provision();
				provisionItems = provision.fillCategoriesRates(transaction,
						pTaccount, pTbalance);
				// The entry is already in the list, so the rates attached here are visible through
				// the list as well.
				quotaCategoryAccount.setProvisionItems(provisionItems);
			}

		} else if (pTbalance.getCtiposaldocategoria().compareToIgnoreCase(
				"ACC") == 0) {

			// An ACC row whose fdesde falls after pSpecificDate is skipped entirely and
			// contributes zero.
			if (pTbalance.getFdesde().compareTo(pSpecificDate) <= 0) {
				roundbalance = true;
				Tsubsystemcategorygroup subsystemCategoryGroup = FinancialHelper
						.getInstance().getTsubsystemcategorygroup(
								pTbalance.getPk().getCategoria(),
								pTbalance.getPk().getCgrupobalance(),
								pTbalance.getCsubsistema(),
								pTbalance.getPk().getCpersona_compania());
				String accrualTo;
				// The accrual cutoff comes from the subsystem category group, falling back to
				// ACCRUAL_UP_PAYMENT when no group is configured.
				if (subsystemCategoryGroup != null) {
					accrualTo = subsystemCategoryGroup.getProvisionahasta();
				} else {
					accrualTo = BalanceConstant.ACCRUAL_UP_PAYMENT;
				}
				// Passes false where the overdue helper passes its pIncludingSpecificDate flag.
				quotaCategoryBalance = BalanceHelper.getProvisionBalance(
						pTbalance, pSpecificDate, false, accrualTo);
				// Rounded before being stored and summed, so the totals add rounded amounts.
				quotaCategoryBalance = super.roundedBalance(pTbalance,
						quotaCategoryBalance);
				QuotaCategoryAccount quotaCategoryAccount = super
						.tBalanceToQuotaCategoryAccount(pTbalance,
								quotaCategoryBalance, false);
				// Only ACC entries carry the rounded flag; SAL entries keep the default set by the
				// base conversion.
				quotaCategoryAccount.setRoundbalance(roundbalance);
				lQuotaCategoryAccount.add(quotaCategoryAccount);
				outstandingBalance = outstandingBalance
						.add(quotaCategoryBalance);
				outstandingAccrual = outstandingAccrual
						.add(quotaCategoryBalance);
			}
		}

		return quotaCategoryBalance;
	}

	private void verifyQuotaCategoryAccountList() {
		if (lQuotaCategoryAccount == null) {
			lQuotaCategoryAccount = new ArrayList<QuotaCategoryAccount>();
		}
	}

	/**
	 * Builds an entry from a stored quota category instead of a balance row. The amount is
	 * valordeudorcategoria, taken unrounded and counted as principal. No subaccount is recorded.
	 */
	public BigDecimal getQuotaCategoryBalanceByQuotaCategory(Tbalance pTbalance,
			Tquotascategoriesaccount tquotascategoriesaccount,
			Date pSpecificDate) throws Exception {

		BigDecimal quotaCategoryBalance = tquotascategoriesaccount
				.getValordeudorcategoria();
		boolean roundbalance = false;

		// fHasta serves both as the key's expiry and, once formatted, as its partition, while the
		// current database timestamp becomes the beginning date.
		Timestamp fHasta = FormatDates.getDefaultExpiryTimestamp();
		Timestamp fDesde = ApplicationDates.getDBTimestamp();

		TquotascategoriesaccountKey key = new TquotascategoriesaccountKey(
				pTbalance.getPk().getCcuenta(),
				pTbalance.getPk().getSubcuenta(),
				pTbalance.getPk().getSsubcuenta(),
				FormatDates.formatFPartition(fHasta),
				tquotascategoriesaccount.getPk().getCategoria(),
				tquotascategoriesaccount.getPk().getCgrupobalance(), fHasta,
				tquotascategoriesaccount.getPk().getCpersona_compania());

		QuotaCategoryAccount quotaCategoriesAccount = new QuotaCategoryAccount(
				key);
		quotaCategoriesAccount.setFInicio(pTbalance.getFinicio());
		quotaCategoriesAccount.setFVencimiento(pTbalance.getFvencimiento());
		quotaCategoriesAccount.setBeginningDate(fDesde);
		quotaCategoriesAccount.setCategoryAmount(tquotascategoriesaccount
				.getValordeudorcategoria());
		quotaCategoriesAccount.setCategoryOriginAmount(tquotascategoriesaccount
				.getValordeudorcategoria());
		// The original amount equals the category amount and the debt amount is zero, and the
		// entry is marked expired, not projected, not capital and not accrual.
		quotaCategoriesAccount.setCategoryDebtAmount(Constant.BD_ZERO);
		quotaCategoriesAccount.setQuotaStatus(pTbalance.getCestatuscuenta());
		quotaCategoriesAccount.setExpiredCategory(true);
		quotaCategoriesAccount.setProjected(false);
		quotaCategoriesAccount.setCapitalCategory(false);
		quotaCategoriesAccount.setAccrualCategory(false);
		quotaCategoriesAccount.setRoundbalance(roundbalance);
		if (lQuotaCategoryAccount == null) {
			lQuotaCategoryAccount = new ArrayList<QuotaCategoryAccount>();
		}
		lQuotaCategoryAccount.add(quotaCategoriesAccount);

		outstandingBalance = outstandingBalance.add(quotaCategoryBalance);
		outstandingPrincipal = outstandingPrincipal.add(quotaCategoryBalance);
		return quotaCategoryBalance;

	}

	/**
	 * Sums the amounts of all entries, projected ones included, whose subaccount is greater than
	 * or equal to pSubAccount; returns zero when the list is null. For example, entries on
	 * subaccounts 1, 2 and 3 holding 10, 20 and 30 give 50 for pSubAccount 2.
	 */
	public BigDecimal getQuotaCategoryBalance(Integer pSubAccount)
			throws Exception {

		BigDecimal quotaCategoryBalance = new BigDecimal(0);
		if (lQuotaCategoryAccount != null) {
			for (QuotaCategoryAccount quotaCategoryAccount : lQuotaCategoryAccount) {
				if (pSubAccount
						.compareTo(quotaCategoryAccount.getPk().getSubcuenta()) <= 0) {
					quotaCategoryBalance = quotaCategoryBalance
							.add(quotaCategoryAccount.getCategoryAmount());
				}
			}
		}
		return quotaCategoryBalance;
	}

	/**
	 * Computes a projected accrual from a value-date balance over the dateAccrualFrom to
	 * dateAccrualTo window, rounds it, and takes the start date, status, base category and base
	 * group from pTbalance. The result is added only to projectedBalance.
	 */
	public BigDecimal getAccrualProjectedBalanceEliminar(
			Tvaluedatebalance pTvaluedatebalance, Tbalance pTbalance)
			throws Exception {

		BigDecimal accrualBalance = new BigDecimal(0);

		accrualBalance = BalanceHelper.getProvisionBalance(pTvaluedatebalance,
				dateAccrualFrom, dateAccrualTo);
		accrualBalance = super.roundedBalance(pTvaluedatebalance,
				accrualBalance);

		QuotaCategoryAccount quotaCategoryAccount = super
				.tValueDateBalanceToQuotaCategoryAccount(pTvaluedatebalance,
						accrualBalance, true);
		quotaCategoryAccount.setFInicio(pTbalance.getFinicio());
		quotaCategoryAccount
				.setQuotaStatus(pTbalance.getCestatuscuenta());

		quotaCategoryAccount.setBaseCategory(pTbalance.getPk().getCategoria());
		quotaCategoryAccount.setBaseBalanceGroup(pTbalance.getPk()
				.getCgrupobalance());
		lQuotaCategoryAccount.add(quotaCategoryAccount);
		projectedBalance = projectedBalance.add(accrualBalance);
		addSubAccount(pTvaluedatebalance.getPk().getSubcuenta(),
				pTvaluedatebalance.getPk().getSsubcuenta(),
				pTbalance.getFvencimiento());
		return accrualBalance;
	}

	/**
	 * Projects the provision of pTbalance from pSpecificDate up to the row's due date and rounds
	 * it. It stores the entry flagged as projected, tagged with the given base category and group,
	 * and adds the amount only to projectedBalance.
	 */
	public BigDecimal getAccrualProjectedBalance(Tbalance pTbalance,
			Date pSpecificDate, String pBaseCategory, String pBaseGroupBalance)
			throws Exception {

		BigDecimal accrualBalance = new BigDecimal(0);

		accrualBalance = BalanceHelper.getProjectedProvisionBalance(pTbalance,
				pSpecificDate, pTbalance.getFvencimiento());

		accrualBalance = super.roundedBalance(pTbalance, accrualBalance);

		QuotaCategoryAccount quotaCategoryAccount = super
				.tBalanceToQuotaCategoryAccount(pTbalance, accrualBalance, true);
		quotaCategoryAccount.setBaseCategory(pBaseCategory);
		quotaCategoryAccount.setBaseBalanceGroup(pBaseGroupBalance);
		lQuotaCategoryAccount.add(quotaCategoryAccount);
		projectedBalance = projectedBalance.add(accrualBalance);
		addSubAccount(pTbalance.getPk().getSubcuenta(), pTbalance.getPk()
				.getSsubcuenta(), pTbalance.getFvencimiento());
		return accrualBalance;

	}

	/**
	 * Resets every field; the lists become null and are recreated lazily on the next add.
	 */
	public void clean() throws Exception {

		lQuotaCategoryAccount = null;
		outstandingBalance = Constant.BD_ZERO;
		outstandingPrincipal = Constant.BD_ZERO;
		outstandingAccrual = Constant.BD_ZERO;
		projectedBalance = Constant.BD_ZERO;
		lSubAccounts = null;
		dateAccrualFrom = null;
		dateAccrualTo = null;
	}

	/**
	 * Appends the subaccount unless an existing one compares equal to it, so the list keeps the
	 * order of first appearance with no repeats.
	 */
	public void addSubAccount(Integer pSubaccount, Integer pSsubAccount,
			Date endDate) {
		if (lSubAccounts == null) {
			lSubAccounts = new ArrayList<SubAccountHelper>();
		}

		SubAccountHelper obj = new SubAccountHelper(pSubaccount, pSsubAccount,
				endDate);

		for (SubAccountHelper objlsubaccounts : lSubAccounts) {
			if (objlsubaccounts.compareTo(obj).intValue() == 0) {
				return;
			}
		}
		lSubAccounts.add(obj);
	}

	public List<QuotaCategoryAccount> getLQuotaCategoryAccount() {
		return lQuotaCategoryAccount;
	}

	public void setLQuotaCategoryAccount(
			List<QuotaCategoryAccount> quotaCategoryAccount) {
		lQuotaCategoryAccount = quotaCategoryAccount;
	}

	public List<SubAccountHelper> getLSubAccounts() {
		return lSubAccounts;
	}

	public void setLSubAccounts(List<SubAccountHelper> subAccounts) {
		lSubAccounts = subAccounts;
	}

	public BigDecimal getOutstandingBalance() {
		return outstandingBalance;
	}

	public void setOutstandingBalance(BigDecimal outstandingBalance) {
		this.outstandingBalance = outstandingBalance;
	}

	public BigDecimal getProjectedBalance() {
		return projectedBalance;
	}

	public void setProjectedBalance(BigDecimal projectedBalance) {
		this.projectedBalance = projectedBalance;
	}

	public BigDecimal getOutstandingPrincipal() {
		return outstandingPrincipal;
	}

	public BigDecimal getOutstandingAccrual() {
		return outstandingAccrual;
	}

}
