/*
 * Singleton helper for the loan subsystem that reads loan account, quota, credit-line, product and
 * rate rows through HQL or native SQL, mostly pinned to ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP
 * on the fhasta column so only the current version of a row is read. Loan products and transfer
 * classification statuses are cached in two lazily created maps keyed by parts joined with "^",
 * and clean and cleanKey empty those maps by field name through reflection. Per-thread LoanData
 * sits in a ThreadLocal, and reduceAccountPayable and obtainReducedCapital read it, so setLoanData
 * must run first on the same thread. It also filters quota lists by date, builds payment
 * distributions, converts effective rates to nominal ones and clamps amounts to rule-derived
 * limits.
 */
package com.torravio.loan.common;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.CategoryGroupTypes;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.cache.HelperCleaner;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.FinancialResponse;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.TcategoriesratesaccountKey;
import com.torravio.hb.persistence.acco.Tquotacategoryorder;
import com.torravio.hb.persistence.acco.Trenewaccount;
import com.torravio.hb.persistence.acco.loan.Tbacktobackaccount;
import com.torravio.hb.persistence.acco.loan.Tbalancecreditlineaccount;
import com.torravio.hb.persistence.acco.loan.Tcreditlineaccount;
import com.torravio.hb.persistence.acco.loan.Tlimitcreditline;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccountauthorization;
import com.torravio.hb.persistence.acco.loan.Toperationcreditline;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.fin.Tcategoryreschedule;
import com.torravio.hb.persistence.fin.Ttransferclasificationstatus;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.prod.Tproductratecategory;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.payment.helper.LoanPaymentTypes;
import com.torravio.loan.acco.payment.helper.PaymentAuthorizationDistribution;
import com.torravio.loan.helper.LoanProcessTypes;
import com.torravio.loan.helper.QuotaCategoryAccount;
import com.torravio.rules.helper.RuleHelper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.SQLQuery;

/**
 * The single shared instance is reached through getInstance, and the private constructor blocks
 * any other construction. Because that one object serves every thread, per-transaction state goes
 * in the ThreadLocal while the map fields are shared caches that clean and cleanKey can reset.
 */
public final class LoanHelper implements HelperCleaner {

	/**
	 * Named-parameter label for the subaccount placeholder in the quota category queries.
	 */
	private static final String SUBACCOUNT = "subaccount";

	/**
	 * Named-parameter label shared by the limit, product and transfer status queries, which all
	 * use ":subsystem".
	 */
	private static final String SUBSYSTEM = "subsystem";

	/**
	 * Holds the singleton once getInstance has created it; null until the first call.
	 */
	private static LoanHelper cache = null;
	
	/**
	 * Native-SQL fragment for tcuentacuotas; its placeholder name must equal FHASTA_PARAMETER,
	 * which the native queries bind.
	 */
	public static final String FHASTA_CRITERIA = "and fhasta = :v_expiredate ";

	/**
	 * Native-SQL WHERE clause that every tcuentacuotas query starts with, so the account and
	 * company parameters must be bound on each of them.
	 */
	public static final String ACCOUNT_CIA_CRITERIA = "where ccuenta = :account and cpersona_compania = :company ";

	/**
	 * Parameter name for the native SQL queries, distinct from PEXPIREDATE, which the HQL
	 * constants use.
	 */
	public static final String FHASTA_PARAMETER = "v_expiredate";
	
	/**
	 * Private so getInstance is the only way to obtain the helper.
	 */
	private LoanHelper() {

	}

	/**
	 * Returns the same object on every call; the check and creation run under the class lock, so
	 * concurrent first callers cannot create two instances.
	 */
	public static LoanHelper getInstance() throws Exception {
		synchronized (LoanHelper.class) {
			if (cache == null) {
				cache = new LoanHelper();

			}
		}
		return cache;
	}

	/**
	 * Per-thread LoanData, needed because the helper object is shared; a value set on a thread
	 * stays there until setLoanData is called again on that thread.
	 */
	private final ThreadLocal<LoanData> loanData = new ThreadLocal<LoanData>();

	/**
	 * Returns null on a thread where setLoanData has not been called.
	 */
	public LoanData getLoanData() {
		return loanData.get();
	}

	/**
	 * Binds the LoanData to the calling thread only; other threads keep their own value.
	 */
	public void setLoanData(LoanData loanData) {
		this.loanData.set(loanData);
	}

	/**
	 * Joins cache key parts; company 1, subsystem "06", group "01", product "A" give the key
	 * "1^06^01^A".
	 */
	private static String separator = "^";

	/**
	 * Cache of loan products keyed by company^subsystem^group^product; created on the first
	 * getTloanproduct call and emptied by clean, which finds it by this field name.
	 */
	private Map<String, Tloanproduct> mTloanproduct;

	private static final String PCOMPANY = "company";

	private static final String PACCOUNT = "account";

	/**
	 * Placeholder name bound by the HQL constants to the default expiry timestamp; its value is
	 * "v_timestamp" despite the constant name.
	 */
	private static final String PEXPIREDATE = "v_timestamp";

	/**
	 * Authorization row for one account on a given accounting date, limited to estatus 'I' and the
	 * current fhasta.
	 */
	private static final String HQL_LOAN_ACCOUNT_AUTHORIZATION = " from Tloanaccountauthorization accoauth "
			+ " where accoauth.pk.cpersona_compania = :company"
			+ " and accoauth.pk.fcontable = :specificdate "
			+ " and accoauth.pk.ccuenta = :account"
			+ " and accoauth.estatus = 'I' " + " and accoauth.pk.fhasta = :"
			+ PEXPIREDATE + " ";

	/**
	 * One quota row, identified by subaccount and ssubaccount within the account's current
	 * version.
	 */
	private static final String HQL_QUOTA_LOAN_ACCOUNT = " from Tquotasaccount quac "
			+ " where quac.pk.cpersona_compania = :company"
			+ " and quac.pk.ccuenta = :account "
			+ " and quac.pk.subcuenta = :subaccount"
			+ " and quac.pk.ssubcuenta = :sSubaccount "
			+ " and quac.pk.fhasta = :" + PEXPIREDATE + " ";

	/**
	 * All current quotas of an account, ordered by subcuenta ascending so callers receive them in
	 * quota-number order.
	 */
	private static final String HQL_QUOTAS_LOAN_ACCOUNT = " from Tquotasaccount quac "
			+ " where quac.pk.cpersona_compania = :company"
			+ " and quac.pk.ccuenta = :account "
			+ " and quac.pk.fhasta = :"
			+ PEXPIREDATE + " " + " order by quac.pk.subcuenta asc ";
	
	/**
	 * Finds the credit-line link by the operation account (ccuenta_operacion), not by the credit
	 * line's own account.
	 */
	private static final String HQL_OPERATION_CREDIT_LINE = " from Toperationcreditline ope "
			+ " where ope.pk.cpersona_compania = :company"
			+ " and ope.pk.ccuenta_operacion = :account "
			+ " and ope.pk.fhasta = :" + PEXPIREDATE + " ";

	/**
	 * Current credit line row for a credit line account.
	 */
	private static final String HQL_CREDIT_LINE_ACCOUNT = " from Tcreditlineaccount acco "
			+ " where acco.pk.cpersona_compania = :company"
			+ " and acco.pk.ccuenta = :account "
			+ " and acco.pk.fhasta = :" + PEXPIREDATE + " ";

	/**
	 * Unlike its neighbours, this query has no fhasta condition; only company and account are
	 * bound.
	 */
	private static final String HQL_BALANCE_CREDIT_LINE_ACCOUNT = " from Tbalancecreditlineaccount acco "
			+ " where acco.pk.cpersona_compania = :company"
			+ " and acco.pk.ccuenta = :account ";

