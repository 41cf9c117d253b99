package com.torravio.balance.helper;

import java.util.ArrayList;

/**
 * A list of value date balances (rows of TSALDOSFECHAVALOR): the accruals of an account by the date from which they
 * hold.
 */
public class BalanceListValueDate<T> extends ArrayList<T>
{

	private static final long serialVersionUID = 1L;

}
