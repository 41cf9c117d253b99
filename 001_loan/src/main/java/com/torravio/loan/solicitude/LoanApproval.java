/*
 * Turns an approved loan solicitude into the records of the new loan account. process loads the
 * loan solicitude and fixes two shared timestamps. It then runs one generator per record family:
 * loan account, rate categories, charges, credit-line link, vehicle, renewals, exceptions and
 * credit segment, each copying solicitude data and saving through Helper.saveOrUpdate. The
 * generators read the fields set in process, so process must run before any of them, including the
 * public generateRescheduledAccount. The renewal step reads back the loan account under the same
 * key, so it must follow generateLoanAccount.
 */
package com.torravio.loan.solicitude;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.general.ParameterHelper;
import com.torravio.general.control.Frequences;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Taccountcreditsegment;
import com.torravio.hb.persistence.acco.TaccountcreditsegmentKey;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.TcategoriesratesaccountKey;
import com.torravio.hb.persistence.acco.Texceptionaccount;
import com.torravio.hb.persistence.acco.TexceptionaccountKey;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.TliquidationaccountKey;
import com.torravio.hb.persistence.acco.Trenewaccount;
import com.torravio.hb.persistence.acco.TrenewaccountKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.acco.loan.Toperationcreditline;
import com.torravio.hb.persistence.acco.loan.ToperationcreditlineKey;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.hb.persistence.person.natural.Tvehiclenatural;
import com.torravio.hb.persistence.person.natural.TvehiclenaturalKey;
import com.torravio.hb.persistence.soli.Tcategoryratesolicitude;
import com.torravio.hb.persistence.soli.Texceptionsolicitude;
import com.torravio.hb.persistence.soli.Trescheduledsolicitude;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.Tsolicitudecreditsegment;
import com.torravio.hb.persistence.soli.TsolicitudecreditsegmentKey;
import com.torravio.hb.persistence.soli.Tsolicitudeliquidation;
import com.torravio.hb.persistence.soli.Tvehiclesolicitude;
import com.torravio.hb.persistence.soli.loan.Tloansolicitude;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.payment.LoanPayment;
import com.torravio.person.sequence.VehicleNatural;
import com.torravio.solicitude.common.AbstractApproval;
import com.torravio.solicitude.common.AbstractProductApproval;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
 * Approval step for loan products. Each instance carries the internal sequence used to find the
 * solicitude's child rows, plus the state that process prepares for the private generators.
 */
public class LoanApproval extends AbstractProductApproval {

	/**
	 * Event code looked up per subsystem to find the transaction that pays a renewed account;
	 * generateRescheduledAccount fails with SOL004 when it is not defined.
	 */
	private static final String RENOVATIONACCOUNT = "RENOVATIONACCOUNT";

	/**
	 * Expiry timestamp assigned in process and used as the "hasta" part of most new account keys,
	 * so all rows written in one approval share it.
	 */
	private Timestamp fHasta;

	/**
	 * Database timestamp taken once in process and used as the effective-from value of the new
	 * rows, so they all carry the same instant.
	 */
	private Timestamp fDesde;

	/**
	 * Set in process; generators that use it would fail if called before process.
	 */
	private SolicitudeHelper solicitudeHelper;

	/**
	 * Loan solicitude read in process with the approval's own internal sequence, not the
	 * internalSequence field; generateLoanAccount, setReadjustmentParameters and
	 * generateLoanAccountId all read it.
	 */
	private Tloansolicitude loansolicitude;

	/**
	 * Sequence passed to the solicitude helper when fetching liquidations, rate categories,
	 * rescheduled rows, vehicles and exceptions.
	 */
	private Integer internalSequence;

	public LoanApproval(Integer pInternalSequence) {
		internalSequence = pInternalSequence;
	}

	/**
	 * Order matters: the loan account is written first because generateRenovationAccount looks it
	 * up by the same key. The financial request is built with mode "N" and movement sequence 0,
	 * and only generateCharges uses it, for its message id. generateRescheduledAccount is not part
	 * of this sequence.
	 */
	public void process(AbstractApproval pAbstractApproval) throws Exception {
		TorravioLogger.getLogger().error("Entro a process");
		Integer sequenceMovement = 0;
		// Both timestamps are taken once here so every record of this approval shares the same
		// validity pair.
		fHasta = FormatDates.getDefaultExpiryTimestamp();
		fDesde = ApplicationDates.getDBTimestamp();
		solicitudeHelper = SolicitudeHelper.getInstance();
		loansolicitude = solicitudeHelper.getLoanSolicitude(pAbstractApproval.getCompany(),
				pAbstractApproval.getSolicitudeNumber(), pAbstractApproval.getInternalSequence());
		FinancialRequest financialRequest = pAbstractApproval.getRequest().toFinancialRequest();
		financialRequest.setMode("N");
		financialRequest.setSequencemovement(sequenceMovement);
		this.generateLoanAccount(pAbstractApproval);
		this.generateRateCategories(pAbstractApproval);
		this.generateCharges(pAbstractApproval, financialRequest);
		this.generateOperationAccount(pAbstractApproval);
		this.generateNaturalVehicle(pAbstractApproval);
		this.generateRenovationAccount(pAbstractApproval);
		this.generateAccountException(pAbstractApproval);
		this.generateAccountCreditSegment(pAbstractApproval);
	}

