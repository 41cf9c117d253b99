package com.torravio.loan.acco;

import java.math.BigDecimal;
import java.sql.Date;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;

/**
 * The current balances of a loan account (TSALDOS), read through the thread's balances (TransactionBalance) when it
 * has them, so that they are the ones the postings keep in step.
 */
public class AccountBalances
{

	private final Taccount taccount;

	private final BalanceList<Tbalance> tbalances;

	public AccountBalances(Taccount pTaccount) throws Exception
	{
		this.taccount = pTaccount;
		BalanceData balanceData = TransactionBalance.getBalanceData();
		if (balanceData == null)
		{
			balanceData = new BalanceData();
		}
		this.tbalances = balanceData.getAccountBalance(pTaccount.getPk().getCpersona_compania(), pTaccount.getPk()
				.getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_DATE);
	}

	public Taccount getTaccount()
	{
		return this.taccount;
	}

	/**
	 * The account's current balances.
	 */
	public BalanceList<Tbalance> getTbalances()
	{
		return this.tbalances;
	}

	/**
	 * What is due of a category at a date: its balances (with what they accrued up to the date) whose maturity is
	 * before the date.
	 */
	public BigDecimal getOverdueCategoryBalance(String pCategory, Date pDate) throws Exception
	{
		return this.getCategoryBalance(pCategory, pDate, true);
	}

	/**
	 * What is still to fall due of a category at a date: its balances whose maturity is the date or later (or have
	 * none).
	 */
	public BigDecimal getOutstandingCategoryBalance(String pCategory, Date pDate) throws Exception
	{
		return this.getCategoryBalance(pCategory, pDate, false);
	}

	private BigDecimal getCategoryBalance(String pCategory, Date pDate, boolean pOverdue) throws Exception
	{
		BigDecimal total = BigDecimal.ZERO;
		for (Tbalance balance : this.tbalances)
		{
			boolean overdue = balance.getFvencimiento() != null && balance.getFvencimiento().before(pDate);
			if (balance.getPk().getCategoria().equals(pCategory) && overdue == pOverdue)
			{
				total = total.add(BalanceHelper.getProvisionBalance(balance, pDate, false));
			}
		}
		return total;
	}

}
