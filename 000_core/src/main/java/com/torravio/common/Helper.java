package com.torravio.common;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Arrays;

import org.apache.commons.lang.SerializationUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.EntityPersister;

/**
 * The Hibernate session and transaction of the running thread.
 */
public final class Helper
{

	/**
	 * One session per thread; closeSession must remove it so that a pooled thread does not reuse
	 * it.
	 */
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
		// Does nothing without a session or an active transaction, so any failure path may call
		// it.
		if (session != null && session.getTransaction().isActive())
		{
			session.getTransaction().rollback();
		}
	}

	public static void closeSession()
	{
		Session session = SESSION.get();
		// Taken off the thread before closing, so the thread drops it even when close throws.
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

	public static void flushTransaction()
	{
		getSession().flush();
	}

	public static Object getBean(Class<?> pClass, Serializable pKey)
	{
		return getSession().get(pClass, pKey);
	}

	public static void save(Object pBean)
	{
		getSession().save(pBean);
	}

	/**
	 * Saves the bean. A current row read in this session (its key's fhasta the default expiry) whose validity start
	 * (fdesde) moves keeps its version as read as history up to the new start, as the callers that write a row's new
	 * version by hand keep the old one.
	 */
	public static void saveOrUpdate(Object pBean)
	{
		SessionImplementor session = (SessionImplementor) getSession();
		EntityEntry entry = session.getPersistenceContext().getEntry(pBean);
		// Only a bean read in this session has a loaded state; any other bean goes straight to
		// saveOrUpdate.
		if (entry != null && entry.getLoadedState() != null)
		{
			EntityPersister persister = entry.getPersister();
			int fdesdeIndex = Arrays.asList(persister.getPropertyNames()).indexOf("fdesde");
			Object start = fdesdeIndex < 0 ? null : persister.getPropertyValue(pBean, fdesdeIndex);
			// A copy, so setting fhasta on the history key leaves the current row's key as it is.
			Object pk = SerializationUtils.clone(entry.getId());
			if (start != null && entry.getLoadedState()[fdesdeIndex] != null
					&& !entry.getLoadedState()[fdesdeIndex].equals(start)
					&& ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP.equals(fhasta(pk)))
			{
				setFhasta(pk, (Timestamp) start);
				Object history = SerializationUtils.clone((Serializable) pBean);
				// The history row holds the values as read, under the key whose fhasta is the new
				// start.
				persister.setPropertyValues(history, entry.getLoadedState());
				persister.setIdentifier(history, (Serializable) pk, session);
				session.save(history);
			}
		}
		getSession().saveOrUpdate(pBean);
	}

	private static Object fhasta(Object pPk)
	{
		try
		{
			return pPk.getClass().getMethod("getFhasta").invoke(pPk);
		}
		catch (ReflectiveOperationException e)
		{
			// A key without getFhasta gives null, which never equals the default expiry, so no
			// history is written.
			return null;
		}
	}

	/**
	 * Sets the key's fhasta; false when the key has none.
	 */
	private static boolean setFhasta(Object pPk, Timestamp pFhasta)
	{
		try
		{
			pPk.getClass().getMethod("setFhasta", Timestamp.class).invoke(pPk, pFhasta);
			return true;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes the bean as it is; a bean read read-only (UtilHB.setReadonly) is written too: it leaves the session and
	 * comes back to it as the bean to write.
	 */
	public static void update(Object pBean)
	{
		if (getSession().contains(pBean) && getSession().isReadOnly(pBean))
		{
			getSession().evict(pBean);
		}
		getSession().update(pBean);
	}

	public static void delete(Object pBean)
	{
		getSession().delete(pBean);
	}

	/**
	 * Ends the validity of a record: the current row goes and, where its key has fhasta, stays as history with
	 * fhasta = now, so that a new current row can be saved under the old key.
	 */
	public static void expire(Object pBean) throws Exception
	{
		Object history = SerializationUtils.clone((Serializable) pBean);
		Object pk = history.getClass().getMethod("getPk").invoke(history);
		getSession().delete(pBean);
		// Hibernate runs inserts before deletes at flush; flushing here deletes the row before the
		// history is inserted.
		getSession().flush();
		// A key without setFhasta leaves the row deleted and writes no history.
		if (setFhasta(pk, ApplicationDates.getDBTimestamp()))
		{
			getSession().save(history);
		}
	}

	/**
	 * The next value of a database sequence.
	 */
	public static Long nextValue(String pSequence)
	{
		return ((Number) createSQLQuery("SELECT " + pSequence + ".NEXTVAL FROM DUAL").uniqueResult()).longValue();
	}

}
