package com.torravio.balance.helper;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.fin.Tbalance;

/**
 * A list of balances (rows of TSALDOS) that picks its balances by subaccount, category and balance group.
 */
public class BalanceList<T> extends ArrayList<T>
{

	private static final long serialVersionUID = 1L;

	/**
	 * The balances of a subaccount (quota).
	 */
	public BalanceList<T> getBalanceBySubAccount(Integer pSubaccount)
	{
		BalanceList<T> list = new BalanceList<T>();
		for (T item : this)
		{
			if (((Tbalance) item).getPk().getSubcuenta().equals(pSubaccount))
			{
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * The balances of a category and balance group.
	 */
	public BalanceList<T> getBalanceByCategory(String pCategory, String pBalanceGroup)
	{
		BalanceList<T> list = new BalanceList<T>();
		for (T item : this)
		{
			Tbalance balance = (Tbalance) item;
			if (balance.getPk().getCategoria().equals(pCategory)
					&& balance.getPk().getCgrupobalance().equals(pBalanceGroup))
			{
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * The balances of a category, any balance group.
	 */
	public BalanceList<T> getBalanceByCategory(String pCategory)
	{
		BalanceList<T> list = new BalanceList<T>();
		for (T item : this)
		{
			if (((Tbalance) item).getPk().getCategoria().equals(pCategory))
			{
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * The balance of a category and balance group in a subaccount, ssubaccount, branch, office and currency, or null.
	 */
	public T getBalanceByCategory(String pCategory, String pBalanceGroup, Integer pSubaccount, Integer pSsubaccount,
			Integer pBranch, Integer pOffice, String pCurrency)
	{
		for (T item : this.getBalanceByCategory(pCategory, pBalanceGroup))
		{
			Tbalance balance = (Tbalance) item;
			if (balance.getPk().getSubcuenta().equals(pSubaccount) && balance.getPk().getSsubcuenta().equals(pSsubaccount)
					&& balance.getPk().getCsucursal().equals(pBranch) && balance.getPk().getCoficina().equals(pOffice)
					&& balance.getPk().getCmoneda_cuenta().equals(pCurrency))
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * The balance of a category in a subaccount, ssubaccount and currency (the first, any balance group, branch and
	 * office), or null.
	 */
	public T getBalanceByCategory(String pCategory, Integer pSubaccount, Integer pSsubaccount, String pCurrency)
	{
		for (T item : this.getBalanceByCategory(pCategory))
		{
			Tbalance balance = (Tbalance) item;
			if (balance.getPk().getSubcuenta().equals(pSubaccount) && balance.getPk().getSsubcuenta().equals(pSsubaccount)
					&& balance.getPk().getCmoneda_cuenta().equals(pCurrency))
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * The balance of a category in a subaccount, ssubaccount, branch, office and currency (the first, any balance
	 * group), or null.
	 */
	public T getBalanceByCategory(String pCategory, Integer pSubaccount, Integer pSsubaccount, Integer pBranch,
			Integer pOffice, String pCurrency)
	{
		for (T item : this)
		{
			Tbalance balance = (Tbalance) item;
			if (balance.getPk().getCategoria().equals(pCategory) && balance.getPk().getSubcuenta().equals(pSubaccount)
					&& balance.getPk().getSsubcuenta().equals(pSsubaccount)
					&& balance.getPk().getCsucursal().equals(pBranch) && balance.getPk().getCoficina().equals(pOffice)
					&& balance.getPk().getCmoneda_cuenta().equals(pCurrency))
			{
				return item;
			}
		}
		return null;
	}

	/**
	 * The balances of a subaccount and ssubaccount.
	 */
	public BalanceList<T> getBalanceBySubAccount(Integer pSubaccount, Integer pSsubaccount)
	{
		BalanceList<T> list = new BalanceList<T>();
		for (T item : this.getBalanceBySubAccount(pSubaccount))
		{
			if (((Tbalance) item).getPk().getSsubcuenta().equals(pSsubaccount))
			{
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * The balances that provision (provisiona '1'): the capitals whose provisions accrue their interest.
	 */
	public BalanceList<T> getProvisionBalance()
	{
		BalanceList<T> list = new BalanceList<T>();
		for (T item : this)
		{
			if ("1".equals(((Tbalance) item).getProvisiona()))
			{
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * The balances of accrual categories (ctiposaldocategoria ACC).
	 */
	public BalanceList<T> getBalanceAccCategory()
	{
		BalanceList<T> list = new BalanceList<T>();
		for (T item : this)
		{
			if ("ACC".equals(((Tbalance) item).getCtiposaldocategoria()))
			{
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * The balances due at the date: their maturity is before it. A balance of a creditor group (the income INGCOB that
	 * a collection charge posts beside the charge GASCOB) is no debt of its quota, due or to come.
	 */
	public BalanceList<T> getOverdueBalance(Date pDate) throws Exception
	{
		BalanceList<T> list = new BalanceList<T>();
		for (T item : this)
		{
			Date maturity = ((Tbalance) item).getFvencimiento();
			if (maturity != null && maturity.before(pDate) && isOwed((Tbalance) item))
			{
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * The balances not yet due at the date: their maturity is the date or later. A balance with none (subaccount 0: the
	 * account payable, a capital not yet in the quotas) is no quota's, due or to come.
	 */
	public BalanceList<T> getOutstandingBalance(Date pDate) throws Exception
	{
		BalanceList<T> list = new BalanceList<T>();
		for (T item : this)
		{
			Date maturity = ((Tbalance) item).getFvencimiento();
			if (maturity != null && !maturity.before(pDate) && isOwed((Tbalance) item))
			{
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Whether the client owes the balance: its balance group adds debits (TGRUPOBALANCEID.SUMA D).
	 */
	private static boolean isOwed(Tbalance pBalance) throws Exception
	{
		return "D".equals(FinancialHelper.getInstance().getBalancegroup(pBalance.getPk().getCgrupobalance()).getSuma());
	}

	/**
	 * The subaccounts (quotas) that the balances belong to, each once, in ascending order.
	 */
	public List<Integer> getSubAccounts()
	{
		List<Integer> list = new ArrayList<Integer>();
		for (T item : this)
		{
			Integer subaccount = ((Tbalance) item).getPk().getSubcuenta();
			if (!list.contains(subaccount))
			{
				list.add(subaccount);
			}
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * The last quota (subaccount and ssubaccount) that still counts as overdue in the status: the greatest one of a
	 * principal balance in that status that holds an amount; null when there is none.
	 */
	public SubAccountHelper verifyIsCountableOverdue(String pStatus)
	{
		SubAccountHelper last = null;
		for (T item : this)
		{
			Tbalance balance = (Tbalance) item;
			if (pStatus.equals(balance.getCestatuscuenta()) && "1".equals(balance.getPrincipal())
					&& balance.getSaldomonedacuenta() != null && balance.getSaldomonedacuenta().signum() != 0)
			{
				SubAccountHelper subaccount = new SubAccountHelper(balance.getPk().getSubcuenta(), balance.getPk()
						.getSsubcuenta());
				if (last == null || subaccount.compareTo(last) > 0)
				{
					last = subaccount;
				}
			}
		}
		return last;
	}

}