	/**
	 * Limit row of a credit line for one subsystem, product group and product.
	 */
	private static final String HQL_LIMIT_CREDIT_LINE = " from Tlimitcreditline acco "
			+ " where acco.pk.cpersona_compania = :company"
			+ " and acco.pk.ccuenta = :account "
			+ " and acco.csubsistema = :"
			+ SUBSYSTEM
			+ " and acco.cgrupoproducto = :productgroup "
			+ " and acco.cproducto = :product" + " and acco.pk.fhasta = :"
			+ PEXPIREDATE + " ";

	/**
	 * Current loan product definition; used only when the product cache misses.
	 */
	private static final String HQL_LOAN_PRODUCT = " FROM Tloanproduct a WHERE a.pk.cpersona_compania = :company and "
			+ "  a.pk.csubsistema = :subsystem and a.pk.cgrupoproducto = :productgroup and   a.pk.cproducto = :product and a.pk.fhasta=:"
			+ PEXPIREDATE + " ";

	/**
	 * Rate category row of an account, keyed by capital category and balance group plus the rated
	 * category, company, currency and current fhasta.
	 */
	public static final String HQL_CATEGORIES_RATE_ACCOUNT = "from Tcategoriesratesaccount tc "
			+ " where tc.pk.ccuenta =:ccuenta and tc.pk.categoria_capital =:categoria_capital "
			+ " and tc.pk.cgrupobalance_capital=:cgrupobalance_capital and tc.pk.categoria =:categoria "
			+ " and tc.pk.cgrupobalance =:cgrupobalance and tc.pk.cpersona_compania =:cpersona_compania and tc.pk.cmoneda =:cmoneda and tc.pk.fhasta =:fhasta";

	/**
	 * Finds the account row stamped with a given message number.
	 */
	public static final String HQL_ACCOUNT = "from com.torravio.hb.persistence.acco.Taccount T where T.numeromensaje=:vnumeromensaje ";

	/**
	 * Picks the account version with the highest versioncontrol among versions whose fhasta is
	 * earlier than the bound timestamp, i.e. the latest version that is no longer current; the
	 * account is bound twice because the subquery has its own parameter.
	 */
	public static final String HQL_ACCOUNTREVERSE = "from com.torravio.hb.persistence.acco.Taccount T where T.pk.ccuenta=:vAccount "
			+ "AND T.versioncontrol=("
			+ "\tselect max(T.versioncontrol) from com.torravio.hb.persistence.acco.Taccount T "
			+ "\twhere T.pk.ccuenta=:vAccountAux and T.pk.fhasta < :v_timestamp) ";

	/**
	 * Quota category row matched by category and balance group.
	 */
	private static final String HQL_QUOTA_CATEGORY = " from com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount t "
			+ " where t.pk.ccuenta = :account "
			+ " and t.pk.subcuenta = :subaccount "
			+ " and t.pk.ssubcuenta = :ssubaccount "
			+ " and t.pk.categoria = :category "
			+ " and t.pk.cgrupobalance = :balancegroup "
			+ " and t.pk.cpersona_compania = :company "
			+ " and t.pk.fhasta =:vFecha ";
	
	/**
	 * Same as HQL_QUOTA_CATEGORY but without the balance group condition.
	 */
	private static final String HQL_QUOTA_CATEGORY_SIN = " from com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount t "
			+ " where t.pk.ccuenta = :account "
			+ " and t.pk.subcuenta = :subaccount "
			+ " and t.pk.ssubcuenta = :ssubaccount "
			+ " and t.pk.categoria = :category "
			+ " and t.pk.cpersona_compania = :company "
			+ " and t.pk.fhasta =:vFecha ";

	/**
	 * Lowest unpaid quota number of the account; MIN over no rows yields NULL.
	 */
	private static final String SQL_MIN_QUOTA_NOT_PAYMENT = "select min(subcuenta) subcuenta from tcuentacuotas "
			+ ACCOUNT_CIA_CRITERIA
			+ FHASTA_CRITERIA 
			+ "and fpago is null  ";
	
	/**
	 * Earliest due date among quota versions valid on :fprovision that were unpaid or paid after
	 * :fpago; the version is chosen by date range instead of the current fhasta.
	 */
	private static final String SQL_MIN_QUOTA_NOT_PAYMENT_PREVIOUS = "select min(fvencimiento) fvencimiento from tcuentacuotas "
			+ ACCOUNT_CIA_CRITERIA
			+ " and :fprovision between fdesde and FHASTA "
			+ " and (fpago is null or fpago > :fpago) ";
	
	/**
	 * Earliest due date of the current unpaid quotas.
	 */
	private static final String SQL_MIN_QUOTA_NOT_PAYMENT_ = "select min(fvencimiento) fvencimiento from tcuentacuotas "
			+ ACCOUNT_CIA_CRITERIA
			+ FHASTA_CRITERIA 
			+ "and fpago is null  ";	
	
	/**
	 * Lowest unpaid quota number due strictly after :v_date.
	 */
	private static final String SQL_MIN_QUOTA_NOT_PAYMENT_ON_DATE = 
			"select min(subcuenta) subcuenta "
			+ "from tcuentacuotas "
			+ ACCOUNT_CIA_CRITERIA
			+ FHASTA_CRITERIA 
			+ "and fpago is null "
			+ "and fvencimiento > :v_date ";
	
	/**
	 * Lowest unpaid quota number due strictly before :v_date; used as the fallback when no later
	 * quota is unpaid.
	 */
	private static final String SQL_MIN_QUOTA_NOT_PAYMENT_ON_DATE_PAGO = 
			"select min(subcuenta) subcuenta "
			+ "from tcuentacuotas "
			+ ACCOUNT_CIA_CRITERIA
			+ FHASTA_CRITERIA 
			+ "and fpago is null "
			+ "and fvencimiento < :v_date ";
	
	/**
	 * Earliest due date among current unpaid quotas due strictly after :v_date.
	 */
	private static final String SQL_MIN_QUOTA_NOT_PAYMENT_ON_DATE_ = 
		"select min(fvencimiento) fvencimiento "
		+ "from tcuentacuotas "
		+ ACCOUNT_CIA_CRITERIA
		+ FHASTA_CRITERIA 
		+ "and fpago is null "
		+ "and fvencimiento > :v_date ";

	/**
	 * Current product rate categories for company, subsystem, group, product, bank type and
	 * currency.
	 */
	private static final String HQL_PRODUCT_CATEGORY_RATE = "from com.torravio.hb.persistence.prod.Tproductratecategory tprc where tprc.pk.cpersona_compania=:cia and "
			+ "tprc.pk.csubsistema=:subsystem and tprc.pk.cgrupoproducto=:group and tprc.pk.cproducto=:product and "
			+ "tprc.pk.ctipobanca=:bankType and tprc.pk.cmoneda=:currency and tprc.pk.fhasta=:fhasta";

	/**
	 * Cache of transfer classification statuses keyed by subsystem^code^future-maturity flag;
	 * created lazily and cleared through clean and cleanKey.
	 */
	private Map<String, Ttransferclasificationstatus> mTtransferclasificationstatus;

	/**
	 * Transfer status by subsystem, accounting classification and future-maturity flag; it has no
	 * fhasta condition.
	 */
	private static final String SQL_TRANSFER_STATUS = "from Ttransferclasificationstatus t"
			+ " where t.pk.csubsistema = :subsystem"
			+ " and t.pk.cclasificacioncontable = :clasificationcode "
			+ " and t.pk.esvencimientofuturo = :esvencimientofuturo ";

