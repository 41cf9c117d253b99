/*
 * Collects an HQL sentence, named parameters and query options, and builds a fresh Query in the
 * current session on every read. The setters only store values; createQuery binds each stored
 * parameter whose name the sentence uses, then applies read-only, paging, flush and lock options,
 * and the get methods run it as a list, a single row or a scroll. Parameters stay stored between
 * runs, so one instance can run several times and keeps its parameters when setSentence changes
 * the sentence.
 */
package com.torravio.common.hb;

import com.torravio.common.Helper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.FlushMode;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.type.IntegerType;

/**
 * An HQL sentence with its parameters, page and options, run in the thread's session. A parameter that the
 * sentence does not name is left out.
 */
public class UtilHB
{

	private String sentence;

	/**
	 * Insertion order is kept; setting the same name again keeps the last value.
	 */
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	private boolean readonly;

	private Integer page;

	private Integer recordperpage;

	private FlushMode flushMode;

	private LockMode lockMode;

	private String alias;

	public UtilHB()
	{
	}

	public UtilHB(String pSentence)
	{
		this.sentence = pSentence;
	}

	public UtilHB(String pSentence, LockMode pLockMode, String pAlias)
	{
		this(pSentence);
		this.lockMode = pLockMode;
		this.alias = pAlias;
	}

	public void setSentence(String pSentence)
	{
		this.sentence = pSentence;
	}

	public void setString(String pName, String pValue)
	{
		this.parameters.put(pName, pValue);
	}

	public void setInteger(String pName, Integer pValue)
	{
		this.parameters.put(pName, pValue);
	}

	public void setLong(String pName, Long pValue)
	{
		this.parameters.put(pName, pValue);
	}

	public void setBigDecimal(String pName, BigDecimal pValue)
	{
		this.parameters.put(pName, pValue);
	}

	public void setDate(String pName, Date pValue)
	{
		// A java.util.Date is stored as a java.sql.Date so it binds as a date; null stays null.
		this.parameters.put(pName, pValue == null ? null : new java.sql.Date(pValue.getTime()));
	}

	public void setTimestamp(String pName, Timestamp pValue)
	{
		this.parameters.put(pName, pValue);
	}

	public void setParametersValue(Map<String, Object> pParameters)
	{
		// Names already present are overwritten by the map's values.
		this.parameters.putAll(pParameters);
	}

	public void setReadonly(boolean pReadonly)
	{
		this.readonly = pReadonly;
	}

	public void setPage(Integer pPage)
	{
		this.page = pPage;
	}

	public void setRecordperpage(Integer pRecordperpage)
	{
		this.recordperpage = pRecordperpage;
	}

	public void setFlushMode(FlushMode pFlushMode)
	{
		this.flushMode = pFlushMode;
	}

	private Query createQuery()
	{
		Query query = Helper.getSession().createQuery(this.sentence);
		Set<String> names = query.getParameterMetadata().getNamedParameterNames();
		for (Map.Entry<String, Object> parameter : this.parameters.entrySet())
		{
			// Binding only names the sentence declares lets one parameter set serve sentences that
			// use part of it.
			if (names.contains(parameter.getKey()))
			{
				if (parameter.getValue() instanceof Integer)
				{
					// as setInteger binds it, whatever the type of the property it is compared with
					query.setParameter(parameter.getKey(), parameter.getValue(), IntegerType.INSTANCE);
				}
				else
				{
					query.setParameter(parameter.getKey(), parameter.getValue());
				}
			}
		}
		query.setReadOnly(this.readonly);
		if (this.recordperpage != null)
		{
			// Page numbers start at 1: page 3 with 20 per page starts at row 40 and returns 20
			// rows; a null page counts as page 1.
			query.setFirstResult((this.page == null ? 0 : this.page - 1) * this.recordperpage);
			query.setMaxResults(this.recordperpage);
		}
		if (this.flushMode != null)
		{
			query.setHibernateFlushMode(this.flushMode);
		}
		if (this.lockMode != null)
		{
			// The lock applies to the alias given to the three-argument constructor, the only
			// place lockMode is set.
			query.setLockMode(this.alias, this.lockMode);
		}
		return query;
	}

	@SuppressWarnings("rawtypes")
	public List getList()
	{
		return this.getList(true);
	}

	/**
	 * The rows of the sentence; pCacheable lets the query cache keep them where one is set up.
	 */
	@SuppressWarnings("rawtypes")
	public List getList(boolean pCacheable)
	{
		return this.createQuery().setCacheable(pCacheable).list();
	}

	@SuppressWarnings("rawtypes")
	public List getResults()
	{
		return this.createQuery().list();
	}

	/**
	 * The first row of the sentence, or null.
	 */
	public Object getObject()
	{
		// The limit of one row replaces any page size, and several matches give the first row
		// instead of an error.
		List<?> list = this.createQuery().setMaxResults(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	public Object getObjectByKey(Class<?> pClass, Serializable pKey)
	{
		// Ignores the sentence and parameters: a direct lookup by primary key in the session.
		return Helper.getSession().get(pClass, pKey);
	}

	public ScrollableResults getScroll()
	{
		return this.createQuery().scroll();
	}

	public ScrollableResults getScroll(ScrollMode pScrollMode)
	{
		return this.createQuery().scroll(pScrollMode);
	}

}
