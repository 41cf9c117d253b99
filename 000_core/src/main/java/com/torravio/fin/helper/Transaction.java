package com.torravio.fin.helper;

import java.util.List;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.trans.Titemdefinition;

/**
 * A financial transaction (subsystem, transaction, version) and its items (TTRANSACCIONRUBROSDEFINICION): each item
 * moves a category of a balance group, debit or credit, for the accounts of one status or, when it names none, of
 * any status. The items are read once, at the first lookup.
 */
public class Transaction
{

	private static final String HQL_ITEMS = "from Titemdefinition t where t.pk.csubsistema = :subsystem"
			+ " and t.pk.ctransaccion = :transaction and t.pk.versiontransaccion = :version order by t.pk.rubro";

	private final String subsystem;

	private final String transaction;

	private final String version;

	private List<Titemdefinition> items;

	public Transaction(String pSubsystem, String pTransaction, String pVersion)
	{
		this.subsystem = pSubsystem;
		this.transaction = pTransaction;
		this.version = pVersion;
	}

	/**
	 * The item of that code.
	 */
	public Titemdefinition getTitemdefinition(Integer pItem) throws Exception
	{
		for (Titemdefinition item : this.getItems())
		{
			if (item.getPk().getRubro().equals(pItem))
			{
				return item;
			}
		}
		throw new TorravioException("FIN061", "RUBRO {0} NO DEFINIDO EN LA TRANSACCION {1}", new Object[] { pItem,
				this.name() });
	}

	/**
	 * The item that moves the category and balance group for accounts of that status (or, failing one, of any
	 * status).
	 */
	public Titemdefinition getTitemdefinition(String pCategory, String pBalanceGroup, String pAccountStatus)
			throws Exception
	{
		return this.find(pCategory, pBalanceGroup, pAccountStatus, null);
	}

	/**
	 * The item that moves the category (any balance group) for accounts of that status (or, failing one, of any
	 * status).
	 */
	public Titemdefinition getTitemdefinition(String pCategory, String pAccountStatus) throws Exception
	{
		Titemdefinition anyStatus = null;
		for (Titemdefinition item : this.getItems())
		{
			if (!pCategory.equals(item.getCategoria()))
			{
				continue;
			}
			if (pAccountStatus.equals(item.getCestatuscuenta()))
			{
				return item;
			}
			if (item.getCestatuscuenta() == null && anyStatus == null)
			{
				anyStatus = item;
			}
		}
		if (anyStatus == null)
		{
			throw this.notDefined(pCategory, "", pAccountStatus);
		}
		return anyStatus;
	}

	/**
	 * As getTitemdefinition(category, balance group, status), among the items of that side (D/C).
	 */
	public Titemdefinition getTitemdefinitionByDebitCredit(String pCategory, String pBalanceGroup,
			String pAccountStatus, String pDebitCredit) throws Exception
	{
		return this.find(pCategory, pBalanceGroup, pAccountStatus, pDebitCredit);
	}

	/**
	 * The item that moves the category and balance group whatever the account's status: the one that names no
	 * status, else the first.
	 */
	public Titemdefinition getTitemdefinitionwithoutstatus(String pCategory, String pBalanceGroup) throws Exception
	{
		Titemdefinition found = null;
		for (Titemdefinition item : this.getItems())
		{
			if (pCategory.equals(item.getCategoria()) && pBalanceGroup.equals(item.getCgrupobalance())
					&& (found == null || item.getCestatuscuenta() == null && found.getCestatuscuenta() != null))
			{
				found = item;
			}
		}
		if (found == null)
		{
			throw this.notDefined(pCategory, pBalanceGroup, "");
		}
		return found;
	}

	private Titemdefinition find(String pCategory, String pBalanceGroup, String pAccountStatus, String pDebitCredit)
			throws Exception
	{
		Titemdefinition anyStatus = null;
		for (Titemdefinition item : this.getItems())
		{
			if (!pCategory.equals(item.getCategoria()) || !pBalanceGroup.equals(item.getCgrupobalance())
					|| pDebitCredit != null && !pDebitCredit.equals(item.getDebitocredito()))
			{
				continue;
			}
			if (item.getCestatuscuenta() == null)
			{
				anyStatus = anyStatus == null ? item : anyStatus;
			}
			else if (item.getCestatuscuenta().equals(pAccountStatus))
			{
				return item;
			}
		}
		if (anyStatus == null)
		{
			throw this.notDefined(pCategory, pBalanceGroup, pAccountStatus);
		}
		return anyStatus;
	}

	private TorravioException notDefined(String pCategory, String pBalanceGroup, String pAccountStatus)
	{
		return new TorravioException("FIN062", "CATEGORIA {0} GRUPO BALANCE {1} ESTATUS {2} SIN RUBRO EN LA TRANSACCION {3}",
				new Object[] { pCategory, pBalanceGroup, pAccountStatus, this.name() });
	}

	private String name()
	{
		return this.subsystem + "-" + this.transaction + "-" + this.version;
	}

	@SuppressWarnings("unchecked")
	private List<Titemdefinition> getItems() throws Exception
	{
		if (this.items == null)
		{
			UtilHB utilHB = new UtilHB(HQL_ITEMS);
			utilHB.setString("subsystem", this.subsystem);
			utilHB.setString("transaction", this.transaction);
			utilHB.setString("version", this.version);
			this.items = utilHB.getList(false);
		}
		return this.items;
	}

}
