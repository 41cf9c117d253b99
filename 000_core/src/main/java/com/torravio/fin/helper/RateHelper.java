package com.torravio.fin.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.RequestData;
import com.torravio.common.hb.UtilHB;

import java.math.BigDecimal;

/**
 * The interest rate of a loan or of a solicitude: the sum of the rates of its rate categories (the current ones of the
 * account, those of the last sequence of the solicitude), in the company of the running request; null without rates.
 */
public final class RateHelper
{

	private static final RateHelper INSTANCE = new RateHelper();

	private static final String HQL_ACCOUNT_RATE = "select sum(t.tasa) from com.torravio.hb.persistence.acco.Tcategoriesratesaccount t "
			+ "where t.pk.cpersona_compania = :company and t.pk.ccuenta = :account and t.pk.fhasta = :fhasta";

	private static final String HQL_SOLICITUDE_RATE = "select sum(t.tasa) from com.torravio.hb.persistence.soli.Tcategoryratesolicitude t "
			+ "where t.pk.cpersona_compania = :company and t.pk.csolicitud = :solicitude "
			+ "and t.pk.secuencia = (select max(s.pk.secuencia) from com.torravio.hb.persistence.soli.Tcategoryratesolicitude s "
			+ "where s.pk.cpersona_compania = :company and s.pk.csolicitud = :solicitude)";

	private RateHelper()
	{
	}

	public static RateHelper getInstance()
	{
		return INSTANCE;
	}

	public BigDecimal getInterestRate(String pAccount) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_ACCOUNT_RATE);
		utilHB.setInteger("company", RequestData.getDetail().getCompany());
		utilHB.setString("account", pAccount);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		return (BigDecimal) utilHB.getObject();
	}

	public BigDecimal getInterestRateSolicitude(String pSolicitude) throws Exception
	{
		UtilHB utilHB = new UtilHB(HQL_SOLICITUDE_RATE);
		utilHB.setInteger("company", RequestData.getDetail().getCompany());
		utilHB.setLong("solicitude", Long.valueOf(pSolicitude.trim()));
		return (BigDecimal) utilHB.getObject();
	}

}
