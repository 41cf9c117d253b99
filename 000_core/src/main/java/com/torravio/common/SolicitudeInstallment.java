/*
 * Builds a solicitude's installment table and hands it to the current request. Like the account
 * version, the constructor registers the solicitude's currency and rates with Installment, and
 * setListTsolicitudeLiquidation replaces the charges. newQuota and newQuotaCategory key each row
 * only by solicitude, sequence, subaccount and company (plus category and balance group for
 * categories); generate fills in the values. installmentToDetal, and simulationToDetail through
 * it, runs after generate and copies the generated quotas and categories into the request detail
 * as two tables, a record a row.
 */
package com.torravio.common;

import com.torravio.common.dtoutils.RecordUtil;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.soli.Tcategoryquotasolicitude;
import com.torravio.hb.persistence.soli.TcategoryquotasolicitudeKey;
import com.torravio.hb.persistence.soli.Tcategoryratesolicitude;
import com.torravio.hb.persistence.soli.Tquotasolicitude;
import com.torravio.hb.persistence.soli.TquotasolicitudeKey;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.Tsolicitudeliquidation;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

/**
 * The installment table of a solicitude (TSOLICITUDCUOTAS and TSOLICITUDCUOTASCATEGORIAS), on its rates and the
 * charges of its liquidation that its quotas collect; the table goes to the request as its two tables.
 */
public class SolicitudeInstallment extends Installment
{

	private final Tsolicitude tsolicitude;

	public SolicitudeInstallment(Tsolicitude pTsolicitude, List<Tcategoryratesolicitude> pRates, BigDecimal pAmount,
			Integer pTerm, Integer pQuotasQuantity, Integer pCapitalFrequency, Integer pInterestFrequency,
			String pQuoteType, String pCalculationBase, Date pOpeningDate) throws Exception
	{
		super(pAmount, pTerm, pQuotasQuantity, pCapitalFrequency, pInterestFrequency, pQuoteType, pCalculationBase,
				pOpeningDate);
		this.tsolicitude = pTsolicitude;
		// Installment hands this currency to FixedInstallment when generate computes the fixed
		// quota.
		this.currency = pTsolicitude.getCmoneda();
		for (Tcategoryratesolicitude rate : pRates)
		{
			// Rates with a null capital category or a null rate are skipped by addRate; generate
			// throws INS001 when none remain.
			this.addRate(rate.getPk().getCategoria(), rate.getPk().getCgrupobalance(), rate.getPk().getCategoria_capital(),
					rate.getPk().getCgrupobalance_capital(), rate.getTasa());
		}
	}

	public void setListTsolicitudeLiquidation(List<Tsolicitudeliquidation> pLiquidations)
	{
		// Cleared so repeated calls replace the charges; only liquidation items of cuota "1" with
		// a nonzero value become charges.
		this.charges.clear();
		for (Tsolicitudeliquidation item : pLiquidations)
		{
			this.addCharge(item.getCuota(), item.getCsubsistema(), item.getCtransaccion(), item.getVersiontransaccion(),
					item.getRubro(), item.getValoraplicado(), item.getDistribuyecuota());
		}
	}

	@Override
	protected QuotaBean newQuota(Integer pSubaccount, int pDays)
	{
		Tquotasolicitude quota = new Tquotasolicitude();
		// Only the key is set here; generate then sets the expiry, the capital balance, the
		// capital, the interest and the charge.
		quota.setPk(new TquotasolicitudeKey(this.tsolicitude.getPk().getCsolicitud(), this.tsolicitude.getPk()
				.getSecuencia(), pSubaccount, this.tsolicitude.getPk().getCpersona_compania()));
		return quota;
	}

	@Override
	protected QuotaCategoryBean newQuotaCategory(Integer pSubaccount, String pCategory, String pBalanceGroup)
	{
		return new Tcategoryquotasolicitude(new TcategoryquotasolicitudeKey(this.tsolicitude.getPk().getCsolicitud(),
				this.tsolicitude.getPk().getSecuencia(), pSubaccount, this.tsolicitude.getPk().getCpersona_compania(),
				pCategory, pBalanceGroup));
	}

	/** The table in the request: TSOLICITUDCUOTAS and TSOLICITUDCUOTASCATEGORIAS, a record a row. */
	public void installmentToDetal() throws Exception
	{
		Detail detail = RequestData.getDetail();
		Table quotas = new Table("TSOLICITUDCUOTAS", "TSOLICITUDCUOTAS");
		for (QuotaBean quota : this.getInstallmentTable().getQuotasBean())
		{
			quotas.addRecord(new RecordUtil(quota).getRecord());
		}
		Table categories = new Table("TSOLICITUDCUOTASCATEGORIAS", "TSOLICITUDCUOTASCATEGORIAS");
		for (QuotaCategoryBean category : this.getInstallmentTable().getQuotaCategoryBean())
		{
			categories.addRecord(new RecordUtil(category).getRecord());
		}
		// Renumbers each table's records once all of them have been added.
		quotas.reassignRecordNumbers();
		categories.reassignRecordNumbers();
		// Drops any table of the same name already in the detail, so the new table replaces it
		// rather than sitting beside it.
		detail.removeTable(quotas.getName());
		detail.removeTable(categories.getName());
		detail.addTable(quotas);
		detail.addTable(categories);
	}

	/** A simulation answers the table as the solicitude would have it. */
	public void simulationToDetail() throws Exception
	{
		// A simulation writes the same two tables as installmentToDetal.
		this.installmentToDetal();
	}

}
