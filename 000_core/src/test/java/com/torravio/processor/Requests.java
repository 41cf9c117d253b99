/*
 * Test helpers that run an XML request through the embedded processor and that read or write the
 * database through a session bound to Helper and closed before returning.
 */
package com.torravio.processor;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;

import java.util.List;

/**
 * For tests: runs a request given in XML as the program does, and reads or writes the database.
 */
public final class Requests
{

	private Requests()
	{
	}

	public static Detail run(String pXml) throws Exception
	{
		return new RequestProcessorEmbedded(Detail.valueOf(pXml)).process();
	}

	public static void sql(String... pStatements) throws Exception
	{
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			Helper.beginTransaction();
			for (String statement : pStatements)
			{
				// All statements share one transaction, so any failure skips the commit and leaves
				// the earlier statements uncommitted.
				Helper.createSQLQuery(statement).executeUpdate();
			}
			Helper.commitTransaction();
		}
		finally
		{
			Helper.closeSession();
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Object> rows(String pSql) throws Exception
	{
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			// list() reads every row before the finally closes the session.
			return Helper.createSQLQuery(pSql).list();
		}
		finally
		{
			Helper.closeSession();
		}
	}

}
