package com.torravio.solicitude.common;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.tariff.Tariff;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The solicitude of a product, as a maintenance command: the request's solicitude (AbstractSolicitude), the rates
 * that it brings without a value taken from the product's tariff for its amount and term, the product's own work
 * (process), then the solicitude and its tables written.
 */
public abstract class AbstractProductSolicitude extends MaintenanceCommand
{

	public abstract void process(AbstractSolicitude pAbstractSolicitude) throws Exception;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception
	{
		// Rates are completed before process runs, so the subclass sees every TASA filled. save
		// runs only after process returns normally.
		AbstractSolicitude solicitude = new AbstractSolicitude(pDetail);
		this.completeRates(solicitude);
		this.process(solicitude);
		solicitude.save();
		return pDetail;
	}

	/**
	 * Reversing does nothing and returns the Detail as it came.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception
	{
		return pDetail;
	}

	/**
	 * A rate (TSOLICITUDCATEGORIASTASAS) without TASA takes the product's for the solicitude's amount (MONTOPRESTAMO)
	 * and term (PLAZO days, or NUMEROCUOTAS periods of the capital frequency): an amount or a term outside the
	 * product's limits has no rate.
	 */
	private void completeRates(AbstractSolicitude pSolicitude) throws Exception
	{
		Table rates = pSolicitude.getRequest().findTableByName("TSOLICITUDCATEGORIASTASAS");
		Table loan = pSolicitude.getRequest().findTableByName("TSOLICITUDCOLOCACIONES");
		// Without a rates table, a loan table or a loan record, every rate is left as it came.
		if (rates == null || loan == null || loan.getRecords().isEmpty())
		{
			return;
		}
		// Only the first loan record supplies the amount and term.
		Record loanRecord = loan.getRecords().get(0);
		BigDecimal amount = loanRecord.findFieldByNameCreate("MONTOPRESTAMO").getBigDecimalValue();
		Integer term = loanRecord.findFieldByNameCreate("PLAZO").getIntegerValue();
		Integer quotas = loanRecord.findFieldByNameCreate("NUMEROCUOTAS").getIntegerValue();
		Integer frequency = loanRecord.findFieldByNameCreate("CFRECUENCIA_CAPITAL").getIntegerValue();
		// PLAZO wins when present. Without it, the term is the quotas times the days of the
		// capital frequency: for example, 12 quotas of a 30-day frequency give 360.
		if (term == null && quotas != null && frequency != null)
		{
			term = Integer.valueOf(quotas.intValue() * FinancialHelper.getInstance().getTfrecuencyid(frequency).getNumerodias().intValue());
		}
		// The product is built from the solicitude's codes and currency, not read from the
		// database. The first two key fields stay null.
		Taccount product = new Taccount();
		product.setPk(new TaccountKey(null, null, pSolicitude.getCompany()));
		product.setCsubsistema(pSolicitude.getSubsystem());
		product.setCgrupoproducto(pSolicitude.getProductGroup());
		product.setCproducto(pSolicitude.getProduct());
		product.setCmoneda(pSolicitude.getCurrency());
		Tariff tariff = new Tariff(product, null, null, amount);
		for (Record rate : rates.getRecords())
		{
			// Only a rate whose TASA is null is filled. A rate that was given, zero included, is
			// kept.
			if (rate.findFieldByNameCreate("TASA").getValue() == null)
			{
				// A term that is still unknown is passed as 0 days.
				rate.findFieldByNameCreate("TASA").setValue(tariff.getRateToApply(term == null ? 0 : term.intValue(),
						rate.findFieldByNameCreate("CATEGORIA").getStringValue(),
						rate.findFieldByNameCreate("CGRUPOBALANCE").getStringValue()));
			}
		}
	}

	/**
	 * The effective annual rate of a solicitude (TSOLICITUDTASAEFECTIVA): the nominal rate compounded each period of
	 * the capital frequency, ((1 + rate * days / 36000) ^ (360 / days) - 1) * 100; null without a rate or frequency.
	 */
	protected Table recordGenerateRateTaeTir(AbstractSolicitude pAbstractSolicitude, Integer pCapitalFrequency,
			BigDecimal pRate, BigDecimal pAmount) throws Exception
	{
		// A null frequency code leaves the frequency null, so the method returns null.
		Tfrecuencyid frequency = pCapitalFrequency == null ? null
				: FinancialHelper.getInstance().getTfrecuencyid(pCapitalFrequency);
		if (pRate == null || pRate.signum() == 0 || frequency == null || frequency.getNumerodias() == null
				|| frequency.getNumerodias().intValue() <= 0)
		{
			return null;
		}
		// For example, a rate of 12 with a 30-day frequency gives 1 + 12*30/36000 = 1.01, and
		// 1.01^(360/30) = 1.126825, so 12.6825.
		double days = frequency.getNumerodias().doubleValue();
		// days is a double, so 360 / days is not cut to an integer (for example, 360/7 = 51.43).
		double effective = (Math.pow(1 + pRate.doubleValue() * days / 36000, 360 / days) - 1) * 100;
		Table table = new Table("TSOLICITUDTASAEFECTIVA", "TSOLICITUDTASAEFECTIVA");
		Record record = new Record();
		// The double is rounded to 16 significant digits and then to 4 decimals, HALF_UP.
		record.addField(new com.torravio.dto.management.Field("TASAEFECTIVAANUAL", BigDecimal.valueOf(effective).round(
				MathContext.DECIMAL64).setScale(4, RoundingMode.HALF_UP)));
		table.addRecord(record);
		return table;
	}

}
