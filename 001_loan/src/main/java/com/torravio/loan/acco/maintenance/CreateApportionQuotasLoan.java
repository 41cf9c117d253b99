package com.torravio.loan.acco.maintenance;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.common.LoanHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;

/**
 * Apportions a loan's balances to its quota table (transaction 06/3143): in each quota not yet paid (TCUENTACUOTAS),
 * the balance of each unpaid category (TCUENTACUOTASCATEGORIAS) is brought to the category's value by posting the
 * difference (the category's item of 3143 raises it, the same item on the other side lowers it), from the quota's
 * start (the maturity of the quota before it, the disbursement for the first) to its expiry. The categories that
 * accrue (ACC, the interest) are not posted: when the interest is to be calculated, the quotas in course at the date
 * accrue their interest of the table from then on (GeneralProvision; the end of day's ProvisionCommand gives it to
 * each later quota when it starts). The day's close of 3143 on the account is recorded (TCUENTAFECHACONTABLE), so
 * that the end of day does not take the account again that day. The refund of excess charges posts instead, to the
 * account payable, the interest that each quota was charged in excess (INTERES_COBRADO_EXCESO1, built by the end of
 * day).
 */
public class CreateApportionQuotasLoan
{

	/**
	 * What earlier quotas took from subaccount 0, keyed by category plus balance group. It lives
	 * as long as the object, so a second process call on the same instance starts from what the
	 * first one took.
	 */
	private final Map<String, BigDecimal> undistributedTaken = new HashMap<String, BigDecimal>();

	private static final String TRANSACTION = "3143";

	/**
	 * Only quotas not yet paid, on their current rows, in subaccount order, so the items follow
	 * the quota table.
	 */
	private static final String HQL_QUOTAS = "from Tquotasaccount t where t.pk.ccuenta = :account"
			+ " and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta and t.fpago is null order by t.pk.subcuenta";

	private static final String HQL_CATEGORIES = "from Tquotascategoriesaccount t where t.pk.ccuenta = :account"
			+ " and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta and t.pk.subcuenta = :subaccount"
			+ " and t.pk.ssubcuenta = :ssubaccount and t.fpago is null order by t.pk.categoria, t.pk.cgrupobalance";

	/**
	 * Deleted and then inserted, so the account keeps a single close row for 3143.
	 */
	private static final String SQL_DELETE_CLOSE = "DELETE FROM TCUENTAFECHACONTABLE WHERE CCUENTA = :account"
			+ " AND CSUBSISTEMA = :subsystem AND CSUBSISTEMA_TRANSACCION = :subsystem AND CTRANSACCION = :transaction";

	private static final String SQL_CLOSE = "INSERT INTO TCUENTAFECHACONTABLE (CCUENTA, CSUBSISTEMA, CSUBSISTEMA_TRANSACCION,"
			+ " CTRANSACCION, FULTIMOCIERRE, CRESULTADO) VALUES (:account, :subsystem, :subsystem, :transaction, :date, '0')";

	/**
	 * Only positive payables. The rows are read again here, and the amounts are rounded below.
	 */
	private static final String SQL_EXCESS = "SELECT SUBCUENTA, VALOR_CXP_PAGAR FROM INTERES_COBRADO_EXCESO1"
			+ " WHERE CCUENTA = :account AND VALOR_CXP_PAGAR > 0 ORDER BY SUBCUENTA";

	private static final String SQL_CORRECTED = "DELETE FROM TABLACORRECCIONSALDOS WHERE CCUENTA = :account";

	private boolean calculateInterest;

	private Detail detail;

	public void setCalculateInterest(boolean pCalculateInterest)
	{
		this.calculateInterest = pCalculateInterest;
	}

	/**
	 * The request that the apportionment answers: it gets the number of balances moved (field SALDOSAJUSTADOS).
	 */
	public void setpDetail(Detail pDetail)
	{
		this.detail = pDetail;
	}