	/**
	 * Adds renewal rows only when the stored loan account's operation state is "R" or "E".
	 * Rescheduled rows are fetched with internal sequence 1 rather than the internalSequence
	 * field. Keys use DEFAULT_EXPIRY_TIMESTAMP and a fresh database timestamp instead of fHasta
	 * and fDesde. Each row is written with the approval's account number, the rescheduled account,
	 * capital and interest amounts, and the accounting date as reprogramming date.
	 */
	private void generateRenovationAccount(AbstractApproval pAbstractApproval) throws Exception {
		TloanaccountKey loanAccountKey = this.generateLoanAccountId(pAbstractApproval);
		Tloanaccount tloanaccount = (Tloanaccount) Helper.getBean(Tloanaccount.class, loanAccountKey);
		// The null check comes first because compareTo on a null state would throw; a null state
		// skips renewals entirely.
		if ((tloanaccount.getCestadooperacion() != null)
				&& ((tloanaccount.getCestadooperacion().compareTo("R") == 0) || (tloanaccount
						.getCestadooperacion().compareTo("E") == 0))) {
			List<Trescheduledsolicitude> list = SolicitudeHelper.getInstance().getRescheduledsSolicitude(
					pAbstractApproval.getCompany(), pAbstractApproval.getSolicitudeNumber(), 1);
			for (Trescheduledsolicitude treschedule : list) {
				TrenewaccountKey key = new TrenewaccountKey(pAbstractApproval.getAccountnumber(),
						ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pAbstractApproval.getCompany(),
						treschedule.getCcuenta());
				Trenewaccount trenewaccount = new Trenewaccount(key, ApplicationDates.getDBTimestamp(),
						treschedule.getMontocapital());
				// Currency comes from the approval's account, not from the rescheduled row.
				trenewaccount.setCmoneda(pAbstractApproval.getTaccount().getCmoneda());
				trenewaccount.setNumeromensaje(pAbstractApproval.getMessageNumber());
				trenewaccount.setMontocapital(treschedule.getMontocapital());
				trenewaccount.setMontointeres(treschedule.getMontointeres());
				trenewaccount.setFreprogramacion(pAbstractApproval.getAccountingDate());
				Helper.saveOrUpdate(trenewaccount);
			}
		}

	}

	/**
	 * Lists unpaid installments (fpago is null) of the solicitude ordered by column 3, the
	 * absolute day distance between each due date and the target date. The first row is therefore
	 * the installment closest to the target: one due 5 days after it sorts before one due 12 days
	 * before it. Ties are left to the database.
	 */
	private final String SQL_READJUNTMENTQUOTA = "select cast(subcuenta as numeric), fvencimiento, abs(cast(fvencimiento as date) - cast(:readjustDate as date))"
			+ " from tsolicitudcuotas where csolicitud=:csolicitude and fpago is null order by 3";

