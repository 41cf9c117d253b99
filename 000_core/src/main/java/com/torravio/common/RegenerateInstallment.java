package com.torravio.common;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.Tsubaccountid;
import com.torravio.hb.persistence.acco.TsubaccountidKey;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.trans.Titemdefinition;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;

/**
 * Regenerates the installment table of an account from a quota on: the current quotas from that one on (and their
 * categories) go to history (fhasta now, expired by the request's message) and the new ones, of the capital that
 * remains, take their place, each with its subaccount. The quotas collect the charges of a rescheduling when there
 * are, else, for a whole table, the account's liquidation items. Built to calculate only, it leaves the table as it
 * is. When a regeneration of the account's balances hands on the balances of the quotas it ended
 * (TransactionData.getStatusSubAccounts: InstallmentTableRegeneration, whose request's transaction, TABLE_REGENERATION,
 * credited their capital), the new quotas are of the capital credited, each quota's capital is debited by that
 * transaction, from the maturity of the quota before it up to its own, with the status that the quota had, and the
 * quota in course at the request's date accrues its interest from then on.
 */
public class RegenerateInstallment
{

	private static final String SQL_EXPIRE = "update {0} set fhasta = :now, numeromensaje_caducidad = :message "
			+ "where ccuenta = :account and cpersona_compania = :company and fhasta = :fhasta and subcuenta >= :first";

	private static final String HQL_CHARGES = "from Tliquidationaccount t where t.pk.ccuenta = :account "
			+ "and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta order by t.pk.sliquidacion";

	private final Taccount taccount;

	private BigDecimal capital;

	private final List<Tcategoriesratesaccount> rates;

	private final String calculationBase;

	private final String quoteType;

	private final boolean save;

	private final String calculatePresentValue;

	private boolean calculafeci;

	private boolean compracartera;

	private Map<Integer, Map<String, Object>> mspecial;

	private List<Tliquidationaccount> lreschedulecharges;

	private Map<String, BigDecimal> listAccountsReceivable;

	private Integer capitalGracePeriods;

	private AccountInstallment accountInstallment;

	public RegenerateInstallment(Taccount pTaccount, BigDecimal pCapital, List<Tcategoriesratesaccount> pRates,
			String pCalculationBase, String pQuoteType, String pCalculatePresentValue)
	{
		this(pTaccount, pCapital, pRates, pCalculationBase, pQuoteType, true, pCalculatePresentValue);
	}

	public RegenerateInstallment(Taccount pTaccount, BigDecimal pCapital, List<Tcategoriesratesaccount> pRates,
			String pCalculationBase, String pQuoteType, boolean pSave, String pCalculatePresentValue)
	{
		this.taccount = pTaccount;
		this.capital = pCapital;
		this.rates = pRates;
		this.calculationBase = pCalculationBase;
		this.quoteType = pQuoteType;
		this.save = pSave;
		this.calculatePresentValue = pCalculatePresentValue;
	}

	/**
	 * The table from the quota pFirstSubaccount on: pQuotas quotas of the frequencies pCapitalFrequency and
	 * pInterestFrequency over pTerm days from pGenerationDate, the first at pFirstPaymentDate when given, each on
	 * pPaymentDay, of a fixed value when given.
	 */
	public void process(FinancialRequest pFinancialRequest, Integer pTerm, Integer pQuotas, Integer pCapitalFrequency,
			Integer pInterestFrequency, Date pGenerationDate, Integer pPaymentDay, int pFirstSubaccount,
			Date pFirstPaymentDate, BigDecimal pFixedQuota) throws Exception
	{
		TransactionData transactionData = TransactionHelper.getTransactionData();
		List<Tbalance> regenerated = this.save && transactionData != null ? transactionData.getStatusSubAccounts() : null;
		Transaction transaction = null;
		if (regenerated != null)
		{
			transactionData.setStatusSubAccounts(null);
			transaction = new Transaction(pFinancialRequest.getSubsystem(), pFinancialRequest.getTransaction(),
					pFinancialRequest.getVersion());
			this.capital = this.credited(pFinancialRequest, transaction, pFirstSubaccount);
		}
		this.accountInstallment = new AccountInstallment(this.taccount, this.rates, this.capital, pTerm, pQuotas,
				pCapitalFrequency, pInterestFrequency, this.quoteType, this.calculationBase, pGenerationDate, pPaymentDay);
		this.accountInstallment.setFirstSubaccount(pFirstSubaccount);
		this.accountInstallment.firstPaymentDate = pFirstPaymentDate;
		this.accountInstallment.fixQuota = pFixedQuota;
		this.accountInstallment.mspecial = this.mspecial;
		this.accountInstallment.setCapitalGracePeriod(this.capitalGracePeriods);
		this.accountInstallment.setCalculatefeci(this.calculafeci);
		this.accountInstallment.setCalculatePresentValue("1".equals(this.calculatePresentValue));
		if (this.lreschedulecharges != null)
		{
			this.accountInstallment.setListLiquidationAccount(this.lreschedulecharges);
		}
		else if (pFirstSubaccount == 1)
		{
			this.accountInstallment.setListLiquidationAccount(this.accountCharges());
		}
		if (this.listAccountsReceivable != null)
		{
			for (Map.Entry<String, BigDecimal> receivable : this.listAccountsReceivable.entrySet())
			{
				String[] key = receivable.getKey().split("\\^");
				this.accountInstallment.receivables.add(new Object[] { key[0], key[1], Integer.valueOf(key[2]),
						receivable.getValue() });
			}
		}
		this.accountInstallment.generate();
		if (this.save)
		{
			this.replaceTable(pFinancialRequest.getMessageid(), pFirstSubaccount);
		}
		if (regenerated != null)
		{
			this.postQuotas(pFinancialRequest, transaction, regenerated, pGenerationDate);
		}
	}

