/*
 * Posts write-off accounting entries for a loan account's CXC1 and CARSER balances, and on reverse
 * deletes that account's CXCCAS balance rows in groups 71 and 72. executeNormal first loads the
 * account named in CCUENTA into the taccount field, then consolidate stores the accounting date in
 * a field and passes one cloned FinancialRequest through the CXC1 pass and then the CARSER pass.
 * For each balance row of the category, the request is cleared and refilled twice: additem posts a
 * credit/debit pair and additemToOrden posts one order item. Each of these posts runs as its own
 * FinancialTransaction followed by a flush.
 */
package com.torravio.loan.writeoff;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;

import org.hibernate.SQLQuery;

public class WriteOffLoanCXC extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	private static final String CATEGORYCXC = "CXC1";
	private static final String CATEGORYINSURANCE = "CARSER";
	/**
	 * Set by getAccount or setTaccount; executeNormal passes it to consolidate, and executeReverse
	 * reads its account number.
	 */
	private Taccount taccount;
	/**
	 * Set by consolidate and then used as the process date by both provision passes, so
	 * consolidate must run before them.
	 */
	private Date accountingDate;

	/**
	 * Deletes CXCCAS rows in balance groups 71 and 72 for one account and company whose FHASTA
	 * equals ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP.
	 */
	private static final String SQL_CXCCAS = " DELETE FROM TSALDOS "
			+ " WHERE CCUENTA = :ccuenta "
			+ " AND CPERSONA_COMPANIA = :compania "
			+ " AND FHASTA = :fhasta "
			+ " AND CATEGORIA = 'CXCCAS' "
			+ " AND CGRUPOBALANCE IN ('71','72') ";

	public Detail executeNormal(Detail pDetail) throws Exception {
		getAccount(pDetail);
		consolidate(taccount, pDetail);
		Helper.flushTransaction();
		// The thread-local state is cleared only after the postings have been flushed.
		ThreadLocalManager.cleanThreadLocal();
		return pDetail;
	}

	public void consolidate(Taccount taccount, Detail pDetail) throws Exception {
		accountingDate = pDetail.getAccountingDate();
		// The shared transaction data takes the detail's accounting date only when it has none, so
		// a date that is already set is kept.
		if (TransactionHelper.getTransactionData().getAccountingdate() == null) {
			TransactionHelper.getTransactionData().setAccountingdate(
					accountingDate);
		}
		FinancialRequest pFinancialRequest = pDetail.toFinancialRequest()
				.cloneMe();
		pFinancialRequest.setCalculateprovision(false);
		// Both passes reuse this one request; each pass resets its subsystem, transaction,
		// version, items and process date.
		this.provisioncxc(taccount, pFinancialRequest);
		this.provisioncarser(taccount, pFinancialRequest);
	}

	private void provisioncarser(Taccount taccount,
			FinancialRequest pFinancialRequest) throws Exception {
		AccountBalances accountbalances = new AccountBalances(taccount);

		// The rubro of the LOANWRITEOFFCXC event becomes the debit item's rubro in additem; the
		// CARSER-specific event is passed separately.
		Tsubsystemtransactionevent provEvent = FinancialHelper.getInstance()
				.getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(),
						"LOANWRITEOFFCXC",
						pFinancialRequest.getCompany());
		pFinancialRequest.setSubsystem(provEvent.getCsubsistema_transaccion());
		pFinancialRequest.setTransaction(provEvent.getCtransaccion());
		pFinancialRequest.setVersion(provEvent.getVersiontransaccion());

		pFinancialRequest.cleanItems();
		pFinancialRequest.setProcessdate(accountingDate);

		BalanceList<Tbalance> cxclist = accountbalances.getTbalances()
				.getBalanceByCategory(CATEGORYINSURANCE, "1");
		for (Tbalance cxc : cxclist) {
			// Rows are checked again for exact category equality, so only CARSER rows are posted.
			if (cxc.getPk().getCategoria().compareTo(CATEGORYINSURANCE) == 0) {
				BigDecimal monto = cxc.getSaldomonedacuenta();

				// Each row's account-currency balance is posted twice. For a balance of 250.00,
				// additem posts a credit and a debit of 250.00, and additemToOrden then posts a
				// separate 250.00 order item.
				this.additem(cxc, pFinancialRequest,
						"LOANWRITEOFFCARSER",
						provEvent.getRubro(), monto);

				this.additemToOrden(cxc, pFinancialRequest,
						"LOANWRITEOFFCXCORDEN", monto);

			}
		}
	}

	private void provisioncxc(Taccount taccount,
			FinancialRequest pFinancialRequest) throws Exception {

		AccountBalances accountbalances = new AccountBalances(taccount);

		Tsubsystemtransactionevent provEvent = FinancialHelper.getInstance()
				.getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(),
						"LOANWRITEOFFCXC",
						pFinancialRequest.getCompany());
		pFinancialRequest.setSubsystem(provEvent.getCsubsistema_transaccion());
		pFinancialRequest.setTransaction(provEvent.getCtransaccion());
		pFinancialRequest.setVersion(provEvent.getVersiontransaccion());

		pFinancialRequest.cleanItems();
		pFinancialRequest.setProcessdate(accountingDate);

		BalanceList<Tbalance> cxclist = accountbalances.getTbalances()
				.getBalanceByCategory(CATEGORYCXC, "1");
		for (Tbalance cxc : cxclist) {
			// Only rows whose category is exactly CXC1 are posted. For these the credit event is
			// LOANWRITEOFFCXC1 and the order event is LOANWRITEOFFCXCORDEN.
			if (cxc.getPk().getCategoria().compareTo(CATEGORYCXC) == 0) {
				BigDecimal monto = cxc.getSaldomonedacuenta();

				this.additem(cxc, pFinancialRequest,
						"LOANWRITEOFFCXC1",
						provEvent.getRubro(), monto);
				this.additemToOrden(cxc, pFinancialRequest,
						"LOANWRITEOFFCXCORDEN", monto);
			}
		}
	}

	private void additemToOrden(Tbalance cxc,
			FinancialRequest pFinancialRequest, String evento, BigDecimal monto)
			throws Exception {
		// Clearing the items first means the request carries only this order item and not the pair
		// from additem.
		pFinancialRequest.cleanItems();
		Tsubsystemtransactionevent provEvent = FinancialHelper.getInstance()
				.getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(),
						evento, pFinancialRequest.getCompany());
		Transaction transaction = new Transaction(
				provEvent.getCsubsistema_transaccion(),
				provEvent.getCtransaccion(), provEvent.getVersiontransaccion());
		// The item definition is looked up in the transaction that the event names, and its rubro
		// is used for the posted item.
		Titemdefinition item = transaction.getTitemdefinition(provEvent
				.getRubro());

		// The item uses subaccount zero, PENALIZE status and the balance's expiration date.
		// Because an item is always added, the emptiness check below always passes.
		ItemRequest itemdeb = new ItemRequest(item.getPk().getRubro(),
				cxc.getPk().getCpersona_compania(), cxc.getPk().getCcuenta(),
				Constant.BD_ZERO_INTEGER, monto, cxc.getPk()
						.getCmoneda_cuenta());
		itemdeb.setAccountstatus(AccountStatusTypes.PENALIZE.getStatus());
		itemdeb.setExpirationdate(cxc.getFvencimiento());
		pFinancialRequest.addItem(itemdeb);
		pFinancialRequest.setCalculateprovision(false);

		// execute
		if (!pFinancialRequest.getItems().isEmpty())
			new FinancialTransaction(pFinancialRequest,
					TransactionHelper.getTransactionData(),
					TransactionBalance.getBalanceData());
		Helper.flushTransaction();

	}

	private void additem(Tbalance cxc, FinancialRequest pFinancialRequest,
			String evento, Integer rubro, BigDecimal monto) throws Exception {

		// Balance rows whose principal flag is not "1" are skipped without any posting.
		if (cxc.getPrincipal().compareTo("1") != 0)
			return;

		pFinancialRequest.cleanItems();

		ItemRequest itemdeb = new ItemRequest(rubro, cxc.getPk()
				.getCpersona_compania(), cxc.getPk().getCcuenta(),
				Constant.BD_ZERO_INTEGER, monto, cxc.getPk()
						.getCmoneda_cuenta());
		itemdeb.setAccountstatus(AccountStatusTypes.PENALIZE.getStatus());
		itemdeb.setExpirationdate(cxc.getFvencimiento());

		Tsubsystemtransactionevent provEvent = FinancialHelper.getInstance()
				.getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(),
						evento, pFinancialRequest.getCompany());
		// The credit uses the event's rubro, the balance's own subaccount and status, and has
		// expirecategory set. The debit uses the given rubro with subaccount zero and PENALIZE
		// status.
		ItemRequest itemcred = new ItemRequest(provEvent.getRubro(),
				cxc.getPk().getCpersona_compania(), cxc.getPk().getCcuenta(),
				cxc.getPk().getSubcuenta(), monto, cxc.getPk()
						.getCmoneda_cuenta());
		itemcred.setExpirecategory(true);
		itemcred.setAccountstatus(cxc.getCestatuscuenta());
		itemcred.setExpirationdate(cxc.getFvencimiento());
		// The credit is added before the debit. Both use the same amount, so the pair moves the
		// whole balance.
		pFinancialRequest.addItem(itemcred);
		pFinancialRequest.addItem(itemdeb);
		pFinancialRequest.setCalculateprovision(false);
		// execute
		if (!pFinancialRequest.getItems().isEmpty())
			new FinancialTransaction(pFinancialRequest,
					TransactionHelper.getTransactionData(),
					TransactionBalance.getBalanceData());
		Helper.flushTransaction();
	}

	// Carga la cuenta indicada en el campo CCUENTA
	private void getAccount(Detail pDetail) throws Exception {
		// The account number comes from the detail's CCUENTA field and is looked up for the
		// detail's company.
		String account = pDetail.findFieldByName("CCUENTA").getStringValue();
		this.taccount = GeneralHelper.getInstance().getTaccount(account, pDetail.getCompany());
		Helper.flushTransaction();
	}

	public Detail executeReverse(Detail pDetail) throws Exception {
		getAccount(pDetail);
		// The reverse only deletes the CXCCAS rows for the account loaded from CCUENTA.
		reverseCXCCAS(this.taccount.getPk().getCcuenta(), pDetail.getCompany());
		Helper.flushTransaction();
		return pDetail;
	}

	private void reverseCXCCAS(String account, Integer company) {
		SQLQuery query = Helper.createSQLQuery(SQL_CXCCAS);
		query.setString("ccuenta", account);
		query.setInteger("compania", company);
		query.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		query.executeUpdate();
		Helper.flushTransaction();
	}

	public Taccount getTaccount() {
		return taccount;
	}

	public void setTaccount(Taccount taccount) {
		this.taccount = taccount;
	}

}
