package com.torravio.installment;

import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The fixed quota (French system) that pays an amount with its interest in a number of equal quotas: with the rate of
 * a period i (the annual rate over the year of the calculation base, for the days of a period: the term over the
 * quotas), quota = amount * i / (1 - (1 + i) ^ -quotas), rounded to cents; a fixed value given is the quota.
 */
public class FixedInstallment
{

	private final CalculationBase calculationBase;

	private BigDecimal quota;

	public FixedInstallment(CalculationBase pCalculationBase)
	{
		this.calculationBase = pCalculationBase;
	}

	public BigDecimal calculate(BigDecimal pAmount, BigDecimal pRate, BigDecimal pFixedValue, Integer pTerm,
			Integer pQuotas, String pCurrency)
	{
		// A positive fixed value is returned as it is, without rounding. A zero or negative value
		// is ignored.
		if (pFixedValue != null && pFixedValue.signum() > 0)
		{
			this.quota = pFixedValue;
			return this.quota;
		}
		int quotas = pQuotas.intValue();
		// For example, a rate of 12, a term of 360, 12 quotas and a year base of 360 give
		// 12*360/(100*12*360) = 0.01. The long cast keeps quotas * yearBase from overflowing int.
		BigDecimal periodRate = pRate.multiply(BigDecimal.valueOf(pTerm.intValue())).divide(
				Constant.BD_ONE_HUNDRED.multiply(BigDecimal.valueOf((long) quotas * this.calculationBase.getYearBase())),
				MathContext.DECIMAL64);
		// A zero rate would make the discount 1 - 1/1 = 0, so the amount is split evenly instead.
		if (periodRate.signum() == 0)
		{
			this.quota = pAmount.divide(BigDecimal.valueOf(quotas), 2, RoundingMode.HALF_UP);
			return this.quota;
		}
		BigDecimal discount = BigDecimal.ONE.subtract(BigDecimal.ONE.divide(
				BigDecimal.ONE.add(periodRate).pow(quotas, MathContext.DECIMAL64), MathContext.DECIMAL64));
		// For example, 1000 at 0.01 over 12 quotas gives 10 / (1 - 1.01^-12) = 10 / 0.112551 =
		// 88.85.
		this.quota = pAmount.multiply(periodRate).divide(discount, 2, RoundingMode.HALF_UP);
		return this.quota;
	}

	public BigDecimal getQuota()
	{
		return this.quota;
	}

}
