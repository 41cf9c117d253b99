package com.torravio.balance.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.fin.Tbalance;

/**
 * The balances of the thread's transaction: for each account, its current rows of TSALDOS (fhasta 2999-12-31),
 * read once and kept in step by the postings (FinancialTransaction) that use these data.
 */
public class BalanceData
{

	private static final String HQL_CURRENT = "from Tbalance t where t.pk.cpersona_compania = :company"
			+ " and t.pk.ccuenta = :account and t.pk.fhasta = :fhasta"
			+ " order by t.pk.subcuenta, t.pk.ssubcuenta, t.pk.categoria, t.pk.cgrupobalance";

	private final Map<String, List<Tbalance>> balances = new HashMap<String, List<Tbalance>>();

	/**
	 * The current balances of an account (the list that the postings keep in step).
	 */
	@SuppressWarnings("unchecked")
	public List<Tbalance> getCurrentBalances(Integer pCompany, String pAccount) throws Exception
	{
		String key = pCompany + "|" + pAccount;
		List<Tbalance> list = this.balances.get(key);
		if (list == null)
		{
			UtilHB utilHB = new UtilHB(HQL_CURRENT);
			utilHB.setInteger("company", pCompany);
			utilHB.setString("account", pAccount);
			utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			list = new ArrayList<Tbalance>(utilHB.getList(false));
			this.balances.put(key, list);
		}
		return list;
	}

	/**
	 * Forgets the balances read, so that they are read again.
	 */
	public void clean()
	{
		this.balances.clear();
	}

}