	/**
	 * Establece la cuota que se debe reajustar
	 * 
	 * @param pLoanAccount
	 * @param pAbstractApproval
	 * @throws Exception
	 */
	private void setReadjustmentParameters(Tloanaccount pLoanAccount, AbstractApproval pAbstractApproval) throws Exception {
		// Target date starts at the accounting date and is moved forward only when a readjustment
		// frequency exists.
		Dates nextReadjustmentDate = new Dates(pAbstractApproval.getAccountingDate());
		Integer readjustFreq = loansolicitude.getCfrecuencia_reajuste();
		pLoanAccount.setCfrecuencia_reajuste(readjustFreq);
		// With no frequency the account keeps a null frequency, and generateLoanAccount later
		// falls back to the solicitude's next-readjustment date.
		if (readjustFreq == null) {
			// Si no tiene configurado frecuencia de reajuste no se va a reajustar
		} else {
			SQLQuery sql = Helper.createSQLQuery(SQL_READJUNTMENTQUOTA);
			Tfrecuencyid id = FinancialHelper.getInstance().getTfrecuencyid(readjustFreq);
			// A frequency without numerodias adds 0, so the target stays at the accounting date
			// and the query picks the unpaid installment nearest to it.
			nextReadjustmentDate.addMonthBased(id.getNumerodias() != null ? id.getNumerodias() : 0);
			sql.setDate("readjustDate", nextReadjustmentDate.getDate());
			sql.setLong("csolicitude", pAbstractApproval.getSolicitudeNumber());
			ScrollableResults rs = sql.scroll();
			// Only the first, closest row is used. If no unpaid installments exist, both
			// next-readjustment fields stay unset here.
			if (rs.next()) {
				// subcuenta is cast to numeric in SQL, so it arrives as a BigDecimal and is
				// narrowed to the installment number.
				pLoanAccount.setCuotaproximoreajuste(((BigDecimal) rs.get()[0]).intValue());
				pLoanAccount.setFproximoreajuste((Date) BeanManager.convertObject(rs.get()[1], Date.class));
			}
			// Readjustment is switched off when all of these hold: PERMITEREAJUSTE exists and
			// equals 1, the term is at most PLAZOREAJUSTE times the monthly frequency value, and
			// the solicitude rate is adjustable ("1"). Short-circuit order keeps
			// obtainParameterNumber from running when the parameter is missing.
			if (ParameterHelper.getInstance().obtainNumericParameterObject("PERMITEREAJUSTE",
					pAbstractApproval.getCompany()) != null
					&& ParameterHelper.getInstance()
							.obtainParameterNumber("PERMITEREAJUSTE", pAbstractApproval.getCompany())
							.compareTo(Constant.BD_ONE_INTEGER) == 0
					&& loansolicitude.getPlazo().compareTo(
							ParameterHelper.getInstance()
									.obtainParameterNumber("PLAZOREAJUSTE", pAbstractApproval.getCompany())
									.intValue()
									* Frequences.MENSUAL.getFrecuency()) <= 0
					&& loansolicitude.getTasareajustable().compareTo("1") == 0) {
				// Clears every readjustment field and marks the rate as not adjustable ("0").
				pLoanAccount.setCuotaproximoreajuste(null);
				pLoanAccount.setFproximoreajuste(null);
				pLoanAccount.setTasareajustable(Constant.BD_ZERO_INTEGER.toString());
				pLoanAccount.setCfrecuencia_reajuste(null);
			}
		}
	}
	
	
	/**
	 * Builds the loan account from the loan solicitude, with approval user and accounting dates
	 * taken from the request, and saves it under generateLoanAccountId's key.
	 */
	private void generateLoanAccount(AbstractApproval pAbstractApproval) throws Exception {
		TloanaccountKey loanAccountKey = this.generateLoanAccountId(pAbstractApproval);
		Tloanaccount loanAccount = new Tloanaccount(loanAccountKey, fDesde, loansolicitude.getNumerorenovacion(),
				loansolicitude.getMontoprestamo(), loansolicitude.getPlazo(), loansolicitude.getCdestinofondos());
		loanAccount.setAplicaacciones(loansolicitude.getAplicaacciones());
		loanAccount.setAplicapignoracion(loansolicitude.getAplicapignoracion());
		loanAccount.setAplicaseguro(loansolicitude.getAplicaseguro());
		loanAccount.setCbasecalculo(loansolicitude.getCbasecalculo());
		loanAccount.setCciudad_inversion(loansolicitude.getCciudad_inversion());
		loanAccount.setCdestinofondos(loansolicitude.getCdestinofondos());
		loanAccount.setCestadooperacion(loansolicitude.getCestadooperacion());
		loanAccount.setCfrecuencia_capital(loansolicitude.getCfrecuencia_capital());
		loanAccount.setCfrecuencia_interes(loansolicitude.getCfrecuencia_interes());
		loanAccount.setNumerocuotasreajuste(loansolicitude.getNumerocuotasreajuste());
		// Called mid-copy, after the installment count. Later setters still overwrite some of its
		// output: setTasareajustable restores the solicitude value. That is why the same parameter
		// check is repeated after the copy.
		this.setReadjustmentParameters(loanAccount, pAbstractApproval);
		loanAccount.setCmoneda(loansolicitude.getCmoneda());
		loanAccount.setCorigenfondos(loansolicitude.getCorigenfondos());
		loanAccount.setCpais_inversion(loansolicitude.getCpais_inversion());
		loanAccount.setCprovincia_inversion(loansolicitude.getCprovincia_inversion());
		loanAccount.setCtasareferencial(loansolicitude.getCtasareferencial());
		loanAccount.setCtipocuota(loansolicitude.getCtipocuota());
		loanAccount.setCtipoproducto(loansolicitude.getCtipoproducto());
		loanAccount.setCusuario_aprobacion(pAbstractApproval.getRequest().getUser());
		loanAccount.setCusuario_ingreso(loansolicitude.getCusuario_ingreso());
		loanAccount.setCusuario_modificacion(loansolicitude.getCusuario_modificacion());
		loanAccount.setDiadepago(loansolicitude.getDiadepago());
		loanAccount.setDiasgraciamora(loansolicitude.getDiasgraciamora());
		loanAccount.setDiasvalidezmedio(loansolicitude.getDiasvalidezmedio());
		loanAccount.setDocumentonegociable(loansolicitude.getDocumentonegociable());
		loanAccount.setFapertura(pAbstractApproval.getRequest().getAccountingDate());
		loanAccount.setFaprobacion(pAbstractApproval.getRequest().getAccountingDate());
		loanAccount.setFdesembolso(loansolicitude.getFdesembolso());
		loanAccount.setFiniciopagos(loansolicitude.getFiniciopagos());
		loanAccount.setFsolicitud(loansolicitude.getFsolicitud());
		// Last readjustment starts at the solicitude date.
		loanAccount.setFultimoreajuste(loansolicitude.getFsolicitud());
		loanAccount.setFvencimiento(loansolicitude.getFvencimiento());
		loanAccount.setMontoacciones(loansolicitude.getMontoacciones());
		loanAccount.setMontoaredescontar(loansolicitude.getMontoaredescontar());
		loanAccount.setMontoadesembolsar(loansolicitude.getMontoadesembolsar());
		loanAccount.setMontoprestamo(loansolicitude.getMontoprestamo());
		loanAccount.setMontoinicial(loansolicitude.getMontoinicial());
		loanAccount.setMontoseguro(loansolicitude.getMontoseguro());
		loanAccount.setNumerocuotas(loansolicitude.getNumerocuotas());
		// Balloon installments always start at zero.
		loanAccount.setNumerocuotasballoom(0);
		loanAccount.setNumeromensaje(pAbstractApproval.getMessageNumber());
		loanAccount.setPeriodosgracia(loansolicitude.getPeriodosgracia());
		loanAccount.setPlazo(loansolicitude.getPlazo());
		loanAccount.setPorcentajeacciones(loansolicitude.getPorcentajeacciones());
		loanAccount.setPorcentajearedescontar(loansolicitude.getPorcentajearedescontar());
		loanAccount.setPorcentajegarantia(loansolicitude.getPorcentajegarantia());
		loanAccount.setReajusteautomatico(loansolicitude.getReajusteautomatico());
		loanAccount.setSegurodesgravamen(loansolicitude.getSegurodesgravamen());
		loanAccount.setValorcuotafija(loansolicitude.getValorcuotafija());
		loanAccount.setTasareajustable(loansolicitude.getTasareajustable());
		loanAccount.setTasaanticipada(loansolicitude.getTasaanticipada());
		loanAccount.setTasavariable(loansolicitude.getTasavariable());
		loanAccount.setCalculavalorpresente(loansolicitude.getCalculavalorpresente());
		loanAccount.setGravafeci(loansolicitude.getGravafeci());
		loanAccount.setOperacioncartera(loansolicitude.getOperacioncartera());
		loanAccount.setAjustediasgraciamora(loansolicitude.getAjustediasgraciamora());
		loanAccount.setCbarrio_inversion(loansolicitude.getCbarrio_inversion());
		loanAccount.setCmecanismocredito(loansolicitude.getCmecanismocredito());
		loanAccount.setCodigoactividad(loansolicitude.getCodigoactividad());
		loanAccount.setCtipooperacion(loansolicitude.getCtipooperacion());
		loanAccount.setCcondicioncredito(loansolicitude.getCcondicioncredito());
		// Uses the solicitude's date only when setReadjustmentParameters found none: no frequency,
		// or no unpaid installment.
		if (loanAccount.getFproximoreajuste() == null) {
			loanAccount.setFproximoreajuste(loansolicitude.getFproximoreajuste());
		}
		// Repeats the check in setReadjustmentParameters because the copy above has restored
		// tasareajustable and may have refilled fproximoreajuste from the solicitude. Without it,
		// a short-term loan could be saved as adjustable.
		if (ParameterHelper.getInstance().obtainNumericParameterObject("PERMITEREAJUSTE",
				pAbstractApproval.getCompany()) != null
				&& ParameterHelper.getInstance()
						.obtainParameterNumber("PERMITEREAJUSTE", pAbstractApproval.getCompany())
						.compareTo(Constant.BD_ONE_INTEGER) == 0
				&& loansolicitude.getPlazo().compareTo(
						ParameterHelper.getInstance().obtainParameterNumber("PLAZOREAJUSTE",
								pAbstractApproval.getCompany()).intValue()
								* Frequences.MENSUAL.getFrecuency()) <= 0
				&& loansolicitude.getTasareajustable().compareTo("1") == 0) {
			loanAccount.setFproximoreajuste(null);
			loanAccount.setCuotaproximoreajuste(null);
			loanAccount.setTasareajustable(Constant.BD_ZERO_INTEGER.toString());
			loanAccount.setCfrecuencia_reajuste(null);
		}
		Helper.saveOrUpdate(loanAccount);
	}