	/**
	 * Current back-to-back record for an account and company.
	 */
	private static final String SQL_CUENTA_BACKTOBACK = "from com.torravio.hb.persistence.acco.loan.Tbacktobackaccount t where "
			+ "t.pk.ccuenta = :account and cpersona_compania = :company and t.pk.fhasta = :v_expiredate ";

	/**
	 * Quota category rows of one quota for a single partition value, bound by
	 * getListTquotascategoriesAccount.
	 */
	private static final String HQL_QUOTA_CATEGORIES = " from com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount t "
			+ " where t.pk.ccuenta = :account and t.pk.subcuenta = :subaccount "
			+ " and t.pk.ssubcuenta = :ssubaccount and t.pk.fparticion = :partition "
			+ " and t.pk.cpersona_compania = :company and t.pk.fhasta =:vFecha ";
	
	/**
	 * Current renewal rows recorded for an account.
	 */
	private static final String HQL_RESTRUCTURED_ACCOUNTS = "from Trenewaccount t where t.pk.ccuenta = :account"
																+ " and t.pk.cpersona_compania = :company"
																+ " and t.pk.fhasta = :fhasta";
	
	/**
	 * All reschedule category rows of a company, with no date filter.
	 */
	private static final String HQL_RESTRUCTURED_CATEGORY = "from Tcategoryreschedule t where t.pk.cpersona_compania = :company ";
	
