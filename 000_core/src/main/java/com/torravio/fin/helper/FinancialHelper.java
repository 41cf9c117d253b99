package com.torravio.fin.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.query.Query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.SqlHelper;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.Tquotacategoryorder;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.fin.Tcategorymaturation;
import com.torravio.hb.persistence.fin.Tcategorytransfer;
import com.torravio.hb.persistence.fin.Tcategorytransferdetail;
import com.torravio.hb.persistence.gene.Taccountingclassificationid;
import com.torravio.hb.persistence.gene.TaccountingclassificationidKey;
import com.torravio.hb.persistence.gene.Taccountingdatebranch;
import com.torravio.hb.persistence.gene.Tclassificationrange;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroupdefault;
import com.torravio.hb.persistence.person.Trangescreditqualification;
import com.torravio.hb.persistence.tariff.Taccountcategoryrate;
import com.torravio.hb.persistence.tariff.Tproductratetariff;
import com.torravio.hb.persistence.tariff.Treferentialrates;
import com.torravio.hb.persistence.tariff.TreferentialratesKey;
import com.torravio.hb.persistence.trans.Tprovisiontransaction;
import com.torravio.hb.persistence.trans.TprovisiontransactionKey;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.hb.persistence.trans.TsubsystemtransactioneventKey;

/**
 * Reads of the financial definitions (events, categories, transfers, ranges, rates, frequencies, currencies...)
 * and of the rates of an account, always their current rows (fhasta 2999-12-31). A definition that the callers
 * cannot do without raises an error when it is missing; the rest answer null or an empty list. While the thread has
 * transaction data (ThreadLocalManager) the lists of definitions are read once.
 */
public class FinancialHelper
{

	private static final FinancialHelper INSTANCE = new FinancialHelper();

	private static final String HQL_RATES_ACCOUNT = "from Tcategoriesratesaccount t where t.pk.cpersona_compania = :p0"
			+ " and t.pk.ccuenta = :p1 and t.pk.fhasta = :fhasta";

	private static final String HQL_DEFAULT_GROUP = "from Tsubsystemcategorygroupdefault t where t.pk.fhasta = :fhasta";

	private FinancialHelper()
	{
	}

	public static FinancialHelper getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The accounting date of a company's branch (branch 0: the whole company).
	 */
	public Taccountingdatebranch getAccountingdate(Integer pCompany, Integer pBranch) throws Exception
	{
		return SqlHelper.getInstance().getAccountingdate(pCompany, pBranch);
	}

	public Tcurrencyid getTcurrencyid(String pCurrency) throws Exception
	{
		return SqlHelper.getInstance().getTcurrencyid(pCurrency);
	}

	public Tfrecuencyid getTfrecuencyid(Integer pFrequency) throws Exception
	{
		Tfrecuencyid tfrecuencyid = (Tfrecuencyid) Helper.getBean(Tfrecuencyid.class, pFrequency);
		if (tfrecuencyid == null)
		{
			throw new TorravioException("FIN051", "FRECUENCIA {0} NO DEFINIDA", new Object[] { pFrequency });
		}
		return tfrecuencyid;
	}

	/**
	 * The balance group, whose suma (D/C) tells whether it is a debtor group.
	 */
	public Tbalancegroupid getBalancegroup(String pBalancegroup) throws Exception
	{
		Tbalancegroupid tbalancegroupid = (Tbalancegroupid) Helper.getBean(Tbalancegroupid.class, pBalancegroup);
		if (tbalancegroupid == null)
		{
			throw new TorravioException("FIN052", "GRUPO DE BALANCE {0} NO DEFINIDO", new Object[] { pBalancegroup });
		}
		return tbalancegroupid;
	}