	@SuppressWarnings("unchecked")
	public void process(FinancialRequest pFinancialRequest, Taccount pTaccount) throws Exception
	{
		// A clone with its items cleared, so the caller's request keeps its own items and
		// subsystem.
		FinancialRequest request = pFinancialRequest.cloneMe();
		request.cleanItems();
		request.setSubsystem(SubsystemTypes.LOAN.getCode());
		request.setTransaction(TRANSACTION);
		request.setVersion("01");
		Transaction transaction = new Transaction(request.getSubsystem(), TRANSACTION, request.getVersion());
		// The balances are read once. Every quota is compared with the balances as they stood
		// before this apportionment.
		AccountBalances balances = new AccountBalances(pTaccount);
		UtilHB utilHB = new UtilHB(HQL_QUOTAS);
		utilHB.setString("account", pTaccount.getPk().getCcuenta());
		utilHB.setInteger("company", pTaccount.getPk().getCpersona_compania());
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		for (Tquotasaccount quota : (List<Tquotasaccount>) utilHB.getList(false))
		{
			UtilHB categories = new UtilHB(HQL_CATEGORIES);
			categories.setString("account", pTaccount.getPk().getCcuenta());
			categories.setInteger("company", pTaccount.getPk().getCpersona_compania());
			categories.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
			categories.setInteger("subaccount", quota.getPk().getSubcuenta());
			categories.setInteger("ssubaccount", quota.getPk().getSsubcuenta());
			for (Tquotascategoriesaccount category : (List<Tquotascategoriesaccount>) categories.getList(false))
			{
				this.apportion(request, transaction, balances, pTaccount, quota, category);
			}
		}
		// Nothing is posted when every category already holds its value.
		if (!request.getItems().isEmpty())
		{
			new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
		}
		if (this.calculateInterest)
		{
			// Balances are read anew, so the provision sees what was just posted.
			GeneralProvision.provisionInCourse(new AccountBalances(pTaccount).getTbalances(), request, this.date(request,
					pTaccount));
		}
		if (this.detail != null)
		{
			// Counts every item, including those that move subaccount 0.
			this.detail.findFieldByNameCreate("SALDOSAJUSTADOS").setValue(request.getItems().size());
		}
		// The close is recorded even when nothing was posted.
		this.close(pTaccount, request);
	}

	private void apportion(FinancialRequest pRequest, Transaction pTransaction, AccountBalances pBalances, Taccount pTaccount,
			Tquotasaccount pQuota, Tquotascategoriesaccount pCategory) throws Exception
	{
		String category = pCategory.getPk().getCategoria();
		String group = pCategory.getPk().getCgrupobalance();
		Tcategorydetail detail = (Tcategorydetail) Helper.getBean(Tcategorydetail.class, new TcategorydetailKey(category,
				group, pTaccount.getPk().getCpersona_compania()));
		// Accruing categories are left to the provision.
		if (detail != null && "ACC".equals(detail.getCtiposaldocategoria()))
		{
			return;
		}
		BigDecimal current = BigDecimal.ZERO;
		String status = pTaccount.getCestatuscuenta();
		for (Tbalance balance : pBalances.getTbalances().getBalanceBySubAccount(pQuota.getPk().getSubcuenta(),
				pQuota.getPk().getSsubcuenta()).getBalanceByCategory(category, group))
		{
			// A null balance counts as zero. The status becomes that of the last balance, or stays
			// the account's when there is none.
			current = current.add(balance.getSaldomonedacuenta() == null ? BigDecimal.ZERO : balance.getSaldomonedacuenta());
			status = balance.getCestatuscuenta();
		}
		BigDecimal owed = pCategory.getValorcategoria() == null ? BigDecimal.ZERO : pCategory.getValorcategoria();
		// For example, a value of 500.00 against a balance of 320.00 posts 180.00. Against 600.00
		// it posts 100.00 on the other side.
		BigDecimal difference = owed.subtract(current);
		if (difference.signum() == 0)
		{
			return;
		}
		Titemdefinition definition = pTransaction.getTitemdefinitionwithoutstatus(category, group);
		ItemRequest item = new ItemRequest(definition.getPk().getRubro(), pTaccount.getPk().getCpersona_compania(),
				pTaccount.getPk().getCcuenta(), pQuota.getPk().getSubcuenta(), difference.abs(), pTaccount.getCmoneda());
		item.setSSubaccount(pQuota.getPk().getSsubcuenta());
		if (difference.signum() < 0)
		{
			// Only a negative difference turns the item to the side opposite its definition.
			item.setDebitcredit("D".equals(definition.getDebitocredito()) ? "C" : "D");
		}
		item.setAccountstatus(status);
		item.setBeginningdate(this.start(pTaccount, pQuota));
		item.setExpirationdate(pQuota.getFvencimiento());
		pRequest.addItem(item);
		// a disbursed capital not yet in the quotas (subaccount 0) is what the quotas take; taken whole, its balance ends
		for (Tbalance undistributed : pBalances.getTbalances().getBalanceBySubAccount(0, 0).getBalanceByCategory(category, group))
		{
			BigDecimal taken = this.undistributedTaken.containsKey(category + group) ? this.undistributedTaken.get(category
					+ group) : BigDecimal.ZERO;
			// Only a rise in a quota takes from subaccount 0, and only from a balance that still
			// holds the whole difference after earlier takes. For example, 1000 with 600 already
			// taken can give 400 but not 500.
			if (difference.signum() > 0 && undistributed.getSaldomonedacuenta() != null
					&& undistributed.getSaldomonedacuenta().subtract(taken).compareTo(difference) >= 0)
			{
				ItemRequest out = new ItemRequest(definition.getPk().getRubro(), pTaccount.getPk().getCpersona_compania(),
						pTaccount.getPk().getCcuenta(), 0, difference, pTaccount.getCmoneda());
				// The opposite side of the definition, so the amount leaves subaccount 0.
				out.setDebitcredit("D".equals(definition.getDebitocredito()) ? "C" : "D");
				out.setAccountstatus(undistributed.getCestatuscuenta());
				// The category expires when the take leaves that balance at exactly zero.
				out.setExpirecategory(undistributed.getSaldomonedacuenta().subtract(taken).compareTo(difference) == 0);
				pRequest.addItem(out);
				this.undistributedTaken.put(category + group, taken.add(difference));
				break;
			}
		}
	}

