/*
 * Pays an amount that one account owes from the debit accounts registered for it, all in one
 * financial transaction. process finds the event's transaction and item, then copies the caller's
 * request without its items. It walks the current debit accounts in order, adding one item for
 * each that can give something. It posts only when at least one item was added and answers the
 * total debited. available sums the debit account's current balances of the item's category and
 * balance group.
 */
package com.torravio.view.acco.payment;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Taccountforpayment;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;

/**
 * Debits an amount owed by an account (a loan) from its debit accounts (TCUENTAPARAPAGOS.CCUENTA_DEBITO, in their
 * order): each gives what its balance of the event's item holds, up to what is still owed (all of it when it may
 * overdraw), unless its operative condition blocks debits.
 */
public class PaymentForAccount
{

	/**
	 * Only current rows with a debit account, sorted by scuentapago, which sets the order the
	 * debits are tried in.
	 */
	private static final String HQL_DEBIT_ACCOUNTS = "from Taccountforpayment t where t.pk.ccuenta = :account "
			+ "and t.pk.cpersona_compania = :company and t.pk.fhasta = :fhasta and t.ccuenta_debito is not null "
			+ "order by t.pk.scuentapago";

	private final String account;

	private final Integer company;

	private final String subsystem;

	/**
	 * When true, each debit account is charged all that is still owed, whatever its balance.
	 */
	private final boolean overdraft;

	public PaymentForAccount(String pAccount, Integer pCompany, String pSubsystem, boolean pOverdraft)
	{
		this.account = pAccount;
		this.company = pCompany;
		this.subsystem = pSubsystem;
		this.overdraft = pOverdraft;
	}

	/**
	 * Posts the debits by the transaction of the subsystem's event pEvent and answers the amount debited.
	 */
	@SuppressWarnings("unchecked")
	public BigDecimal process(FinancialRequest pFinancialRequest, BigDecimal pAmount, String pEvent,
			String[] pBlockedConditions, Date pDate) throws Exception
	{
		Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(this.subsystem,
				pEvent, this.company);
		Titemdefinition item = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
				event.getVersiontransaccion()).getTitemdefinition(event.getRubro());
		// Works on a copy without items, so the caller's request keeps its own items and
		// transaction.
		FinancialRequest request = pFinancialRequest.cloneMe();
		request.cleanItems();
		request.setSubsystem(event.getCsubsistema_transaccion());
		request.setTransaction(event.getCtransaccion());
		request.setVersion(event.getVersiontransaccion());
		UtilHB utilHB = new UtilHB(HQL_DEBIT_ACCOUNTS);
		utilHB.setString("account", this.account);
		utilHB.setInteger("company", this.company);
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		// A null list of blocked conditions blocks nothing.
		List<String> blocked = Arrays.asList(pBlockedConditions == null ? new String[0] : pBlockedConditions);
		BigDecimal debited = BigDecimal.ZERO;
		for (Taccountforpayment payment : (List<Taccountforpayment>) utilHB.getList(false))
		{
			// For an amount of 100 with 30 already debited, 70 is still owed.
			BigDecimal owed = pAmount.subtract(debited);
			Taccount debit = TransactionHelper.getTransactionData().getAccount(this.company, payment.getCcuenta_debito());
			// Once the amount is covered, any remaining accounts are skipped, as are accounts not
			// found and those whose condition is blocked.
			if (owed.signum() <= 0 || debit == null || blocked.contains(debit.getCcondicionoperativa()))
			{
				continue;
			}
			// Without overdraft, balances of 30 and 50 against an owed 100 give 30, then 50, for
			// 80 debited. A zero or negative balance gives nothing.
			BigDecimal value = this.overdraft ? owed : owed.min(this.available(debit, item, pDate));
			if (value.signum() > 0)
			{
				request.addItem(new ItemRequest(event.getRubro(), this.company, debit.getPk().getCcuenta(), 0, value,
						debit.getCmoneda()));
				debited = debited.add(value);
			}
		}
		// With no items there is nothing to post, and the answer is zero.
		if (!request.getItems().isEmpty())
		{
			new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance
					.getBalanceData());
		}
		return debited;
	}

	/**
	 * Only balances whose category and balance group both match the item count toward the sum.
	 */
	private BigDecimal available(Taccount pDebit, Titemdefinition pItem, Date pDate) throws Exception
	{
		BigDecimal available = BigDecimal.ZERO;
		for (Tbalance balance : TransactionBalance.getBalanceData().getAccountBalance(this.company,
				pDebit.getPk().getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_DATE))
		{
			if (balance.getPk().getCategoria().equals(pItem.getCategoria())
					&& balance.getPk().getCgrupobalance().equals(pItem.getCgrupobalance()))
			{
				available = available.add(balance.getSaldomonedacuenta());
			}
		}
		return available;
	}

}
