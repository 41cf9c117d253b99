/*
 * Reads a loan account's balances valid at a date and splits them by maturity. The constructor
 * passes each overdue balance to OverdueCategoryHelper and sums what it returns. It passes each
 * outstanding balance to OutstandingCategoryHelper. The getters then read the totals that those
 * helpers kept. All the work happens in the constructor, so an instance holds the figures as of
 * its creation.
 */
package com.torravio.loan.acco;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.helper.OutstandingCategoryHelper;
import com.torravio.loan.helper.OverdueCategoryHelper;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * A loan account's balances as they were at a date, split into what was overdue (maturity before the date) and
 * what was outstanding, each into principal and accrual (accrued up to the date).
 */
public class AccountBalancesDate
{

	private final OverdueCategoryHelper overdue = new OverdueCategoryHelper();

	private final OutstandingCategoryHelper outstanding = new OutstandingCategoryHelper();

	/**
	 * Starts at zero, so an account with no overdue balances at the date reports zero.
	 */
	private BigDecimal overdueBalance = BigDecimal.ZERO;

	public AccountBalancesDate(String pAccount, Integer pCompany, Date pDate) throws Exception
	{
		// Uses the balances held by the thread's transaction when there is one, so the figures
		// match what that transaction holds; otherwise it uses a fresh BalanceData.
		BalanceData balanceData = TransactionBalance.getBalanceData();
		if (balanceData == null)
		{
			balanceData = new BalanceData();
		}
		BalanceList<Tbalance> balances = balanceData.getAccountBalance(pCompany, pAccount, pDate);
		Taccount taccount = GeneralHelper.getInstance().getTaccount(pAccount, pCompany);
		for (Tbalance balance : balances.getOverdueBalance(pDate))
		{
			this.overdueBalance = this.overdueBalance.add(this.overdue.getQuotaCategoryBalance(balance, pDate, false,
					false));
		}
		for (Tbalance balance : balances.getOutstandingBalance(pDate))
		{
			// The return value is ignored; the outstanding principal and accrual are read from the
			// helper afterwards.
			this.outstanding.getQuotaCategoryBalance(balance, taccount, pDate, false, true);
		}
	}

	/**
	 * The sum of what getQuotaCategoryBalance returned for each overdue balance: balances yielding
	 * 100 and 25.50 give 125.50.
	 */
	public BigDecimal getOverdueBalance()
	{
		return this.overdueBalance;
	}

	public BigDecimal getOverduePrincipal()
	{
		return this.overdue.getOverduePrincipal();
	}

	public BigDecimal getOverdueAccrual()
	{
		return this.overdue.getOverdueAccrual();
	}

	public BigDecimal getOutstandingPrincipal()
	{
		return this.outstanding.getOutstandingPrincipal();
	}

	public BigDecimal getOutstandingAccrual()
	{
		return this.outstanding.getOutstandingAccrual();
	}

}
