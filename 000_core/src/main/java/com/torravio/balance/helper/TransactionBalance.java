package com.torravio.balance.helper;

import org.hibernate.Session;

import com.torravio.common.Helper;

/**
 * The balances (BalanceData) of the running thread. They belong to the session that was open when they were set:
 * another session (a later transaction of the thread) sees none.
 */
public final class TransactionBalance
{

	private static final ThreadLocal<BalanceData> DATA = new ThreadLocal<BalanceData>();

	private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

	private TransactionBalance()
	{
	}

	/**
	 * The thread's balances, or null when none were set for the open session.
	 */
	public static BalanceData getBalanceData()
	{
		return SESSION.get() == Helper.getSession() ? DATA.get() : null;
	}

	public static void setBalanceData(BalanceData pBalanceData)
	{
		DATA.set(pBalanceData);
		SESSION.set(pBalanceData == null ? null : Helper.getSession());
	}

}
