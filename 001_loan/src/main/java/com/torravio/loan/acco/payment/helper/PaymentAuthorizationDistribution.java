/*
 * Loads the current detail rows of a loan account authorization and turns them into quota category
 * entries for paying or adjusting the account. The constructor runs the HQL query once, keyed by
 * the authorization's company, account and accounting date and by the default expiry timestamp,
 * and keeps the rows in a field that both distribution methods read. The payment path uses each
 * row's account-currency amount and flags its entries as expired; the adjustment path uses the
 * adjustment amount and does not. Each path also gathers the distinct subaccounts it used into its
 * own list, which stays null until a first entry is added.
 */
package com.torravio.loan.acco.payment.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.hb.persistence.acco.loan.Tloanaccountauthorizationdet;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.helper.QuotaCategoryAccount;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class PaymentAuthorizationDistribution {
	
	LoanData loandata;
	/**
	 * Rows loaded by getLoanAccountAuthorizationDetail; both distribution methods read this list
	 * and throw COL004 when it is empty.
	 */
	private List<Tloanaccountauthorizationdet> v_lLoanAccountAuthorizationDet;
	List<QuotaCategoryAccount> v_lQuotaCategoryAccount;
	List<QuotaCategoryAccount> v_lAdjustmentQuotaCategoryAccount;
	/**
	 * Distinct subaccounts of rows with a positive payment amount, in order of first appearance;
	 * null until the first one is added.
	 */
	List<Integer> lSubAccounts;
	/**
	 * Same as lSubAccounts, but for rows with a positive adjustment amount.
	 */
	List<Integer> lAdjustmentSubAccounts;

	/**
	 * The query runs during construction, so loandata must already carry a loan account
	 * authorization with its key, and a query failure surfaces from the constructor.
	 */
	public PaymentAuthorizationDistribution(LoanData pLoanData)throws Exception{
		loandata = pLoanData;
		getLoanAccountAuthorizationDetail();
	}

	/**
	 * Rebuilds the payment entries on every call and appends them to the caller's list, so calling
	 * twice adds each entry twice to that list, while the subaccount list stays deduplicated.
	 */
	public void fillCategoriesPaymentDistribution(List<QuotaCategoryAccount> lQuotaCategoryAccount)throws Exception
	{
		this.v_lQuotaCategoryAccount = getAuthorizationPaymentDistribution();
		lQuotaCategoryAccount.addAll(v_lQuotaCategoryAccount);
	}
	
	public void fillCategoriesAdjustmentDistribution(List<QuotaCategoryAccount> lQuotaCategoryAccount)throws Exception
	{
		this.v_lAdjustmentQuotaCategoryAccount = getAuthorizationAdjustmentDistribution();
		lQuotaCategoryAccount.addAll(v_lAdjustmentQuotaCategoryAccount);
	}
	
	/**
	 * Loads the current authorization details of the loan account authorization.
	 */
	public void getLoanAccountAuthorizationDetail() throws Exception {
		
		// Reset before querying, so a call that throws leaves an empty list rather than rows from
		// an earlier call.
		this.v_lLoanAccountAuthorizationDet = new ArrayList<Tloanaccountauthorizationdet>();
		UtilHB utilHB = new UtilHB();
		
		utilHB.setSentence(PaymentAuthorizationDistribution.HQL_LOAN_ACCOUNT_AUTHORIZATION_DETAIL);
		utilHB.setInteger("company", loandata.getLoanAccountAuthorization().getPk().getCpersona_compania());
		utilHB.setString("account", loandata.getLoanAccountAuthorization().getPk().getCcuenta());
		utilHB.setDate("accountingdate", loandata.getLoanAccountAuthorization().getPk().getFcontable());
		// Only rows whose fhasta equals the default expiry timestamp are loaded, which the
		// method's comment calls the current details.
		utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
		try {
			this.v_lLoanAccountAuthorizationDet = utilHB.getList();
		} catch (TorravioException e) {
			throw e;
		}
	}
	

	public List<QuotaCategoryAccount> getAuthorizationPaymentDistribution() throws Exception {
		List<QuotaCategoryAccount> ordererQuotasCategoriesAccount = null;
		
		if (!this.v_lLoanAccountAuthorizationDet.isEmpty()){
			ordererQuotasCategoriesAccount = tLoanAccountAuthorizationDetToQuotaCategoryAccount(this.v_lLoanAccountAuthorizationDet, false, true);
		}else{
			throw new TorravioException("COL004", "AUTORIZACION DE PAGO: {0}-{1}-{2} NO TIENE SALDOS REGISTRADOS", new Object[]{loandata.getLoanAccountAuthorization().getPk().getCpersona_compania(), loandata.getLoanAccountAuthorization().getPk().getCcuenta(), loandata.getLoanAccountAuthorization().getPk().getFcontable()});
		}
		return ordererQuotasCategoriesAccount;
	}

	/**
	 * Same as the payment path but reads the adjustment amount and leaves the expired flag false.
	 */
	public List<QuotaCategoryAccount> getAuthorizationAdjustmentDistribution() throws Exception {
		List<QuotaCategoryAccount> ordererQuotasCategoriesAccount = null;
		
		if (!this.v_lLoanAccountAuthorizationDet.isEmpty()){
			ordererQuotasCategoriesAccount = tLoanAccountAuthorizationDetToQuotaCategoryAccount(this.v_lLoanAccountAuthorizationDet, true, false);
		}else{
			throw new TorravioException("COL004", "AUTORIZACION DE PAGO: {0}-{1}-{2} NO TIENE SALDOS REGISTRADOS", new Object[]{loandata.getLoanAccountAuthorization().getPk().getCpersona_compania(), loandata.getLoanAccountAuthorization().getPk().getCcuenta(), loandata.getLoanAccountAuthorization().getPk().getFcontable()});
		}
		return ordererQuotasCategoriesAccount;
	}
	
	/**
	 * Converts the details with a positive adjustment amount (or payment amount) into quota categories
	 * and records their subaccounts.
	 */
	protected List<QuotaCategoryAccount> tLoanAccountAuthorizationDetToQuotaCategoryAccount(List<Tloanaccountauthorizationdet> pLoanAccountAuthorizationDet, boolean pAdjustmentAmount, boolean pExpiredCategory) throws Exception {
		// fHasta serves both as the key's expiry timestamp and, formatted, as its partition;
		// fDesde, the database time, is the beginning date of every entry built in this call.
		Timestamp fHasta = FormatDates.getDefaultExpiryTimestamp();
		Timestamp fDesde = ApplicationDates.getInstance().getDataBaseTimestamp();

		List<QuotaCategoryAccount> lQuotasCategoriesAccount = new ArrayList<QuotaCategoryAccount>();

		for (Tloanaccountauthorizationdet tloanaccountauthorizationdet : pLoanAccountAuthorizationDet) {

			// A row qualifies only when the chosen amount is non-null and strictly above zero; for
			// example, a row with payment amount 150 and adjustment amount 0 gives a payment entry
			// but no adjustment entry.
			if ((pAdjustmentAmount && (tloanaccountauthorizationdet.getValorajustemonedacuenta() != null && tloanaccountauthorizationdet
					.getValorajustemonedacuenta().compareTo(Constant.BD_ZERO) > 0))
					|| (!pAdjustmentAmount && (tloanaccountauthorizationdet.getValormonedacuenta() != null && tloanaccountauthorizationdet
							.getValormonedacuenta().compareTo(Constant.BD_ZERO) > 0))) {
				// The quota number in the key is always 0; account, subaccount, category, balance
				// group and company come from the row's key.
				TquotascategoriesaccountKey quotaCategoriesAccountKey = new TquotascategoriesaccountKey(
						tloanaccountauthorizationdet.getPk().getCcuenta(), tloanaccountauthorizationdet.getPk().getSubcuenta(), 0,
						FormatDates.formatFPartition(fHasta), tloanaccountauthorizationdet.getPk().getCategoria(),
						tloanaccountauthorizationdet.getPk().getCgrupobalance(), fHasta, tloanaccountauthorizationdet.getPk()
								.getCpersona_compania());

				QuotaCategoryAccount quotaCategoriesAccount = new QuotaCategoryAccount(quotaCategoriesAccountKey);

				quotaCategoriesAccount.setFVencimiento(tloanaccountauthorizationdet.getFvencimiento());
				quotaCategoriesAccount.setBeginningDate(fDesde);
				
				if (pAdjustmentAmount){
					quotaCategoriesAccount.setCategoryAmount(tloanaccountauthorizationdet.getValorajustemonedacuenta());
					// Amount and origin amount start equal, both taken from the same field.
					quotaCategoriesAccount.setCategoryOriginAmount(tloanaccountauthorizationdet.getValorajustemonedacuenta());
				}else{
					quotaCategoriesAccount.setCategoryAmount(tloanaccountauthorizationdet.getValormonedacuenta());
					quotaCategoriesAccount.setCategoryOriginAmount(tloanaccountauthorizationdet.getValormonedacuenta());
				}
				
				// Debt amount starts at zero for every entry, whichever path built it.
				quotaCategoriesAccount.setCategoryDebtAmount(Constant.BD_ZERO);
				quotaCategoriesAccount.setQuotaStatus(tloanaccountauthorizationdet.getCestatuscuenta());
				quotaCategoriesAccount.setExpiredCategory(pExpiredCategory);
				quotaCategoriesAccount.setProjected(false);

				lQuotasCategoriesAccount.add(quotaCategoriesAccount);
				
				// The subaccount is recorded once per qualifying row, and the add methods drop
				// repeats.
				if (pAdjustmentAmount){
					addAdjustmentSubAccount(tloanaccountauthorizationdet.getPk().getSubcuenta());
				}else{
					addPaymentSubAccount(tloanaccountauthorizationdet.getPk().getSubcuenta());
				}
			}
		}
		return lQuotasCategoriesAccount;
	}

	public void addPaymentSubAccount(Integer pSubaccount){
		// Created lazily, so the getter returns null if no payment row has qualified yet.
		if (this.lSubAccounts == null){
			this.lSubAccounts = new ArrayList<Integer>();
		}
		
		// A linear contains check keeps the first-seen order; subaccounts 1, 2, 1 give [1, 2].
		if (!this.lSubAccounts.contains(pSubaccount)){
			this.lSubAccounts.add(pSubaccount);
		}
	}
	
	public void addAdjustmentSubAccount(Integer pSubaccount){
		if (this.lAdjustmentSubAccounts == null){
			this.lAdjustmentSubAccounts = new ArrayList<Integer>();
		}
		
		if (!this.lAdjustmentSubAccounts.contains(pSubaccount)){
			this.lAdjustmentSubAccounts.add(pSubaccount);
		}
	}
	
	public List<Integer> getLAdjustmentSubAccounts() {
		return lAdjustmentSubAccounts;
	}
	
	/**
	 * Replaces the list outright; setting null makes the next add start a new list.
	 */
	public void setLAdjustmentSubAccounts(List<Integer> adjustmentSubAccounts) {
		lAdjustmentSubAccounts = adjustmentSubAccounts;
	}
	
	public List<Integer> getLSubAccounts() {
		return lSubAccounts;
	}
	
	public void setLSubAccounts(List<Integer> subAccounts) {
		lSubAccounts = subAccounts;
	}
	
	
	/**
	 * Parameters company, account, accountingdate and v_timestamp are bound in
	 * getLoanAccountAuthorizationDetail.
	 */
	private static final String HQL_LOAN_ACCOUNT_AUTHORIZATION_DETAIL = 
			" from com.torravio.hb.persistence.acco.loan.Tloanaccountauthorizationdet acco " +
			" where acco.pk.cpersona_compania = :company " +
			" and acco.pk.ccuenta = :account " +
			" and acco.pk.fcontable = :accountingdate " +
			" and acco.pk.fhasta = :v_timestamp " +
			" order by acco.pk.cpersona_compania, acco.pk.ccuenta, acco.pk.fcontable ";
}