	/**
	 * Key made of approval account number, fHasta and the solicitude's company. It is shared by
	 * generateLoanAccount and generateRenovationAccount so the read-back finds the row just saved.
	 */
	private TloanaccountKey generateLoanAccountId(AbstractApproval pAbstractApproval) {
		TloanaccountKey loanAccountKey = new TloanaccountKey(pAbstractApproval.getAccountnumber(), fHasta,
				loansolicitude.getPk().getCpersona_compania());
		return loanAccountKey;
	}

	/**
	 * Copies each solicitude charge into a liquidation account keyed by account number, fHasta,
	 * company and liquidation sequence. A null list writes nothing. All account rows are built
	 * first. Then the solicitude rows are stamped with the accounting date, fDesde and the
	 * request's message id and saved. Last, the account rows get the same fDesde and message id
	 * and are saved.
	 */
	private void generateCharges(AbstractApproval pAbstractApproval, FinancialRequest pfinancialRequest)
			throws Exception {
		List<Tsolicitudeliquidation> solicitudeLiquidations = new ArrayList<Tsolicitudeliquidation>();
		solicitudeLiquidations = solicitudeHelper.getSolicitudeLiquidation(pAbstractApproval.getCompany(),
				pAbstractApproval.getSolicitudeNumber(), internalSequence);
		if (solicitudeLiquidations != null) {
			List<Tliquidationaccount> liquidationAccounts = new ArrayList<Tliquidationaccount>();
			for (Tsolicitudeliquidation solicitudeLiquidation : solicitudeLiquidations) {
				TliquidationaccountKey liquidationAccountKey = new TliquidationaccountKey(
						pAbstractApproval.getAccountnumber(), fHasta, solicitudeLiquidation.getPk()
								.getCpersona_compania(), solicitudeLiquidation.getPk().getSliquidacion());
				Tliquidationaccount liquidationAccount = new Tliquidationaccount(liquidationAccountKey, fDesde);
				liquidationAccount.setCaja(solicitudeLiquidation.getCaja());
				liquidationAccount.setCmoneda(solicitudeLiquidation.getCmoneda());
				liquidationAccount.setCsubsistema(solicitudeLiquidation.getCsubsistema());
				liquidationAccount.setCtransaccion(solicitudeLiquidation.getCtransaccion());
				liquidationAccount.setCuota(solicitudeLiquidation.getCuota());
				liquidationAccount.setDebito(solicitudeLiquidation.getDebito());
				liquidationAccount.setDescuento(solicitudeLiquidation.getDescuento());
				liquidationAccount.setDistribuyecuota(solicitudeLiquidation.getDistribuyecuota());
				liquidationAccount.setIncremento(solicitudeLiquidation.getIncremento());
				liquidationAccount.setPorcentajeaplicado(solicitudeLiquidation.getPorcentajeaplicado());
				liquidationAccount.setPorcentajetarifario(solicitudeLiquidation.getPorcentajetarifario());
				liquidationAccount.setRubro(solicitudeLiquidation.getRubro());
				liquidationAccount.setTasataaplicada(solicitudeLiquidation.getTasataaplicada());
				liquidationAccount.setTasatarifario(solicitudeLiquidation.getTasatarifario());
				liquidationAccount.setTransferencia(solicitudeLiquidation.getTransferencia());
				liquidationAccount.setValoraplicado(solicitudeLiquidation.getValoraplicado());
				liquidationAccount.setValortarifario(solicitudeLiquidation.getValortarifario());
				liquidationAccount.setVersiontransaccion(solicitudeLiquidation.getVersiontransaccion());
				liquidationAccount.setDisminuyeentrega(solicitudeLiquidation.getDisminuyeentrega());
				liquidationAccount.setRegistraensaldos(solicitudeLiquidation.getRegistraensaldos());
				liquidationAccount.setCuotadesde(solicitudeLiquidation.getCuotadesde());
				liquidationAccount.setCuotahasta(solicitudeLiquidation.getCuotahasta());
				liquidationAccount.setNegociable(solicitudeLiquidation.getNegociable());
				liquidationAccounts.add(liquidationAccount);
			}
			// Marks the source charges as liquidated on the accounting date under this message.
			for (Tsolicitudeliquidation solicitudeLiquidation : solicitudeLiquidations) {
				solicitudeLiquidation.setFliquidacion(pAbstractApproval.getAccountingDate());
				solicitudeLiquidation.setFefectiva(fDesde);
				solicitudeLiquidation.setNumeromensaje(pfinancialRequest.getMessageId());
				Helper.saveOrUpdate(solicitudeLiquidation);
			}
			// Effective date and message id are set here rather than at construction, matching the
			// values stamped on the solicitude rows.
			for (Tliquidationaccount liquidationAccount : liquidationAccounts) {
				liquidationAccount.setFefectiva(fDesde);
				liquidationAccount.setNumeromensaje(pfinancialRequest.getMessageId());
				Helper.saveOrUpdate(liquidationAccount);
			}
		}
	}