	/**
	 * Binds company, accounting date, account and the default expiry timestamp, then casts the
	 * single result of getObject.
	 */
	public Tloanaccountauthorization getLoanAccountAuthorization(
			Integer pcompany, String paccount, Date pspecificDate)
			throws Exception {
		Tloanaccountauthorization loanAccountAuthorization = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(LoanHelper.HQL_LOAN_ACCOUNT_AUTHORIZATION);
		utilHB.setInteger(PCOMPANY, pcompany);
		utilHB.setDate("specificdate", pspecificDate);
		utilHB.setString(PACCOUNT, paccount);
		utilHB.setTimestamp(PEXPIREDATE,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// The domain exception is rethrown unchanged; any other exception also propagates because
		// the method declares Exception.
		try {
			loanAccountAuthorization = (Tloanaccountauthorization) utilHB
					.getObject();
		} catch (TorravioException e) {
			throw e;
		}
		return loanAccountAuthorization;
	}

	/**
	 * Takes the first row of the list, so a missing row gives null and extra matching rows do not
	 * cause an error.
	 */
	public Tcategoriesratesaccount getTcategoriesratesaccount(String ccuenta,
			String categoria_capital, String cgrupobalance_capital,
			String categoria, String cgrupobalance, Integer cpersona_compania,
			String cmoneda) throws Exception {
		Tcategoriesratesaccount tcategoriesratesaccount = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(LoanHelper.HQL_CATEGORIES_RATE_ACCOUNT);
		utilHB.setString("ccuenta", ccuenta);
		utilHB.setString("categoria_capital", categoria_capital);
		utilHB.setString("cgrupobalance_capital", cgrupobalance_capital);
		utilHB.setString("categoria", categoria);
		utilHB.setString("cgrupobalance", cgrupobalance);
		utilHB.setInteger("cpersona_compania", cpersona_compania);
		utilHB.setString("cmoneda", cmoneda);
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		try {
			List<Tcategoriesratesaccount> tcategoriesratesaccountList = utilHB
					.getList(false);
			if (tcategoriesratesaccountList.size() > 0) {
				tcategoriesratesaccount = tcategoriesratesaccountList.get(0);
			}
		} catch (TorravioException e) {
			throw e;
		}
		return tcategoriesratesaccount;
	}
	
	/**
	 * Reads LoanData from the transaction's LOAN subsystem data, not from this helper's
	 * ThreadLocal.
	 */
	public String evaluateLoanPaymentType(Date pevaluatingDate) throws Exception {
		String loanPaymentType = null;
		LoanData loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
		// Debt to compare is overdue balance plus projected balance from the overdue category
		// helper.
		BigDecimal debtAmount = loanData.getAccountDebt().getOverdueCategoryHelper().getOverdueBalance()
				.add(loanData.getAccountDebt().getOverdueCategoryHelper().getProjectedBalance());
		BigDecimal paymentAmountToApply = loanData.getPaymentAmountToApply();
		// Only a strictly larger payment is extraordinary: with overdue 100 and projected 50, a
		// payment of 150 is normal and 150.01 is extraordinary.
		if (paymentAmountToApply.compareTo(debtAmount) > 0) {
			loanPaymentType = LoanPaymentTypes.EXTRAORDINARY_LOAN_PAYMENT.getPaymentType();
		} else {
			loanPaymentType = LoanPaymentTypes.NORMAL_LOAN_PAYMENT.getPaymentType();
		}
		return loanPaymentType;
	}

	/**
	 * Single quota of the account's current version for the given subaccount and ssubaccount.
	 */
	public Tquotasaccount getTquotasaccount(Integer pcompany, String paccount,
			Integer psubaccount, Integer psSubaccount) throws Exception {
		Tquotasaccount quotasAccount = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(LoanHelper.HQL_QUOTA_LOAN_ACCOUNT);
		utilHB.setInteger(PCOMPANY, pcompany);
		utilHB.setString(PACCOUNT, paccount);
		utilHB.setInteger("subaccount", psubaccount);
		utilHB.setInteger("sSubaccount", psSubaccount);
		utilHB.setTimestamp(PEXPIREDATE,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		try {
			quotasAccount = (Tquotasaccount) utilHB.getObject();
		} catch (TorravioException e) {
			throw e;
		}
		return quotasAccount;
	}
	
	/**
	 * All current quotas of an account in subaccount order; the date filter methods below start
	 * from this list.
	 */
	public List<Tquotasaccount> getQuotasLoanAccount(Integer pCompany,
			String pAccount) {
		List<Tquotasaccount> quotasAccount = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(LoanHelper.HQL_QUOTAS_LOAN_ACCOUNT);
		utilHB.setInteger(PCOMPANY, pCompany);
		utilHB.setString(PACCOUNT, pAccount);
		utilHB.setTimestamp(PEXPIREDATE,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		quotasAccount = utilHB.getList(false);
		// An empty result is replaced with a new LinkedList, so callers such as getExpiredCuotas
		// get a list they can filter in place.
		if (quotasAccount.isEmpty()) {
			return new LinkedList<Tquotasaccount>();
		} else {
			return quotasAccount;
		}
	}
	
	/**
	 * Credit line linked to an operation account, read from the current version.
	 */
	public Toperationcreditline getOperationCreditLine(Integer pcompany,
			String paccount) throws Exception {
		Toperationcreditline operationCreditLine = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(LoanHelper.HQL_OPERATION_CREDIT_LINE);
		utilHB.setInteger(PCOMPANY, pcompany);
		utilHB.setString(PACCOUNT, paccount);
		utilHB.setTimestamp(PEXPIREDATE,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		try {
			operationCreditLine = (Toperationcreditline) utilHB.getObject();
		} catch (TorravioException e) {
			throw e;
		}
		return operationCreditLine;
	}

	/**
	 * Current credit line row for the given credit line account.
	 */
	public Tcreditlineaccount getCreditLineAccount(Integer pcompany,
			String pcreditlineaccount) throws Exception {
		Tcreditlineaccount creditLineAccount = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(LoanHelper.HQL_CREDIT_LINE_ACCOUNT);
		utilHB.setInteger(PCOMPANY, pcompany);
		utilHB.setString(PACCOUNT, pcreditlineaccount);
		utilHB.setTimestamp(PEXPIREDATE,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		try {
			creditLineAccount = (Tcreditlineaccount) utilHB.getObject();
		} catch (TorravioException e) {
			throw e;
		}
		return creditLineAccount;
	}

	/**
	 * Balance row of a credit line account, bound only by company and account.
	 */
	public Tbalancecreditlineaccount getBalanceCreditLineAccount(
			Integer pcompany, String pcreditlineaccount) throws Exception {
		Tbalancecreditlineaccount balanceCreditLineAccount = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(LoanHelper.HQL_BALANCE_CREDIT_LINE_ACCOUNT);
		utilHB.setInteger(PCOMPANY, pcompany);
		utilHB.setString(PACCOUNT, pcreditlineaccount);
		try {
			balanceCreditLineAccount = (Tbalancecreditlineaccount) utilHB
					.getObject();
		} catch (TorravioException e) {
			throw e;
		}
		return balanceCreditLineAccount;
	}
	
	/**
	 * Limit of a credit line for a specific subsystem, product group and product.
	 */
	public Tlimitcreditline getLimitCreditLineAccount(Integer pcompany,
			String pcreditlineaccount, String psubsystem,
			String pproductgroup, String pproduct) throws Exception {
		Tlimitcreditline limitCreditLine = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(LoanHelper.HQL_LIMIT_CREDIT_LINE);
		utilHB.setInteger(PCOMPANY, pcompany);
		utilHB.setString(PACCOUNT, pcreditlineaccount);
		utilHB.setString(SUBSYSTEM, psubsystem);
		utilHB.setString("productgroup", pproductgroup);
		utilHB.setString("product", pproduct);
		utilHB.setTimestamp(PEXPIREDATE,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		try {
			limitCreditLine = (Tlimitcreditline) utilHB.getObject();
		} catch (TorravioException e) {
			throw e;
		}
		return limitCreditLine;
	}


	/**
	 * Serves loan products from the shared cache and falls back to the database on a miss.
	 */
	public Tloanproduct getTloanproduct(Integer pCompany, String pSubsystem,
			String pProductgroup, String pProduct) throws Exception {
		// Key parts joined by "^"; pCompany must not be null because toString is called on it.
		String key = pCompany.toString() + LoanHelper.separator
				+ pSubsystem + LoanHelper.separator + pProductgroup
				+ LoanHelper.separator + pProduct;
		Tloanproduct tloanproduct = null;
		// On the first call the map is created and the lookup is skipped, since a new map has no
		// entries.
		if (mTloanproduct == null) {
			mTloanproduct = new HashMap<String, Tloanproduct>();
		} else {
			tloanproduct = mTloanproduct.get(key);
		}
		if (tloanproduct == null) {
			UtilHB utilHB = new UtilHB();
			utilHB.setSentence(HQL_LOAN_PRODUCT);
			utilHB.setInteger(PCOMPANY, pCompany);
			utilHB.setString(SUBSYSTEM, pSubsystem);
			utilHB.setString("productgroup", pProductgroup);
			utilHB.setString("product", pProduct);
			utilHB.setTimestamp(PEXPIREDATE,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			tloanproduct = (Tloanproduct) utilHB.getObject();
			// A product missing from the database raises error COL010 with the group and product,
			// so the method does not return null.
			if (tloanproduct == null) {
				throw new TorravioException("COL010",
						"GRUPO PRODUCTO {0}, PRODUCTO {1} NO DEFINIDO EN TPRODUCTOCOLOCACIONES",
						new Object[] { pProductgroup, pProduct });
			}
			// Insertion happens under the map lock and only when the key is absent, so a value
			// stored by a concurrent caller is kept.
			synchronized (mTloanproduct) {
				if (!mTloanproduct.containsKey(key)) {
					mTloanproduct.put(key, tloanproduct);
				}
			}
		}
		return tloanproduct;
	}

	/**
	 * Derives the collection order from the transaction's loan account: its product gives
	 * cordencategoriacuota, which FinancialHelper expands into quota category orders in the order
	 * chosen by pAscendantOrder.
	 */
	public List<Tquotacategoryorder> getTloancollectionorders(
			boolean pAscendantOrder) throws Exception {
		List<Tquotacategoryorder> categoriesOrder = null;
		LoanData loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
		// The product comes through getTloanproduct, so it is usually served from the cache and
		// throws COL010 when the product is undefined.
		Tloanproduct loanProduct = LoanHelper.getInstance().getTloanproduct(
				loanData.getTaccount().getPk().getCpersona_compania(),
				loanData.getTaccount().getCsubsistema(),
				loanData.getTaccount().getCgrupoproducto(),
				loanData.getTaccount().getCproducto());
		// Company and subsystem come from the product key, which equals those of the account
		// because they were used to look it up.
		categoriesOrder = FinancialHelper.getInstance().getTquotacategoryorders(
				loanProduct.getPk().getCpersona_compania(),
				loanProduct.getPk().getCsubsistema(),
				loanProduct.getCordencategoriacuota(), pAscendantOrder);
		return categoriesOrder;
	}

	/**
	 * PaymentAuthorizationDistribution, built on pLoanData, fills the empty list passed to it;
	 * that list is returned in the order the distribution adds entries.
	 */
	public List<QuotaCategoryAccount> getAnticipatedCapitalPaymentDistribution(
			LoanData pLoanData, BigDecimal pPaymentAmount)
			throws Exception {
		List<QuotaCategoryAccount> ordererQuotasCategoriesAccount = new ArrayList<QuotaCategoryAccount>();
		PaymentAuthorizationDistribution paymentDistribution = new PaymentAuthorizationDistribution(
				pLoanData);
		paymentDistribution
				.fillCategoriesPaymentDistribution(ordererQuotasCategoriesAccount);
		return ordererQuotasCategoriesAccount;
	}

	/**
	 * Same steps as getAnticipatedCapitalPaymentDistribution, filling the list through
	 * fillCategoriesPaymentDistribution.
	 */
	public List<QuotaCategoryAccount> getRenovationPaymentDistribution(
			LoanData pLoanData, BigDecimal pPaymentAmount) throws Exception {
		List<QuotaCategoryAccount> ordererQuotasCategoriesAccount = new ArrayList<QuotaCategoryAccount>();
		PaymentAuthorizationDistribution paymentDistribution = new PaymentAuthorizationDistribution(
				pLoanData);
		paymentDistribution
				.fillCategoriesPaymentDistribution(ordererQuotasCategoriesAccount);
		return ordererQuotasCategoriesAccount;
	}

	/**
	 * Same steps as getAnticipatedCapitalPaymentDistribution, filling the list through
	 * fillCategoriesPaymentDistribution.
	 */
	public List<QuotaCategoryAccount> getBackValuePaymentDistribution(
			LoanData pLoanData, BigDecimal pPaymentAmount) throws Exception {
		List<QuotaCategoryAccount> ordererQuotasCategoriesAccount = new ArrayList<QuotaCategoryAccount>();
		PaymentAuthorizationDistribution paymentDistribution = new PaymentAuthorizationDistribution(
				pLoanData);
		paymentDistribution
				.fillCategoriesPaymentDistribution(ordererQuotasCategoriesAccount);
		return ordererQuotasCategoriesAccount;
	}

	/**
	 * Uses fillCategoriesAdjustmentDistribution instead of the payment fill, so entries follow the
	 * adjustment distribution.
	 */
	public List<QuotaCategoryAccount> getAuthorizationAdjustmentDistribution(
			LoanData pLoanData, BigDecimal pPaymentAmount) throws Exception {
		List<QuotaCategoryAccount> ordererQuotasCategoriesAccount = new ArrayList<QuotaCategoryAccount>();
		PaymentAuthorizationDistribution paymentDistribution = new PaymentAuthorizationDistribution(
				pLoanData);
		paymentDistribution
				.fillCategoriesAdjustmentDistribution(ordererQuotasCategoriesAccount);
		return ordererQuotasCategoriesAccount;
	}

	/**
	 * Resolves the account row written by the message being reversed, using the detail's reverse
	 * message id.
	 */
	public Taccount getReverseAccountOriginal(Detail pDetail) throws Exception {

		String vMensaje = pDetail.getMessageidreverse();

		return fillAccounts(vMensaje);
	}

	/**
	 * Finds the account row whose numeromensaje equals pMessage.
	 */
	public Taccount fillAccounts(String pMessage) throws Exception {

		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_ACCOUNT);

		utilHB.setString("vnumeromensaje", pMessage);

		return (Taccount) utilHB.getObject();
	}

	/**
	 * Returns the latest expired version of the account's row, one step back from the current
	 * version.
	 */
	public Taccount getReverseAccountPrevious(Taccount pTaccount)
			throws Exception {
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_ACCOUNTREVERSE);
		utilHB.setString("vAccount", pTaccount.getPk().getCcuenta());

		// The same account goes to both parameters because the outer query and its subquery each
		// need it.
		utilHB.setString("vAccountAux", pTaccount.getPk().getCcuenta());

		utilHB.setTimestamp("v_timestamp",
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

		return (Taccount) utilHB.getObject();
	}

	/**
	 * Overload that also matches the balance group.
	 */
	public Tquotascategoriesaccount getTquotascategoriesaccount(String pAccount,
			Integer pCompany, Integer pSubaccount, Integer pSsubaccount,
			String pCategory , String pBalanceGroup) throws Exception {
		Tquotascategoriesaccount tquotascategoriesaccount = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_QUOTA_CATEGORY);
		utilHB.setString("account", pAccount);
		utilHB.setInteger(SUBACCOUNT, pSubaccount);
		utilHB.setInteger("ssubaccount", pSsubaccount);
		utilHB.setString("category", pCategory);
		utilHB.setString("balancegroup", pBalanceGroup);
		utilHB.setInteger("company", pCompany);
		utilHB.setTimestamp("vFecha",
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		tquotascategoriesaccount = (Tquotascategoriesaccount) utilHB
				.getObject();
				
		return tquotascategoriesaccount;
	}
	
	/**
	 * Overload without balance group; if several groups exist for the category, the single-result
	 * lookup must cope with more than one row.
	 */
	public Tquotascategoriesaccount getTquotascategoriesaccount(String pAccount, Integer pCompany,
			Integer pSubaccount, Integer pSsubaccount , String pCategory) throws Exception {
		Tquotascategoriesaccount tquotascategoriesaccount = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_QUOTA_CATEGORY_SIN);
		utilHB.setString("account", pAccount);
		utilHB.setInteger(SUBACCOUNT, pSubaccount);
		utilHB.setInteger("ssubaccount", pSsubaccount);
		utilHB.setString("category", pCategory);
		utilHB.setInteger("company", pCompany);
		utilHB.setTimestamp("vFecha",
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		tquotascategoriesaccount = (Tquotascategoriesaccount) utilHB.getObject();
	
		return tquotascategoriesaccount;
	}
	
	/**
	 * Returns the lowest unpaid quota number of the current version, or 0 when every quota is
	 * paid.
	 */
	public Integer getMinQuotaNotPayment(String pAccount,
			Integer pComapany) throws Exception {
		Integer subaccount = 0;
		SQLQuery sql = Helper.getSession().createSQLQuery(	
				SQL_MIN_QUOTA_NOT_PAYMENT);
		sql.setString("account", pAccount);
		sql.setInteger("company", pComapany);
		sql.setTimestamp(FHASTA_PARAMETER, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Object val = sql.uniqueResult();
		// MIN over no rows returns null, mapped to 0; otherwise the value is converted through
		// toString, so any numeric type returned by the query is accepted.
		subaccount = (val != null)?Integer.valueOf(val.toString()):0;
		return subaccount;
	}
	
	/**
	 * Earliest due date among current unpaid quotas, or null when none is unpaid.
	 */
	public Timestamp getMinDateNotPayment(String pAccount,
			Integer pComapany) throws Exception {
		Timestamp expirationdate = null;
		SQLQuery sql = Helper.getSession().createSQLQuery(	
				SQL_MIN_QUOTA_NOT_PAYMENT_);
		sql.setString("account", pAccount);
		sql.setInteger("company", pComapany);
		sql.setTimestamp(FHASTA_PARAMETER, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Object val = sql.uniqueResult();
		expirationdate = (Timestamp) val;
		return expirationdate;
	}
	
	/**
	 * Looks at the quota versions valid on fprovision instead of the current ones, counting quotas
	 * paid after fpago as still unpaid.
	 */
	public Timestamp getMinDateNotPaymentPrevious(String pAccount,
			Integer pComapany, Date fprovision, Date fpago) throws Exception {
		Timestamp expirationdate = null;
		SQLQuery sql = Helper.getSession().createSQLQuery(	
				SQL_MIN_QUOTA_NOT_PAYMENT_PREVIOUS);
		sql.setString("account", pAccount);
		sql.setInteger("company", pComapany);
		sql.setDate("fprovision", fprovision);
		sql.setDate("fpago", fpago);
		Object val = sql.uniqueResult();
		expirationdate = (Timestamp) val;
		return expirationdate;
	}

	/**
	 * Prefers the first unpaid quota due after date and falls back to the first overdue unpaid
	 * one: with quotas 3 (due before) and 4 (due after) unpaid it returns 4; with only 3 unpaid it
	 * returns 3; with none it returns 0.
	 */
	public Integer getMinQuotaNotPayment(String pAccount,
			Integer pComapany, Date date) throws Exception {
		Integer subaccount = 0;
		SQLQuery sql = Helper.getSession().createSQLQuery(	
				SQL_MIN_QUOTA_NOT_PAYMENT_ON_DATE);
		sql.setString("account", pAccount);
		sql.setInteger("company", pComapany);
		sql.setTimestamp(FHASTA_PARAMETER, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		sql.setDate("v_date",date);
		Object val = sql.uniqueResult();
		subaccount = (val != null)?Integer.valueOf(val.toString()):0;
		
		//aqui verificar si es cero o no, si no hay quotas futuras pagar las vencidas
		if(subaccount.compareTo(Constant.BD_ZERO_INTEGER) == 0){
			// Second query with the same bindings but the "due before" condition; a quota due
			// exactly on date matches neither query.
			sql = Helper.getSession().createSQLQuery(	
					SQL_MIN_QUOTA_NOT_PAYMENT_ON_DATE_PAGO);
			sql.setString("account", pAccount);
			sql.setInteger("company", pComapany);
			sql.setTimestamp(FHASTA_PARAMETER, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			sql.setDate("v_date",date);
			val = sql.uniqueResult();
			System.out.println("entra al metodo con:"+val);			
			subaccount = (val != null)?Integer.valueOf(val.toString()):0;
		}
		return subaccount;
	}
	
	/**
	 * Earliest due date strictly after date among current unpaid quotas, or null.
	 */
	public Timestamp getMinDateNotPayment(String pAccount,
			Integer pComapany, Date date) throws Exception {
		Timestamp expirationdate=null;
		SQLQuery sql = Helper.getSession().createSQLQuery(	
				SQL_MIN_QUOTA_NOT_PAYMENT_ON_DATE_);
		sql.setString("account", pAccount);
		sql.setInteger("company", pComapany);
		sql.setTimestamp(FHASTA_PARAMETER, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		sql.setDate("v_date",date);
		Object val = sql.uniqueResult();
		expirationdate = (Timestamp) val;
		return expirationdate;
	}
	
	/**
	 * Devuelve las quotas vencidas antes de referenceDate
	 * @param company
	 * @param account
	 * @param referenceDate
	 * @return
	 */
	public List<Tquotasaccount> getExpiredCuotas(Integer company,String account, final Date referenceDate){
		// Filters the list from getQuotasLoanAccount in place; a quota due exactly on
		// referenceDate is neither expired nor pending because both tests are strict.
		List<Tquotasaccount> tQuotas=getQuotasLoanAccount(company,account);
		CollectionUtils.filter(tQuotas, new Predicate() {
			
			@Override
			public boolean evaluate(Object o) {
				Tquotasaccount quota=(Tquotasaccount)o;
				return (quota.getFpago()==null && quota.getFvencimiento()!=null && quota.getFvencimiento().before(referenceDate));
			}
		});
		return tQuotas;
	}
	
	/**
	 * Devuelve las quotas pendientes en una referenceDate.
	 * @param company
	 * @param account
	 * @param referenceDate
	 * @return
	 */
	public List<Tquotasaccount> getPendantCuotas(Integer company,String account, final Date referenceDate){
		// Keeps unpaid quotas due strictly after referenceDate; quotas without a due date are
		// dropped.
		List<Tquotasaccount> tQuotas=getQuotasLoanAccount(company,account);
		CollectionUtils.filter(tQuotas, new Predicate() {
			
			@Override
			public boolean evaluate(Object o) {
				Tquotasaccount quota=(Tquotasaccount)o;
				return (quota.getFpago()==null && quota.getFvencimiento()!=null && quota.getFvencimiento().after(referenceDate));
			}
		});
		
		return tQuotas;
	}
	
	/**
	 * Devuelve las quotas cobradas en una referenceDate
	 * @param company
	 * @param account
	 * @param referenceDate
	 * @return
	 */
	public List<Tquotasaccount> getPaidCuotas(Integer company, String account, final Date referenceDate){
		// Keeps quotas paid strictly before referenceDate, whatever their due date.
		List<Tquotasaccount> tQuotas=getQuotasLoanAccount(company,account);
		CollectionUtils.filter(tQuotas, new Predicate() {
			
			@Override
			public boolean evaluate(Object o) {
				Tquotasaccount quota=(Tquotasaccount)o;
				return (quota.getFpago()!=null && quota.getFpago().before(referenceDate));
			}
		});
		return tQuotas;
	}
	
	/**
	 * Term in months is the loan's plazo divided by the frequency's day count using integer
	 * division, so remainders are dropped: with 365 days and a 30-day frequency the result is 12.
	 */
	public Integer getLoanTermInMonths(Integer cia, String account){
		TloanaccountKey tlaKey = new TloanaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, cia);
		Tloanaccount tla = (Tloanaccount)Helper.getBean(Tloanaccount.class, tlaKey);
		if(tla != null){
			Tfrecuencyid tfid = (Tfrecuencyid)Helper.getBean(Tfrecuencyid.class, 5);//frecuencia usada como mes
			if(tfid != null){
				Integer diasMes = tfid.getNumerodias();
				// plazo and numerodias are unboxed here, so a null in either throws instead of
				// reaching the fallback.
				return tla.getPlazo().intValue() / diasMes.intValue();
			}
		}
		// When the loan account or the frequency row is missing, the error is logged and 0 is
		// returned.
		TorravioLogger.getLogger().error("Imposible obtener el plazo en meses, devolviendo 0 meses de plazo para el prestamo "+account);
		return 0;
	}
	
	/**
	 * Returns every current rate category configured for the product, bank type and currency.
	 */
	@SuppressWarnings("unchecked")
	public List<Tproductratecategory> getProductRateCategory(Integer cia, String subsystem, String group, String product, String bankType, String currency){
		UtilHB util = new UtilHB(HQL_PRODUCT_CATEGORY_RATE);
		util.setInteger("cia", cia);
		util.setString("subsystem", subsystem);
		util.setString("group", group);
		util.setString("product", product);
		util.setString("bankType", bankType);
		util.setString("currency", currency);
		util.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return util.getList(false);
	}
	
	/**
	 * Resolves the account's rate category row from the first product rate category; with no
	 * product rate category it returns a new empty Tcategoriesratesaccount rather than null.
	 */
	public Tcategoriesratesaccount getTcategoriesratesaccount(Taccount ta) throws Exception{
		Tcategoriesratesaccount tcra = new Tcategoriesratesaccount();
		List<Tproductratecategory> ltprc = getProductRateCategory(ta.getPk().getCpersona_compania(), ta.getCsubsistema(), ta.getCgrupoproducto(), ta.getCproducto(), ta.getCtipobanca(), ta.getCmoneda());
		// Only the first product rate category is used, so its category, balance group and capital
		// pair define the row looked up.
		if(!ltprc.isEmpty()){
			Tproductratecategory tprc = ltprc.get(0);
			String categoria = tprc.getPk().getCategoria();
			String grupoBalance = tprc.getPk().getCgrupobalance();
			String categoriaCapital = tprc.getCategoria_capital();
			String grupoBalanceCapital = tprc.getCgrupobalance_capital();
			TloanaccountKey tlaKey = new TloanaccountKey(ta.getPk().getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, ta.getPk().getCpersona_compania());
			Tloanaccount tla = (Tloanaccount)Helper.getBean(Tloanaccount.class, tlaKey);
			String ctasaReferencial = "";
			// When the loan account has a reference rate, the row is loaded by its full key
			// including that rate.
			if(tla != null && tla.getCtasareferencial() != null){
				ctasaReferencial = tla.getCtasareferencial();
				TcategoriesratesaccountKey tcraKey = new TcategoriesratesaccountKey(ta.getPk().getCcuenta(), categoriaCapital, grupoBalanceCapital, categoria, grupoBalance, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, ta.getPk().getCpersona_compania(), ctasaReferencial, ta.getCmoneda());
				tcra = (Tcategoriesratesaccount)Helper.getBean(Tcategoriesratesaccount.class, tcraKey);
			}else{
				// Without a reference rate the HQL lookup runs with no rate condition and returns
				// the first match, or null.
				tcra = getTcategoriesratesaccount(ta.getPk().getCcuenta(), categoriaCapital, grupoBalanceCapital, categoria, grupoBalance, ta.getPk().getCpersona_compania(), ta.getCmoneda());
			}
		}
		return tcra;
	}

	/**
	 * Cached lookup of a transfer classification status keyed by subsystem^code^flag, queried on a
	 * miss.
	 */
	public Ttransferclasificationstatus getTtransferclasificationstatus(String pSubsystem, String pClasificationcode, String pesvencimientofuturo) throws Exception {
		String key = pSubsystem+LoanHelper.separator+pClasificationcode+LoanHelper.separator+pesvencimientofuturo;
		Ttransferclasificationstatus ttransferclasificationstatus = null;
		// The map is created lazily; unlike getTloanproduct the lookup still runs, which simply
		// misses on a new map.
		if(mTtransferclasificationstatus == null){
			mTtransferclasificationstatus = new HashMap<String, Ttransferclasificationstatus>();
		}
		ttransferclasificationstatus = mTtransferclasificationstatus.get(key);
		if(ttransferclasificationstatus == null){
			UtilHB utilHB = new UtilHB();
			utilHB.setSentence(SQL_TRANSFER_STATUS);
			utilHB.setString(SUBSYSTEM, pSubsystem);
			utilHB.setString("clasificationcode", pClasificationcode);
			utilHB.setString("esvencimientofuturo", pesvencimientofuturo);
			ttransferclasificationstatus = (Ttransferclasificationstatus)utilHB.getObject();
			// Stores under the map lock only if the key is absent, keeping any value a concurrent
			// caller stored first.
			synchronized(mTtransferclasificationstatus){
				if(!mTtransferclasificationstatus.containsKey(key)){
					mTtransferclasificationstatus.put(key, ttransferclasificationstatus);
				}
			}
		}
		return ttransferclasificationstatus;
	}
	
	/**
	 * Current back-to-back record for the account and company, or whatever getObject returns when
	 * there is none.
	 */
	public Tbacktobackaccount getTbacktobackaccount(String pAccount, Integer pCompany) throws Exception{
		Tbacktobackaccount tbacktobackaccount = null;
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(SQL_CUENTA_BACKTOBACK);
		utilHB.setString("account", pAccount);
		utilHB.setInteger("company", pCompany);
		utilHB.setTimestamp("v_expiredate",
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		tbacktobackaccount = (Tbacktobackaccount) utilHB
				.getObject();
		return tbacktobackaccount;
	}
	
	/**
	 * With a null type every declared field holding a Map is cleared; otherwise only the field
	 * named pType, such as "mTloanproduct", is cleared. Non-Map fields like the ThreadLocal are
	 * left alone.
	 */
	public void clean(String pType) {
		try {
			// Static fields are read too; Field.get ignores the instance argument for them, so
			// only Map values matter.
			if (pType == null) {
				final Field[] fs = this.getClass().getDeclaredFields();
				for (final Field f : fs) {
					Object obj = f.get(this);
					if (obj instanceof Map) {
						Map m = (Map) obj;
						// Clearing under the map's own lock pairs with the synchronized insertions
						// in the lookup methods.
						synchronized (m) {
							m.clear();
						}
					}
				}
			} else {
				// An unknown field name throws NoSuchFieldException, which is caught and logged
				// below.
				final Field f = this.getClass().getDeclaredField(pType);

				Object obj = f.get(this);
				if (obj instanceof Map) {
					final Map m = (Map) obj;

					synchronized (m) {
						m.clear();
					}
				}
			}
		} catch (Exception e) {
			// Failures are only logged as warnings, so callers never see an exception from cache
			// cleaning.
			TorravioLogger.getLogger().warn(
					"No se pudo limpiar el cache de "
							+ pType, e);
		}
	}
	
	/**
	 * Lists the category rows of one quota for its current version, limited to a single partition
	 * value.
	 */
	@SuppressWarnings("unchecked")
	public List<Tquotascategoriesaccount> getListTquotascategoriesAccount(String pAccount, Integer pCompany,
				Integer pSubaccount, Integer pSsubaccount) throws Exception {
			UtilHB utilHB = new UtilHB(HQL_QUOTA_CATEGORIES);
			utilHB.setString("account", pAccount);
			utilHB.setInteger(SUBACCOUNT, pSubaccount);
			utilHB.setInteger("ssubaccount", pSsubaccount);
			// Same fixed partition value that getFvencimiento puts into the quota key.
			utilHB.setString("partition", "299912");
			utilHB.setInteger("company", pCompany);
			utilHB.setTimestamp("vFecha",
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			
			return utilHB.getList(false);
		}
	
	/**
	 * A category counts as valid when the LOAN subsystem's current group row exists and its
	 * grupocategoria is CAPITAL, INTEREST, RECEIVABLE or DEFAULT_INTEREST; a missing row gives
	 * false.
	 */
	public boolean isValidCategory(String category, String balanceGroup, Integer company){
		TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(category, balanceGroup, SubsystemTypes.LOAN.getCode(), company, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup)Helper.getBean(Tsubsystemcategorygroup.class, key);
		return tsubsystemcategorygroup != null && 
		(
				(tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.CAPITAL.name()) == 0) ||
				(tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.INTEREST.name()) == 0) ||
				(tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.RECEIVABLE.name()) == 0) ||
				(tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.DEFAULT_INTEREST.name()) == 0)
		);
	}
	
	/**
	 * Valid only when the group row exists and its grupocategoria equals pType exactly, case
	 * included.
	 */
	public boolean isValidCategory(String pCategory, String pBalanceGroup, Integer pCompany, String pType){
		TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(pCategory, pBalanceGroup, SubsystemTypes.LOAN.getCode(), pCompany, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup)Helper.getBean(Tsubsystemcategorygroup.class, key);
		return tsubsystemcategorygroup != null && (tsubsystemcategorygroup.getGrupocategoria().compareTo(pType) == 0 );
	}

	/**
	 * Current renewal rows of the account; the list may be empty.
	 */
	public List<Trenewaccount> getRestructuredAccounts(String account, Integer company){
		UtilHB utilHB = new UtilHB(HQL_RESTRUCTURED_ACCOUNTS);
		utilHB.setString("account", account);
		utilHB.setInteger("company", company);
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		return utilHB.getList(false);
	}
	
	/**
	 * Reschedule categories of the company, with no fhasta filter.
	 */
	public List<Tcategoryreschedule> getRestructuredCateories(Integer company){
		UtilHB utilHB = new UtilHB(HQL_RESTRUCTURED_CATEGORY);
		utilHB.setInteger("company", company);
		return utilHB.getList(false);
	}

	/**
	 * Removes one key from the map field named pType; the key must use the "^" format, e.g.
	 * "1^06^01^A" for mTloanproduct.
	 */
	@Override
	public void cleanKey(String pType, String key) {
		try {

			final Field f = this.getClass().getDeclaredField(pType);

			Object obj = f.get(this);
			if (obj instanceof Map) {
				final Map m = (Map) obj;
				// Errors such as an unknown field name are logged as warnings and not rethrown.
				if (m != null) {
					synchronized (m) {
						m.remove(key);
					}	
				}
			}

		} catch (Exception e) {
			TorravioLogger.getLogger().warn(
					"No se pudo limpiar el cache de "
							+ pType, e);
		}
	}

	/**
	 * Due date of quota subcuenta, read by full primary key with ssubaccount 0 and the fixed
	 * partition value, from the current version.
	 */
	public Date getFvencimiento(String ccuenta, int subcuenta, int cpersonaCompania){
		TquotasaccountKey key = new TquotasaccountKey(ccuenta, subcuenta, 0, "299912", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, cpersonaCompania);
		Tquotasaccount tquotasaccount = (Tquotasaccount)Helper.getBean(Tquotasaccount.class, key);
		return tquotasaccount.getFvencimiento();
	}
	
	/**
	 * Binds loanData to the calling thread first, so the two-argument overload reads it through
	 * getLoanData.
	 */
	public void reduceAccountPayable(BigDecimal value, FinancialRequest financialRequest, LoanData loanData) throws Exception{
		this.setLoanData(loanData);
		this.reduceAccountPayable(value, financialRequest);
	}

	/**
	 * Registra la reduccion de la cuenta por pagar por el valor indicado.
	 * @param value
	 * @param financialRequest
	 * @throws Exception 
	 */
	public void reduceAccountPayable(BigDecimal value, FinancialRequest financialRequest) throws Exception {
		// Posts a financial transaction reducing the account payable by value; zero or negative
		// values do nothing.
		LoanData loanData = getLoanData();
		// The event for the REDUCE_ACCOUNT_PAYABLE process supplies the subsystem, transaction,
		// version and rubro used below.
		if (value.compareTo(Constant.BD_ZERO) > 0) {
			Tsubsystemtransactionevent paymentEvent = FinancialHelper.getInstance().getTsubsystemtransactionevent(loanData.getTaccount().getCsubsistema(), LoanProcessTypes.REDUCE_ACCOUNT_PAYABLE.getProcess(), loanData.getTaccount().getPk().getCpersona_compania());
			Integer sequenceMovement = 0;
			Detail detail= RequestData.getDetail();
			// The request that gets posted is built from the current request Detail, taking over
			// its data before the fields below are set.
			financialRequest = detail.toFinancialRequest();
			// The sequence movement continues from an existing FinancialResponse on the detail;
			// without one it stays 0.
			if ((Object) detail.getResponse() instanceof FinancialResponse) {
				FinancialResponse fresp= (FinancialResponse) (Object) detail.getResponse();
				if (fresp != null)
					sequenceMovement = fresp.getSequencemovement();
			}
			// Mode, sequence and transaction identity are set before the items so the posting runs
			// under the payable-reduction transaction.
			financialRequest.setMode("N");
			financialRequest.setSequencemovement(sequenceMovement);
			financialRequest.setSubsystem(paymentEvent.getCsubsistema_transaccion());
			financialRequest.setTransaction(paymentEvent.getCtransaccion());
			financialRequest.setVersion(paymentEvent.getVersiontransaccion());
			// Items from the source request are dropped, so the posting carries only the single
			// item added below.
			financialRequest.cleanItems();
			
			
			// Single item for the event's rubro on the loan account, subaccount 0, amount value,
			// in the loan account's currency; ssubaccount is also set to 0.
			ItemRequest item = new ItemRequest(paymentEvent.getRubro(), loanData.getTaccount().getPk().getCpersona_compania(), loanData.getTaccount().getPk().getCcuenta(), 0, value, loanData.getLoanAccount().getCmoneda());
			item.setSSubaccount(0);
			financialRequest.addItem(item);
			if(!financialRequest.getItems().isEmpty()){
				 // The FinancialTransaction constructor does the work with the request and the
				 // current transaction and balance data; the object itself is not kept.
				 new FinancialTransaction(financialRequest, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
			}

		} 
	}

	/**
	 * Permite obtener el monto del capital reducido
	 * @return
	 */
	public BigDecimal obtainReducedCapital() {
		// Sums the amounts of capital categories across both overdue and outstanding quota
		// categories, reading LoanData from the ThreadLocal.
		BigDecimal capitalreducido=Constant.BD_ZERO;
		LoanData loanData = getLoanData();
		System.out.println("---" + loanData.getTaccount().getPk().getCcuenta() + "---" + loanData.getAccountDebt());
		// No account debt means nothing was reduced, so zero is returned.
		if(loanData.getAccountDebt() == null){
			return capitalreducido;
		}
		if(loanData.getAccountDebt().getOverdueCategoryHelper().getLQuotaCategoryAccount()!=null){
			System.out.println("---1");
			// With overdue capital 100 plus interest 20 and outstanding capital 400, the total is
			// 500; interest and other categories are skipped.
			for(QuotaCategoryAccount obj:loanData.getAccountDebt().getOverdueCategoryHelper().getLQuotaCategoryAccount()){
				if(obj.isCapitalCategory()){
					capitalreducido=capitalreducido.add(obj.getCategoryAmount());
				}
			}
		}
		
		if(loanData.getAccountDebt().getOutstandingCategoryHelper().getLQuotaCategoryAccount()!=null){
			System.out.println("---2");
			// Outstanding categories are added the same way; a null list on either helper just
			// skips that part.
			for(QuotaCategoryAccount obj:loanData.getAccountDebt().getOutstandingCategoryHelper().getLQuotaCategoryAccount()){
				if(obj.isCapitalCategory()){
					capitalreducido=capitalreducido.add(obj.getCategoryAmount());
				}
			}
		}
			
		
		return capitalreducido;
	}

	/**
	 * Permite obtener la tasa nominal en base a la tasa efectiva, plazo y base
	 * @param tasaEfectiva
	 * @param diasPlazo
	 * @param baseDias
	 * @return
	 */
	public BigDecimal getNominalRate(BigDecimal tasaEfectiva, Integer diasPlazo, Integer baseDias) {
		// frecuencia is periods per base: base 360 and term 30 give 12. The exponent is its
		// reciprocal, so the effective rate is spread over the periods.
		double frecuencia = Float.parseFloat(baseDias.toString()) / Float.parseFloat(diasPlazo.toString());
		double exponente = 1 / frecuencia;
		double base = (Float.parseFloat(tasaEfectiva.toString()) / 100) + 1;
		double potencia = Math.pow(base, exponente) - 1;
		// Nominal rate = frecuencia × ((1 + e/100)^(1/frecuencia) − 1) × 100; e = 12.68, term 30,
		// base 360 gives about 11.998, rounded half up to 12.00.
		BigDecimal tasaNominal = new BigDecimal(frecuencia * potencia * 100 + "");
		return tasaNominal.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * Runs rule 25 and returns the percentage, minimum value and maximum value
	 *
	 */
	public ArrayList<BigDecimal> getValues(String gestor, BigDecimal totalDebt, Integer days) throws Exception {
		// Condition keys GESTOR, CUOTA and DIAS are what rule 25 reads as inputs.
		Map<String, Object> conditions = new HashMap<>();

		conditions.put("GESTOR", gestor);
		conditions.put("CUOTA", totalDebt);
		conditions.put("DIAS", days);

		ArrayList<BigDecimal> results = new ArrayList<>();
		// The rule result must contain PORCENTAJE, VALOR_MINIMO and VALOR_MAXIMO; a missing key
		// becomes the string "null", and the BigDecimal constructor then throws
		// NumberFormatException.
		Map<String, Object> result = RuleHelper.getInstance().executeRule(Integer.valueOf(25), conditions);
		// List order is fixed: index 0 percentage, 1 minimum, 2 maximum; calculateMinMax reads
		// indexes 1 and 2.
		results.add(new BigDecimal(String.valueOf(result.get("PORCENTAJE"))));
		results.add(new BigDecimal(String.valueOf(result.get("VALOR_MINIMO"))));
		results.add(new BigDecimal(String.valueOf(result.get("VALOR_MAXIMO"))));
		return results;
	}

	/**
	 * Keeps the value between the positive minimum and maximum of the range list, never below zero
	 *
	 * @param value:
	 *            Value to evaluate
	 * @param list:
	 *            Value ranges
	 * @return Value limited to the minimum and maximum
	 */
	public BigDecimal calculateMinMax(BigDecimal value, List<BigDecimal> list) {
		// Index 0 is not read; the list needs at least three entries or get throws
		// IndexOutOfBoundsException.
		BigDecimal min = list.get(1), max = list.get(2);
		// A null or non-positive limit is ignored; with min 10 and max 50, 5 becomes 10, 70
		// becomes 50 and 30 stays 30.
		if (min != null && min.compareTo(new BigDecimal(0)) > 0 && value.compareTo(min) < 0) {
			value = min;
		}

		if (max != null && max.compareTo(new BigDecimal(0)) > 0 && value.compareTo(max) > 0) {
			value = max;
		}

		// With both limits at 0, an input of -5 passes the range checks and this last step turns
		// it into 0.
		if (value.compareTo(BigDecimal.ZERO) < 0) {
			value = BigDecimal.ZERO;
		}
		return value;
	}
}
