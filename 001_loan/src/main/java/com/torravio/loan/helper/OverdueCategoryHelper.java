/*
 * Accumulates the balances of a loan account's overdue quota categories into entries and totals.
 * Every balance row passed in is counted: ACC rows at their provision balance up to the given date
 * and all others at their account balance, both rounded. ACC amounts go to overdue accrual and all
 * other amounts to overdue principal, with overdueBalance holding both. Projected accruals go only
 * to projectedBalance. A newly seen subaccount is also added to an overdue-status list when the
 * balance row stored by the last getQuotaCategoryBalance(Tbalance,...) call has EXPIRED status, so
 * that call must precede any addSubAccount.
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
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.trans.Tprovisiontransaction;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.Provision;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class OverdueCategoryHelper extends CategoryHelper {

	private BigDecimal overdueBalance = Constant.BD_ZERO;
	private BigDecimal overduePrincipal = Constant.BD_ZERO;
	private BigDecimal overdueAccrual = Constant.BD_ZERO;
	/**
	 * Projected accruals only; never included in overdueBalance.
	 */
	private BigDecimal projectedBalance = Constant.BD_ZERO;

	private List<QuotaCategoryAccount> lQuotaCategoryAccount;
	private List<SubAccountHelper> lSubAccounts;
	/**
	 * Subaccounts first recorded while the stored row's account status was EXPIRED; null until one
	 * is added.
	 */
	private List<SubAccountHelper> lOverdueStatus;

	/**
	 * Last row passed to getQuotaCategoryBalance(Tbalance,...) and read by addSubAccount for its
	 * status check. getQuotaCategoryBalanceByQuotaCategory does not change it, because its
	 * parameter hides this field, and neither does clean().
	 */
	private Tbalance tbalance = null;

	/**
	 * Adds one balance row with no type filter, so any non-ACC type counts as principal. For
	 * example, a SAL row of 200 raises overdueBalance and overduePrincipal by 200, while an ACC
	 * row provisioned to 15 raises overdueBalance and overdueAccrual by 15.
	 */
	public BigDecimal getQuotaCategoryBalance(Tbalance pTbalance,
			Date pSpecificDate, boolean pIncludingSpecificDate,
			boolean pIsConsultant) throws Exception {

		BigDecimal quotaCategoryBalance = new BigDecimal(0);
		// Stored first because the addSubAccount call at the end reads it.
		tbalance = pTbalance;

		boolean roundbalance = false;
		if (pTbalance.getCtiposaldocategoria().compareToIgnoreCase("ACC") == 0) {
			roundbalance = true;
			Tsubsystemcategorygroup subsystemCategoryGroup = FinancialHelper
					.getInstance().getTsubsystemcategorygroup(
							pTbalance.getPk().getCategoria(),
							pTbalance.getPk().getCgrupobalance(),
							pTbalance.getCsubsistema(),
							pTbalance.getPk().getCpersona_compania());
			String accrualTo;
			if (subsystemCategoryGroup != null) {
				accrualTo = subsystemCategoryGroup.getProvisionahasta();
			} else {
				accrualTo = BalanceConstant.ACCRUAL_UP_PAYMENT;
			}

			// pIncludingSpecificDate decides whether the given date itself counts toward the
			// provision.
			quotaCategoryBalance = BalanceHelper.getProvisionBalance(pTbalance,
					pSpecificDate, pIncludingSpecificDate, accrualTo);
		} else {
			quotaCategoryBalance = pTbalance.getSaldomonedacuenta();
		}

		// Both types are rounded here, but only ACC entries are flagged as rounded.
		quotaCategoryBalance = super.roundedBalance(pTbalance,
				quotaCategoryBalance);

		QuotaCategoryAccount quotaCategoryAccount = super
				.tBalanceToQuotaCategoryAccount(pTbalance, quotaCategoryBalance,
						false);

		quotaCategoryAccount.setRoundbalance(roundbalance);
		// Provision items are attached only to SAL rows, and only in consultation mode.
		if (pTbalance.getCtiposaldocategoria().compareToIgnoreCase("SAL") == 0) {
			if (pIsConsultant)
				addDefaultprovision(quotaCategoryAccount, pSpecificDate,
						pTbalance);
		}

		if (lQuotaCategoryAccount == null) {
			lQuotaCategoryAccount = new ArrayList<QuotaCategoryAccount>();
		}
		lQuotaCategoryAccount.add(quotaCategoryAccount);
		overdueBalance = overdueBalance.add(quotaCategoryBalance);

		if (pTbalance.getCtiposaldocategoria().compareToIgnoreCase("ACC") == 0) {
			overdueAccrual = overdueAccrual.add(quotaCategoryBalance);
		} else {
			overduePrincipal = overduePrincipal.add(quotaCategoryBalance);
		}
		addSubAccount(pTbalance.getPk().getSubcuenta(), pTbalance.getPk()
				.getSsubcuenta(), pTbalance.getFvencimiento());

		return quotaCategoryBalance;
	}

	/**
	 * Builds an entry from a stored quota category, unrounded and counted as principal, with
	 * isCapital setting the capital flag. It records no subaccount.
	 */
	public BigDecimal getQuotaCategoryBalanceByQuotaCategory(Tbalance tbalance,
			Tquotascategoriesaccount tquotascategoriesaccount,
			Date pSpecificDate, boolean pIncludingSpecificDate,
			boolean pIsConsultant, boolean isCapital) throws Exception {

		BigDecimal quotaCategoryBalance = tquotascategoriesaccount
				.getValordeudorcategoria();
		boolean roundbalance = false;

		Timestamp fHasta = FormatDates.getDefaultExpiryTimestamp();
		Timestamp fDesde = ApplicationDates.getDBTimestamp();

		TquotascategoriesaccountKey key = new TquotascategoriesaccountKey(
				tbalance.getPk().getCcuenta(), tbalance.getPk().getSubcuenta(),
				tbalance.getPk().getSsubcuenta(),
				FormatDates.formatFPartition(fHasta),
				tquotascategoriesaccount.getPk().getCategoria(),
				tquotascategoriesaccount.getPk().getCgrupobalance(), fHasta,
				tquotascategoriesaccount.getPk().getCpersona_compania());

		QuotaCategoryAccount quotaCategoriesAccount = new QuotaCategoryAccount(
				key);
		quotaCategoriesAccount.setFInicio(tbalance.getFinicio());
		quotaCategoriesAccount.setFVencimiento(tbalance.getFvencimiento());
		quotaCategoriesAccount.setBeginningDate(fDesde);
		quotaCategoriesAccount.setCategoryAmount(tquotascategoriesaccount
				.getValordeudorcategoria());
		quotaCategoriesAccount.setCategoryOriginAmount(tquotascategoriesaccount
				.getValordeudorcategoria());
		quotaCategoriesAccount.setCategoryDebtAmount(Constant.BD_ZERO);
		quotaCategoriesAccount.setQuotaStatus(tbalance.getCestatuscuenta());
		quotaCategoriesAccount.setExpiredCategory(true);
		quotaCategoriesAccount.setProjected(false);
		quotaCategoriesAccount.setCapitalCategory(isCapital);
		quotaCategoriesAccount.setAccrualCategory(false);
		quotaCategoriesAccount.setRoundbalance(roundbalance);
		if (lQuotaCategoryAccount == null) {
			lQuotaCategoryAccount = new ArrayList<QuotaCategoryAccount>();
		}
		lQuotaCategoryAccount.add(quotaCategoriesAccount);

		overdueBalance = overdueBalance.add(quotaCategoryBalance);
		overduePrincipal = overduePrincipal.add(quotaCategoryBalance);
		return quotaCategoryBalance;

	}

	/**
	 * Acts only on rows marked provisiona "1". It loads the account through the transaction data
	 * and looks up the provision transaction, which is dereferenced directly and so must exist. It
	 * then calculates the items in consultant mode at pSpecificDate up to the row's due date.
	 */
	private void addDefaultprovision(QuotaCategoryAccount pQuotaCategoryAccount,
			Date pSpecificDate, Tbalance pTbalance) throws Exception {

		if (pTbalance.getProvisiona() != null
				&& pTbalance.getProvisiona().compareTo("1") == 0) {
			Taccount taccount = TransactionHelper.getTransactionData()
					.getAccount(pTbalance.getPk().getCpersona_compania(),
							pTbalance.getPk().getCcuenta());
			Tprovisiontransaction tprovisiontransaction = null;
			List<ProvisionItem> provisionItems = null;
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
			provision.setProcessDate(pSpecificDate);
			provision.setConsultant(true);
			provisionItems = provision.calculate(transaction, taccount,
					pTbalance, pTbalance.getFvencimiento(), true);
			pQuotaCategoryAccount.setProvisionItems(provisionItems);
		}
	}

	/**
	 * Sums every entry, projected ones included; zero when the list is null.
	 */
	public BigDecimal getQuotaCategoryBalance() throws Exception {
		BigDecimal quotaCategoryBalance = new BigDecimal(0);
		if (lQuotaCategoryAccount != null) {
			for (QuotaCategoryAccount quotaCategoryAccount : lQuotaCategoryAccount) {
				quotaCategoryBalance = quotaCategoryBalance
						.add(quotaCategoryAccount.getCategoryAmount());
			}
		}
		return quotaCategoryBalance;
	}

	/**
	 * Works like the pending-quota version, but records the subaccount without a due date, so the
	 * two-argument SubAccountHelper is used. Its overdue-status check still reads the stored row,
	 * not pTbalance.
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
				.getSsubcuenta());
		return accrualBalance;
	}

	/**
	 * Leaves the stored row in place, so the overdue-status check keeps using the last row from
	 * before the reset.
	 */
	public void clean() throws Exception {
		overdueBalance = Constant.BD_ZERO;
		overduePrincipal = Constant.BD_ZERO;
		overdueAccrual = Constant.BD_ZERO;
		projectedBalance = Constant.BD_ZERO;
		lQuotaCategoryAccount = null;
		lSubAccounts = null;
		lOverdueStatus = null;

	}

	/**
	 * Agrega una subcuenta a la lista de subcuentas, sin repetirla
	 * 
	 * @param pSubaccount
	 * @param pSsubAccount
	 * @param pExpiredDate
	 */

	public void addSubAccount(Integer pSubaccount, Integer pSsubAccount,
			Date... pExpiredDate) throws Exception {

		if (lSubAccounts == null) {
			lSubAccounts = new ArrayList<SubAccountHelper>();
		}

		// Only the first date is used when several are passed.
		SubAccountHelper obj = (pExpiredDate.length > 0) ? new SubAccountHelper(
				pSubaccount, pSsubAccount, pExpiredDate[0])
				: new SubAccountHelper(pSubaccount, pSsubAccount);

		// A duplicate returns here, before the overdue-status check, so it never enters either
		// list.
		for (SubAccountHelper objlsubaccounts : lSubAccounts) {
			if (objlsubaccounts.compareTo(obj).intValue() == 0) {
				return;
			}
		}

		// Throws if no row has been stored yet.
		if (tbalance.getCestatuscuenta().compareTo(
				AccountStatusTypes.EXPIRED.getStatus()) == 0) {
			if (lOverdueStatus == null) {
				lOverdueStatus = new ArrayList<SubAccountHelper>();
			}
			lOverdueStatus.add(obj);
		}

		lSubAccounts.add(obj);

	}

	public List<SubAccountHelper> getlOverdueStatus() {
		return lOverdueStatus;
	}

	public List<QuotaCategoryAccount> getLQuotaCategoryAccount() {
		return lQuotaCategoryAccount;
	}

	public BigDecimal getOverdueBalance() {
		return overdueBalance;
	}

	public BigDecimal getProjectedBalance() {
		return projectedBalance;
	}

	public List<SubAccountHelper> getLSubAccounts() {
		return lSubAccounts;
	}

	public BigDecimal getOverduePrincipal() {
		return overduePrincipal;
	}

	public BigDecimal getOverdueAccrual() {
		return overdueAccrual;
	}

}
