/*
 * Checks an application or a loan account against the maximum annual effective rate allowed for
 * its credit segment, and records that segment. executeNormal stores the company and the detail in
 * fields, then picks a path by transaction code: an application id goes to verifyInSolicitude, and
 * an account id goes to verifyInDisbursement. Both paths run getRuleResultsSegmentCode to get the
 * segment and operation state from the business rule, then read the segment's maximum rate through
 * getMaxEffectiveRateBySegment. When the stored rate is above that maximum, they change the status
 * or condition and write both rates to the detail. In every case they then save or update the
 * segment record.
 */
package com.torravio.loan.maintenance;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Taccountcreditsegment;
import com.torravio.hb.persistence.acco.TaccountcreditsegmentKey;
import com.torravio.hb.persistence.acco.TeffectivRateAccount;
import com.torravio.hb.persistence.acco.TeffectivRateAccountKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.soli.TeffectivRateSolicitude;
import com.torravio.hb.persistence.soli.TeffectivRateSolicitudeKey;
import com.torravio.hb.persistence.soli.Trescheduledsolicitude;
import com.torravio.hb.persistence.soli.TrescheduledsolicitudeKey;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.hb.persistence.soli.TsolicitudeKey;
import com.torravio.hb.persistence.soli.Tsolicitudecreditsegment;
import com.torravio.hb.persistence.soli.TsolicitudecreditsegmentKey;
import com.torravio.hb.persistence.soli.loan.Tloansolicitude;
import com.torravio.hb.persistence.soli.loan.TloansolicitudeKey;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.AccountDebt;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.rules.helper.RuleHelper;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Mantenimiento para validar tasas de interes efectivas anuales
 * y asignar segmentos crediticios a las solicitudes y cuentas tipo credito
 */
public class VerifyEffectiveRateBCE extends MaintenanceCommand {

	/**
	 * Net sales of one person in one currency, using only current rows (fhasta is the default
	 * expiry date). The subquery limits the result to the most recent fbalancegeneral under the
	 * same filters.
	 */
	private static final String HQL_YEARLY_SALE	= "select t.ventasnetas " +
												  "from Tgeneralbalancejuridical t " +
												  " where t.pk.cpersona=:cpersona " +
												  " and t.pk.cmoneda=:cmoneda " +
												  " and t.pk.fhasta=:fhasta " +
												  " and t.pk.fbalancegeneral=(select max(t.pk.fbalancegeneral) from Tgeneralbalancejuridical t " +
												  "                             where t.pk.cpersona=:cpersona" +
												  "                             and t.pk.cmoneda=:cmoneda" +
												  "                             and t.pk.fhasta=:fhasta)";

	/**
	 * Maximum rate for one company, reference rate code, currency and credit segment, taken from
	 * current rows only.
	 */
	private static final String HQL_MAX_EFECTIVE_RATE_BCE	= "select t.tasamaxima " +
															  "from Treferencessegmentsrates t " +
															  " where t.pk.cpersona_compania=:cpersona_compania " +
															  " and t.pk.ctasareferencial=:ctasareferencial " +
															  " and t.pk.cmoneda=:cmoneda " +
															  " and t.pk.csegmentocredito=:csegmentocredito " +
															  " and t.pk.fhasta=:fhasta";

	/**
	 * {0} is filled by MessageFormat with a list of account status codes. The query leaves out
	 * accounts listed as rescheduled by the same application, and accounts whose csolicitud is
	 * that application, so the application's own amount is not counted twice.
	 */
	private static final String HQL_LOANS_INDEBTEDNESS	= "from Taccount t " +
														  " where t.pk.cpersona_compania=:cpersona_compania " +
														  " and t.csubsistema=:csubsistema " +
														  " and cgrupoproducto=:cgrupoproducto " +
														  " and cestatuscuenta in ({0}) " +
														  " and cpersona_cliente=:cpersona_cliente " +
														  " and t.pk.fhasta=:fhasta " + 
														  " and t.pk.ccuenta not in (select tsr.ccuenta from Trescheduledsolicitude tsr where tsr.pk.csolicitud=:csolicitud and tsr.pk.fhasta=t.pk.fhasta) "+
														  " and t.csolicitud <> :csolicitud";
	
	/**
	 * Taken from the detail on each executeNormal call, and used by the queries, entity keys and
	 * AccountDebt below.
	 */
	private Integer cpersona_compania;
	
	/**
	 * Kept so that the private methods can read the accounting date and fill the TASAMAXIMA and
	 * TASAEFECTIVAANUAL fields of the same detail that is returned.
	 */
	private Detail detail;