	/**
	 * The capital that the request's items credited to the quotas from pFirstSubaccount on.
	 */
	private BigDecimal credited(FinancialRequest pFinancialRequest, Transaction pTransaction, int pFirstSubaccount)
			throws Exception
	{
		BigDecimal credited = BigDecimal.ZERO;
		for (ItemRequest item : pFinancialRequest.getItems())
		{
			Titemdefinition definition = pTransaction.getTitemdefinition(item.getCode());
			String side = item.getDebitcredit() == null ? definition.getDebitocredito() : item.getDebitcredit();
			if ("C".equals(side) && item.getSubaccount() != null && item.getSubaccount() >= pFirstSubaccount
					&& this.isCapital(definition.getCategoria(), definition.getCgrupobalance()))
			{
				credited = credited.add(item.getAmount());
			}
		}
		return credited;
	}

	private boolean isCapital(String pCategory, String pBalanceGroup) throws Exception
	{
		Tsubsystemcategorygroup group = FinancialHelper.getInstance().getTsubsystemcategorygroup(pCategory, pBalanceGroup,
				this.taccount.getCsubsistema(), this.taccount.getPk().getCpersona_compania());
		return group != null && CategoryGroupTypes.CAPITAL.name().equals(group.getGrupocategoria());
	}

	/**
	 * Debits the capital of each new quota; the quota in course accrues its interest.
	 */
	private void postQuotas(FinancialRequest pFinancialRequest, Transaction pTransaction, List<Tbalance> pRegenerated,
			Date pGenerationDate) throws Exception
	{
		FinancialRequest request = pFinancialRequest.cloneMe();
		request.cleanItems();
		Date start = pGenerationDate;
		for (QuotaBean bean : this.accountInstallment.getInstallmentTable().getQuotasBean())
		{
			Tquotasaccount quota = (Tquotasaccount) bean;
			for (QuotaCategoryBean categoryBean : this.accountInstallment.getInstallmentTable().getQuotaCategoryBean())
			{
				Tquotascategoriesaccount category = (Tquotascategoriesaccount) categoryBean;
				String name = category.getPk().getCategoria();
				String group = category.getPk().getCgrupobalance();
				if (!category.getPk().getSubcuenta().equals(quota.getPk().getSubcuenta()) || !this.isCapital(name, group)
						|| category.getValorcategoria() == null || category.getValorcategoria().signum() <= 0)
				{
					continue;
				}
				String status = this.taccount.getCestatuscuenta();
				for (Tbalance balance : pRegenerated)
				{
					if (balance.getPk().getSubcuenta().equals(quota.getPk().getSubcuenta())
							&& balance.getPk().getCategoria().equals(name))
					{
						status = balance.getCestatuscuenta();
					}
				}
				ItemRequest item = new ItemRequest(pTransaction.getTitemdefinitionByDebitCredit(name, group, status, "D")
						.getPk().getRubro(), this.taccount.getPk().getCpersona_compania(), this.taccount.getPk()
						.getCcuenta(), quota.getPk().getSubcuenta(), category.getValorcategoria(), this.taccount
						.getCmoneda());
				item.setSSubaccount(quota.getPk().getSsubcuenta());
				item.setAccountstatus(status);
				item.setBeginningdate(start);
				item.setExpirationdate(quota.getFvencimiento());
				request.addItem(item);
			}
			start = quota.getFvencimiento();
		}
		if (request.getItems().isEmpty())
		{
			return;
		}
		new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
		GeneralProvision.provisionInCourse(TransactionBalance.getBalanceData().getAccountBalance(
				this.taccount.getPk().getCpersona_compania(), this.taccount.getPk().getCcuenta(),
				ApplicationDates.DEFAULT_EXPIRY_DATE), request, request.getAccountingDate() != null ? request
				.getAccountingDate() : TransactionHelper.getTransactionData().getAccountingdate());
		Helper.flushTransaction();
	}

