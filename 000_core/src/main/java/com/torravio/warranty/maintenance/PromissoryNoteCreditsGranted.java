/*
 * Posts a loan's promissory note as its own financial transaction. It looks up the loan
 * subsystem's event and copies the caller's request with its items removed, pointing the copy at
 * the event's transaction and version. It then adds two items with the loan's amount and currency
 * on the given account and subaccount: one on the event's item and one on that item's pair. The
 * request is handed to FinancialTransaction together with the thread's transaction and balance
 * data.
 */
package com.torravio.warranty.maintenance;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;

/**
 * The promissory note that a loan's debtor signs for the credit granted, kept in order accounts: the event posts the
 * loan's amount on its item and the item's pair (the note's return when the loan is paid).
 */
public class PromissoryNoteCreditsGranted
{

	public void processPromissoryNote(FinancialRequest pFinancialRequest, String pAccount, String pEvent,
			Integer pSubaccount) throws Exception
	{
		Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(
				SubsystemTypes.LOAN.getCode(), pEvent, pFinancialRequest.getCompany());
		Tloanaccount loan = (Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
				pFinancialRequest.getCompany(), pAccount, SubsystemTypes.LOAN.getCode());
		// Working on a copy leaves the caller's request untouched, and clearing its items keeps
		// the caller's own items out of this posting.
		FinancialRequest request = pFinancialRequest.cloneMe();
		request.cleanItems();
		request.setSubsystem(event.getCsubsistema_transaccion());
		request.setTransaction(event.getCtransaccion());
		request.setVersion(event.getVersiontransaccion());
		// The item definition comes from the event's transaction, not the request's original one,
		// because that is where the pair item (rubro_par) is defined.
		Titemdefinition item = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
				event.getVersiontransaccion()).getTitemdefinition(event.getRubro());
		// Both items carry the full loan amount (montoprestamo): a loan of 5000 posts 5000 on the
		// event's item and 5000 on its pair.
		request.addItem(new ItemRequest(event.getRubro(), request.getCompany(), pAccount, pSubaccount,
				loan.getMontoprestamo(), loan.getCmoneda()));
		request.addItem(new ItemRequest(item.getRubro_par(), request.getCompany(), pAccount, pSubaccount,
				loan.getMontoprestamo(), loan.getCmoneda()));
		new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
	}

}
