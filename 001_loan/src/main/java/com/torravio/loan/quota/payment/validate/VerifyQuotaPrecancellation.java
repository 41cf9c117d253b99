/*
 * Selects the loan's quotas that a credit note amount can fully cover, then saves the quota
 * account record of each one. checkQuota starts this only for a positive amount. precancellQuota
 * reads the outstanding debt rows from the transaction's loan data. getSubAccountsToBePrecancelled
 * walks those rows in order, keeping a running total, and returns whole quotas until the total
 * would pass the amount.
 */
package com.torravio.loan.quota.payment.validate;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.OverdueCategoryHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class VerifyQuotaPrecancellation {
	private Tloanaccount loanAccount;
	/**
	 * Loan subsystem data taken from the current transaction when the object is built;
	 * precancellQuota reads the account debt from it.
	 */
	public LoanData loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
	
	public VerifyQuotaPrecancellation(Tloanaccount pLoanAccount) throws Exception {
		this.loanAccount = pLoanAccount;
	}

	public void checkQuota(Date pSpecificDate,
			BigDecimal pCreditNoteAmountToApply) throws Exception {
		
		// A zero or negative amount does nothing.
		if (pCreditNoteAmountToApply.compareTo(Constant.BD_ZERO) > 0)
			this.precancellQuota(pSpecificDate, pCreditNoteAmountToApply);
	}
	

	private void precancellQuota(Date pSpecificDate,
			BigDecimal pCreditNoteAmountToApply) throws Exception {
		List<SubAccountHelper> subAccounts = null;
		Tquotasaccount quotasAccount = null;
		BalanceList<Tbalance> outstandingAccountBalance = null;
		// Runs only when the account debt has rows; otherwise nothing is saved.
		if(!loanData.getAccountDebt().getBalanceRows().isEmpty()){
			outstandingAccountBalance = loanData.getAccountDebt().getBalanceRowsOutstanding();
			subAccounts = getSubAccountsToBePrecancelled(outstandingAccountBalance, pSpecificDate, pCreditNoteAmountToApply);
			for(SubAccountHelper subAccount: subAccounts){
				quotasAccount = LoanHelper.getInstance().getTquotasaccount(loanAccount.getPk().getCpersona_compania(),
						loanAccount.getPk().getCcuenta(), subAccount.getsubAccount(), subAccount.getSsubAccount());
					Helper.saveOrUpdate(quotasAccount);
			}
		}
	}

	private List<SubAccountHelper> getSubAccountsToBePrecancelled(
			BalanceList<Tbalance> pOvercomeAccountBalance, Date pSpecificDate,
			BigDecimal pCreditNoteAmountToApply) throws Exception {
		
		BigDecimal specificDateCategoryAmount;
		BigDecimal accountAmount = new BigDecimal(0);
		List<SubAccountHelper> subAccounts = new ArrayList<SubAccountHelper>();
		SubAccountHelper subAccount = null;
		SubAccountHelper currentSubAccount = null;
		OverdueCategoryHelper overdueCategoryHelper = new OverdueCategoryHelper();
		
		// Rows are grouped by quota in the order they arrive, so a quota is added to the list only
		// when a row of a different quota follows it.
		for (Tbalance balance : pOvercomeAccountBalance) {
			
			// Only balances that fall due after the given date
			if((balance.getFvencimiento()!=null) && balance.getFvencimiento().compareTo(pSpecificDate)>0){
			
				currentSubAccount = new SubAccountHelper(balance.getPk().getSubcuenta(), balance.getPk().getSsubcuenta());
	
				specificDateCategoryAmount = new BigDecimal(0);
				
				specificDateCategoryAmount = overdueCategoryHelper.getQuotaCategoryBalance(balance, pSpecificDate, false, false);
				
				accountAmount = accountAmount.add(specificDateCategoryAmount);
						
					// Stop once the accumulated amount exceeds the credit note amount
					if (accountAmount.compareTo(pCreditNoteAmountToApply) > 0) 
						break;
					
					if (subAccount == null)
						subAccount = new SubAccountHelper(balance.getPk().getSubcuenta(), balance.getPk().getSsubcuenta());
					if (subAccount.compareTo(currentSubAccount).intValue() != 0) {
						subAccounts.add(subAccount);
						subAccount = currentSubAccount;
					}
				}
			}

		// After the loop, the pending quota is added if the total stayed within the amount, or if
		// the loop stopped on a row of a later quota. For example, with an amount of 100, quota 1
		// rows of 40 and 20 and a quota 2 row of 50, the loop stops at 110 and returns only quota
		// 1.
		if (subAccount != null && (accountAmount.compareTo(pCreditNoteAmountToApply) <= 0
				|| subAccount.compareTo(currentSubAccount).intValue() != 0))
			subAccounts.add(subAccount);
		
		return subAccounts;
	}

}