	/**
	 * Returns the account's operative conditions from historical rows only (fhasta differs from
	 * the current date), newest first.
	 */
	private static final String HQL_LASTOPERATIVECONDITION = "select t.ccondicionoperativa from Taccount t where t.pk.ccuenta=:ccuenta and t.pk.fhasta<>:fhasta order by t.pk.fhasta desc";

	/**
	 * The transaction code is tested with String.contains against a semicolon-separated list; for
	 * example, "2100" selects the application path. Any other code returns the detail untouched.
	 */
	public Detail executeNormal(Detail detail) throws Exception {
		
		// These fields must be set before either verify method runs, because every query and key
		// below reads them.
		this.cpersona_compania = detail.getCompany();
		this.detail = detail;
		
		if ("2000;2100".contains(detail.getTransaction())) { 
			// 2000: Suscripcion y pago de solicitudes de ingreso
			// 2100: Aprobar back office
			Field fldCsolicitud = detail.findFieldByName("CSOLICITUD");
			// A missing or blank CSOLICITUD skips the whole check and leaves the detail unchanged.
			if (this.isNullField(fldCsolicitud)) {
				return detail;
			}
			this.verifyInSolicitude(fldCsolicitud.getLongValue());
			
		} else if ("6010;3326;3327".contains(detail.getTransaction())) { 
			// 6010: Desmbolso
			// 3326: Ingresos manuales
			// 3327: Pago manual
			Field fldCcuenta = detail.findFieldByName("CCUENTA");
			// A missing or blank CCUENTA skips the disbursement check in the same way.
			if (this.isNullField(fldCcuenta)) {
				return detail;
			}
			this.verifyInDisbursement(fldCcuenta.getStringValue());
		}
			
		// This is the same object that was passed in, possibly carrying the two rate fields set by
		// a verify method.
		return this.detail;
	}

	/**
	 * Reverse does nothing, so status, condition and segment changes made by executeNormal are not
	 * undone here.
	 */
	@Override
	public Detail executeReverse(Detail detail) throws Exception {
		return detail;
	}
	
	/**
	 * A field whose string value is null, empty or whitespace only counts as absent.
	 */
	private boolean isNullField (Field field) {
		return (
				field == null ||
				StringUtils.isBlank(field.getStringValue())
				);
	}
	
	/**
	 * Obtiene las ventas anuales del deudor
	 * @param Integer cpersona
	 * @param String cmoneda
	 */
	private BigDecimal getYearlySales (Integer cpersona, String cmoneda) {

		// Dates are bound to the default expiry date, so only current balance rows match.
		UtilHB uhb = new UtilHB(HQL_YEARLY_SALE);
		uhb.setInteger("cpersona", cpersona);
		uhb.setString("cmoneda", cmoneda);
		uhb.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
		
		BigDecimal yearlySale = (BigDecimal) uhb.getObject();
		
		// When no balance exists, zero is returned, which makes the product group "01" check in
		// getRuleResultsSegmentCode throw.
		return yearlySale == null ? BigDecimal.ZERO : yearlySale;
	}
	
	/**
	 * Obtiene una lista de prestamos que tiene el deudor excluyendo los de la solicitud
	 * @param cpersona_cliente Codigo del Deudor
	 * @param cgrupoprodtucto Codigo de grupo de productos
	 * @param csolicitud Codigo de Solicitud
	 * @return Lista de prestamos
	 */
	private List<Taccount> getListLoansIndebtedness (Integer cpersona_cliente,
												     String cgrupoprodtucto,
												     Long csolicitud) {
		// The status list is inserted as an argument, so its single quotes reach the HQL as
		// written.
		UtilHB uhb = new UtilHB(MessageFormat.format(HQL_LOANS_INDEBTEDNESS, "'003','004'"));
		uhb.setInteger("cpersona_compania", this.cpersona_compania);
		uhb.setString("csubsistema", SubsystemTypes.LOAN.getCode());
		uhb.setString("cgrupoproducto", cgrupoprodtucto);
		uhb.setInteger("cpersona_cliente", cpersona_cliente);
		uhb.setLong("csolicitud", csolicitud);
		uhb.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
		System.out.println("entro a buscar los prestamos");
		return uhb.getList(false);
	}
	