	/**
	 * Creates one rate-category row per solicitude rate category, keyed by balance categories and
	 * groups, fHasta, company, reference rate and currency. The list is iterated directly, so the
	 * helper must return a list, possibly empty. The solicitude rate is also stored as internal
	 * rate of return.
	 */
	private void generateRateCategories(AbstractApproval pAbstractApproval) throws Exception {
		List<Tcategoryratesolicitude> categoryRatesSolicitude = new ArrayList<Tcategoryratesolicitude>();
		categoryRatesSolicitude = solicitudeHelper.getCategoryRatesSolicitude(pAbstractApproval.getCompany(),
				pAbstractApproval.getSolicitudeNumber(), internalSequence);
		for (Tcategoryratesolicitude obj : categoryRatesSolicitude) {
			TcategoriesratesaccountKey categoriesRatesAccountKey = new TcategoriesratesaccountKey(
					pAbstractApproval.getAccountnumber(), obj.getPk().getCategoria_capital(), obj.getPk()
							.getCgrupobalance_capital(), obj.getPk().getCategoria(), obj.getPk().getCgrupobalance(),
					fHasta, obj.getPk().getCpersona_compania(), obj.getCtasareferencial(), obj.getCmoneda());
			Tcategoriesratesaccount categoriesRatesAccount = new Tcategoriesratesaccount(categoriesRatesAccountKey,
					fDesde, obj.getTasabase(), obj.getRelacionmatematica(), obj.getMargen(), obj.getTasa());
			categoriesRatesAccount.setTasainternaretorno(obj.getTasa());
			Helper.saveOrUpdate(categoriesRatesAccount);
		}
	}

