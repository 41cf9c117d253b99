package com.torravio.fin.helper;

import org.hibernate.Session;

import com.torravio.common.Helper;

/**
 * The transaction data (TransactionData) of the running thread. They belong to the session that was open when they
 * were set: another session (a later transaction of the thread) sees none.
 */
public final class TransactionHelper
{

	private static final ThreadLocal<TransactionData> DATA = new ThreadLocal<TransactionData>();

	private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

	private TransactionHelper()
	{
	}

	/**
	 * The thread's transaction data, or null when none were set for the open session.
	 */
	public static TransactionData getTransactionData()
	{
		return SESSION.get() == Helper.getSession() ? DATA.get() : null;
	}

	public static void setTransactionData(TransactionData pTransactionData)
	{
		DATA.set(pTransactionData);
		SESSION.set(pTransactionData == null ? null : Helper.getSession());
	}

}
