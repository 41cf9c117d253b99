package com.torravio.common;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;
import com.torravio.installment.ChargeValues;
import com.torravio.installment.FixedInstallment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The installment table of a loan, of a solicitude or of an account: a number of quotas, one each period of the
 * shorter of the capital and the interest frequency, the first at the first payment date (or a period after the
 * opening), each on the payment day when there is one. Each quota accrues the interest of each rate on the capital it
 * starts with, for its days under the calculation base, and a quota that closes a period of the interest frequency
 * collects what has accrued; a quota that closes a period of the capital frequency pays capital, the first of those
 * of grace none. The capital is, for a fixed quota (the default), the fixed quota of a capital period less the
 * interest of that period, for a constant amortization (AMG) an equal part of the capital; the last quota takes the
 * capital and the interest that remain. The charges are spread over the quotas, the last one taking what the
 * rounding leaves, or collected in the first one. A quota fixed by hand (mspecial, by quota number) keeps its
 * expiry and its value (capital and interest).
 */
public abstract class Installment
{

	private static final String CONSTANT_AMORTIZATION = "AMG";

	public Integer capitalGracePeriod;

	public String adjustemntQuota;

	public BigDecimal fixQuota;

	public Integer paymentDay;

	public Date firstPaymentDate;

	public Map<Integer, Map<String, Object>> mspecial;

	protected BigDecimal amount;

	protected Integer term;

	protected Integer quotasQuantity;

	protected Integer capitalFrequency;

	protected Integer interestFrequency;

	protected String quoteType;

	protected CalculationBase base;

	protected Date openingDate;

	protected String currency;

	protected boolean calculatePresentValue;

	protected boolean calculatefeci;

	protected int firstSubaccount = 1;

	/** The rates on the capital: category, balance group, capital category, capital balance group, rate. */
	protected final List<Object[]> rates = new ArrayList<Object[]>();

	protected final List<ChargeValues> charges = new ArrayList<ChargeValues>();

	/** Receivables that one quota collects: category, balance group, subaccount, value. */
	protected final List<Object[]> receivables = new ArrayList<Object[]>();

	private InstallmentTable installmentTable;

	private Date endPaymentDate;

	protected Installment(BigDecimal pAmount, Integer pTerm, Integer pQuotasQuantity, Integer pCapitalFrequency,
			Integer pInterestFrequency, String pQuoteType, String pCalculationBase, Date pOpeningDate) throws Exception
	{
		this.amount = pAmount;
		this.term = pTerm;
		this.quotasQuantity = pQuotasQuantity;
		this.capitalFrequency = pCapitalFrequency;
		this.interestFrequency = pInterestFrequency;
		this.quoteType = pQuoteType;
		this.base = CalculationBase.getCalculationBase(pCalculationBase);
		this.openingDate = pOpeningDate;
	}

	/** A new quota of the table, with its key. */
	protected abstract QuotaBean newQuota(Integer pSubaccount, int pDays) throws Exception;

	/** A new value of a category in a quota, with its key. */
	protected abstract QuotaCategoryBean newQuotaCategory(Integer pSubaccount, String pCategory, String pBalanceGroup)
			throws Exception;

	protected void addRate(String pCategory, String pBalanceGroup, String pCapitalCategory, String pCapitalBalanceGroup,
			BigDecimal pRate)
	{
		if (pCapitalCategory != null && pRate != null)
		{
			this.rates.add(new Object[] { pCategory, pBalanceGroup, pCapitalCategory, pCapitalBalanceGroup, pRate });
		}
	}

	/** A charge of a liquidation item collected in the quotas (cuota 1): the category of its item. */
	protected void addCharge(String pQuota, String pSubsystem, String pTransaction, String pVersion, Integer pItem,
			BigDecimal pValue, String pDistributes)
	{
		if (!"1".equals(pQuota) || pValue == null || pValue.signum() == 0)
		{
			return;
		}
		Titemdefinition item = (Titemdefinition) Helper.getBean(Titemdefinition.class, new TitemdefinitionKey(
				pSubsystem, pTransaction, pVersion, pItem));
		if (item == null)
		{
			throw new TorravioException("DVI247", "RUBROS DEFINICIÓN NO DEFINIDOS PARA LA TRANSACCIÓN SUBSISTEMA {0} TRANSACCIÓN {1} VERSIÓN {2} RUBRO {3}",
					new Object[] { pSubsystem, pTransaction, pVersion, pItem });
		}
		ChargeValues charge = new ChargeValues();
		charge.setCategory(item.getCategoria());
		charge.setCbalanceGroup(item.getCgrupobalance());
		charge.setCompania(item.getCpersona_compania());
		charge.setValue(pValue);
		charge.setTariffRate(pValue);
		charge.setDistribuyeencuotas(Boolean.valueOf("1".equals(pDistributes)));
		this.charges.add(charge);
	}

