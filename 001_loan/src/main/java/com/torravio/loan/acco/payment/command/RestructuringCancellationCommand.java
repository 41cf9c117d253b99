/*
 * Cancels a restructured loan account early, inside the loan transaction already in progress.
 * executeNormal takes the LoanData from the transaction context and builds a FinancialRequest from
 * the request Detail. It then runs a fixed sequence: reverse principal receivable balances,
 * consolidate the installment table, reverse overdue and current-quota accruals, close daily
 * provisions and apply the payment. Finally it reloads the account and marks it canceled with a
 * precancellation operative condition. onlyExpireFutureQuotas sets the realActualQuota field,
 * which reverseInterest and closeProvision later read, so consolidation must run before those two
 * steps.
 */
package com.torravio.loan.acco.payment.command;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.hb.persistence.trans.TsubsystemtransactioneventKey;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.OperativeConditionsTypes;
import com.torravio.loan.acco.payment.financial.FinancialPaymentProcessor;
import com.torravio.loan.acco.payment.helper.LoanPaymentCommand;
import com.torravio.loan.acco.payment.helper.PaymentDistribution;
import com.torravio.loan.acco.payment.validate.VerifyNormalPayment;
import com.torravio.loan.acco.regeneration.InstallmentTableRegeneration;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.helper.LoanProcessTypes;
import com.torravio.loan.helper.QuotaCategoryAccount;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Loan payment command for early cancellation of a restructuring; all the work happens in
 * executeNormal, which posts several financial transactions through one shared FinancialRequest
 * whose items are cleared before each batch.
 */
public class RestructuringCancellationCommand implements LoanPaymentCommand {

	/**
	 * Loan state for the running transaction; executeNormal assigns it, and applyPayment assigns
	 * it again from the same transaction context.
	 */
	public LoanData loanData;
	/**
	 * Subaccount (quota number) whose accrual balances are reversed and closed; 0 means no quota
	 * was found yet, and onlyExpireFutureQuotas then falls back to the loan's number of
	 * installments.
	 */
	private Integer realActualQuota=0;

	/**
	 * Restructuring cancellation process
	 * 
	 * @throws Exception
	 */
	@Override
	public void executeNormal() throws Exception {
		// The LoanData must already be registered in the transaction data under the LOAN
		// subsystem; every later step reads the account, loan account and debt from it.
		this.loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(
				SubsystemTypes.LOAN);
		Taccount taccount = loanData.getTaccount();
		Tloanaccount tloanaccount = loanData.getLoanAccount();
		// Passed only to onlyExpireFutureQuotas, which uses it to consolidate the installment
		// table.
		InstallmentTableRegeneration installmentTableRegeneration = new InstallmentTableRegeneration();

		// Financial request Header
		FinancialRequest financialRequest = new FinancialRequest();

        // Financial request Header
		Detail detail = RequestData.getDetail();
		// Replaces the empty request built just above, so the header (company, accounting date and
		// so on) comes from the incoming Detail.
		financialRequest = detail.toFinancialRequest();
		// Continues the movement sequence of a financial transaction already executed in this
		// transaction, or starts at 0 when there is none.
		financialRequest.setSequencemovement(this.getSecuenceMovement());

		// RECALCULATE THE ACCOUNTS RECEIVABLE BALANCE
		this.reverseAccountsReceivable(financialRequest, detail.getAccountingDate());

		// ONLY EXPIRE FUTURE QUOTAS
		this.onlyExpireFutureQuotas(installmentTableRegeneration, financialRequest, taccount,
									tloanaccount, "CONSOLIDATION_CAPITAL");
		
		// RECALCULATE THE VIGENT INTEREST BALANCE
		this.reverseInterest(financialRequest, detail.getAccountingDate());
			
		// REVERSE THE DAILY PROVISION
		this.closeProvision(financialRequest);

		// PAY UP TO DATE
		// Apply payment balances when the client pays early the restructuring
		// amount
		this.applyPayment(false, true);

		// UPDATE THE PRODUCT STATUS
		TaccountKey taccountKey = new TaccountKey(loanData.getTaccount().getPk().getCcuenta(),
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, loanData.getTaccount().getPk()
						.getCpersona_compania());

		// The account is looked up again after all postings and the payment, because those steps
		// may have changed its row.
		taccount = (Taccount) Helper.getBean(Taccount.class, taccountKey);
		// refresh rereads the row from the database, so the status changes below start from the
		// persisted values and not from a stale session copy.
		Helper.getSession().refresh(taccount);

		// Builds the key of the current loan account row, using the default expiry timestamp, so
		// loanData ends up holding entities that are consistent with the reloaded account.
		TloanaccountKey key = new TloanaccountKey(taccount.getPk().getCcuenta(),
											ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,taccount.getPk().getCpersona_compania());			
		tloanaccount = (Tloanaccount) Helper.getBean(Tloanaccount.class, key);
		
		// Reached only when every earlier step returned normally; an exception from any posting
		// propagates before the status is changed.
		taccount.setCestatuscuenta(AccountStatusTypes.CANCELED.getStatus());
		taccount.setCcondicionoperativa(OperativeConditionsTypes.PRECANCELATION.getStatus());		
		taccount.setFcancelacion(detail.getAccountingDate());
        // Persists the canceled status, the precancellation condition and the cancellation date,
        // which is set to the accounting date of the request.
        Helper.saveOrUpdate(taccount);
		// Both setters receive the same reloaded entity, so later readers of either property see
		// the canceled account.
		loanData.setTaccount(taccount);
		loanData.setTccount(taccount);
		loanData.setLoanAccount(tloanaccount);
	}

