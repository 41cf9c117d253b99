package com.torravio.common;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * The Hibernate session and transaction of the running thread.
 */
public final class Helper
{

	private static final ThreadLocal<Session> SESSION = new ThreadLocal<Session>();

	private Helper()
	{
	}

	public static void setSession(Session pSession)
	{
		SESSION.set(pSession);
	}

	public static Session getSession()
	{
		return SESSION.get();
	}

	public static void beginTransaction()
	{
		getSession().beginTransaction();
	}

	public static void commitTransaction()
	{
		getSession().getTransaction().commit();
	}

	public static void rollbackTransaction()
	{
		Session session = getSession();
		if (session != null && session.getTransaction().isActive())
		{
			session.getTransaction().rollback();
		}
	}

	public static void closeSession()
	{
		Session session = SESSION.get();
		SESSION.remove();
		if (session != null && session.isOpen())
		{
			session.close();
		}
	}

	public static SQLQuery createSQLQuery(String pSql)
	{
		return getSession().createSQLQuery(pSql);
	}

}
