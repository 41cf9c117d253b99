/*
 * Computes an insurance charge for each instalment as a tariff percentage of that instalment's
 * capital plus interest, for either a solicitude or an existing account. executeNormal takes
 * product group and product from the solicitude when CSOLICITUD is set, otherwise from the
 * account. It then reads the product liquidation row for rubro 4 and the matching tariff
 * percentage, and stops early when the percentage is missing or zero. The solicitude path builds
 * or reuses a liquidation record and rewrites the solicitude instalments. The account path needs
 * an existing liquidation account with a nonzero applied value and rewrites the pending
 * instalments. Only instalments due before a cutoff date get a charge: the client's birth date
 * plus a company parameter in years, held in fexpirationAge.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.soli.Tcategoryquotasolicitude;
import com.torravio.hb.persistence.soli.TcategoryquotasolicitudeKey;
import com.torravio.hb.persistence.soli.Tproductliquidation;
import com.torravio.hb.persistence.soli.Tquotasolicitude;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.TsolicitudeKey;
import com.torravio.hb.persistence.soli.Tsolicitudeliquidation;
import com.torravio.hb.persistence.soli.TsolicitudeliquidationKey;
import com.torravio.hb.persistence.tariff.Tproducttariff;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.hibernate.FlushMode;

/**
 * Porcentaje de seguro de desgravamen
 */
public class PercentageOfPaymentProtectionInsurance extends MaintenanceCommand {
	private static final long serialVersionUID = 1L;
	/**
	 * Reads the client's birth date from the current version of the natural-person record, the one
	 * whose fhasta is the default expiry date.
	 */
	private final String HQL_PERSONAGE = "SELECT t.fnacimiento FROM com.torravio.hb.persistence.person.natural.Tbasicinformationnatural t WHERE t.pk.cpersona=:person AND t.pk.fhasta=:fhasta";
	/**
	 * Filters product liquidation rows by company, subsystem, product group, product and current
	 * version; getLiquidationProductList always binds the rubro to 4.
	 */
	private final String HQL_LIQUIDATIONPRUDCT = "from Tproductliquidation tpl "
			+ "where tpl.pk.cpersona_compania=:tplCPersonaC and tpl.pk.csubsistema=:tplCSubsistema "
			+ "and tpl.pk.cgrupoproducto=:tplCGProd and tpl.pk.cproducto=:tplCProd and tpl.pk.fhasta=:tplFHasta "
			+ "and tpl.rubro=:tplRubro";
	/**
	 * Both the subsystem and the account subsystem parameters receive the same csubsistema value
	 * in getCategoryPercentageList.
	 */
	private final String HQL_CATEGORYPERCENTAGE = "from Tproducttariff tpt "
			+ "where tpt.pk.ctransaccion=:tptCTransaccion and tpt.pk.csubsistema=:tptCSubsistema and tpt.pk.rubro=:tptRubro "
			+ "and tpt.pk.cgrupoproducto=:tptCGProd and tpt.pk.cproducto=:tptCProd "
			+ "and tpt.pk.csubsistema_cuenta=:tptCSubsistemaCuenta and tpt.pk.fhasta=:tptFHasta";
	/**
	 * Read through getObject, so at most one current row per account, company and rubro is
	 * expected.
	 */
	private final String HQL_ACCOUNTLIQUIDATION = "from Tliquidationaccount tla where tla.pk.ccuenta=:tlaCcuenta and tla.pk.cpersona_compania=:tlaCpersonaC and tla.pk.fhasta=:tlaFHasta and tla.rubro=:tlaRubro";
	/**
	 * Selects the categories whose group is bound to INSURANCE in getInsuranceTypesList.
	 */
	private final String HQL_INSURANCETYPES = "from Tsubsystemcategorygroup tscg "
			+ "where tscg.pk.csubsistema=:tscgCSubsistema and tscg.pk.cpersona_compania=:tscgCPersonaC and tscg.pk.fhasta=:tscgFHasta and "
			+ "tscg.grupocategoria=:tscgGCategoria";
	/**
	 * Cutoff date set by each saver method through getPersonExpirationDate before it loops, so
	 * each call overwrites the value left by the previous one.
	 */
	private Date fexpirationAge;