	public void generate() throws Exception
	{
		if (this.rates.isEmpty())
		{
			throw new TorravioException("INS001", "NO HAY TASA SOBRE EL CAPITAL PARA LA TABLA DE CUOTAS", new Object[0]);
		}
		int days = days(this.capitalFrequency);
		if (days <= 0)
		{
			throw new TorravioException("INS002", "FRECUENCIA DE CAPITAL {0} SIN NUMERO DE DIAS", new Object[] {
					this.capitalFrequency });
		}
		int interestDays = this.interestFrequency == null ? 0 : days(this.interestFrequency);
		interestDays = interestDays > 0 ? interestDays : days;
		// a quota each period of the shorter frequency; capital and interest each in the quotas that close their own
		int step = Math.min(days, interestDays);
		int capitalEvery = days / step;
		int interestEvery = interestDays / step;
		int quotas = this.quotasQuantity != null && this.quotasQuantity.intValue() > 0 ? this.quotasQuantity.intValue()
				: Math.max(1, (this.term.intValue() + step - 1) / step);
		// counted from the table's first quota, so that a table regenerated from a later quota keeps the periods
		int last = this.firstSubaccount + quotas - 1;
		int capitalQuotas = last / capitalEvery - (this.firstSubaccount - 1) / capitalEvery
				+ (last % capitalEvery == 0 ? 0 : 1);
		int grace = this.capitalGracePeriod == null ? 0 : this.capitalGracePeriod.intValue();
		if (grace >= capitalQuotas)
		{
			throw new TorravioException("INS003", "LOS PERIODOS DE GRACIA {0} DEBEN SER MENOS QUE LAS CUOTAS {1}",
					new Object[] { grace, capitalQuotas });
		}
		BigDecimal rate = BigDecimal.ZERO;
		for (Object[] each : this.rates)
		{
			rate = rate.add((BigDecimal) each[4]);
		}
		BigDecimal quota = new FixedInstallment(this.base).calculate(this.amount, rate, this.fixQuota,
				Integer.valueOf(days * (capitalQuotas - grace)), Integer.valueOf(capitalQuotas - grace), this.currency);
		BigDecimal constantCapital = this.amount.divide(BigDecimal.valueOf(capitalQuotas - grace), 2,
				RoundingMode.HALF_UP);
		this.installmentTable = new InstallmentTable(this.firstSubaccount);
		Dates first = new Dates(this.openingDate, this.base);
		if (this.firstPaymentDate == null)
		{
			first.addDaysBased(Integer.valueOf(step), this.paymentDay);
		}
		else
		{
			first = new Dates(this.firstPaymentDate, this.base);
		}
		Dates previous = new Dates(this.openingDate, this.base);
		BigDecimal balance = this.amount;
		BigDecimal[] accrued = new BigDecimal[this.rates.size()];
		Arrays.fill(accrued, BigDecimal.ZERO);
		BigDecimal periodInterest = BigDecimal.ZERO;
		for (int number = 1; number <= quotas; number++)
		{
			Map<String, Object> special = this.mspecial == null ? null : this.mspecial.get(Integer.valueOf(number));
			Dates expiry = new Dates(first.getDate(), this.base);
			expiry.addDaysBased(Integer.valueOf(step * (number - 1)), number == 1 ? null : this.paymentDay);
			if (special != null && special.get("fvencimiento") != null)
			{
				expiry = new Dates((Date) special.get("fvencimiento"), this.base);
			}
			int quotaDays = expiry.substract(previous);
			int position = this.firstSubaccount + number - 1;
			Integer subaccount = Integer.valueOf(position);
			QuotaBean quotaBean = this.newQuota(subaccount, quotaDays);
			BigDecimal interest = BigDecimal.ZERO;
			List<QuotaCategoryBean> categories = new ArrayList<QuotaCategoryBean>();
			for (int index = 0; index < accrued.length; index++)
			{
				Object[] each = this.rates.get(index);
				BigDecimal value = balance.multiply((BigDecimal) each[4]).multiply(BigDecimal.valueOf(quotaDays)).divide(
						Constant.BD_ONE_HUNDRED.multiply(BigDecimal.valueOf(this.base.getYearBase())), 2,
						RoundingMode.HALF_UP);
				periodInterest = periodInterest.add(value);
				accrued[index] = accrued[index].add(value);
				value = position % interestEvery == 0 || number == quotas ? accrued[index] : BigDecimal.ZERO;
				accrued[index] = accrued[index].subtract(value);
				interest = interest.add(value);
				categories.add(this.category(subaccount, (String) each[0], (String) each[1], value));
			}
			BigDecimal capital;
			if (position % capitalEvery != 0 && number != quotas
					|| (number + capitalEvery - 1) / capitalEvery <= grace)
			{
				capital = BigDecimal.ZERO;
			}
			else if (number == quotas)
			{
				capital = balance;
			}
			else
			{
				capital = CONSTANT_AMORTIZATION.equals(this.quoteType) ? constantCapital
						: quota.subtract(periodInterest);
				if (special != null && special.get("cuota") != null)
				{
					capital = ((BigDecimal) special.get("cuota")).subtract(interest);
				}
				capital = capital.max(BigDecimal.ZERO).min(balance);
			}
			Object[] capitalRate = this.rates.get(0);
			categories.add(0, this.category(subaccount, (String) capitalRate[2], (String) capitalRate[3], capital));
			BigDecimal charge = BigDecimal.ZERO;
			for (ChargeValues each : this.charges)
			{
				BigDecimal value = this.chargeOfQuota(each, number, quotas);
				if (value.signum() != 0)
				{
					charge = charge.add(value);
					categories.add(this.category(subaccount, each.getCategory(), each.getCbalanceGroup(), value));
				}
			}
			for (Object[] each : this.receivables)
			{
				if (subaccount.equals(each[2]))
				{
					charge = charge.add((BigDecimal) each[3]);
					categories.add(this.category(subaccount, (String) each[0], (String) each[1], (BigDecimal) each[3]));
				}
			}
			quotaBean.setFvencimiento(expiry.getDate());
			quotaBean.setCapitalreducido(balance);
			quotaBean.setCapital(capital);
			quotaBean.setInteres(interest);
			quotaBean.setComision(BigDecimal.ZERO);
			quotaBean.setSeguro(BigDecimal.ZERO);
			quotaBean.setCargo(charge);
			this.installmentTable.getQuotasBean().add(quotaBean);
			this.installmentTable.getQuotaCategoryBean().addAll(categories);
			balance = balance.subtract(capital);
			periodInterest = position % capitalEvery == 0 ? BigDecimal.ZERO : periodInterest;
			previous = expiry;
		}
		this.endPaymentDate = previous.getDate();
		this.quotasQuantity = Integer.valueOf(quotas);
		this.term = Integer.valueOf(previous.substract(new Dates(this.openingDate, this.base)));
	}