	/**
	 * Obtiene los resultados de la regla de negocios para la asignacion 
	 * del segmento de credito a una solicitud o cuenta tipo credito
	 * 
	 * @param cpersona_cliente
	 * @param cmoneda
	 * @param cgrupoproducto
	 * @param cestadooperacion
	 * @param monto
	 * @param csolicitud Codigo de Solicitud
	 * @return Mapa con el segmento de credito asociado a la solicitud (con mayor riesgo) y
	 * 			el nuevo estado de la operacion 
	 * @throws Exception
	 */
	private Map<String, Object> getRuleResultsSegmentCode(Integer cpersona_cliente,
										String cmoneda,
										String cgrupoproducto,
										String cestadooperacion,
										BigDecimal monto, Long csolicitud) throws Exception {
		// Both start at zero, so product groups other than "01" and "04" send zeros to the rule.
		BigDecimal yearlySale = BigDecimal.ZERO;
		BigDecimal indebtedness = BigDecimal.ZERO;
		
		if (cgrupoproducto.equals("01")) { // Microcredito
			yearlySale = this.getYearlySales(cpersona_cliente, cmoneda);
			// Strictly less than: sales of 99,999.99 throw COL110, while exactly 100,000 passes.
			if (yearlySale.compareTo(new BigDecimal(100000)) < 0)
				throw new TorravioException(
						"COL110",
						"INFORMACIÓN DE VENTAS NETAS EN SITUACIÓN FINANCIERA DEL DEUDOR DEBE SER MAYOR A $ 100,000.00 PARA ESTE PRODUCTO", new Object[]{}
						);	
		}
		
		if (cgrupoproducto.equals("04")) { // grupos solidarios
			//Sellecciona las beans de prestamos
			List<Taccount> listLoanSchedule = this.getListLoansIndebtedness(cpersona_cliente, cgrupoproducto, csolicitud);
			for (Taccount ta : listLoanSchedule) {
				System.out.println("Cuentas tomadas en cuenta:"+ta.getPk().getCcuenta());
				// Each loan gets new transaction and balance data set through these static setters
				// before its debt is built.
				TransactionHelper.setTransactionData(new TransactionData());
				TransactionBalance.setBalanceData(new BalanceData());
				LoanData loanData = new LoanData();
				loanData.setTaccount(ta);
				AccountDebt accountDebt = new AccountDebt(this.cpersona_compania,
						ta.getPk().getCcuenta(), this.detail.getAccountingDate());
				// Fills the debt object with overdue and outstanding balances before it is
				// attached to the loan data and LoanHelper is asked for reduced capital.
				accountDebt.getOverdueBalance(false, true);
				accountDebt.getOutstandingBalance(false, false);
				loanData.setAccountDebt(accountDebt);
				LoanHelper.getInstance().setLoanData(loanData);
				// Example: two loans with reduced capital of 3,000 and 2,000 give 5,000. If the
				// operation state is "O", a requested amount of 10,000 brings the total to 15,000.
				indebtedness = indebtedness.add(LoanHelper.getInstance()
						.obtainReducedCapital());
			}
			//Si es solicitud sumo el monto de la solicitud
			if("O".equals(cestadooperacion)) {
				indebtedness = indebtedness.add(monto);
			}
		}
		
		// These keys are the inputs of the segment assignment rule. The result map is read for
		// DRL_SEGMENTO and DRL_ESTADOOPERACION.
		Map<String, Object> mapCondiciones = new HashMap<String, Object>();
		mapCondiciones.put("DRL_GRUPOPRODUCTO", cgrupoproducto);
		mapCondiciones.put("DRL_VENTAS_ANUALES", yearlySale);
		mapCondiciones.put("DRL_ENDEUDAMIENTO", indebtedness);
		
		// Regla de asignacion del segmento de credito
		return RuleHelper.getInstance().executeRule(Integer.valueOf(28), mapCondiciones, true);
	}
	
	/**
	 * Obtiene la tasa efectiva anual maxima por segmento de credito
	 * @param cpersona_compania
	 * @param cmoneda
	 * @param csegmentocredito
	 * @return tasamaxima
	 */
	private BigDecimal getMaxEffectiveRateBySegment (Integer cpersona_compania, String cmoneda,
													 Integer csegmentocredito) {
		UtilHB uhb = new UtilHB(HQL_MAX_EFECTIVE_RATE_BCE);
		uhb.setInteger("cpersona_compania", cpersona_compania);
		// Uses the fixed reference rate code "REF".
		uhb.setString("ctasareferencial", "REF");
		uhb.setString("cmoneda", cmoneda);
		uhb.setInteger("csegmentocredito", csegmentocredito);
		uhb.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
		
		BigDecimal maxEffectiveRate = (BigDecimal) uhb.getObject();
		
		// When no rate is configured, the maximum becomes zero, so any positive effective rate
		// counts as exceeding it.
		return maxEffectiveRate == null ? BigDecimal.ZERO : maxEffectiveRate;
	}
	
