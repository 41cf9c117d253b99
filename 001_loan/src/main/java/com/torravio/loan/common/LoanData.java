/*
 * Mutable holder for a loan payment's working state, passed around as SubsystemData: payment type
 * and method, three separate amounts, the account entities, debt and payment helpers, and
 * subaccount and quota lists. It holds no logic beyond plain get and set. clean() drops only the
 * three entity references and keeps the rest.
 */
package com.torravio.loan.common;

import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.fin.helper.SubsystemData;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccountauthorization;
import com.torravio.loan.helper.AccountDebt;
import com.torravio.loan.helper.AccountPayment;
import com.torravio.loan.helper.QuotaCategoryAccount;

import java.math.BigDecimal;
import java.util.List;

/**
 * There is no constructor, so every field starts null and each getter returns null until its
 * setter is called.
 */
public class LoanData implements SubsystemData {

	private String paymentType;
	private String paymentTypeMethod;
	private Tloanaccountauthorization loanAccountAuthorization;
	/**
	 * Debt, payment and amount-to-apply are independent fields; nothing here derives one from
	 * another or checks them against each other.
	 */
	private BigDecimal debtAmount;
	private BigDecimal paymentAmount;
	private BigDecimal paymentAmountToApply;
	private Tloanaccount loanAccount;
	private Taccount taccount;
	private AccountDebt accountDebt;
	private AccountPayment accountPayment;
	/**
	 * Setters for the lists store the reference they receive, so later changes to that list are
	 * visible through the getter.
	 */
	private List<SubAccountHelper> lPaymentSubAccounts;
	private List<SubAccountHelper> lIncompletePaymentSubAccounts;
	private List<QuotaCategoryAccount> lFinancialQuotaCategoryAccount;

	public List<SubAccountHelper> getLPaymentSubAccounts() {
		return this.lPaymentSubAccounts;
	}

	public void setLPaymentSubAccounts(List<SubAccountHelper> paymentSubAccounts) {
		this.lPaymentSubAccounts = paymentSubAccounts;
	}

	public List<SubAccountHelper> getLIncompletePaymentSubAccounts() {
		return this.lIncompletePaymentSubAccounts;
	}

	public void setLIncompletePaymentSubAccounts(List<SubAccountHelper> incompletePaymentSubAccounts) {
		this.lIncompletePaymentSubAccounts = incompletePaymentSubAccounts;
	}

	public AccountDebt getAccountDebt() {
		return this.accountDebt;
	}

	public void setAccountDebt(AccountDebt accountDebt) {
		this.accountDebt = accountDebt;
	}

	public String getPaymentType() {
		return this.paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public BigDecimal getPaymentAmount() {
		return this.paymentAmount;
	}

	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public Tloanaccount getLoanAccount() {
		return this.loanAccount;
	}

	public void setLoanAccount(Tloanaccount loanAccount) {
		this.loanAccount = loanAccount;
	}

	/**
	 * @return the taccount
	 */
	public Taccount getTaccount() {
		return this.taccount;
	}

	/**
	 * @param taccount the taccount to set
	 */
	public void setTccount(Taccount taccount) {
		this.taccount = taccount;
	}

	/**
	 * @return the paymentAmountToApply
	 */
	public BigDecimal getPaymentAmountToApply() {
		return this.paymentAmountToApply;
	}

	/**
	 * @param paymentAmountToApply the paymentAmountToApply to set
	 */
	public void setPaymentAmountToApply(BigDecimal paymentAmountToApply) {
		this.paymentAmountToApply = paymentAmountToApply;
	}

	/**
	 * @return the paymentTypeMethod
	 */
	public String getPaymentTypeMethod() {
		return this.paymentTypeMethod;
	}

	/**
	 * @param paymentTypeMethod the paymentTypeMethod to set
	 */
	public void setPaymentTypeMethod(String paymentTypeMethod) {
		this.paymentTypeMethod = paymentTypeMethod;
	}

	/**
	 * @return the debtAmount
	 */
	public BigDecimal getDebtAmount() {
		return this.debtAmount;
	}

	/**
	 * @param taccount the taccount to set
	 */
	public void setTaccount(Taccount taccount) {
		this.taccount = taccount;
	}

	/**
	 * @return the accountPayment
	 */
	public AccountPayment getAccountPayment() {
		return this.accountPayment;
	}

	/**
	 * @param accountPayment the accountPayment to set
	 */
	public void setAccountPayment(AccountPayment accountPayment) {
		this.accountPayment = accountPayment;
	}

	/**
	 * @param debtAmount the debtAmount to set
	 */
	public void setDebtAmount(BigDecimal debtAmount) {
		this.debtAmount = debtAmount;
	}

	public Tloanaccountauthorization getLoanAccountAuthorization() {
		return this.loanAccountAuthorization;
	}

	public void setLoanAccountAuthorization(Tloanaccountauthorization loanAccountAuthorization) {
		this.loanAccountAuthorization = loanAccountAuthorization;
	}
	/**
	 * Only the authorization, account and loan account are nulled; payment type and method,
	 * amounts, debt and payment helpers and all lists keep their values when the object is reused.
	 */
	public void clean(){
		this.loanAccountAuthorization=null;
		this.taccount=null;
		this.loanAccount=null;
		
	}

	/**
	 * Get the QuotaAmount in a List
	 * @return List<QuotaCategoryAccount>
	 */
	public List<QuotaCategoryAccount> getlFinancialQuotaCategoryAccount() {
		// Returns null when the list was never set.
		return  this.lFinancialQuotaCategoryAccount;
	}

	/**
	 * Put the Quoata Amount in a List
	 * @param lFinancialQuotaCategoryAccount
	 */
	public void setlFinancialQuotaCategoryAccount(List<QuotaCategoryAccount> lFinancialQuotaCategoryAccount){
		this.lFinancialQuotaCategoryAccount = lFinancialQuotaCategoryAccount;
	}
}