	/**
	 * A quota starts when the one before it falls due; the first, on the loan's disbursement.
	 */
	private Date start(Taccount pTaccount, Tquotasaccount pQuota) throws Exception
	{
		// The quota before is subaccount minus one with the same ssubcuenta. The first quota has
		// none and falls back on the disbursement, or on null when there is no loan account.
		Tquotasaccount before = LoanHelper.getInstance().getTquotasaccount(pTaccount.getPk().getCpersona_compania(),
				pTaccount.getPk().getCcuenta(), pQuota.getPk().getSubcuenta() - 1, pQuota.getPk().getSsubcuenta());
		if (before != null)
		{
			return before.getFvencimiento();
		}
		Tloanaccount loan = (Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
				pTaccount.getPk().getCpersona_compania(), pTaccount.getPk().getCcuenta(), pTaccount.getCsubsistema());
		return loan == null ? null : loan.getFdesembolso();
	}

	private void close(Taccount pTaccount, FinancialRequest pRequest) throws Exception
	{
		SQLQuery delete = Helper.getSession().createSQLQuery(SQL_DELETE_CLOSE);
		delete.setString("account", pTaccount.getPk().getCcuenta());
		delete.setString("subsystem", SubsystemTypes.LOAN.getCode());
		delete.setString("transaction", TRANSACTION);
		delete.executeUpdate();
		SQLQuery insert = Helper.getSession().createSQLQuery(SQL_CLOSE);
		insert.setString("account", pTaccount.getPk().getCcuenta());
		insert.setString("subsystem", SubsystemTypes.LOAN.getCode());
		insert.setString("transaction", TRANSACTION);
		insert.setDate("date", this.date(pRequest, pTaccount));
		insert.executeUpdate();
	}

	private Date date(FinancialRequest pRequest, Taccount pTaccount) throws Exception
	{
		// The request's accounting date when given, otherwise the company's.
		return pRequest.getAccountingDate() != null ? pRequest.getAccountingDate() : FinancialHelper.getInstance()
				.getAccountingdate(pTaccount.getPk().getCpersona_compania(), 0).getFcontable();
	}

	/**
	 * Posts through the event REFUND_EXCESS_CHARGES, to the account payable of each quota, the interest that it was
	 * charged in excess; the account's correction is then done (it leaves TABLACORRECCIONSALDOS).
	 */
	@SuppressWarnings("unchecked")
	public void processRefundForExcessCharges(FinancialRequest pFinancialRequest, Taccount pTaccount) throws Exception
	{
		SQLQuery excess = Helper.getSession().createSQLQuery(SQL_EXCESS);
		excess.setString("account", pTaccount.getPk().getCcuenta());
		List<Object[]> rows = excess.list();
		// With no excess the correction is left in TABLACORRECCIONSALDOS.
		if (rows.isEmpty())
		{
			return;
		}
		Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(
				SubsystemTypes.LOAN.getCode(), "REFUND_EXCESS_CHARGES", pTaccount.getPk().getCpersona_compania());
		FinancialRequest request = pFinancialRequest.cloneMe();
		request.cleanItems();
		request.setSubsystem(event.getCsubsistema_transaccion());
		request.setTransaction(event.getCtransaccion());
		request.setVersion(event.getVersiontransaccion());
		for (Object[] row : rows)
		{
			// Rounded half up to cents, for example 12.345 becomes 12.35. An amount that rounds to
			// 0.00 is skipped.
			BigDecimal amount = ((BigDecimal) BeanManager.convertObject(row[1], BigDecimal.class)).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			if (amount.signum() > 0)
			{
				request.addItem(new ItemRequest(event.getRubro(), pTaccount.getPk().getCpersona_compania(), pTaccount.getPk()
						.getCcuenta(), (Integer) BeanManager.convertObject(row[0], Integer.class), amount, pTaccount
						.getCmoneda()));
			}
		}
		if (!request.getItems().isEmpty())
		{
			new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
		}
		// Done even when every amount rounded to zero and nothing was posted.
		SQLQuery corrected = Helper.getSession().createSQLQuery(SQL_CORRECTED);
		corrected.setString("account", pTaccount.getPk().getCcuenta());
		corrected.executeUpdate();
	}

}
