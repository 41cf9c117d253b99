package com.torravio.loan.helper;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * The debt of a loan account at a date: its current balances, split into the overdue ones (their maturity before
 * the date) and the outstanding ones (not yet due), whose amounts by quota and category the overdue and outstanding
 * category helpers gather.
 */
public class AccountDebt {

	private final Taccount taccount;

	private final Date date;

	private final BalanceList<Tbalance> balanceRows;

	private final BalanceList<Tbalance> balanceRowsOverdue;

	private final BalanceList<Tbalance> balanceRowsOutstanding;

	private final OverdueCategoryHelper overdueCategoryHelper = new OverdueCategoryHelper();

	private final OutstandingCategoryHelper outstandingCategoryHelper = new OutstandingCategoryHelper();

	public AccountDebt(Integer pCompany, String pAccount, Date pDate) throws Exception {
		this.taccount = TransactionHelper.getTransactionData().getAccount(pCompany, pAccount);
		this.date = pDate;
		this.balanceRows = TransactionBalance.getBalanceData().getAccountBalance(pCompany, pAccount,
				ApplicationDates.DEFAULT_EXPIRY_DATE);
		this.balanceRowsOverdue = this.balanceRows.getOverdueBalance(pDate);
		this.balanceRowsOutstanding = this.balanceRows.getOutstandingBalance(pDate);
	}

	/**
	 * The overdue debt: each overdue balance's amount at the date (accruals accrued up to it), gathered by the
	 * overdue helper (that the consultant also gives the default interest that the capital accrues).
	 */
	public BigDecimal getOverdueBalance(boolean pIncludingSpecificDate, boolean pIsConsultant) throws Exception {
		this.overdueCategoryHelper.clean();
		BigDecimal amount = BigDecimal.ZERO;
		for (Tbalance tbalance : this.balanceRowsOverdue) {
			amount = amount.add(this.overdueCategoryHelper.getQuotaCategoryBalance(tbalance, this.date,
					pIncludingSpecificDate, pIsConsultant));
		}
		return amount;
	}

	/**
	 * The outstanding debt: the capital not yet due and what its accruals hold at the date, gathered by the
	 * outstanding helper (on the first pass outside the end of day, with the rates that the capital accrues at).
	 */
	public BigDecimal getOutstandingBalance(boolean pFirst, boolean pIsBatch) throws Exception {
		this.outstandingCategoryHelper.clean();
		BigDecimal amount = BigDecimal.ZERO;
		for (Tbalance tbalance : this.balanceRowsOutstanding) {
			amount = amount.add(this.outstandingCategoryHelper.getQuotaCategoryBalance(tbalance, this.taccount,
					this.date, pFirst, pIsBatch));
		}
		return amount;
	}

	public BalanceList<Tbalance> getBalanceRows() {
		return this.balanceRows;
	}

	public BalanceList<Tbalance> getBalanceRowsOverdue() {
		return this.balanceRowsOverdue;
	}

	public BalanceList<Tbalance> getBalanceRowsOutstanding() {
		return this.balanceRowsOutstanding;
	}

	public OverdueCategoryHelper getOverdueCategoryHelper() {
		return this.overdueCategoryHelper;
	}

	public OutstandingCategoryHelper getOutstandingCategoryHelper() {
		return this.outstandingCategoryHelper;
	}

}
