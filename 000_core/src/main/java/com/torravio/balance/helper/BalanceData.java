package com.torravio.balance.helper;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.TbalanceKey;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;

/**
 * The balances of the thread's transaction: for each account, its current rows of TSALDOS (fhasta 2999-12-31),
 * read once and kept in step by the postings (FinancialTransaction) that use these data.
 */
public class BalanceData
{

	private static final String HQL_CURRENT = "from Tbalance t where t.pk.cpersona_compania = :company"
			+ " and t.pk.ccuenta = :account and t.pk.fhasta = :fhasta"
			+ " order by t.pk.subcuenta, t.pk.ssubcuenta, t.pk.categoria, t.pk.cgrupobalance";

	private static final String HQL_AT_DATE = "from Tbalance t where t.pk.cpersona_compania = :company"
			+ " and t.pk.ccuenta = :account and t.fcontabledesde <= :date and t.fcontablehasta >= :date"
			+ " order by t.pk.subcuenta, t.pk.ssubcuenta, t.pk.categoria, t.pk.cgrupobalance, t.pk.fhasta desc";

	private static final String HQL_VALUE_DATE = "from Tvaluedatebalance t where t.pk.cpersona_companiacuenta = :company"
			+ " and t.pk.ccuenta = :account and t.pk.fvalorhasta >= :date"
			+ " order by t.pk.subcuenta, t.pk.ssubcuenta, t.pk.categoria, t.pk.cgrupobalance, t.fvalordesde";

	private final Map<String, BalanceList<Tbalance>> balances = new HashMap<String, BalanceList<Tbalance>>();

	private final Map<String, BalanceListValueDate<Tvaluedatebalance>> valueDateBalances = new HashMap<String, BalanceListValueDate<Tvaluedatebalance>>();

	/**
	 * The current balances of an account (the list that the postings keep in step).
	 */
	@SuppressWarnings("unchecked")
	public List<Tbalance> getCurrentBalances(Integer pCompany, String pAccount) throws Exception
	{
		String key = pCompany + "|" + pAccount;
		BalanceList<Tbalance> list = this.balances.get(key);
		if (list == null)
		{
			UtilHB utilHB = new UtilHB(HQL_CURRENT);
			utilHB.setInteger("company", pCompany);
			utilHB.setString("account", pAccount);
			utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			list = new BalanceList<Tbalance>();
			list.addAll(utilHB.getList(false));
			this.balances.put(key, list);
		}
		return list;
	}

	/**
	 * The balances of an account at a date: at the expiry date (2999-12-31) its current balances (the list that the
	 * postings keep in step), at another date the rows valid on that accounting date (the last one of each balance).
	 */
	@SuppressWarnings("unchecked")
	public BalanceList<Tbalance> getAccountBalance(Integer pCompany, String pAccount, Date pDate) throws Exception
	{
		if (pDate == null || !pDate.before(ApplicationDates.DEFAULT_EXPIRY_DATE))
		{
			return (BalanceList<Tbalance>) this.getCurrentBalances(pCompany, pAccount);
		}
		UtilHB utilHB = new UtilHB(HQL_AT_DATE);
		utilHB.setInteger("company", pCompany);
		utilHB.setString("account", pAccount);
		utilHB.setDate("date", pDate);
		BalanceList<Tbalance> list = new BalanceList<Tbalance>();
		TbalanceKey last = null;
		for (Tbalance balance : (List<Tbalance>) utilHB.getList(false))
		{
			TbalanceKey key = balance.getPk();
			if (last == null || !key.getSubcuenta().equals(last.getSubcuenta())
					|| !key.getSsubcuenta().equals(last.getSsubcuenta()) || !key.getCategoria().equals(last.getCategoria())
					|| !key.getCgrupobalance().equals(last.getCgrupobalance()))
			{
				list.add(balance);
			}
			last = key;
		}
		return list;
	}

	/**
	 * Takes a balance out of a list of balances and out of the current balances kept for its account (a balance that
	 * is deleted).
	 */
	public void removeVigentBalance(BalanceList<Tbalance> pBalances, Tbalance pTbalance)
	{
		pBalances.remove(pTbalance);
		List<Tbalance> current = this.balances.get(pTbalance.getPk().getCpersona_compania() + "|"
				+ pTbalance.getPk().getCcuenta());
		if (current != null)
		{
			current.remove(pTbalance);
		}
	}

	/**
	 * The value date balances (accruals) of an account that hold at the date or later, read once (the list that
	 * removeVigentValueDateBalance keeps in step).
	 */
	@SuppressWarnings("unchecked")
	public BalanceListValueDate<Tvaluedatebalance> getValueDateBalance(Integer pCompany, String pAccount, Date pDate)
			throws Exception
	{
		String key = pCompany + "|" + pAccount + "|" + pDate;
		BalanceListValueDate<Tvaluedatebalance> list = this.valueDateBalances.get(key);
		if (list == null)
		{
			UtilHB utilHB = new UtilHB(HQL_VALUE_DATE);
			utilHB.setInteger("company", pCompany);
			utilHB.setString("account", pAccount);
			utilHB.setDate("date", pDate == null ? ApplicationDates.getDefaultExpiryDate() : pDate);
			list = new BalanceListValueDate<Tvaluedatebalance>();
			list.addAll(utilHB.getList(false));
			this.valueDateBalances.put(key, list);
		}
		return list;
	}

	/**
	 * Takes a value date balance out of a list and out of every list kept for its account (one that is deleted).
	 */
	public void removeVigentValueDateBalance(BalanceListValueDate<Tvaluedatebalance> pBalances,
			Tvaluedatebalance pTvaluedatebalance)
	{
		pBalances.remove(pTvaluedatebalance);
		for (BalanceListValueDate<Tvaluedatebalance> list : this.valueDateBalances.values())
		{
			list.remove(pTvaluedatebalance);
		}
	}

	/**
	 * Forgets the balances read, so that they are read again.
	 */
	public void clean()
	{
		this.balances.clear();
		this.valueDateBalances.clear();
	}

}