	@Override
	public Detail executeNormal(Detail pDetail) throws Exception { // NOPMD
		// Flushes pending changes first, so the lookups below see work done earlier in the same
		// transaction.
		Helper.flushTransaction();
		String ctransaccion = null;
		String gproducto = null;
		String producto = null;
		Integer rubro = null;
		BigDecimal porcentaje = null;
		// All lookups use the default expiry timestamp, which selects the current version of each
		// versioned record.
		Timestamp finalDate = ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP;
		ArrayList<String> arrayCategories = new ArrayList<String>();
		Long csolicitud = pDetail.findFieldByNameCreate("CSOLICITUD").getLongValue();
		String ccuenta = pDetail.findFieldByNameCreate("CCUENTA").getStringValue();
		String csubsistema = pDetail.getSubsystem();
		Integer cpersonaC = pDetail.getCompany();

		// Both beans are loaded whichever key was given; the branch below decides which one
		// supplies the product.
		TsolicitudeKey tsolkey = new TsolicitudeKey(csolicitud, Constant.BD_ONE_INTEGER, finalDate, cpersonaC);
		Tsolicitude tsolicitud0 = (Tsolicitude) Helper.getBean(Tsolicitude.class, tsolkey);
		TaccountKey taccokey = new TaccountKey(ccuenta, finalDate, cpersonaC);
		Taccount taccount0 = (Taccount) Helper.getBean(Taccount.class, taccokey);

		// CSOLICITUD takes precedence over CCUENTA; if neither is given, product group and product
		// stay null.
		if (csolicitud != null) {
			gproducto = tsolicitud0.getCgrupoproducto();
			producto = tsolicitud0.getCproducto();
		} else if (ccuenta != null) {
			gproducto = taccount0.getCgrupoproducto();
			producto = taccount0.getCproducto();
		}
		// One UtilHB is shared by the list helpers; each helper sets a new sentence before binding
		// its parameters.
		UtilHB utilhb = new UtilHB();
		List<Tproductliquidation> tpliq = getLiquidationProductList(csubsistema, gproducto, producto, cpersonaC,
				finalDate, utilhb);
		// Only the first liquidation row is used; with no rows the detail is returned untouched.
		if (!tpliq.isEmpty()) {
			try {
				if (!tpliq.isEmpty()) {
					ctransaccion = tpliq.get(0).getCtransaccion();
					rubro = tpliq.get(0).getRubro();
				}
			} catch (TorravioException e) {
				throw new TorravioException("COL091", "NO SE HA PODIDO DETERMINAR EL RUBRO SOLICITADO");
			}
			// Looks up the tariff for the transaction and rubro taken from that first liquidation
			// row.
			List<Tproducttariff> tprodtarifario = getCategoryPercentageList(csubsistema, ctransaccion, gproducto,
					producto, rubro, finalDate, utilhb);
			try {
				if (!tprodtarifario.isEmpty()) {
					porcentaje = tprodtarifario.get(0).getPorcentaje();
				}
			} catch (TorravioException e) {
				throw new TorravioException("COL092", "NO SE HA PODIDO DETERMINAR EL PORCENTAJE SOLICITADO");
			}
			// Solo se registra porcentajes diferentes a 0
			if (porcentaje == null || BigDecimal.ZERO.equals(porcentaje)) {
				return pDetail;
			}

			List<Tsubsystemcategorygroup> tsubsitemagcategoria = getInsuranceTypesList(csubsistema, cpersonaC,
					finalDate, utilhb);
			try {
				if (!tsubsitemagcategoria.isEmpty()) {
					for (int i = 0; i < tsubsitemagcategoria.size(); i++) {
						arrayCategories.add(tsubsitemagcategoria.get(i).getPk().getCategoria());
					}
				}
			} catch (TorravioException e) {
				throw new TorravioException("ERROR", "NO SE HA PODIDO DETERMINAR CATEGOR\u00cdAS DE TIPO SEGURO");
			}
			// Solicitude path; the key uses sequence 1, the same sequence later passed to
			// insuranceSaverForSolicitude.
			if (csolicitud != null) {
				TsolicitudeliquidationKey key = new TsolicitudeliquidationKey(csolicitud, 1, pDetail.getCompany(), 2,
						finalDate);
				Tsolicitudeliquidation solicitudeLiquidation = (Tsolicitudeliquidation) Helper.getBean(
						Tsolicitudeliquidation.class, key);
				// A new record copies the tariff key parts and the liquidation flags. An existing
				// record keeps its applied percentage, which then replaces the tariff percentage
				// in the recalculation.
				if (solicitudeLiquidation == null) {
					solicitudeLiquidation = new Tsolicitudeliquidation(key, ApplicationDates.getDBTimestamp());
					solicitudeLiquidation.setCsubsistema(tprodtarifario.get(0).getPk().getCsubsistema());
					solicitudeLiquidation.setCtransaccion(tprodtarifario.get(0).getPk().getCtransaccion());
					solicitudeLiquidation.setVersiontransaccion(tprodtarifario.get(0).getPk().getVersiontransaccion());
					solicitudeLiquidation.setRubro(tprodtarifario.get(0).getPk().getRubro());
					solicitudeLiquidation.setPorcentajetarifario(porcentaje);
					solicitudeLiquidation.setTasatarifario(null);
					solicitudeLiquidation.setValortarifario(null);
					solicitudeLiquidation.setPorcentajeaplicado(porcentaje);
					solicitudeLiquidation.setTasataaplicada(null);
					solicitudeLiquidation.setCmoneda(tsolicitud0.getCmoneda());
					solicitudeLiquidation.setDescuento(tpliq.get(0).getDescuento());
					solicitudeLiquidation.setIncremento(tpliq.get(0).getIncremento());
					solicitudeLiquidation.setCuota(tpliq.get(0).getCuota());
					solicitudeLiquidation.setDebito(tpliq.get(0).getDebito());
					solicitudeLiquidation.setCaja(tpliq.get(0).getCaja());
					solicitudeLiquidation.setTransferencia(tpliq.get(0).getTransferencia());
					solicitudeLiquidation.setDistribuyecuota(tpliq.get(0).getDistribuyecuota());
					solicitudeLiquidation.setNumeromensaje(pDetail.getMessageId());
					solicitudeLiquidation.setDisminuyeentrega(tpliq.get(0).getDisminuyeentrega());
					solicitudeLiquidation.setRegistraensaldos("1");
					solicitudeLiquidation.setNegociable(tpliq.get(0).getNegociable());
					solicitudeLiquidation.setCuotadesde(tpliq.get(0).getCuotadesde());
					solicitudeLiquidation.setCuotahasta(tpliq.get(0).getCuotahasta());
				} else
					porcentaje = solicitudeLiquidation.getPorcentajeaplicado();

				// Instalments are recalculated only when the detail has no L_CSUBSISTEMA field;
				// otherwise nothing here persists the liquidation record.
				if (pDetail.findFieldByName("L_CSUBSISTEMA") == null)
					insuranceSaverForSolicitude(csolicitud, cpersonaC, porcentaje, 1, solicitudeLiquidation);
			} else if (ccuenta != null) {
				// Account path: no liquidation record is created here; instalments are rewritten
				// only when a current row exists and its applied value is nonzero (compareTo
				// ignores scale).
				Tliquidationaccount liquidationAccount = getLiquidationAccountByCategory(ccuenta, cpersonaC, finalDate,
						rubro, utilhb);

				if (liquidationAccount != null
						&& BigDecimal.ZERO.compareTo(liquidationAccount.getValoraplicado()) != 0) {
					// Pending instalments are fetched relative to the account's opening date.
					List<Tquotasaccount> listQuotasAccount = LoanHelper.getInstance().getPendantCuotas(cpersonaC,
							ccuenta, taccount0.getFapertura());
					insuranceSaverForAccount(ccuenta, cpersonaC, porcentaje, liquidationAccount, listQuotasAccount,
							pDetail.getAccountingDate());
				}
			}
		}

		return pDetail;
	}

