package com.torravio.installment;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.CalculationBase;
import com.torravio.hb.persistence.gene.Tcurrencyid;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The value of the fixed installment (French amortisation) of a loan: the amount paid back in equal installments with
 * the interest of each period, the period being the term's days shared out among the installments over the year of
 * the calculation base.
 */
public class FixedInstallment
{

	private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

	private static final int DEFAULT_DECIMALS = 2;

	private final CalculationBase calculationBase;

	public FixedInstallment(CalculationBase pCalculationBase)
	{
		this.calculationBase = pCalculationBase;
	}

	/**
	 * @param pAmount the amount lent
	 * @param pRate the annual nominal rate, in percent
	 * @param pFixedValue the installment fixed beforehand: when above zero it is the installment
	 * @param pTerm the term in days
	 * @param pQuotas the number of installments
	 * @param pCurrency the currency, whose decimals round the installment
	 * @return the value of each installment
	 */
	public BigDecimal calculate(BigDecimal pAmount, BigDecimal pRate, BigDecimal pFixedValue, Integer pTerm,
			Integer pQuotas, String pCurrency) throws Exception
	{
		int decimals = this.getDecimals(pCurrency);
		if (pFixedValue != null && pFixedValue.signum() > 0)
		{
			return pFixedValue.setScale(decimals, RoundingMode.HALF_UP);
		}
		if (pQuotas == null || pQuotas.intValue() <= 0 || pTerm == null || pTerm.intValue() <= 0)
		{
			throw new TorravioException("INS001", "PLAZO {0} Y NUMERO DE CUOTAS {1} DEBEN SER MAYORES A CERO",
					new Object[] { pTerm, pQuotas });
		}
		BigDecimal quotas = new BigDecimal(pQuotas.intValue());
		if (pRate == null || pRate.signum() == 0)
		{
			return pAmount.divide(quotas, decimals, RoundingMode.HALF_UP);
		}
		MathContext mc = MathContext.DECIMAL64;
		BigDecimal periodDays = new BigDecimal(pTerm.intValue()).divide(quotas, mc);
		BigDecimal periodRate = pRate.divide(ONE_HUNDRED, mc).multiply(periodDays, mc).divide(
				new BigDecimal(this.calculationBase.getYearBase()), mc);
		BigDecimal factor = BigDecimal.ONE.add(periodRate, mc).pow(pQuotas.intValue(), mc);
		return pAmount.multiply(periodRate, mc).multiply(factor, mc).divide(factor.subtract(BigDecimal.ONE, mc), mc)
				.setScale(decimals, RoundingMode.HALF_UP);
	}

	private int getDecimals(String pCurrency)
	{
		Tcurrencyid currency = pCurrency == null ? null : (Tcurrencyid) Helper.getBean(Tcurrencyid.class, pCurrency);
		return currency == null || currency.getNumerodecimales() == null ? DEFAULT_DECIMALS : currency
				.getNumerodecimales().intValue();
	}

}
