package com.torravio.fin.helper;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;

/**
 * The data of the transaction that the running thread processes: its accounting date, the last posting
 * (FinancialTransaction) made with it, and the accounts and product accounts already read (their current rows, each
 * read once).
 */
public class TransactionData
{

	private Date accountingdate;

	// The date that the end of day's scoring (ScoreCommand) reports on; set, not read back.
	private Date reportDate;

	private FinancialTransaction financialTransaction;

	// The balances of the subaccounts whose status the table regeneration keeps, for RegenerateInstallment.
	private List<Tbalance> statusSubAccounts;

	private final Map<String, Taccount> accounts = new HashMap<String, Taccount>();

	private final Map<String, Object> productAccounts = new HashMap<String, Object>();

	private final Map<SubsystemTypes, SubsystemData> subsystemData = new HashMap<SubsystemTypes, SubsystemData>();

	public Date getAccountingdate()
	{
		return this.accountingdate;
	}

	public void setAccountingdate(Date pAccountingdate)
	{
		this.accountingdate = pAccountingdate;
	}

	public void setReportDate(Date pReportDate)
	{
		this.reportDate = pReportDate;
	}

	/**
	 * The last posting made with these data, or null.
	 */
	public FinancialTransaction getFinancialTransaction()
	{
		return this.financialTransaction;
	}

	public void setFinancialTransaction(FinancialTransaction pFinancialTransaction)
	{
		this.financialTransaction = pFinancialTransaction;
	}

	/**
	 * The balances of the quotas that a regeneration of the installment table ends (InstallmentTableRegeneration), whose
	 * statuses the new quotas take; null when no regeneration hands them on.
	 */
	public List<Tbalance> getStatusSubAccounts()
	{
		return this.statusSubAccounts;
	}

	public void setStatusSubAccounts(List<Tbalance> pStatusSubAccounts)
	{
		this.statusSubAccounts = pStatusSubAccounts;
	}

	/**
	 * The current row of an account, or null when it does not exist.
	 */
	public Taccount getAccount(Integer pCompany, String pAccount) throws Exception
	{
		// The key joins company and account with "|", so one account number in two companies is
		// cached apart. Only rows that exist are cached, so a missing account is read again at
		// every call.
		String key = pCompany + "|" + pAccount;
		Taccount taccount = this.accounts.get(key);
		if (taccount == null)
		{
			// Note the argument order here: account first, then company.
			taccount = GeneralHelper.getInstance().getTaccount(pAccount, pCompany);
			if (taccount != null)
			{
				this.accounts.put(key, taccount);
			}
		}
		return taccount;
	}

	/**
	 * The current row of the account's product data in its subsystem (loans: Tloanaccount), or null when it does not
	 * exist.
	 */
	public Object getProductAccount(Integer pCompany, String pAccount, String pSubsystem) throws Exception
	{
		// Only loans have product accounts. Any other code, null included, raises FIN060 before
		// the cache is looked at.
		if (!SubsystemTypes.LOAN.getCode().equals(pSubsystem))
		{
			throw new TorravioException("FIN060", "CUENTA DE PRODUCTO NO DEFINIDA PARA EL SUBSISTEMA {0}",
					new Object[] { pSubsystem });
		}
		String key = pCompany + "|" + pAccount + "|" + pSubsystem;
		Object productAccount = this.productAccounts.get(key);
		if (productAccount == null)
		{
			// Reads the row current at the default expiry timestamp. Once cached, it is the same
			// object for the rest of the transaction data's life, until clean().
			productAccount = Helper.getBean(Tloanaccount.class, new TloanaccountKey(pAccount,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pCompany));
			if (productAccount != null)
			{
				this.productAccounts.put(key, productAccount);
			}
		}
		return productAccount;
	}

	/**
	 * The subsystem's data (loans: LoanData), created at the first call from the class that financial.properties
	 * names for the subsystem (subsystemdata.<code>).
	 */
	public SubsystemData getSubsytemData(SubsystemTypes pSubsystem)
	{
		SubsystemData data = this.subsystemData.get(pSubsystem);
		if (data == null)
		{
			// With no subsystemdata.<code> entry this raises FIN068. The named class needs a
			// public no-argument constructor. A class that does not implement SubsystemData fails
			// with ClassCastException, which is not wrapped.
			String name = FinancialParameters.getConfig().getString("subsystemdata." + pSubsystem.getCode());
			if (name == null)
			{
				throw new TorravioException("FIN068", "DATOS DEL SUBSISTEMA {0} NO DEFINIDOS",
						new Object[] { pSubsystem.getCode() });
			}
			try
			{
				data = (SubsystemData) Class.forName(name).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new TorravioException(e);
			}
			// One instance per subsystem for the life of these transaction data. clean() empties
			// it but never drops it.
			this.subsystemData.put(pSubsystem, data);
		}
		return data;
	}

	/**
	 * Forgets what the data hold, so that the thread starts over (another account, another date).
	 */
	public void clean()
	{
		this.accountingdate = null;
		this.reportDate = null;
		this.financialTransaction = null;
		this.statusSubAccounts = null;
		this.accounts.clear();
		this.productAccounts.clear();
		// Subsystem data are cleaned in place and kept, so the next account reuses the same
		// objects.
		for (SubsystemData data : this.subsystemData.values())
		{
			data.clean();
		}
	}

}