	/**
	 * Proceso para asignar segmentos crediticios a las solicitudes
	 * @param csolicitud
	 */
	private void verifyInSolicitude (Long csolicitud) throws Exception {
		// The application is read with sequence 1 and the current expiry timestamp. The loan
		// application and the effective rate rows below use the same values.
		TsolicitudeKey tsKey = new TsolicitudeKey (
				csolicitud,
				1,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
				this.cpersona_compania
				);
		// Pending work is flushed before the beans are read, so that data written earlier in this
		// transaction is seen.
		Helper.flushTransaction();
		Tsolicitude ts = (Tsolicitude) Helper.getBean(Tsolicitude.class, tsKey); 
		
		TloansolicitudeKey tlsKey = new TloansolicitudeKey(
				csolicitud,
				1,
				this.cpersona_compania,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP
				);
		Tloansolicitude tls = (Tloansolicitude) Helper.getBean(Tloansolicitude.class, tlsKey);
		
		Map<String, Object> mapResultados = this.getRuleResultsSegmentCode(
				ts.getCpersona_cliente(),
				ts.getCmoneda(),
				ts.getCgrupoproducto(),
				tls.getCestadooperacion(),
				tls.getMontoprestamo(),
				csolicitud
				);
		// A missing DRL_SEGMENTO raises a NullPointerException, and a non-numeric value raises a
		// NumberFormatException.
		Integer csegmentocredito = Integer.parseInt(mapResultados.get("DRL_SEGMENTO").toString());
		BigDecimal maxEffectiveRate = this.getMaxEffectiveRateBySegment(this.cpersona_compania, ts.getCmoneda(),
				csegmentocredito);
		TeffectivRateSolicitudeKey tersKey = new TeffectivRateSolicitudeKey(
				csolicitud,
				1,
				this.cpersona_compania,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP
				); 
		TeffectivRateSolicitude ters = (TeffectivRateSolicitude) Helper.getBean(TeffectivRateSolicitude.class, tersKey);
		// The comparison is strict: an effective rate of 15.2 against a maximum of 15.2 leaves
		// everything as it is, while 16 changes the application status.
		if (ters.getTasaefectivaanual().compareTo(maxEffectiveRate) > 0) {
			ts.setCestatussolicitud("003"); // Solicitud en avance
			Helper.update(ts);
			// For an operation in state "N", the account it replaces is restored to its most
			// recent historical operative condition. If it has no history, that condition becomes
			// an empty string.
			if (tls.getCestadooperacion().equals("N")) {
				Taccount taccountForNovation = this.getTaccountForNovation(tls);
				taccountForNovation.setCcondicionoperativa(
						this.getLastOperativeCondition(taccountForNovation.getPk().getCcuenta())
						);
				Helper.update(taccountForNovation);
			}
			// Both rates go back in the detail, which tells the caller that the maximum was
			// exceeded.
			this.detail.findFieldByName("TASAMAXIMA").setValue(maxEffectiveRate);
			this.detail.findFieldByName("TASAEFECTIVAANUAL").setValue(ters.getTasaefectivaanual());
		}
		
		// The segment record is keyed by the loaded application's id and sequence. It is written
		// whether or not the rate exceeded the maximum.
		TsolicitudecreditsegmentKey tscsPk = new TsolicitudecreditsegmentKey(ts.getPk().getCsolicitud(),
				ts.getPk().getSecuencia(),
				this.cpersona_compania,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsolicitudecreditsegment tscs = (Tsolicitudecreditsegment) Helper.getBean(Tsolicitudecreditsegment.class,
				tscsPk);
		// An existing record is updated in place. Otherwise a new one is created with the database
		// timestamp.
		if (tscs == null) {
			tscs = new Tsolicitudecreditsegment(
					tscsPk,
					ApplicationDates.getDBTimestamp(),
					csegmentocredito,
					mapResultados.get("DRL_ESTADOOPERACION").toString()
					);
			Helper.save(tscs);
		} else {
			tscs.setCsegmentocredito(csegmentocredito);
			tscs.setCcodigooperacion(mapResultados.get("DRL_ESTADOOPERACION").toString());
			Helper.update(tscs);
		}
	}
	
	/**
	 * Mirrors verifyInSolicitude for a loan account. The application id used to exclude loans
	 * comes from the account, and an excessive rate sets the account's own operative condition to
	 * "ANL".
	 */
	private void verifyInDisbursement (String ccuenta) throws Exception {
		TaccountKey taKey = new TaccountKey (
				ccuenta,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
				this.cpersona_compania
				);
		Helper.flushTransaction();
		Taccount ta = (Taccount) Helper.getBean(Taccount.class, taKey);		
		
		TloanaccountKey tlaKey = new TloanaccountKey(
				ccuenta,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
				this.cpersona_compania
				);
		Tloanaccount tla = (Tloanaccount) Helper.getBean(Tloanaccount.class, tlaKey);
		
		Map<String, Object> mapResultados = this.getRuleResultsSegmentCode(
				ta.getCpersona_cliente(),
				ta.getCmoneda(),
				ta.getCgrupoproducto(),
				tla.getCestadooperacion(),
				tla.getMontoprestamo(),
				ta.getCsolicitud()
				);
		// The same parsing rules apply as on the application path.
		Integer csegmentocredito = Integer.parseInt(mapResultados.get("DRL_SEGMENTO").toString());
		BigDecimal maxEffectiveRate = this.getMaxEffectiveRateBySegment(this.cpersona_compania, ta.getCmoneda(),
				csegmentocredito);
		TeffectivRateAccountKey teraKey = new TeffectivRateAccountKey(
				ccuenta,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
				this.cpersona_compania
				);
		TeffectivRateAccount tera = (TeffectivRateAccount) Helper.getBean(TeffectivRateAccount.class, teraKey);
		// The comparison is strict here as well: an equal rate passes.
		if (tera.getTasaefectivaanual().compareTo(maxEffectiveRate) > 0) {
			ta.setCcondicionoperativa("ANL");
			Helper.update(ta);
			this.detail.findFieldByName("TASAMAXIMA").setValue(maxEffectiveRate);
			this.detail.findFieldByName("TASAEFECTIVAANUAL").setValue(tera.getTasaefectivaanual());
		}
		// This key takes the company first, unlike the other account keys.
		TaccountcreditsegmentKey tacsKey = new TaccountcreditsegmentKey(this.cpersona_compania,
				ccuenta,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Taccountcreditsegment tacs = (Taccountcreditsegment) Helper.getBean(Taccountcreditsegment.class,
				tacsKey);
		if (tacs == null) {
			tacs = new Taccountcreditsegment(
					tacsKey,
					ApplicationDates.getDBTimestamp(),
					csegmentocredito,
					mapResultados.get("DRL_ESTADOOPERACION").toString()
					);
			Helper.save(tacs);
		} else {
			tacs.setCsegmentocredito(csegmentocredito);
			tacs.setCcodigooperacion(mapResultados.get("DRL_ESTADOOPERACION").toString());
			Helper.update(tacs);
		}
	}
	
	/**
	 * @param loanSolicitude - Los datos de la solicitud de la operación de prestamos
	 * @return Taccount - La cuenta
	 */
	private Taccount getTaccountForNovation(Tloansolicitude loanSolicitude) {
	   // Finds the rescheduled application row for this application, using zero for both numeric
	   // key parts, to get the account being replaced. The current row of that account is then
	   // loaded.
	   TrescheduledsolicitudeKey trescheduledsolicitudeKey = new TrescheduledsolicitudeKey(loanSolicitude.getPk().getCsolicitud(),0,loanSolicitude.getPk().getCpersona_compania(),0,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	   Trescheduledsolicitude trescheduledsolicitude = (Trescheduledsolicitude) Helper.getBean(Trescheduledsolicitude.class, trescheduledsolicitudeKey);
	   TaccountKey taccountKey = new TaccountKey(trescheduledsolicitude.getCcuenta(),ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,loanSolicitude.getPk().getCpersona_compania());
	   return (Taccount) Helper.getBean(Taccount.class, taccountKey);
	}
	
	/**
	 * Obtiene codigo operativo para retornar la cuenta a su estado anterior
	 * @param ccuenta
	 * @return ultima condicion operativa historica, o cadena vacia si no existe
	 */
	private String getLastOperativeCondition (String ccuenta) {
		// Only the first row of the newest-first list is used. For example, history rows with the
		// conditions "B" and "A", newest first, give "B".
		UtilHB utilHB = new UtilHB(HQL_LASTOPERATIVECONDITION);
		utilHB.setString("ccuenta", ccuenta);
		utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		
		List<String> condiciones = (List<String>) utilHB.getList(false);
		
		if (!condiciones.isEmpty()) {
			return condiciones.get(0);
		}
		
		// An empty string means the account has no historical row.
		return "";
	}	
}
