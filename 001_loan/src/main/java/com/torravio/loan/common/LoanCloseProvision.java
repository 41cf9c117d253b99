/*
 * Builds a financial request that clears the accumulated provision on a loan account's accrual
 * balances for one subaccount pair, then hands it to the financial engine. process looks up the
 * close-provision transaction event for the account's subsystem and company, resets the request's
 * items and header from that event, and passes each balance of the chosen subaccount to
 * addItemRequest. addItemRequest adds a zero-amount item only for balances that pass all of its
 * filters. A FinancialTransaction is built only when at least one item was added, while
 * Helper.flushTransaction runs in every case.
 */
package com.torravio.loan.common;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.batch.helper.ProcessTypes;

public class LoanCloseProvision {

	/**
	 * Account whose balances are read and whose company, account number and currency fill every
	 * item; set only by the constructor.
	 */
	Taccount taccount;

	public LoanCloseProvision(Taccount taccount) {
		this.taccount = taccount;
	}

	/**
	 * The pair subaccount and sSubaccount selects which balances are scanned; a pair with no
	 * balances leaves the request with no items, so no transaction is built.
	 */
	public void process(FinancialRequest pFinancialRequest, Integer subaccount, Integer sSubaccount) throws Exception {
		AccountBalances accountbalances = new AccountBalances(taccount);

		Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(
				taccount.getCsubsistema(), ProcessTypes.CLOSE_PROVISION.getProcess(),
				taccount.getPk().getCpersona_compania());
		Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(), event
				.getVersiontransaccion());
		// Clearing the items first keeps items from an earlier use of the same request out of this
		// posting and makes the emptiness check below reflect only this call.
		pFinancialRequest.cleanItems();
		pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
		pFinancialRequest.setTransaction(event.getCtransaccion());
		pFinancialRequest.setVersion(event.getVersiontransaccion());
		BalanceList<Tbalance> lTbalance = accountbalances.getTbalances().getBalanceBySubAccount(subaccount, sSubaccount);
		for (Tbalance tbalance : lTbalance) {
			// Process date becomes the accounting date only when at least one balance exists;
			// otherwise it keeps whatever value the request already had.
			pFinancialRequest.setProcessdate(pFinancialRequest.getAccountingDate());
			this.addItemRequest(pFinancialRequest, tbalance, transaction);
		}
		// With no items the FinancialTransaction is skipped, but the flush below still runs.
		if (!pFinancialRequest.getItems().isEmpty())
			new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(), TransactionBalance
					.getBalanceData());
		Helper.flushTransaction();
	}

	/**
	 * A balance produces an item only if its category type is ACC, it is principal "1" in the
	 * ASSETS group, its daily provision is non-zero, and its category group provisions up to FVE
	 * or FPA; failing any test returns with nothing added.
	 */
	private void addItemRequest(FinancialRequest pFinancialRequest, Tbalance pTbalance, Transaction pTransaction)
			throws Exception {
		if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0)return;
		// The inner if is the whole body of this unbraced if, so both conditions must hold.
		if (pTbalance.getPrincipal().compareTo("1") == 0
				&& pTbalance.getPk().getCgrupobalance().equals(BalancegroupTypes.ASSETS.getCode()))
			if (pTbalance.getProvisiondia().compareTo(Constant.BD_ZERO) != 0) {
				// traigo los parametros para preguntar si debo reversar todo el acumulado de la cuenta
				Tsubsystemcategorygroup group =FinancialHelper.getInstance().getTsubsystemcategorygroup(
						pTbalance.getPk().getCategoria(), pTbalance.getPk().getCgrupobalance(),
						pTbalance.getCsubsistema(), pTbalance.getPk().getCpersona_compania());
					// Any provisionahasta value other than FVE or FPA ends processing for this
					// balance.
					if (group.getProvisionahasta().compareTo("FVE")!=0 && group.getProvisionahasta().compareTo("FPA")!=0)return;				
				// The item definition is chosen by category, balance group and account status, and
				// its rubro becomes the item's code.
				Titemdefinition titemdefinition = pTransaction.getTitemdefinition(pTbalance.getPk().getCategoria(),
						pTbalance.getPk().getCgrupobalance(), pTbalance.getCestatuscuenta());
				// The amount is passed as zero; the flags set below shape what the item does.
				ItemRequest itemdeb = new ItemRequest(titemdefinition.getPk().getRubro(), taccount.getPk()
						.getCpersona_compania(), taccount.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(),
						Constant.BD_ZERO, taccount.getCmoneda());
				itemdeb.setAccountstatus(pTbalance.getCestatuscuenta());
				// Expiration date is the earlier of maturity and accounting date; when they are
				// equal, the maturity date is used, which is the same value.
				if (pTbalance.getFvencimiento().compareTo(pFinancialRequest.getAccountingDate()) > 0)
					itemdeb.setExpirationdate(pFinancialRequest.getAccountingDate());
				else
					itemdeb.setExpirationdate(pTbalance.getFvencimiento());
				itemdeb.setAccrualTo(BalanceConstant.ACCRUAL_UP_MATURITY);
				itemdeb.setRoundbalance(true);
				itemdeb.setUpdateDailyProvisionToZero(true);
				itemdeb.setRepeating(true);
				pFinancialRequest.addItem(itemdeb);
			}
	}
}
