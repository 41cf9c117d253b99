package com.torravio.loan.maintenance;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;

import java.math.BigDecimal;

/**
 * Moves, for a loan of a purchased portfolio, an amount from the broker's account to the loan's debit account, so
 * that the debit account pays the loan: the event TRANSFER_PORTFOLIO's item debits the broker's account and its pair
 * credits the debit account, under the loan as document; reversed, the sides change.
 */
public class TransferPortafolio
{

	private final Detail detail;

	public TransferPortafolio(Detail pDetail)
	{
		this.detail = pDetail;
	}

	public void process(String pBrokerAccount, String pDebitAccount, String pLoanAccount, BigDecimal pAmount, boolean pReverse)
			throws Exception
	{
		if (pAmount == null || pAmount.signum() <= 0)
		{
			return;
		}
		Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(
				SubsystemTypes.LOAN.getCode(), "TRANSFER_PORTFOLIO", this.detail.getCompany());
		FinancialRequest request = this.detail.toFinancialRequest().cloneMe();
		request.cleanItems();
		request.setSubsystem(event.getCsubsistema_transaccion());
		request.setTransaction(event.getCtransaccion());
		request.setVersion(event.getVersiontransaccion());
		request.setAccountinNumber(pLoanAccount);
		request.setChangedebitbycredit(pReverse);
		Titemdefinition item = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
				event.getVersiontransaccion()).getTitemdefinition(event.getRubro());
		request.addItem(new ItemRequest(item.getPk().getRubro(), this.detail.getCompany(), pBrokerAccount, 0, pAmount, null));
		request.addItem(new ItemRequest(item.getRubro_par(), this.detail.getCompany(), pDebitAccount, 0, pAmount, null));
		new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
	}

}
