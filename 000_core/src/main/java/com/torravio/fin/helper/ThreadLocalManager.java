package com.torravio.fin.helper;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.Helper;
import com.torravio.common.cache.HelperCleaner;
import com.torravio.common.exception.TorravioException;

/**
 * The data that a transaction keeps for its running thread between fillThreadLocal and cleanThreadLocal: its
 * transaction data (TransactionHelper) and balances (TransactionBalance), and the financial definitions already read
 * (FinancialHelper), so that each is read once. The data belong to the session
 * that was open at fillThreadLocal; another session (a later transaction of the thread) does not see them.
 */
public class ThreadLocalManager
{

	private static final ThreadLocal<Map<String, Object>> DATA = new ThreadLocal<Map<String, Object>>();

	private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

	/**
	 * Gives the running thread new, empty transaction data and balances.
	 */
	public static void fillThreadLocal()
	{
		DATA.set(new HashMap<String, Object>());
		SESSION.set(Helper.getSession());
		TransactionHelper.setTransactionData(new TransactionData());
		TransactionBalance.setBalanceData(new BalanceData());
	}

	/**
	 * Drops the transaction data and balances of the running thread, and cleans the helpers (cleanHelpers).
	 */
	public static void cleanThreadLocal()
	{
		cleanHelpers();
		DATA.remove();
		SESSION.remove();
		TransactionHelper.setTransactionData(null);
		TransactionBalance.setBalanceData(null);
	}

	/**
	 * Cleans every helper that keeps what it reads (HelperCleaner) that financial.properties names (helpercleaner):
	 * called at the end of each request and of each account of the end of day.
	 */
	public static void cleanHelpers()
	{
		for (String name : FinancialParameters.getConfig().getStringArray("helpercleaner"))
		{
			try
			{
				((HelperCleaner) Class.forName(name).getMethod("getInstance").invoke(null)).clean(null);
			}
			catch (ReflectiveOperationException e)
			{
				throw new TorravioException(e);
			}
		}
	}

	/**
	 * The data kept under pKey, or null when the thread has none (not filled, or filled for another session).
	 */
	protected static Object get(String pKey)
	{
		Map<String, Object> data = current();
		return data == null ? null : data.get(pKey);
	}

	/**
	 * Keeps pValue under pKey while the thread has transaction data; without them it keeps nothing.
	 */
	protected static void put(String pKey, Object pValue)
	{
		Map<String, Object> data = current();
		if (data != null)
		{
			data.put(pKey, pValue);
		}
	}

	private static Map<String, Object> current()
	{
		if (SESSION.get() != Helper.getSession())
		{
			return null;
		}
		return DATA.get();
	}

}
