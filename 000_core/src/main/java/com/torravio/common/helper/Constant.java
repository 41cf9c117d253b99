package com.torravio.common.helper;

import java.math.BigDecimal;

/** Numeric constants shared by the subsystems. */
public final class Constant
{

	public static final BigDecimal BD_ZERO = BigDecimal.ZERO;

	public static final BigDecimal BD_ONE = BigDecimal.ONE;

	public static final BigDecimal BD_ONE_HUNDRED = new BigDecimal(100);

	public static final Integer BD_ZERO_INTEGER = Integer.valueOf(0);

	public static final Integer BD_ONE_INTEGER = Integer.valueOf(1);

	// the first subaccount (installment) of an account
	public static final Integer BD_SUBACCOUNT = Integer.valueOf(1);

	private Constant()
	{
	}

}
