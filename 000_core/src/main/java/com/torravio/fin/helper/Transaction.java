package com.torravio.fin.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.GeneralRequest;
import com.torravio.hb.persistence.trans.Titemdefinition;

/**
 * A financial transaction (subsystem, transaction, version) and its items (TTRANSACCIONRUBROSDEFINICION): each item
 * moves a category of a balance group, debit or credit, for the accounts of one status or, when it names none, of
 * any status. The items are read once, at the first lookup.
 */
public class Transaction
{

	private static final String SQL_VALIDATIONS = "select comando from TTRANSACCIONRUBROSVALIDACION"
			+ " where csubsistema = :subsystem and ctransaccion = :transaction and versiontransaccion = :version"
			+ " and rubro = :item order by orden";

	private static final String HQL_ITEMS = "from Titemdefinition t where t.pk.csubsistema = :subsystem"
			+ " and t.pk.ctransaccion = :transaction and t.pk.versiontransaccion = :version order by t.pk.rubro";

	private final String subsystem;

	private final String transaction;

	private final String version;

	private List<Titemdefinition> items;

	private GeneralRequest request;

	private final Map<Integer, List<ValidateItem>> validations = new HashMap<Integer, List<ValidateItem>>();

	public Transaction(String pSubsystem, String pTransaction, String pVersion)
	{
		this.subsystem = pSubsystem;
		this.transaction = pTransaction;
		this.version = pVersion;
	}

	/**
	 * The transaction run for a request, whose values (GeneralRequest.put) it answers in get.
	 */
	public Transaction(String pSubsystem, String pTransaction, String pVersion, GeneralRequest pRequest)
	{
		this(pSubsystem, pTransaction, pVersion);
		this.request = pRequest;
	}

	/**
	 * The value that the request it runs for holds under the key, or null.
	 */
	public Object get(String pKey)
	{
		return this.request == null ? null : this.request.get(pKey);
	}

	/**
	 * The accrual items (the debits; their credits are the income they pair with) for accounts of the status (items
	 * that name it or none), each a new ProvisionItem.
	 */
	public List<ProvisionItem> getProvisionItemsdefinition(String pAccountStatus) throws Exception
	{
		return this.getProvisionItemsdefinition(pAccountStatus, null);
	}

	/**
	 * As getProvisionItemsdefinition(status), without the items of the interest group (1 normal, 2 in advance) that
	 * is not pBalanceGroup; items of other groups (order accounts) stay.
	 */
	public List<ProvisionItem> getProvisionItemsdefinition(String pAccountStatus, String pBalanceGroup)
			throws Exception
	{
		List<ProvisionItem> list = new ArrayList<ProvisionItem>();
		for (Titemdefinition item : this.getItems())
		{
			String group = item.getCgrupobalance();
			if (item.getCestatuscuenta() != null && !item.getCestatuscuenta().equals(pAccountStatus)
					|| pBalanceGroup != null && !pBalanceGroup.equals(group)
					&& (BalancegroupTypes.ASSETS.getCode().equals(group) || BalancegroupTypes.LIABILITIES.getCode()
							.equals(group)))
			{
				continue;
			}
			if ("D".equals(item.getDebitocredito()))
			{
				list.add(new ProvisionItem(item));
			}
		}
		return list;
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
	 * The validations registered for the item (TTRANSACCIONRUBROSVALIDACION), in their order, each created once.
	 */
	@SuppressWarnings("unchecked")
	public List<ValidateItem> getValidateItems(Integer pItem) throws Exception
	{
		List<ValidateItem> list = this.validations.get(pItem);
		if (list == null)
		{
			list = new ArrayList<ValidateItem>();
			List<Object> names = Helper.createSQLQuery(SQL_VALIDATIONS).setString("subsystem", this.subsystem)
					.setString("transaction", this.transaction).setString("version", this.version)
					.setInteger("item", pItem).list();
			for (Object name : names)
			{
				list.add((ValidateItem) Class.forName((String) name).getDeclaredConstructor().newInstance());
			}
			this.validations.put(pItem, list);
		}
		return list;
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