	/** The days of a frequency (TFRECUENCIASID), 0 when it has none. */
	private static int days(Integer pFrequency) throws Exception
	{
		Integer days = FinancialHelper.getInstance().getTfrecuencyid(pFrequency).getNumerodias();
		return days == null ? 0 : days.intValue();
	}

	private BigDecimal chargeOfQuota(ChargeValues pCharge, int pNumber, int pQuotas)
	{
		if (!Boolean.TRUE.equals(pCharge.isDistribuyeencuotas()))
		{
			return pNumber == 1 ? pCharge.getValue() : BigDecimal.ZERO;
		}
		BigDecimal part = pCharge.getValue().divide(BigDecimal.valueOf(pQuotas), 2, RoundingMode.HALF_UP);
		return pNumber < pQuotas ? part : pCharge.getValue().subtract(part.multiply(BigDecimal.valueOf(pQuotas - 1)));
	}

	private QuotaCategoryBean category(Integer pSubaccount, String pCategory, String pBalanceGroup, BigDecimal pValue)
			throws Exception
	{
		QuotaCategoryBean category = this.newQuotaCategory(pSubaccount, pCategory, pBalanceGroup);
		category.setValorcategoria(pValue);
		category.setValordeudorcategoria(pValue);
		return category;
	}

	public InstallmentTable getInstallmentTable()
	{
		return this.installmentTable;
	}

	public Date getEndPaymentDate()
	{
		return this.endPaymentDate;
	}

	public Integer getQuotasQuantity()
	{
		return this.quotasQuantity;
	}

	public Integer getTerm()
	{
		return this.term;
	}

	public Date getFirstPaymentDate()
	{
		return this.firstPaymentDate;
	}

	public void setCapitalGracePeriod(Integer pCapitalGracePeriod)
	{
		this.capitalGracePeriod = pCapitalGracePeriod;
	}

	public void setCalculatePresentValue(boolean pCalculatePresentValue)
	{
		this.calculatePresentValue = pCalculatePresentValue;
	}

	public void setCalculatefeci(boolean pCalculatefeci)
	{
		this.calculatefeci = pCalculatefeci;
	}

}
