package com.torravio.warranty.acco;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;

/**
 * The current balances of a warranty account (TSALDOS), read through the thread's balances when it has them.
 */
public class AccountBalances
{

	/**
	 * The category and balance group that hold a warranty's allowable value (what it may guarantee), as the loan's
	 * warranty queries read it (LovGarantizableHP).
	 */
	private static final String ALLOWABLE_CATEGORY = "GRTZDO";

	private static final String ALLOWABLE_BALANCE_GROUP = "73";

	private final BalanceList<Tbalance> tbalances;

	public AccountBalances(Taccount pTaccount) throws Exception
	{
		BalanceData balanceData = TransactionBalance.getBalanceData();
		if (balanceData == null)
		{
			balanceData = new BalanceData();
		}
		this.tbalances = balanceData.getAccountBalance(pTaccount.getPk().getCpersona_compania(), pTaccount.getPk()
				.getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_DATE);
	}

	/**
	 * The warranty's allowable value: its balance of the allowable category (zero when it has none).
	 */
	public BigDecimal getAllowable()
	{
		BigDecimal total = BigDecimal.ZERO;
		for (Tbalance balance : this.tbalances.getBalanceByCategory(ALLOWABLE_CATEGORY, ALLOWABLE_BALANCE_GROUP))
		{
			if (balance.getSaldomonedacuenta() != null)
			{
				total = total.add(balance.getSaldomonedacuenta());
			}
		}
		return total;
	}

}