	/** The account's current liquidation items. */
	@SuppressWarnings("unchecked")
	private List<Tliquidationaccount> accountCharges() throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_CHARGES);
		utilHB.setString("account", this.taccount.getPk().getCcuenta());
		utilHB.setInteger("company", this.taccount.getPk().getCpersona_compania());
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return utilHB.getList(false);
	}

	private void replaceTable(String pMessage, int pFirstSubaccount) throws Exception
	{
		Helper.flushTransaction();
		for (String table : new String[] { "TCUENTACUOTASCATEGORIAS", "TCUENTACUOTAS" })
		{
			SQLQuery expire = Helper.createSQLQuery(SQL_EXPIRE.replace("{0}", table));
			expire.setTimestamp("now", ApplicationDates.getDBTimestamp());
			expire.setString("message", pMessage);
			expire.setString("account", this.taccount.getPk().getCcuenta());
			expire.setInteger("company", this.taccount.getPk().getCpersona_compania());
			expire.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			expire.setInteger("first", pFirstSubaccount);
			expire.executeUpdate();
		}
		this.forgetClosedRows();
		InstallmentTable table = this.accountInstallment.getInstallmentTable();
		for (int index = 0; index < table.getQuotasBean().size(); index++)
		{
			TsubaccountidKey key = new TsubaccountidKey(this.taccount.getPk().getCcuenta(), this.taccount.getPk()
					.getCpersona_compania(), Integer.valueOf(pFirstSubaccount + index));
			if (Helper.getBean(Tsubaccountid.class, key) == null)
			{
				Helper.save(new Tsubaccountid(key));
			}
			Tquotasaccount quota = (Tquotasaccount) table.getQuotasBean().get(index);
			quota.setNumeromensaje(pMessage);
			Helper.save(quota);
		}
		for (QuotaCategoryBean category : table.getQuotaCategoryBean())
		{
			((Tquotascategoriesaccount) category).setNumeromensaje(pMessage);
			Helper.save(category);
		}
		// written now: a caller may clear the session next (ReadjustmentRateExtraPayment)
		Helper.flushTransaction();
	}

	/**
	 * The session forgets the account's quota rows that it holds: the statement above closed them (their key is now
	 * another), and the new rows take their old keys.
	 */
	private void forgetClosedRows()
	{
		Session session = Helper.getSession();
		for (Object row : new ArrayList<Object>(((SessionImplementor) session).getPersistenceContext()
				.getEntitiesByKey().values()))
		{
			String account = row instanceof Tquotasaccount ? ((Tquotasaccount) row).getPk().getCcuenta()
					: row instanceof Tquotascategoriesaccount ? ((Tquotascategoriesaccount) row).getPk().getCcuenta() : null;
			if (this.taccount.getPk().getCcuenta().equals(account))
			{
				session.evict(row);
			}
		}
	}

	public AccountInstallment getAccountInstallment()
	{
		return this.accountInstallment;
	}

	public void setCalculafeci(boolean pCalculafeci)
	{
		this.calculafeci = pCalculafeci;
	}

	public void setCompracartera(boolean pCompracartera)
	{
		this.compracartera = pCompracartera;
	}

	public void setMspecial(Map<Integer, Map<String, Object>> pMspecial)
	{
		this.mspecial = pMspecial;
	}

	public void setLreschedulecharges(List<Tliquidationaccount> pLreschedulecharges)
	{
		this.lreschedulecharges = pLreschedulecharges;
	}

	public void setListAccountsReceivable(Map<String, BigDecimal> pListAccountsReceivable)
	{
		this.listAccountsReceivable = pListAccountsReceivable;
	}

	public void setCapitalGracePeriods(Integer pCapitalGracePeriods)
	{
		this.capitalGracePeriods = pCapitalGracePeriods;
	}

}
