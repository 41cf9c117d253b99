package com.torravio.loan.acco;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.apache.commons.lang.SerializationUtils;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.BalanceListValueDate;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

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

	private AccountBalances(Taccount pTaccount, BalanceList<Tbalance> pTbalances)
	{
		this.taccount = pTaccount;
		this.tbalances = pTbalances;
	}

	/**
	 * A copy of the balances as they are now (each balance copied), that later postings do not change.
	 */
	public AccountBalances cloneMe()
	{
		BalanceList<Tbalance> copy = new BalanceList<Tbalance>();
		for (Tbalance balance : this.tbalances)
		{
			copy.add((Tbalance) SerializationUtils.clone(balance));
		}
		return new AccountBalances(this.taccount, copy);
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
	 * The account's current value date balances (accruals by the date from which they hold).
	 */
	public BalanceListValueDate<Tvaluedatebalance> getTvaluedatebalances() throws Exception
	{
		BalanceData balanceData = TransactionBalance.getBalanceData();
		if (balanceData == null)
		{
			balanceData = new BalanceData();
		}
		return balanceData.getValueDateBalance(this.taccount.getPk().getCpersona_compania(), this.taccount.getPk()
				.getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_DATE);
	}

	/**
	 * The amount that a subaccount's capital accrues on: what its balances of the capital's category and balance
	 * group hold (in the official currency when pOfficial).
	 */
	public BigDecimal getBalanceProvisionSubAccount(Integer pSubaccount, Integer pSsubaccount,
			ProvisionItem pProvisionItem, String pBalanceGroup, String pCategory, boolean pOfficial)
	{
		BigDecimal amount = BigDecimal.ZERO;
		for (Tbalance balance : this.tbalances.getBalanceBySubAccount(pSubaccount, pSsubaccount).getBalanceByCategory(
				pCategory, pBalanceGroup))
		{
			BigDecimal value = pOfficial ? balance.getSaldomonedaoficial() : balance.getSaldomonedacuenta();
			amount = amount.add(value == null ? BigDecimal.ZERO : value);
		}
		return amount;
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

	/**
	 * What the account owed of a category on the date whose balances are given (the rows valid that day): their
	 * balances with their interest adjustment, less what was discharged of their provision.
	 */
	public BigDecimal getOutstandingCategoryBalanceForDate(String pCategory, List<Tbalance> pBalances)
	{
		BigDecimal total = BigDecimal.ZERO;
		for (Tbalance balance : pBalances)
		{
			if (balance.getPk().getCategoria().equals(pCategory))
			{
				total = total.add(nvl(balance.getSaldomonedacuenta())).add(nvl(balance.getAjusteinteres())).subtract(
						nvl(balance.getMontodescargaprovision()));
			}
		}
		return total;
	}

	private static BigDecimal nvl(BigDecimal pValue)
	{
		return pValue == null ? BigDecimal.ZERO : pValue;
	}

	/**
	 * What the account owes of a category and balance group at a date (its balances with what they accrued up to
	 * the date).
	 */
	public BigDecimal getSpecificBalance(String pCategory, String pBalanceGroup, Date pDate) throws Exception
	{
		BigDecimal total = BigDecimal.ZERO;
		for (Tbalance balance : this.tbalances.getBalanceByCategory(pCategory, pBalanceGroup))
		{
			total = total.add(BalanceHelper.getProvisionBalance(balance, pDate, false));
		}
		return total;
	}

	/**
	 * The balance of a category in a subaccount and ssubaccount (any balance group), or null when it has none.
	 */
	public BigDecimal getSpecificBalance(Integer pSubaccount, Integer pSsubaccount, String pCategory)
	{
		BigDecimal total = null;
		for (Tbalance balance : this.tbalances.getBalanceBySubAccount(pSubaccount, pSsubaccount))
		{
			if (balance.getPk().getCategoria().equals(pCategory))
			{
				BigDecimal amount = balance.getSaldomonedacuenta() == null ? BigDecimal.ZERO : balance
						.getSaldomonedacuenta();
				total = total == null ? amount : total.add(amount);
			}
		}
		return total;
	}

	/**
	 * The account status (cestatuscuenta) of the balance of a category and balance group in a subaccount and
	 * ssubaccount, or null when it has none.
	 */
	public String getSpecificStatusBalance(Integer pSubaccount, int pSsubaccount, String pCategory,
			String pBalanceGroup)
	{
		for (Tbalance balance : this.tbalances.getBalanceBySubAccount(pSubaccount, pSsubaccount)
				.getBalanceByCategory(pCategory, pBalanceGroup))
		{
			return balance.getCestatuscuenta();
		}
		return null;
	}

	/**
	 * What a quota (subaccount and ssubaccount) owes at a date: its balances with what they accrued up to the date,
	 * in the official currency when pOfficial.
	 */
	public BigDecimal getValueByQuota(Integer pSubaccount, Integer pSsubaccount, Date pDate, boolean pOfficial)
	{
		BigDecimal total = BigDecimal.ZERO;
		for (Tbalance balance : this.tbalances.getBalanceBySubAccount(pSubaccount, pSsubaccount))
		{
			total = total.add(BalanceHelper.getProvisionBalance(balance, pDate, pOfficial));
		}
		return total;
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