	/**
	 * This method recalculate the accounts recevable balance 
	 * @param financialRequest
	 * @param accountingDate
	 */
	private void reverseAccountsReceivable(FinancialRequest financialRequest, Date accountingDate)
			throws Exception {
		// Overdue rows are appended to the outstanding rows, so this single loop handles principal
		// receivables of both kinds.
		BalanceList<Tbalance> list = loanData.getAccountDebt().getBalanceRowsOutstanding();
		
		list.addAll(loanData.getAccountDebt().getBalanceRowsOverdue());
		
		if (list != null && !list.isEmpty()) {

	        // The REVERSE_RESTRUCTURING event for the account's subsystem and company is looked up
	        // once; it supplies the transaction code and version for every item in the loop.
	        TsubsystemtransactioneventKey key = new TsubsystemtransactioneventKey(
	                "REVERSE_RESTRUCTURING", loanData.getTaccount().getCsubsistema(), loanData
	                        .getTaccount().getPk().getCpersona_compania(),
	                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        Tsubsystemtransactionevent event = (Tsubsystemtransactionevent) Helper.getBean(
	                Tsubsystemtransactionevent.class, key);

			// Each balance is posted as its own financial transaction: items are cleared at the
			// start of each pass, so a request carries at most one item.
			for (Tbalance tbalance : list) {
				financialRequest.cleanItems();
				// When the event is missing, no items are ever added and the loop posts nothing.
				if (event != null) {
					financialRequest.setSubsystem(event.getCsubsistema_transaccion());
					financialRequest.setTransaction(event.getCtransaccion());
					financialRequest.setVersion(event.getVersiontransaccion());				
					Transaction transaction = new Transaction(
							event.getCsubsistema_transaccion(), 
							event.getCtransaccion(),
							event.getVersiontransaccion());
					// We select balances that category belong receivable
					TsubsystemcategorygroupKey keyGroup = new TsubsystemcategorygroupKey(
								tbalance.getPk().getCategoria(), 
								tbalance.getPk().getCgrupobalance(), 
								tbalance.getCsubsistema(), 
								financialRequest.getCompany(),
								ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
					Tsubsystemcategorygroup tgroup = (Tsubsystemcategorygroup)
							Helper.getBean(Tsubsystemcategorygroup.class, keyGroup);					
					
					// A balance is reversed when it is marked principal ("1") and its category
					// group either has no row or is RECEIVABLE; other groups are skipped.
					if((tgroup == null || 
					   tgroup.getGrupocategoria().compareTo("RECEIVABLE")== 0) &&
					   tbalance.getPrincipal().compareTo("1") == 0){

						// The accounting item is resolved from the balance category and group
						// without taking the account status into account.
						Titemdefinition item = transaction.getTitemdefinitionwithoutstatus(
											tbalance.getPk().getCategoria(), 
											tbalance.getPk().getCgrupobalance());
	
						// The amount is the provision balance computed at the accounting date,
						// which is the value the posting reverses.
						BigDecimal amount = BalanceHelper.getProvisionBalance(tbalance, accountingDate, false);
						
						ItemRequest itemdeb = new ItemRequest(
								item.getPk().getRubro(), 
								loanData.getTaccount().getPk().getCpersona_compania(), 
								loanData.getTaccount().getPk().getCcuenta(), 
								tbalance.getPk().getSubcuenta(),
								amount,
								loanData.getTaccount().getCmoneda());
	
						itemdeb.setAccountstatus(tbalance.getCestatuscuenta());
						// Tells the financial layer to set the balance's daily provision to zero
						// as part of this movement.
						itemdeb.setUpdateDailyProvisionToZero(true);
						financialRequest.addItem(itemdeb);
					}
				}//if (event != null)
						
				// Skips the posting for balances that were filtered out or when the event is
				// missing.
				if (!financialRequest.getItems().isEmpty()) {
					new FinancialTransaction(financialRequest, TransactionHelper
							.getTransactionData(), TransactionBalance.getBalanceData());
				}
			}//for (Tbalance tbalance : list)
		}//if list
	}

	/**
	 * This method gets the secuenceMovement
	 * 
	 * @return Integer sequenceMovement
	 * @throws Exception 
	 */
	private Integer getSecuenceMovement() throws Exception {
		Integer sequenceMovement = 0;
		// With no earlier financial transaction the sequence starts at 0; otherwise the value is
		// taken from the last financial response.
		if (TransactionHelper.getTransactionData().getFinancialTransaction() == null)
			sequenceMovement = 0;
		else
			sequenceMovement = TransactionHelper.getTransactionData().getFinancialTransaction()
													.getFinancialResponse().getSequencemovement();
		return sequenceMovement;
	}
	/**
	 * This recalculate interests balances 
	 * @param financialRequest
	 * @param accountingDate
	 * @throws Exception
	 */
	private void reverseInterest(FinancialRequest financialRequest, Date accountingDate) throws Exception {
		//First we calculated past due interest
		this.reverseOverdueInterest(financialRequest, accountingDate);	

		// Looked up again here; overdue accruals were already reversed above with the same event,
		// so that part runs even if this lookup finds nothing.
		TsubsystemtransactioneventKey key = new TsubsystemtransactioneventKey(
		          "REVERSE_RESTRUCTURING", loanData.getTaccount().getCsubsistema(), loanData
		          .getTaccount().getPk().getCpersona_compania(),
                      ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		
		Tsubsystemtransactionevent tsubsystemtransactionevent = (Tsubsystemtransactionevent) Helper.getBean(
		          Tsubsystemtransactionevent.class, key);
		
		// Without the event, the current-quota accruals are left as they are.
		if (tsubsystemtransactionevent != null) {
			financialRequest
					.setSubsystem(tsubsystemtransactionevent.getCsubsistema_transaccion());
			financialRequest.setTransaction(tsubsystemtransactionevent.getCtransaccion());
			financialRequest.setVersion(tsubsystemtransactionevent.getVersiontransaccion());
	
			AccountBalances accountbalances = new AccountBalances(loanData.getTaccount());
			
			// Only balances of subaccount realActualQuota are taken, so onlyExpireFutureQuotas
			// must have run first to set the quota.
			BalanceList<Tbalance> lTbalance = accountbalances.getTbalances()
					.getBalanceBySubAccount(this.realActualQuota, 0);
			
			Transaction transaction = new Transaction(tsubsystemtransactionevent.getCsubsistema_transaccion(),
					tsubsystemtransactionevent.getCtransaccion(), tsubsystemtransactionevent.getVersiontransaccion());
						
			// Like the receivable reversal, each qualifying balance produces its own one-item
			// transaction.
			for (Tbalance tbalance : lTbalance) {
				financialRequest.cleanItems();
				// Only balances whose category type is ACC (accrual) are reversed; receivables
				// were handled by reverseAccountsReceivable.
				if(tbalance.getCtiposaldocategoria().compareTo("ACC") != 0)
					continue;
				// Only the principal row of each accrual is reversed.
				if(tbalance.getPrincipal().compareTo("1") == 0){
					
					Titemdefinition item = transaction.getTitemdefinitionwithoutstatus(
								tbalance.getPk().getCategoria(), 
								tbalance.getPk().getCgrupobalance());

						BigDecimal amount=  BalanceHelper.getProvisionBalance(tbalance, accountingDate, false);
						ItemRequest itemdeb = new ItemRequest(
								item.getPk().getRubro(),
								loanData.getTaccount().getPk().getCpersona_compania(), 
								loanData.getTaccount().getPk().getCcuenta(), 
								tbalance.getPk().getSubcuenta(),
								amount,
								loanData.getTaccount().getCmoneda());
						
						itemdeb.setAccountstatus(tbalance.getCestatuscuenta());
						itemdeb.setUpdateDailyProvisionToZero(true);
						financialRequest.addItem(itemdeb);						

					// Always true right after an item is added, so each principal ACC balance
					// posts once.
					if (!financialRequest.getItems().isEmpty()) {
						new FinancialTransaction(financialRequest,TransactionHelper.getTransactionData(),
								TransactionBalance.getBalanceData());
					}
				}
			}//for (Tbalance tbalance : lTbalance)
		}

	}
	
	/**
	 * This method recalculate de overdue interest balance
	 * @param financialRequest
	 * @param accountingDate
	 */
	private void reverseOverdueInterest(FinancialRequest financialRequest, Date accountingDate)
			throws Exception {
		// Only overdue rows are scanned here; reverseInterest then handles the current quota.
		BalanceList<Tbalance> list = loanData.getAccountDebt().getBalanceRowsOverdue();
		
		if (list != null && !list.isEmpty()) {

	        TsubsystemtransactioneventKey key = new TsubsystemtransactioneventKey(
	                "REVERSE_RESTRUCTURING", loanData.getTaccount().getCsubsistema(), loanData
	                        .getTaccount().getPk().getCpersona_compania(),
	                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        Tsubsystemtransactionevent event = (Tsubsystemtransactionevent) Helper.getBean(
	                Tsubsystemtransactionevent.class, key);

			// One transaction per balance, same pattern as reverseAccountsReceivable but filtered
			// by category type ACC instead of category group.
			for (Tbalance tbalance : list) {
				financialRequest.cleanItems();
				if (event != null) {
					financialRequest.setSubsystem(event.getCsubsistema_transaccion());
					financialRequest.setTransaction(event.getCtransaccion());
					financialRequest.setVersion(event.getVersiontransaccion());				
					Transaction transaction = new Transaction(
							event.getCsubsistema_transaccion(), 
							event.getCtransaccion(),
							event.getVersiontransaccion());
					// The continue comes after cleanItems, so a skipped balance leaves the request
					// empty and the posting check below is never reached for it.
					if(tbalance.getCtiposaldocategoria().compareTo("ACC") != 0)
						continue;
					if(tbalance.getPrincipal().compareTo("1") == 0){

						Titemdefinition item = transaction.getTitemdefinitionwithoutstatus(
											tbalance.getPk().getCategoria(), 
											tbalance.getPk().getCgrupobalance());
	
						BigDecimal amount=  BalanceHelper.getProvisionBalance(tbalance, accountingDate, false);
						
						ItemRequest itemdeb = new ItemRequest(
								item.getPk().getRubro(), 
								loanData.getTaccount().getPk().getCpersona_compania(), 
								loanData.getTaccount().getPk().getCcuenta(), 
								tbalance.getPk().getSubcuenta(),
								amount, 
								loanData.getTaccount().getCmoneda());
	
						itemdeb.setAccountstatus(tbalance.getCestatuscuenta());
						itemdeb.setUpdateDailyProvisionToZero(true);
						financialRequest.addItem(itemdeb);
					}
				}
						
				if (!financialRequest.getItems().isEmpty()) {
					new FinancialTransaction(financialRequest, TransactionHelper
							.getTransactionData(), TransactionBalance.getBalanceData());
				}
			}//for (Tbalance tbalance : list)
		}//if list
	}
	
    /**
     * This method close daily provision to zero
     * 
     * @param pFinancialRequest
     * @throws Exception
     */
    private void closeProvision(FinancialRequest pFinancialRequest) throws Exception {

        pFinancialRequest.cleanItems();

        // The event for the CLOSE_PROVISION process of the account's subsystem and company
        // supplies the transaction used for every item.
        Tsubsystemtransactionevent event = FinancialHelper.getInstance()
                .getTsubsystemtransactionevent(loanData.getTaccount().getCsubsistema(),
                                               ProcessTypes.CLOSE_PROVISION.getProcess(),
                                               loanData.getTaccount().getPk()
                                                       .getCpersona_compania());
        Transaction transaction = new Transaction(event.getCsubsistema_transaccion(),
                event.getCtransaccion(), event.getVersiontransaccion());

        AccountBalances accountbalances = new AccountBalances(loanData.getTaccount());
        
        pFinancialRequest.cleanItems();
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion()); 

		// Same subaccount selection as reverseInterest, so provisions are closed only for the
		// current quota.
		BalanceList<Tbalance> lTbalance = accountbalances.getTbalances()
				.getBalanceBySubAccount(this.realActualQuota, 0);
        
        // Iterate balances to generate financial request items
        for (Tbalance tbalance : lTbalance) {

            // Unlike the reversals, all eligible balances are collected into one request and
            // posted together.
            addItemRequest(pFinancialRequest, tbalance, transaction);

        }// for (Tbalance tbalance : lTbalance)

        // An empty request, where no balance passed the filters, produces no financial
        // transaction.
        if (!pFinancialRequest.getItems().isEmpty()) { 
            new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),
                    TransactionBalance.getBalanceData());
        }
    }
    
    /**
     * This method add financial item request according balances
     * 
     * @param pFinancialRequest
     * @param pTbalance
     * @param pTransaction
     * @throws Exception
     */
    private void addItemRequest(FinancialRequest pFinancialRequest, Tbalance pTbalance,
                                Transaction pTransaction) throws Exception {

        // Must be accrual
        if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0) {
            // Non-accrual balances have no daily provision to close.
            return;
        }// if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0)

        // Must be principal balance
        if (pTbalance.getPrincipal().compareTo("1") != 0) {
            // Only the principal row of the accrual carries the provision.
            return;
        }// if (pTbalance.getPrincipal().compareTo("1") != 0)

        // Must provisioned until expiration
        Tsubsystemcategorygroup group = FinancialHelper.getInstance().getTsubsystemcategorygroup(
                pTbalance.getPk().getCategoria(), pTbalance.getPk().getCgrupobalance(),
                pTbalance.getCsubsistema(), pTbalance.getPk().getCpersona_compania());

        // If the balance provision is different, it should not be supported
        if (group.getProvisionahasta().compareTo("FVE") != 0) {
            // Only categories whose provision runs until the maturity date (FVE) are closed; any
            // other setting is skipped.
            return;
        }// if (group.getProvisionahasta().compareTo("FVE") !=

        // Unlike the reversal steps, the item definition here depends on the balance's account
        // status.
        Titemdefinition titemdefinition = pTransaction.getTitemdefinition(
                pTbalance.getPk().getCategoria(), pTbalance.getPk().getCgrupobalance(),
                pTbalance.getCestatuscuenta());

        // The amount is zero; the movement only closes the accrual through the settings below,
        // without moving a fixed value.
        ItemRequest itemdeb = new ItemRequest(titemdefinition.getPk().getRubro(), loanData
                .getTaccount().getPk().getCpersona_compania(), loanData.getTaccount().getPk()
                .getCcuenta(), pTbalance.getPk().getSubcuenta(), Constant.BD_ZERO, loanData
                .getTaccount().getCmoneda());

        itemdeb.setAccountstatus(pTbalance.getCestatuscuenta());

        // If the expiration date belongs to an accounting period we use
        // financial movement date
        // Otherwise we use expiration date of the balance
        if (pTbalance.getFvencimiento().compareTo(pFinancialRequest.getAccountingDate()) >= 0) {
            // Accrual stops at the earlier of the two dates: a balance that matures on or after
            // the accounting date accrues up to the accounting date, and one that matured earlier
            // accrues only up to its maturity.
            itemdeb.setExpirationdate(pFinancialRequest.getAccountingDate());
        } else {
            itemdeb.setExpirationdate(pTbalance.getFvencimiento());
        }

        // Accrual is computed up to maturity with rounding, and the daily provision is then reset
        // to zero.
        itemdeb.setAccrualTo(BalanceConstant.ACCRUAL_UP_MATURITY);
        itemdeb.setRoundbalance(true);

        itemdeb.setUpdateDailyProvisionToZero(true);
        pFinancialRequest.addItem(itemdeb);
    }
    