	/**
	 * The transaction (subsystem, transaction, version, item) that a subsystem runs for an event.
	 */
	public Tsubsystemtransactionevent getTsubsystemtransactionevent(String pSubsystem, String pEvent, Integer pCompany)
			throws Exception
	{
		TsubsystemtransactioneventKey key = new TsubsystemtransactioneventKey(pEvent, pSubsystem, pCompany,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsubsystemtransactionevent event = (Tsubsystemtransactionevent) Helper.getBean(Tsubsystemtransactionevent.class,
				key);
		if (event == null)
		{
			throw new TorravioException("FIN038", "EVENTO {0} NO DEFINIDO PARA EL SUBSISTEMA {1}", new Object[] { pEvent,
					pSubsystem });
		}
		return event;
	}

	/**
	 * The group (CAPITAL, INTEREST, ...) and accrual limits of a category in a subsystem, or null.
	 */
	public Tsubsystemcategorygroup getTsubsystemcategorygroup(String pCategory, String pBalanceGroup, String pSubsystem,
			Integer pCompany) throws Exception
	{
		TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(pCategory, pBalanceGroup, pSubsystem, pCompany,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return (Tsubsystemcategorygroup) Helper.getBean(Tsubsystemcategorygroup.class, key);
	}

	/**
	 * The definition of a default (overdue) category: the category whose rate it takes, with its relation and margin.
	 */
	public Tsubsystemcategorygroupdefault getTsubsystemcategorygroupdefault(String pDefaultCategory,
			String pDefaultBalanceGroup, String pSubsystem) throws Exception
	{
		List<Tsubsystemcategorygroupdefault> list = this.definitions(Tsubsystemcategorygroupdefault.class,
				HQL_DEFAULT_GROUP + " and t.pk.categoria_mora = :p0 and t.pk.cgrupobalance_mora = :p1"
						+ " and t.pk.csubsistema = :p2", pDefaultCategory, pDefaultBalanceGroup, pSubsystem);
		if (list.isEmpty())
		{
			throw new TorravioException("FIN053", "CATEGORIA DE MORA {0} GRUPO BALANCE {1} NO DEFINIDA PARA EL SUBSISTEMA {2}",
					new Object[] { pDefaultCategory, pDefaultBalanceGroup, pSubsystem });
		}
		return list.get(0);
	}

	/**
	 * The default categories that a category (e.g. the interest) of a subsystem generates when overdue.
	 */
	public List<Tsubsystemcategorygroupdefault> getTsubsystemcategorygroupdefaultList(String pSubsystem,
			String pCategory, String pBalanceGroup) throws Exception
	{
		return this.definitions(Tsubsystemcategorygroupdefault.class, HQL_DEFAULT_GROUP
				+ " and t.pk.csubsistema = :p0 and t.categoria = :p1 and t.cgrupobalance = :p2"
				+ " order by t.pk.categoria_mora", pSubsystem, pCategory, pBalanceGroup);
	}

	public Taccountingclassificationid getTaccountingclassificationid(String pSubsystem, String pClassification)
			throws Exception
	{
		Taccountingclassificationid classification = (Taccountingclassificationid) Helper.getBean(
				Taccountingclassificationid.class, new TaccountingclassificationidKey(pSubsystem, pClassification));
		if (classification == null)
		{
			throw new TorravioException("FIN054", "CLASIFICACION CONTABLE {0} NO DEFINIDA PARA EL SUBSISTEMA {1}",
					new Object[] { pClassification, pSubsystem });
		}
		return classification;
	}

	/**
	 * The day ranges (codigoplazo) of an accounting classification, status and operation state.
	 */
	public List<Tclassificationrange> getTclassificationrange(String pSubsystem, String pClassification,
			String pAccountStatus, String pOperationState) throws Exception
	{
		return this.definitions(Tclassificationrange.class, "from Tclassificationrange t where t.pk.fhasta = :fhasta"
				+ " and t.pk.csubsistema = :p0 and t.pk.cclasificacioncontable = :p1 and t.pk.cestatuscuenta = :p2"
				+ " and t.pk.cestadooperacion = :p3 order by t.diasdesde", pSubsystem, pClassification, pAccountStatus,
				pOperationState);
	}

	/**
	 * The day ranges of the credit qualifications of an accounting classification and operation state.
	 */
	public List<Trangescreditqualification> getTrangescreditqualification(String pSubsystem, String pClassification,
			String pOperationState) throws Exception
	{
		return this.definitions(Trangescreditqualification.class, "from Trangescreditqualification t"
				+ " where t.pk.fhasta = :fhasta and t.pk.csubsistema = :p0 and t.pk.cclasificacioncontable = :p1"
				+ " and t.pk.cestadooperacion = :p2 order by t.diasdesde", pSubsystem, pClassification, pOperationState);
	}

	/**
	 * The categories whose balances a subsystem transfers to another category.
	 */
	public List<Tcategorytransfer> getTcategorytransfer(String pSubsystem) throws Exception
	{
		return this.definitions(Tcategorytransfer.class, "from Tcategorytransfer t where t.pk.csubsistema = :p0"
				+ " order by t.pk.categoria, t.pk.cgrupobalance", pSubsystem);
	}

	/**
	 * Where the balances of a transferred category go, with the transaction and items that move them.
	 */
	public List<Tcategorytransferdetail> getTcategorytransferdetail(String pCategory, String pBalanceGroup)
			throws Exception
	{
		return this.definitions(Tcategorytransferdetail.class, "from Tcategorytransferdetail t"
				+ " where t.pk.categoria = :p0 and t.pk.cgrupobalance = :p1"
				+ " order by t.pk.categoria_detalle, t.pk.cgrupobalance_detalle", pCategory, pBalanceGroup);
	}

	/**
	 * The categories that mature (change term code) in the transaction of a subsystem.
	 */
	public List<Tcategorymaturation> getTcategorymaturation(String pSubsystem) throws Exception
	{
		return this.definitions(Tcategorymaturation.class, "from Tcategorymaturation t where t.csubsistema = :p0"
				+ " order by t.pk.categoria, t.pk.cgrupobalance, t.pk.cestatuscuenta", pSubsystem);
	}

	/**
	 * The provision transaction of a capital category.
	 */
	public Tprovisiontransaction getTprovisiontransaction(String pCapitalCategory, String pBalanceGroup,
			Integer pCompany) throws Exception
	{
		TprovisiontransactionKey key = new TprovisiontransactionKey();
		key.setCategoriacapital(pCapitalCategory);
		key.setCgrupobalance(pBalanceGroup);
		key.setCpersona_compania(pCompany);
		Tprovisiontransaction provision = (Tprovisiontransaction) Helper.getBean(Tprovisiontransaction.class, key);
		if (provision == null)
		{
			throw new TorravioException("FIN055", "TRANSACCION DE PROVISION NO DEFINIDA PARA LA CATEGORIA {0} GRUPO BALANCE {1}",
					new Object[] { pCapitalCategory, pBalanceGroup });
		}
		return provision;
	}

	/**
	 * The provision transactions of a subsystem's capital categories.
	 */
	public List<Tprovisiontransaction> getTprovisiontransactionSubsystem(String pSubsystem, Integer pCompany)
			throws Exception
	{
		return this.definitions(Tprovisiontransaction.class, "from Tprovisiontransaction t where t.csubsistema = :p0"
				+ " and t.pk.cpersona_compania = :p1 order by t.pk.categoriacapital, t.pk.cgrupobalance", pSubsystem,
				pCompany);
	}

	/**
	 * The categories of a quota order in their order (orden), ascending or descending.
	 */
	public List<Tquotacategoryorder> getTquotacategoryorders(Integer pCompany, String pSubsystem, String pOrder,
			boolean pAscendantOrder) throws Exception
	{
		return this.definitions(Tquotacategoryorder.class, "from Tquotacategoryorder t where t.pk.fhasta = :fhasta"
				+ " and t.pk.cpersona_compania = :p0 and t.pk.csubsistema = :p1 and t.pk.cordencategoriacuota = :p2"
				+ " order by t.orden" + (pAscendantOrder ? "" : " desc"), pCompany, pSubsystem, pOrder);
	}

	/**
	 * The rates of an account, one for each rated category.
	 */
	public List<Tcategoriesratesaccount> getListTcategoriesratesaccount(Integer pCompany, String pAccount)
			throws Exception
	{
		return this.list(Tcategoriesratesaccount.class, HQL_RATES_ACCOUNT + " order by t.pk.categoria", pCompany,
				pAccount);
	}

	/**
	 * The rate of an account for a rated category, or null.
	 */
	public Tcategoriesratesaccount getTcategoriesratesaccount(Integer pCompany, String pAccount, String pCategory)
			throws Exception
	{
		return this.getTcategoriesratesaccount(pCompany, pAccount, pCategory, false);
	}

	/**
	 * The rate of an account for a rated category, or with pCapital for the category whose capital it applies to;
	 * null when there is none.
	 */
	public Tcategoriesratesaccount getTcategoriesratesaccount(Integer pCompany, String pAccount, String pCategory,
			boolean pCapital) throws Exception
	{
		return this.first(this.list(Tcategoriesratesaccount.class, HQL_RATES_ACCOUNT
				+ (pCapital ? " and t.pk.categoria_capital = :p2" : " and t.pk.categoria = :p2"), pCompany, pAccount,
				pCategory));
	}

	/**
	 * The rate of an account for a rated category and balance group, or null.
	 */
	public Tcategoriesratesaccount getTcategoriesratesaccount(Integer pCompany, String pAccount, String pBalanceGroup,
			String pCategory) throws Exception
	{
		return this.first(this.list(Tcategoriesratesaccount.class, HQL_RATES_ACCOUNT
				+ " and t.pk.cgrupobalance = :p2 and t.pk.categoria = :p3", pCompany, pAccount, pBalanceGroup,
				pCategory));
	}

	/**
	 * The default rate of a default category for a subaccount of an account, or null.
	 */
	public Taccountcategoryrate getTaccountcategoryrate(String pCategory, String pBalanceGroup, String pAccount,
			Integer pSubaccount, Integer pSsubaccount, Integer pCompany) throws Exception
	{
		return this.first(this.list(Taccountcategoryrate.class, "from Taccountcategoryrate t where t.pk.fhasta = :fhasta"
				+ " and t.pk.categoria = :p0 and t.pk.cgrupobalance = :p1 and t.pk.ccuenta = :p2"
				+ " and t.pk.subcuenta = :p3 and t.pk.ssubcuenta = :p4 and t.pk.cpersona_compania = :p5", pCategory,
				pBalanceGroup, pAccount, pSubaccount, pSsubaccount, pCompany));
	}

	/**
	 * The product's rate tariff for a category whose amount and term ranges hold the loan's amount and term, at the
	 * loan's interest frequency; null when none does.
	 */
	public Tproductratetariff getTproductratetarifffrecuency(Integer pCompany, String pProductGroup, String pProduct,
			String pSubsystem, String pCurrency, String pCategory, String pBalanceGroup, BigDecimal pAmount,
			Integer pTerm, Integer pFrequency) throws Exception
	{
		return this.first(this.list(Tproductratetariff.class, "from Tproductratetariff t where t.pk.fhasta = :fhasta"
				+ " and t.pk.cpersona_compania = :p0 and t.pk.cgrupoproducto = :p1 and t.pk.cproducto = :p2"
				+ " and t.pk.csubsistema = :p3 and t.pk.cmoneda = :p4 and t.pk.categoria = :p5"
				+ " and t.pk.cgrupobalance = :p6 and :p7 between t.montominimo and t.montomaximo"
				+ " and :p8 between t.plazominimo and t.plazomaximo and t.cfrecuencia = :p9 order by t.pk.starifario",
				pCompany, pProductGroup, pProduct, pSubsystem, pCurrency, pCategory, pBalanceGroup, pAmount, pTerm,
				pFrequency));
	}

	/**
	 * The current value of a referential rate in a currency.
	 */
	public Treferentialrates getTreferencialrates(Integer pCompany, String pReferentialRate, String pCurrency)
			throws Exception
	{
		TreferentialratesKey key = new TreferentialratesKey(pCompany, pReferentialRate, pCurrency,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Treferentialrates rate = (Treferentialrates) Helper.getBean(Treferentialrates.class, key);
		if (rate == null)
		{
			throw new TorravioException("FIN056", "TASA REFERENCIAL {0} NO DEFINIDA PARA LA MONEDA {1}", new Object[] {
					pReferentialRate, pCurrency });
		}
		return rate;
	}

	/**
	 * A list of definitions, read once while the thread has transaction data; each caller gets its own copy.
	 */
	@SuppressWarnings("unchecked")
	private <T> List<T> definitions(Class<T> pClass, String pHql, Object... pParameters) throws Exception
	{
		String key = pHql + Arrays.asList(pParameters);
		List<T> list = (List<T>) ThreadLocalManager.get(key);
		if (list == null)
		{
			list = this.list(pClass, pHql, pParameters);
			ThreadLocalManager.put(key, list);
		}
		return new ArrayList<T>(list);
	}

	private <T> List<T> list(Class<T> pClass, String pHql, Object... pParameters) throws Exception
	{
		Query<T> query = Helper.getSession().createQuery(pHql, pClass);
		for (int i = 0; i < pParameters.length; i++)
		{
			query.setParameter("p" + i, pParameters[i]);
		}
		if (pHql.contains(":fhasta"))
		{
			query.setParameter("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		}
		return query.list();
	}

	private <T> T first(List<T> pList)
	{
		return pList.isEmpty() ? null : pList.get(0);
	}

}