	/**
	 * Recomputes the charge on each instalment of the solicitude sequence, swaps it into the
	 * instalment's seguro in place of the previously stored SEGPRO value, and stores the total on
	 * the liquidation record.
	 */
	private void insuranceSaverForSolicitude(Long csolicitud, Integer cpersonaC, BigDecimal porcentaje, Integer secuencia,
			Tsolicitudeliquidation solicitudeLiquidation) throws Exception { // NOPMD
		List<Tquotasolicitude> tsolquotas = SolicitudeHelper.getInstance().getQuotasSolicitude(cpersonaC, csolicitud,
				secuencia);
		BigDecimal insurance = Constant.BD_ZERO;
		BigDecimal totalInsurance = Constant.BD_ZERO;
		// The cutoff is based on the client of the solicitude and a parameter of the liquidation
		// record's company.
		fexpirationAge = this.getPersonExpirationDate(solicitudeLiquidation.getPk().getCpersona_compania(),
				SolicitudeHelper.getInstance().getSolicitude(cpersonaC, csolicitud, secuencia)
						.getCpersona_cliente());

		for (Tquotasolicitude quotaSolicitude : tsolquotas) {
			// One category row per instalment subaccount, for category SEGPRO in the liabilities
			// balance group.
			TcategoryquotasolicitudeKey key = new TcategoryquotasolicitudeKey(csolicitud, secuencia,
					quotaSolicitude.getPk().getSubcuenta(), quotaSolicitude.getPk().getCpersona_compania(), "SEGPRO",
					BalancegroupTypes.LIABILITIES.getCode());
			Tcategoryquotasolicitude tcategoryQuota = (Tcategoryquotasolicitude) Helper.getBean(
					Tcategoryquotasolicitude.class, key);

			// Example: capital 1000 and interest 50 at porcentaje 0.5 give 1050 × 0.005 = 5.25;
			// dividing by one hundred always terminates, so the unscaled divide is exact.
			if (quotaSolicitude.getFvencimiento().before(fexpirationAge)) {
				insurance = (quotaSolicitude.getCapital().add(quotaSolicitude.getInteres()))
						.multiply(porcentaje.divide(Constant.BD_ONE_HUNDRED));
				// Dividing by one at scale 2 rounds HALF_UP to cents; for example 5.255 becomes
				// 5.26.
				insurance = insurance.divide(Constant.BD_ONE, 2, RoundingMode.HALF_UP);
				totalInsurance = totalInsurance.add(insurance);
				// Removing the previously stored category value before adding the new one keeps
				// reruns from stacking: seguro 12.00 with previous 5.00 and new 5.25 becomes
				// 12.25.
				BigDecimal previousInsurance = (tcategoryQuota != null && tcategoryQuota.getValorcategoria() != null) ? tcategoryQuota
						.getValorcategoria() : Constant.BD_ZERO;
				quotaSolicitude.setSeguro(quotaSolicitude.getSeguro().subtract(previousInsurance).add(insurance));
				Helper.update(quotaSolicitude);

				System.out.println("totalSeguro:" + totalInsurance + ",insurance:" + insurance + ",quota:"
						+ quotaSolicitude.getSeguro());

				if (tcategoryQuota == null)
					tcategoryQuota = new Tcategoryquotasolicitude(key);
				tcategoryQuota.setValorcategoria(insurance);
				tcategoryQuota.setValordeudorcategoria(insurance);
				// The category row is written only after the instalment update, and its value
				// mirrors the amount just added to seguro.
				Helper.saveOrUpdate(tcategoryQuota);
			} else {
				System.out.println("quota:" + quotaSolicitude.getPk().getSubcuenta() + ","
						+ quotaSolicitude.getSeguro());
				// Instalments due on or after the cutoff get no charge, and an existing SEGPRO
				// category row for them is expired.
				if (tcategoryQuota != null) {
					Helper.expire(tcategoryQuota);
				}
			}
		}
		// The sum of the charged instalments becomes both the applied value and the tariff value.
		solicitudeLiquidation.setValoraplicado(totalInsurance);
		solicitudeLiquidation.setValortarifario(totalInsurance);
		Helper.saveOrUpdate(solicitudeLiquidation);
	}

