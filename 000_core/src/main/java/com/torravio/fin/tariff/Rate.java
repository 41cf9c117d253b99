package com.torravio.fin.tariff;

import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * A yearly rate (percent) turned into what a value accrues each day, on a calculation base.
 */
public class Rate
{

	private final CalculationBase calculationBase;

	public Rate(CalculationBase pCalculationBase)
	{
		this.calculationBase = pCalculationBase;
	}

	/**
	 * The daily accrual of pValue at the yearly rate pRate: value * rate / 100 / the base's days of the year.
	 */
	public BigDecimal calculateDailyprovision(BigDecimal pValue, BigDecimal pRate, Date pFrom, Date pTo,
			String pCurrency, String pAccrualTo)
	{
		if (pValue == null || pRate == null)
		{
			return BigDecimal.ZERO;
		}
		// Kept to 10 decimals, half up. For example, 1000 at 12 on a 360-day base gives 1000 * 12
		// / (100 * 360) = 0.3333333333.
		return pValue.multiply(pRate).divide(
				Constant.BD_ONE_HUNDRED.multiply(new BigDecimal(this.calculationBase.getYearBase())), 10,
				RoundingMode.HALF_UP);
	}

}