	/**
	 * Links the new account to a credit line only when request field OPERACION is "1". Then
	 * LINEACREDITO names the credit-line account and MONTO the amount. Both fields must be
	 * present, and MONTO must parse as a decimal, or the call throws.
	 */
	private void generateOperationAccount(AbstractApproval pAbstractApproval) throws Exception {
		Field operacion = pAbstractApproval.getRequest().findFieldByName("OPERACION");
		if (operacion != null&&operacion.getValue()!=null&&operacion.getStringValue().compareTo("1")==0) {
			Detail pDetail = pAbstractApproval.getRequest();
			String accountNumber = pDetail.findFieldByName("LINEACREDITO").getStringValue();
			String operationAccountNumber = pAbstractApproval.getAccountnumber();
			Integer company = pAbstractApproval.getCompany();
			BigDecimal amount = new BigDecimal(pDetail.findFieldByName("MONTO").getStringValue());

			ToperationcreditlineKey toperationcreditlinekey = new ToperationcreditlineKey(accountNumber, fHasta,
					company, operationAccountNumber);
			Toperationcreditline toperationcreditline = new Toperationcreditline(toperationcreditlinekey, fDesde,
					amount);

			Helper.saveOrUpdate(toperationcreditline);
		}
	}

	/**
	 * Public and not run by process; it uses solicitudeHelper, fHasta and fDesde, so process must
	 * run first on this instance. For each rescheduled row it requires a RENOVATIONACCOUNT
	 * transaction for the row account's subsystem, else throws SOL004. It then saves a renewal row
	 * with the reprogrammed value as capital and immediately pays it.
	 */
	public void generateRescheduledAccount(AbstractApproval pAbstractApproval, FinancialRequest pfinancialRequest)
			throws Exception {
		List<Trescheduledsolicitude> rescheduledsSolicitude = new ArrayList<Trescheduledsolicitude>();
		rescheduledsSolicitude = solicitudeHelper.getRescheduledsSolicitude(pAbstractApproval.getCompany(),
				pAbstractApproval.getSolicitudeNumber(), internalSequence);
		for (Trescheduledsolicitude rescheduledSolicitude : rescheduledsSolicitude) {
			Taccount account = solicitudeHelper.getAccount(rescheduledSolicitude.getPk().getCpersona_compania(),
					rescheduledSolicitude.getCcuenta());
			Tsubsystemtransactionevent eventSubsystemId = FinancialHelper.getInstance().getTsubsystemtransactionevent(
					account.getCsubsistema(), RENOVATIONACCOUNT, pAbstractApproval.getCompany());
			// The lookup uses the approval's company, while the error message reports the
			// rescheduled account's company.
			if (eventSubsystemId == null) {
				throw new TorravioException("SOL004",
						"TRANSACCION DE PAGO POR RENOVACION NO DEFINIDA. ARGUMENTOS < {0} - {1} - {2} >", new Object[] {
								account.getPk().getCpersona_compania(), account.getCsubsistema(), RENOVATIONACCOUNT });
			}
			TrenewaccountKey renewaccountKey = new TrenewaccountKey(pAbstractApproval.getAccountnumber(), fHasta,
					rescheduledSolicitude.getPk().getCpersona_compania(), rescheduledSolicitude.getCcuenta());
			Trenewaccount renewaccount = new Trenewaccount(renewaccountKey, fDesde,
					rescheduledSolicitude.getValorreprogramado());
			renewaccount.setCmoneda(rescheduledSolicitude.getCmoneda());
			renewaccount.setMontocapital(rescheduledSolicitude.getValorreprogramado());
			renewaccount.setComentario(rescheduledSolicitude.getComentario());
			renewaccount.setFreprogramacion(rescheduledSolicitude.getFreprogramacion());
			renewaccount.setNumeromensaje(pfinancialRequest.getMessageId());
			Helper.saveOrUpdate(renewaccount);
			// Payment runs after the renewal row is saved, from the values on that same object.
			payRenewAccount(pAbstractApproval, renewaccount);
		}
	}

	/**
	 * Builds a payment message for one renewal and runs it through LoanPayment.executeNormal.
	 */
	private void payRenewAccount(AbstractApproval pAbstractApproval, Trenewaccount pRenewAccount) throws Exception {
		Detail detail = mapMessage(pAbstractApproval, pRenewAccount);
		LoanPayment loanPayment = new LoanPayment();
		loanPayment.executeNormal(detail);
	}

