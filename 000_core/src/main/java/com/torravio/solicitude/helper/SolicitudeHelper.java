package com.torravio.solicitude.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.general.ParameterHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.person.TpersonKey;
import com.torravio.hb.persistence.person.natural.Tbasicinformationnatural;
import com.torravio.hb.persistence.person.natural.TbasicinformationnaturalKey;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.hb.persistence.prod.loan.TloanproductKey;
import com.torravio.hb.persistence.soli.Tcategoryratesolicitude;
import com.torravio.hb.persistence.soli.Texceptionsolicitude;
import com.torravio.hb.persistence.soli.Tquotasolicitude;
import com.torravio.hb.persistence.soli.Trescheduledsolicitude;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.TsolicitudeKey;
import com.torravio.hb.persistence.soli.Tsolicitudeliquidation;
import com.torravio.hb.persistence.soli.Tvehiclesolicitude;
import com.torravio.hb.persistence.soli.loan.Tloansolicitude;
import com.torravio.hb.persistence.soli.loan.TloansolicitudeKey;

import java.sql.Date;
import java.util.List;

/**
 * The current data of a solicitude (company, solicitude number, internal sequence): the solicitude, its loan data,
 * quotas, liquidation items, rates, rescheduled accounts, vehicles and exceptions; and the persons, accounts, loan
 * products and company parameters that a solicitude refers to.
 */
public class SolicitudeHelper
{

	private static final SolicitudeHelper INSTANCE = new SolicitudeHelper();

	private static final String SOLICITUDE = "t.pk.cpersona_compania = :company and t.pk.csolicitud = :solicitude "
			+ "and t.pk.secuencia = :sequence";

	private static final String HQL_QUOTAS = "from Tquotasolicitude t where " + SOLICITUDE + " order by t.pk.subcuenta";

	private static final String HQL_CATEGORY_RATES = "from Tcategoryratesolicitude t where " + SOLICITUDE;

	private static final String HQL_LIQUIDATION = "from Tsolicitudeliquidation t where " + SOLICITUDE
			+ " and t.pk.fhasta = :fhasta order by t.pk.sliquidacion";

	private static final String HQL_RESCHEDULED = "from Trescheduledsolicitude t where " + SOLICITUDE
			+ " and t.pk.fhasta = :fhasta order by t.pk.ssolicitudreprogramado";

	private static final String HQL_VEHICLES = "from Tvehiclesolicitude t where " + SOLICITUDE
			+ " and t.pk.fhasta = :fhasta order by t.pk.ssolicitudvehiculo";

	private static final String HQL_EXCEPTIONS = "from Texceptionsolicitude t where " + SOLICITUDE
			+ " and t.pk.fhasta = :fhasta order by t.pk.ctipoexcepcion";

	public SolicitudeHelper()
	{
	}

	public static SolicitudeHelper getInstance()
	{
		return INSTANCE;
	}

	/** The current solicitude; null when it does not exist. */
	public Tsolicitude getSolicitude(Integer pCompany, Long pSolicitude, Integer pSequence) throws Exception
	{
		return (Tsolicitude) Helper.getBean(Tsolicitude.class, new TsolicitudeKey(pSolicitude, pSequence,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pCompany));
	}

	/** The current solicitude that an account was opened from (its csolicitud, secuencia); null when there is none. */
	public Tsolicitude getSolicitude(Integer pCompany, String pAccount) throws Exception
	{
		Taccount taccount = this.getAccount(pCompany, pAccount);
		if (taccount == null || taccount.getCsolicitud() == null)
		{
			return null;
		}
		return this.getSolicitude(pCompany, taccount.getCsolicitud(), taccount.getSecuencia());
	}

