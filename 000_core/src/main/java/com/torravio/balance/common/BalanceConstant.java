package com.torravio.balance.common;

/**
 * Codes of the accrual limits of a category (TGRUPOCATEGORIASUBSISTEMA provisionadesde/provisionahasta): accrual
 * from the maturity date, up to the maturity date (FVE), up to the payment date (FPA).
 */
public final class BalanceConstant
{

	public static final String ACCRUAL_FROM_MATURITY = "FVE";

	/**
	 * Same code as ACCRUAL_FROM_MATURITY, so a check against either one matches both.
	 */
	public static final String ACCRUAL_UP_MATURITY = "FVE";

	public static final String ACCRUAL_UP_PAYMENT = "FPA";

	private BalanceConstant()
	{
	}

}