	/**
	 * Starts from a copy of the approval request and adds one financial table "FIN" holding a
	 * single record. That record has CODIGO "1", the renewal key's account and company, subaccount
	 * "0", the renewal currency and getMontoarenovar as VALOR; the remaining fields are blank.
	 * Control fields then carry FECHAVALOR and MODO from the request, CCUENTA_COLOCACIONES from
	 * the key's renewing account, and the same currency and value.
	 */
	private Detail mapMessage(AbstractApproval pAbstractApproval, Trenewaccount pRenewAccount) throws Exception {
		Detail detail = new Detail();
		pAbstractApproval.getRequest().copyToDetail(detail);
		com.torravio.dto.management.Table table = new com.torravio.dto.management.Table("FIN", "FIN");
		Record record = new Record();
		Field codigo = record.findFieldByNameCreate("CODIGO");
		codigo.setValue("1");
		Field cuenta = record.findFieldByNameCreate("CUENTA");
		cuenta.setValue(pRenewAccount.getPk().getCcuenta());
		Field compania = record.findFieldByNameCreate("COMPANIA");
		compania.setValue(pRenewAccount.getPk().getCpersona_compania());
		Field subCuenta = record.findFieldByNameCreate("SUBCUENTA");
		subCuenta.setValue("0");
		Field monedaCuenta = record.findFieldByNameCreate("MONEDACUENTA");
		monedaCuenta.setValue(pRenewAccount.getCmoneda());
		Field codigoContable = record.findFieldByNameCreate("CODIGOCONTABLE");
		codigoContable.setValue("");
		Field sucursalDestino = record.findFieldByNameCreate("SUCURSALDESTINO");
		sucursalDestino.setValue("");
		Field oficinaDestino = record.findFieldByNameCreate("OFICINADESTINO");
		oficinaDestino.setValue("");
		Field monedaOriginal = record.findFieldByNameCreate("MONEDAORIGINAL");
		monedaOriginal.setValue(pRenewAccount.getCmoneda());
		Field valor = record.findFieldByNameCreate("VALOR");
		valor.setValue(pRenewAccount.getMontoarenovar());
		Field concepto = record.findFieldByNameCreate("CONCEPTO");
		concepto.setValue("");
		Field descripcion = record.findFieldByNameCreate("DESCRIPCION");
		descripcion.setValue("");
		Field fechaVencimiento = record.findFieldByNameCreate("FECHAVENCIMIENTO");
		fechaVencimiento.setValue("");
		table.addRecord(record);
		// The table is flagged financial so the payment treats it as a money movement.
		table.setFinancial(true);
		detail.addTable(table);
		Field fechaValor = detail.findFieldByNameCreate("FECHAVALOR");
		fechaValor.setValue(pAbstractApproval.getRequest().findFieldByName("FECHAVALOR"));
		Field modo = detail.findFieldByNameCreate("MODO");
		modo.setValue(pAbstractApproval.getRequest().findFieldByName("MODO"));
		Field ccuentaColocaciones = detail.findFieldByNameCreate("CCUENTA_COLOCACIONES");
		ccuentaColocaciones.setValue(pRenewAccount.getPk().getCcuenta_renovar());
		Field monedaOriginalCtrl = detail.findFieldByNameCreate("MONEDAORIGINAL");
		monedaOriginalCtrl.setValue(pRenewAccount.getCmoneda());
		Field valorCtrl = detail.findFieldByNameCreate("VALOR");
		valorCtrl.setValue(pRenewAccount.getMontoarenovar());
		return detail;
	}

