/*
 * Keeps the account payable of the thread's loan and posts to it. The constructor reads the
 * current balance once, from the rows in subaccount 0 whose category and balance group are those
 * of the REDUCE_ACCOUNT_PAYABLE event's item. Increase and reduce each post one financial
 * transaction through their event. Process posts an increase set beforehand through
 * setAcountPaymentIncrease, at most once.
 */
package com.torravio.loan.helper;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.common.LoanData;

import java.math.BigDecimal;

/**
 * What the bank owes the customer of the thread's loan (LoanData's account): its account payable, the balance of the
 * category that the event REDUCE_ACCOUNT_PAYABLE moves, in subaccount 0. A payment beyond the debt increases it
 * (event INCREASE_ACCOUNT_PAYABLE), a later payment takes from it (REDUCE_ACCOUNT_PAYABLE).
 */
public class AccountPayment {

	/**
	 * Only the increase event's code is kept here; the reduction's code comes from
	 * LoanProcessTypes, which the constructor also uses to find the payable's category.
	 */
	private static final String INCREASE_ACCOUNT_PAYABLE = "INCREASE_ACCOUNT_PAYABLE";

	private final Taccount taccount;

	/**
	 * The payable as read at construction; increase and reduce leave it as it is, and only the
	 * setter changes it afterwards.
	 */
	private BigDecimal acountPaymentBalance = BigDecimal.ZERO;

	/**
	 * The amount that process will post; zero means there is nothing to post.
	 */
	private BigDecimal acountPaymentIncrease = BigDecimal.ZERO;

	public AccountPayment() throws Exception {
		this.taccount = ((LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN))
				.getTaccount();
		Titemdefinition item = this.item(this.event(LoanProcessTypes.REDUCE_ACCOUNT_PAYABLE.getProcess()));
		// Sums every matching row: rows of 30.00 and 12.50 in subaccount 0 give 42.50, while a row
		// of the same category in subaccount 1 is left out.
		for (Tbalance balance : TransactionBalance.getBalanceData().getCurrentBalances(
				this.taccount.getPk().getCpersona_compania(), this.taccount.getPk().getCcuenta())) {
			if (balance.getPk().getSubcuenta().intValue() == 0 && balance.getPk().getCategoria().equals(item.getCategoria())
					&& balance.getPk().getCgrupobalance().equals(item.getCgrupobalance())) {
				this.acountPaymentBalance = this.acountPaymentBalance.add(balance.getSaldomonedacuenta());
			}
		}
	}

	public BigDecimal getAcountPaymentBalance() {
		return this.acountPaymentBalance;
	}

	public void setAcountPaymentBalance(BigDecimal pAcountPaymentBalance) {
		this.acountPaymentBalance = pAcountPaymentBalance;
	}

	/**
	 * The amount that the payment in process leaves over, that process posts to the account payable.
	 */
	public void setAcountPaymentIncrease(BigDecimal pAcountPaymentIncrease) {
		this.acountPaymentIncrease = pAcountPaymentIncrease;
	}

	/**
	 * Posts to the account payable what the payment left over (setAcountPaymentIncrease), once.
	 */
	public void process(FinancialRequest pFinancialRequest) throws Exception {
		// A null, zero or negative increase posts nothing. After posting, the field is reset to
		// zero, so a second call (say, after 15.00 was posted) posts nothing.
		if (this.acountPaymentIncrease != null && this.acountPaymentIncrease.signum() > 0) {
			this.increase(pFinancialRequest, this.acountPaymentIncrease);
			this.acountPaymentIncrease = BigDecimal.ZERO;
		}
	}

	public void increase(FinancialRequest pFinancialRequest, BigDecimal pAmount) throws Exception {
		this.post(INCREASE_ACCOUNT_PAYABLE, pFinancialRequest, pAmount);
	}

	public void reduce(FinancialRequest pFinancialRequest, BigDecimal pAmount) throws Exception {
		this.post(LoanProcessTypes.REDUCE_ACCOUNT_PAYABLE.getProcess(), pFinancialRequest, pAmount);
	}

	private void post(String pEvent, FinancialRequest pFinancialRequest, BigDecimal pAmount) throws Exception {
		Tsubsystemtransactionevent event = this.event(pEvent);
		// The request's items are removed and it gets the event's subsystem, transaction and
		// version, so it carries only the single item built below.
		FinancialRequest request = pFinancialRequest.cloneMe();
		request.cleanItems();
		request.setSubsystem(event.getCsubsistema_transaccion());
		request.setTransaction(event.getCtransaccion());
		request.setVersion(event.getVersiontransaccion());
		// The item is on the event's item code for the loan account, in subaccount 0 and in the
		// account's currency.
		ItemRequest item = new ItemRequest(event.getRubro(), this.taccount.getPk().getCpersona_compania(),
				this.taccount.getPk().getCcuenta(), 0, pAmount, this.taccount.getCmoneda());
		item.setSSubaccount(0);
		request.addItem(item);
		new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
	}

	private Tsubsystemtransactionevent event(String pEvent) throws Exception {
		return FinancialHelper.getInstance().getTsubsystemtransactionevent(this.taccount.getCsubsistema(), pEvent,
				this.taccount.getPk().getCpersona_compania());
	}

	private Titemdefinition item(Tsubsystemtransactionevent pEvent) throws Exception {
		return new Transaction(pEvent.getCsubsistema_transaccion(), pEvent.getCtransaccion(),
				pEvent.getVersiontransaccion()).getTitemdefinition(pEvent.getRubro());
	}

}