	/**
	 * This method expires only the future quotas, consolidating the installment table
	 * 
	 * @param installmentTableRegeneration
	 * @param financialRequest
	 * @param taccount
	 * @param tloanaccount
	 * @param pEvent
	 * @throws Exception
	 */
	public void onlyExpireFutureQuotas(
			InstallmentTableRegeneration installmentTableRegeneration,
			FinancialRequest financialRequest, Taccount taccount,
			Tloanaccount tloanaccount, String pEvent) throws Exception {
		// Date
		Date generationDate= FinancialHelper.getInstance().getAccountingdate(taccount
								.getPk().getCpersona_compania(), 0).getFcontable();

		// Calculates the current quota
		Integer actualQuota = 0;
		// Balances are classified as overdue or outstanding relative to the current accounting
		// date of the company.
		AccountBalances accountBalances = new AccountBalances(taccount);
		BalanceList<Tbalance> lBalances = accountBalances.getTbalances()
				.getOverdueBalance(generationDate);
		// With no overdue balances, the first outstanding row gives both actualQuota and
		// realActualQuota.
		if (lBalances.isEmpty()) {
			lBalances = accountBalances.getTbalances().getOutstandingBalance(
					generationDate);
			// Only the first outstanding balance is taken
			for (Tbalance balance : lBalances) {
				// The first row in the list's order is taken, and the break stops after it.
				actualQuota = balance.getPk().getSubcuenta();
				this.realActualQuota = actualQuota;
				break;
			}
		} else {
			// Only the first overdue and the first outstanding balance are taken
			for (Tbalance balance : lBalances) {
				// With overdue balances, actualQuota is the first overdue subaccount while
				// realActualQuota is the first outstanding one; for example, first overdue row
				// quota 3 and first outstanding row quota 5 give actualQuota 3 and realActualQuota
				// 5.
				actualQuota = balance.getPk().getSubcuenta();
				BalanceList<Tbalance> lBalancesOutstanding = accountBalances.getTbalances().getOutstandingBalance(
						generationDate);	
				for (Tbalance tbalance : lBalancesOutstanding) {
					this.realActualQuota= tbalance.getPk().getSubcuenta();
					break;
				}
				break;
			}
		}
		//If the client has not overdue or outstanding balance, gets the realActualQuota
		if (this.realActualQuota==0){
			// With no overdue or outstanding rows, the last installment number is used and
			// actualQuota stays 0; for a 12-installment loan realActualQuota becomes 12.
			this.realActualQuota=tloanaccount.getNumerocuotas();
		}
		// Consolidation receives the quota where the debt starts and the current quota separately,
		// together with the event name passed in by executeNormal.
		installmentTableRegeneration.consolidar(
				financialRequest, 
				taccount, 
				tloanaccount, 
				generationDate,
				actualQuota, 
				pEvent,
				this.realActualQuota);
	}