	/**
	 * Registers a vehicle for the client only when the solicitude lists at least one, and only the
	 * first listed vehicle is used. Its sequence is the client's current maximum plus one: a
	 * maximum of 3 gives 4. The record is tied to the new loan account and stamped with the
	 * solicitude's entry user and the accounting date.
	 */
	private void generateNaturalVehicle(AbstractApproval pAbstractApproval) throws Exception {
		List<Tvehiclesolicitude> solicitudeVehicles = new ArrayList<Tvehiclesolicitude>();
		solicitudeVehicles = solicitudeHelper.getSolicitudeVehicle(pAbstractApproval.getCompany(),
				pAbstractApproval.getSolicitudeNumber(), internalSequence);
		// The solicitude is read even when no vehicle exists, because its client id is needed only
		// after the emptiness check.
		Tsolicitude solicitude = solicitudeHelper.getSolicitude(pAbstractApproval.getCompany(),
				pAbstractApproval.getSolicitudeNumber(), internalSequence);
		if (!solicitudeVehicles.isEmpty()) {
			ConcurrentHashMap<String, Object> parameters = new ConcurrentHashMap<String, Object>();
			parameters.put("cpersona", BeanManager.convertObject(solicitude.getCpersona_cliente(), Integer.class));
			VehicleNatural vn = new VehicleNatural();
			Integer sequence = vn.getMaxSequence(parameters);
			Tvehiclesolicitude solicitudeVehicle = (Tvehiclesolicitude) solicitudeVehicles.iterator().next();
			TvehiclenaturalKey vehiclenaturalKey = new TvehiclenaturalKey(solicitude.getCpersona_cliente(),
					sequence.intValue() + 1, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tvehiclenatural vehiclenatural = new Tvehiclenatural(vehiclenaturalKey,
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			vehiclenatural.setAnio(solicitudeVehicle.getAnio());
			vehiclenatural.setAvaluo(solicitudeVehicle.getAvaluo());
			vehiclenatural.setCcuenta_prestamo(pAbstractApproval.getAccountnumber());
			vehiclenatural.setCmarcavehiculo(solicitudeVehicle.getCmarcavehiculo());
			vehiclenatural.setCmoneda(solicitudeVehicle.getCmoneda());
			vehiclenatural.setColor(solicitudeVehicle.getColor());
			vehiclenatural.setCostoseguro(solicitudeVehicle.getCostoseguro());
			vehiclenatural.setCpersona_aseguradora(solicitudeVehicle.getCpersona_aseguradora());
			vehiclenatural.setCpersona_concesionario(solicitudeVehicle.getCpersona_concesionario());
			vehiclenatural.setCtipovehiculo(solicitudeVehicle.getCtipovehiculo());
			vehiclenatural.setCusuario_ingreso(solicitude.getCusuario_ingreso());
			vehiclenatural.setCusuario_modificacion(solicitude.getCusuario_ingreso());
			vehiclenatural.setDetalle(solicitudeVehicle.getDetalle());
			vehiclenatural.setFdesde(fDesde);
			vehiclenatural.setFingreso(pAbstractApproval.getAccountingDate());
			vehiclenatural.setFmodificacion(pAbstractApproval.getAccountingDate());
			vehiclenatural.setImportado(solicitudeVehicle.getImportado());
			vehiclenatural.setMarca(solicitudeVehicle.getMarca());
			vehiclenatural.setModelo(solicitudeVehicle.getModelo());
			vehiclenatural.setMontoentrada(solicitudeVehicle.getMontoentrada());
			vehiclenatural.setMontototal(solicitudeVehicle.getMontototal());
			vehiclenatural.setNuevo(solicitudeVehicle.getNuevo());
			vehiclenatural.setNumerocontrato(solicitudeVehicle.getNumerocontrato());
			vehiclenatural.setNumerofactura(solicitudeVehicle.getNumerofactura());
			vehiclenatural.setNumeropoliza(solicitudeVehicle.getNumeropoliza());
			vehiclenatural.setParticipacion(solicitudeVehicle.getParticipacion());
			vehiclenatural.setPlacas(solicitudeVehicle.getPlacas());
			vehiclenatural.setRecorrido(solicitudeVehicle.getRecorrido());
			vehiclenatural.setSeriechasis(solicitudeVehicle.getSeriechasis());
			vehiclenatural.setSeriemotor(solicitudeVehicle.getSeriemotor());
			vehiclenatural.setTipovehiculo(solicitudeVehicle.getTipovehiculo());
			vehiclenatural.setUnidadrecorrido(solicitudeVehicle.getUnidadrecorrido());
			Helper.saveOrUpdate(vehiclenatural);
		}
	}

	/**
	 * Upserts one account exception per solicitude exception, keyed by company, account, exception
	 * type and DEFAULT_EXPIRY_TIMESTAMP. An existing row is updated; otherwise one is created with
	 * the current database timestamp and date. Two solicitude rows of the same type land on one
	 * key, and the last wins.
	 */
	private void generateAccountException(AbstractApproval pAs) throws Exception {
		List<Texceptionsolicitude> les = solicitudeHelper.getSolicitudeExceptions(pAs.getCompany(),
				pAs.getSolicitudeNumber(), internalSequence);
		for (Texceptionsolicitude es : les) {
			TexceptionaccountKey teaKey = new TexceptionaccountKey(es.getPk().getCpersona_compania(),
					pAs.getAccountnumber(), es.getPk().getCtipoexcepcion(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Texceptionaccount tea = (Texceptionaccount) Helper.getBean(Texceptionaccount.class, teaKey);
			if (tea == null) {
				tea = new Texceptionaccount(teaKey, ApplicationDates.getDBTimestamp(), ApplicationDates.getDBDate());
			}
			tea.setComentarioproponente(es.getComentarioproponente());
			tea.setComentarioaprobador(es.getComentarioaprobador());
			tea.setCusuario(es.getCusuario());
			tea.setEstatusexcepcion(es.getEstatusexcepcion());
			tea.setMontousuario(es.getMontousuario());
			Helper.saveOrUpdate(tea);
		}
	}
	
	/**
	 * Copies the solicitude's credit segment, if one exists, to the account under fHasta and
	 * fDesde. The solicitude key uses sequence 1 rather than internalSequence; no segment means
	 * nothing is written.
	 */
	private void generateAccountCreditSegment(AbstractApproval pAbstractApproval) throws Exception{
		
		TsolicitudecreditsegmentKey tscsKey = new TsolicitudecreditsegmentKey(pAbstractApproval.getSolicitudeNumber(), 1, pAbstractApproval.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		
		Tsolicitudecreditsegment tscs= (Tsolicitudecreditsegment) Helper.getBean(Tsolicitudecreditsegment.class, tscsKey);
		if(tscs!=null){
			
			TaccountcreditsegmentKey tacsK = new TaccountcreditsegmentKey(pAbstractApproval.getCompany(), pAbstractApproval.getAccountnumber(), getFHasta());
			Taccountcreditsegment tacs = new Taccountcreditsegment(tacsK, getFDesde(), tscs.getCsegmentocredito(), tscs.getCcodigooperacion());
			tacs.setCdestinocredito(tscs.getCdestinocredito());
			tacs.setCtipoprestamo(tscs.getCtipoprestamo());
			tacs.setGarantiareal(tscs.getGarantiareal());
			tacs.setMontonivelventas(tscs.getMontonivelventas());
			tacs.setSaldodeudor(tscs.getSaldodeudor());
			Helper.saveOrUpdate(tacs);
		}
			
	}
	
	public Timestamp getFDesde() {
		return fDesde;
	}

	/**
	 * process reassigns both timestamps on entry, so a value set before process is replaced. A
	 * value set after it changes the keys written by a later generateRescheduledAccount.
	 */
	public void setFDesde(Timestamp desde) {
		fDesde = desde;
	}

	public Timestamp getFHasta() {
		return fHasta;
	}

	/**
	 * Same rule as setFDesde: process overwrites it, and only later calls see a new value.
	 */
	public void setFHasta(Timestamp hasta) {
		fHasta = hasta;
	}
}
