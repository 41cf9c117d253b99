/*
 * Singleton that reads currencies and a branch's current accounting date in the current session,
 * turning a missing row into a TorravioException with its own code so callers never get null back.
 */
package com.torravio.common.helper;

import org.hibernate.query.Query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.hb.persistence.gene.Taccountingdatebranch;
import com.torravio.hb.persistence.gene.Tcurrencyid;

/** Reads of general parameters: currencies and the accounting date of a branch. */
public final class SqlHelper
{

	private static final SqlHelper INSTANCE = new SqlHelper();

	/**
	 * Only the current row matches, the one whose fhasta equals the default expiry timestamp.
	 */
	private static final String HQL_ACCOUNTINGDATE = "from Taccountingdatebranch t where t.pk.cpersona_compania = :cpersona_compania"
			+ " and t.pk.csucursal = :csucursal and t.pk.fhasta = :fhasta";

	private SqlHelper()
	{
	}

	public static SqlHelper getInstance()
	{
		return INSTANCE;
	}

	public Tcurrencyid getTcurrencyid(String pCurrency) throws TorravioException
	{
		// Looked up by primary key, the currency code itself.
		Tcurrencyid tcurrencyid = Helper.getSession().get(Tcurrencyid.class, pCurrency);
		if (tcurrencyid == null)
		{
			throw new TorravioException("GEN021", "MONEDA {0} NO DEFINIDA", new Object[] { pCurrency });
		}
		return tcurrencyid;
	}

	public Taccountingdatebranch getAccountingdate(Integer pCompany, Integer pBranch) throws TorravioException
	{
		Query<Taccountingdatebranch> query = Helper.getSession().createQuery(HQL_ACCOUNTINGDATE, Taccountingdatebranch.class);
		query.setParameter("cpersona_compania", pCompany);
		query.setParameter("csucursal", pBranch);
		query.setParameter("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// uniqueResult throws rather than picking one when the company and branch have more than
		// one current row.
		Taccountingdatebranch taccountingdatebranch = query.uniqueResult();
		if (taccountingdatebranch == null)
		{
			throw new TorravioException("GEN022", "FECHA CONTABLE NO DEFINIDA PARA LA COMPANIA {0} SUCURSAL {1}",
					new Object[] { pCompany, pBranch });
		}
		return taccountingdatebranch;
	}

}