	/**
	 * Account version of the solicitude saver. Its category key also carries the fixed code 299912
	 * and the expiry timestamp, and category rows are written only for unpaid instalments.
	 */
	private void insuranceSaverForAccount(String ccuenta, Integer cpersonaC, BigDecimal porcentaje,
			Tliquidationaccount liquidationAccount, List<Tquotasaccount> liTquotasaccounts, Date pAccountingDate)
			throws Exception {
		BigDecimal insurance = Constant.BD_ZERO;
		BigDecimal totalInsurance = Constant.BD_ZERO;

		// The account is reloaded here only to find its client for the cutoff date.
		TaccountKey taccountKey = new TaccountKey(ccuenta, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, cpersonaC);
		Taccount taccount = (Taccount) Helper.getBean(Taccount.class, taccountKey);

		System.out.println("Datos:" + liquidationAccount + "," + porcentaje);
		// Fecha hasta la cual el cliente tiene cobertura según la edad máxima
		fexpirationAge = this.getPersonExpirationDate(liquidationAccount.getPk().getCpersona_compania(),
				taccount.getCpersona_cliente());
		// Guarda el pago del desgravamen de toda las categorias aplicadas hasta el momento

		for (Tquotasaccount quotaAccount : liTquotasaccounts) {
			// Same category and balance group as the solicitude path, keyed by subaccount and
			// sub-subaccount.
			TquotascategoriesaccountKey key = new TquotascategoriesaccountKey(ccuenta, quotaAccount.getPk()
					.getSubcuenta(), quotaAccount.getPk().getSsubcuenta(), "299912", "SEGPRO",
					BalancegroupTypes.LIABILITIES.getCode(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, quotaAccount
							.getPk().getCpersona_compania());
			Tquotascategoriesaccount tcategoryQuota = (Tquotascategoriesaccount) Helper.getBean(
					Tquotascategoriesaccount.class, key);

			if (quotaAccount.getFvencimiento().before(fexpirationAge)) {
				// Same formula as the solicitude path: (capital + interest) × porcentaje / 100,
				// then rounded to two decimals.
				insurance = (quotaAccount.getCapital().add(quotaAccount.getInteres()))
						.multiply(porcentaje.divide(Constant.BD_ONE_HUNDRED));
				System.out.println("Capital:" + quotaAccount.getCapital() + " Interes:" + quotaAccount.getInteres());
				insurance = insurance.divide(Constant.BD_ONE, 2, RoundingMode.HALF_UP);
				totalInsurance = totalInsurance.add(insurance);
				BigDecimal previousInsurance = (tcategoryQuota != null && tcategoryQuota.getValorcategoria() != null) ? tcategoryQuota
						.getValorcategoria() : Constant.BD_ZERO;
				// Seguro is updated on every instalment inside the cutoff, paid or not, using the
				// same swap of the previous value.
				quotaAccount.setSeguro(quotaAccount.getSeguro().subtract(previousInsurance).add(insurance));
				System.out.println("SEGPRO :" + quotaAccount.getSeguro());
				Helper.update(quotaAccount);

				System.out.println("quota:" + quotaAccount.getPk().getSubcuenta() + " totalinsurance:" + totalInsurance
						+ ",insurance:" + insurance);

				// Paid instalments, those with fpago set, keep their category row as is; only
				// unpaid ones get it created or updated.
				if (quotaAccount.getFpago() == null) {
					if (tcategoryQuota == null)
						tcategoryQuota = new Tquotascategoriesaccount(key, ApplicationDates.getDBTimestamp());
					tcategoryQuota.setValorcategoria(insurance);
					tcategoryQuota.setValordeudorcategoria(insurance);
					Helper.saveOrUpdate(tcategoryQuota);
				}
			} else {
				System.out.println("quota:" + quotaAccount.getPk().getSubcuenta() + " totalinsurance:" + totalInsurance
						+ ",insurance:" + insurance);
				// Desactiva el registro se den otra cuota
				if (tcategoryQuota != null) {
					Helper.expire(tcategoryQuota);
				}
			}
		}
		// The liquidation account values are overwritten with the new total rather than added to.
		liquidationAccount.setValoraplicado(totalInsurance);
		liquidationAccount.setValortarifario(totalInsurance);
		Helper.saveOrUpdate(liquidationAccount);
	}

	private List<Tsubsystemcategorygroup> getInsuranceTypesList(String csubsistema, Integer cpersonaC,
			Timestamp finalDate, UtilHB utilhb) {
		utilhb.setSentence(HQL_INSURANCETYPES);
		utilhb.setString("tscgCSubsistema", csubsistema);
		utilhb.setInteger("tscgCPersonaC", cpersonaC);
		utilhb.setTimestamp("tscgFHasta", finalDate);
		utilhb.setString("tscgGCategoria", "INSURANCE");
		// getList(false) returns the list; an empty result only leaves the category list empty.
		return utilhb.getList(false);
	}

	private List<Tproducttariff> getCategoryPercentageList(String csubsistema, String ctransaccion, String gproducto,
			String producto, Integer rubro, Timestamp finalDate, UtilHB utilhb) {
		// The transaction, rubro and product come from the first liquidation row chosen in
		// executeNormal.
		utilhb.setSentence(HQL_CATEGORYPERCENTAGE);
		utilhb.setString("tptCTransaccion", ctransaccion);
		utilhb.setString("tptCSubsistema", csubsistema);
		utilhb.setInteger("tptRubro", rubro);
		utilhb.setString("tptCGProd", gproducto);
		utilhb.setString("tptCProd", producto);
		utilhb.setString("tptCSubsistemaCuenta", csubsistema);
		utilhb.setTimestamp("tptFHasta", finalDate);
		return utilhb.getList(false);
	}

	private List<Tproductliquidation> getLiquidationProductList(String csubsistema, String gproducto, String producto,
			Integer cpersonaC, Timestamp finalDate, UtilHB utilhb) {
		// Any liquidation row with a rubro other than 4 is never considered by this command.
		utilhb.setSentence(HQL_LIQUIDATIONPRUDCT);
		utilhb.setInteger("tplCPersonaC", cpersonaC);
		utilhb.setString("tplCSubsistema", csubsistema);
		utilhb.setString("tplCGProd", gproducto);
		utilhb.setString("tplCProd", producto);
		utilhb.setTimestamp("tplFHasta", finalDate);
		utilhb.setInteger("tplRubro", 4);
		return utilhb.getList(false);
	}

	private Tliquidationaccount getLiquidationAccountByCategory(String ccuenta, Integer cpersonac, Timestamp finalDate,
			Integer rubro, UtilHB utilhb) {
		utilhb.setSentence(HQL_ACCOUNTLIQUIDATION);
		// With manual flush mode this lookup does not trigger Hibernate's automatic flush of
		// pending changes before the query runs.
		utilhb.setFlushMode(FlushMode.MANUAL);
		utilhb.setString("tlaCcuenta", ccuenta);
		utilhb.setInteger("tlaCpersonaC", cpersonac);
		utilhb.setTimestamp("tlaFHasta", finalDate);
		utilhb.setInteger("tlaRubro", rubro);
		// Returns null when no row matches, and executeNormal then skips the account update.
		return (Tliquidationaccount) utilhb.getObject();
	}

	/**
	 * Reversal performs no work; records written by executeNormal are not undone here.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}

	/**
	 * Cutoff date: the client's birth date plus N years, where N is the numeric value of company
	 * parameter 06_MAX_AGE_SEG_DESG; with N = 70, instalments due before the 70th birthday are
	 * charged.
	 */
	private Date getPersonExpirationDate(Integer companyPerson, Integer cpersona) throws Exception {
		System.out.println("Persona:" + cpersona);
		UtilHB utilHB = new UtilHB(HQL_PERSONAGE);
		utilHB.setInteger("person", cpersona);
		utilHB.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
		Date birthday = (Date) utilHB.getObject();

		// A missing birth date aborts the whole command with DVI280 before any instalment is
		// changed.
		if (birthday == null) {
			throw new TorravioException("DVI280", "FALTA COMPLETAR DATOS PRINCIPALES DEL CLIENTE");
		}
		Tsystemparametercompany tp = SolicitudeHelper.getInstance().getParam(companyPerson, "06_MAX_AGE_SEG_DESG");
		Dates fexpiration = new Dates(birthday, CalculationBase.B365365);
		// Years are added to the birth date through Calendar.YEAR on the Dates wrapper built with
		// the B365365 base.
		fexpiration.addField(Calendar.YEAR, tp.getValornumerico().intValue());
		return fexpiration.getDate();
	}
}