	/** The current loan data of a solicitude (TSOLICITUDCOLOCACIONES); null when it has none. */
	public Tloansolicitude getLoanSolicitude(Integer pCompany, Long pSolicitude, Integer pSequence) throws Exception
	{
		return (Tloansolicitude) Helper.getBean(Tloansolicitude.class, new TloansolicitudeKey(pSolicitude, pSequence,
				pCompany, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
	}

	/** The quotas of a solicitude, in their order (subcuenta). */
	@SuppressWarnings("unchecked")
	public List<Tquotasolicitude> getQuotasSolicitude(Integer pCompany, Long pSolicitude, Integer pSequence)
			throws Exception
	{
		return this.solicitudeUtilHB(HQL_QUOTAS, pCompany, pSolicitude, pSequence, false).getList(false);
	}

	/** The rates of the categories of a solicitude. */
	@SuppressWarnings("unchecked")
	public List<Tcategoryratesolicitude> getCategoryRatesSolicitude(Integer pCompany, Long pSolicitude,
			Integer pSequence) throws Exception
	{
		return this.solicitudeUtilHB(HQL_CATEGORY_RATES, pCompany, pSolicitude, pSequence, false).getList(false);
	}

	/** The current liquidation items (charges) of a solicitude, in their order (sliquidacion). */
	@SuppressWarnings("unchecked")
	public List<Tsolicitudeliquidation> getSolicitudeLiquidation(Integer pCompany, Long pSolicitude,
			Integer pSequence) throws Exception
	{
		return this.solicitudeUtilHB(HQL_LIQUIDATION, pCompany, pSolicitude, pSequence, true).getList(false);
	}

	/** The current accounts that a solicitude reschedules (renews). */
	@SuppressWarnings("unchecked")
	public List<Trescheduledsolicitude> getRescheduledsSolicitude(Integer pCompany, Long pSolicitude,
			Integer pSequence) throws Exception
	{
		return this.solicitudeUtilHB(HQL_RESCHEDULED, pCompany, pSolicitude, pSequence, true).getList(false);
	}

	/** The current vehicles of a solicitude. */
	@SuppressWarnings("unchecked")
	public List<Tvehiclesolicitude> getSolicitudeVehicle(Integer pCompany, Long pSolicitude, Integer pSequence)
			throws Exception
	{
		return this.solicitudeUtilHB(HQL_VEHICLES, pCompany, pSolicitude, pSequence, true).getList(false);
	}

	/** The current exceptions granted to a solicitude. */
	@SuppressWarnings("unchecked")
	public List<Texceptionsolicitude> getSolicitudeExceptions(Integer pCompany, Long pSolicitude, Integer pSequence)
			throws Exception
	{
		return this.solicitudeUtilHB(HQL_EXCEPTIONS, pCompany, pSolicitude, pSequence, true).getList(false);
	}

	/** The current row of an account; null when it does not exist. */
	public Taccount getAccount(Integer pCompany, String pAccount) throws Exception
	{
		return GeneralHelper.getInstance().getTaccount(pAccount, pCompany);
	}

	/** The current loan product; a product that the company does not define is an error. */
	public Tloanproduct getLoanProduct(Integer pCompany, String pSubsystem, String pProductGroup, String pProduct)
			throws Exception
	{
		Tloanproduct tloanproduct = (Tloanproduct) Helper.getBean(Tloanproduct.class, new TloanproductKey(pCompany,
				pSubsystem, pProductGroup, pProduct, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
		if (tloanproduct == null)
		{
			throw new TorravioException("SOL001", "PRODUCTO DE COLOCACIONES NO DEFINIDO {0} {1} {2}", new Object[] {
					pSubsystem, pProductGroup, pProduct });
		}
		return tloanproduct;
	}

	/** The current person; null when it does not exist. */
	public Tperson getPerson(Integer pPerson) throws Exception
	{
		return (Tperson) Helper.getBean(Tperson.class, new TpersonKey(pPerson, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
	}

	/** The birth date of a natural person; null when the person has no basic information or no birth date. */
	public Date getFbirth(Integer pPerson) throws Exception
	{
		Tbasicinformationnatural basic = (Tbasicinformationnatural) Helper.getBean(Tbasicinformationnatural.class,
				new TbasicinformationnaturalKey(pPerson, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
		return basic == null ? null : basic.getFnacimiento();
	}

	/** The current company parameter (TPARAMETROSSISTEMACOMPANIA); a parameter not defined is an error. */
	public Tsystemparametercompany getParam(Integer pCompany, String pParameter) throws Exception
	{
		return ParameterHelper.getInstance().getRequiredParameter(pParameter, pCompany);
	}

	private UtilHB solicitudeUtilHB(String pHql, Integer pCompany, Long pSolicitude, Integer pSequence,
			boolean pCurrent)
	{
		UtilHB utilHB = new UtilHB(pHql);
		utilHB.setInteger("company", pCompany);
		utilHB.setLong("solicitude", pSolicitude);
		utilHB.setInteger("sequence", pSequence);
		if (pCurrent)
		{
			utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		}
		return utilHB;
	}

}
