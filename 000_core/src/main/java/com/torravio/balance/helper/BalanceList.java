package com.torravio.balance.helper;

import java.util.ArrayList;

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

}