	/**
	 * This method apply payment balances according
	 * 
	 * @param pExtraPayment
	 * @param pEarlyPayment
	 * @return BigDecimal
	 * @throws Exception
	 */
	public BigDecimal applyPayment(boolean pExtraPayment, boolean pEarlyPayment) throws Exception {

		// LoanData is reread from the transaction context so the payment works on the state left
		// by the earlier postings.
		loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
		
	    // Actual quota balances calculated again
	    loanData.setAccountDebt(null);
		
		BigDecimal debtAmount = Constant.BD_ZERO;

		// Balances are evaluated at the accounting date of the transaction data, after the debt
		// cache was cleared above so they are recalculated.
		VerifyNormalPayment verifyNormalPayment = new VerifyNormalPayment(TransactionHelper.getTransactionData().getAccountingdate());

		// The first time the debt amount is the value of overdue balance
		debtAmount = verifyNormalPayment.getOverdueBalance(false);

		// Then the outstanding balance is added
		debtAmount = debtAmount.add(verifyNormalPayment.getOutstandingBalance());

		List<QuotaCategoryAccount> financialQuotasCategoriesAccount = new ArrayList<QuotaCategoryAccount>();
		// Distributes the payment amount stored in LoanData; executeNormal calls with extraPayment
		// false and earlyPayment true.
		PaymentDistribution paymentDistribution = new PaymentDistribution(loanData, loanData.getPaymentAmountToApply(),
						pExtraPayment, pEarlyPayment);

		// Fill categories to payment
		paymentDistribution.fillCategoriesPaymentDistribution(financialQuotasCategoriesAccount, true);
		// Payment processor and financial transaction to apply
		FinancialPaymentProcessor financialPayment = new FinancialPaymentProcessor(paymentDistribution.isReturnToVigent());
		// Flags the payment as part of a restructuring so the processor can treat these categories
		// accordingly.
		financialPayment.setRestructuring(true);
		financialPayment.setExtraPayment(pExtraPayment);
		// Posts the distributed categories under the LOAN_PAYMENT process.
		financialPayment.paymentProcess(financialQuotasCategoriesAccount, LoanProcessTypes.LOAN_PAYMENT.getProcess());
	    
		// The returned value is the capital part of the distribution; executeNormal does not use
		// it.
		debtAmount = paymentDistribution.getCapitalPayment();

		return debtAmount;
	}

	@Override
	public void executeReverse() throws Exception {
		
	}

}
