/*
 * Computes values per branch and office for one process date and stores each as a
 * Tcriterionvariables row. executeNormal hands the Detail to a background thread and returns at
 * once. run then opens its own Hibernate session and reads FPROCESO and FINICIAL from the Detail.
 * It calls seven insert steps in a fixed order inside one transaction. Each step runs its query
 * into the shared rSet scroll, walks the rows and writes one value per branch and office under its
 * own variable code, writing progress both to slf4j and to VariableCalculationlog.
 */
package com.torravio.loan.acco;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.hb.persistence.accounting.Tcriterionvariables;
import com.torravio.hb.persistence.accounting.TcriterionvariablesKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import org.hibernate.ScrollableResults;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FPROCESO: Entrada, Fecha de Proceso de Calculo de Variables
 *
 */
public class VariableCalculation extends MaintenanceCommand implements Runnable{

	private static final Logger log=LoggerFactory.getLogger(VariableCalculation.class);
	
	/**
	 * Scroll shared by every query method. Each get method replaces it, so a caller must finish
	 * walking one result before starting the next query. The finally block in run closes whichever
	 * scroll is held at the end.
	 */
	private ScrollableResults rSet;
	
	/**
	 * Process date read from FPROCESO. It is the validity date for the balance, staff and office
	 * queries and the upper bound of the disbursement range.
	 */
	Date fecha;
	
	/**
	 * Start date read from FINICIAL. It is used only as the inclusive lower bound of the
	 * disbursement query.
	 */
	Date fechaInicial;
	
	/**
	 * Timestamp copy of fecha, set in run. It is the first key part of every stored variable and
	 * is passed to each log entry; it stays null until run assigns it.
	 */
	Timestamp fproceso;
	
	private Detail detail;
	
	/**
	 * Must be called before run. The worker thread and the log helper both read this field, not a
	 * parameter.
	 */
	public void setDetail(Detail detail) {
		this.detail = detail;
	}
	
	/**
	 * Sums balance plus interest adjustment minus provision discharge per branch and office, with
	 * nulls taken as 0. It covers loan-subsystem accounts in three statuses whose balance row is
	 * valid on the process date. The result is a BigDecimal sum, not a row count.
	 */
	private static final String HQL_NUMERO_CREDITOS_MES_ANTERIOR = "select tc.csucursal, tc.coficina, \n" +
			"sum(coalesce(ts.saldomonedacuenta,0) + coalesce(ts.ajusteinteres,0) - coalesce(ts.montodescargaprovision,0)) as valor \n" +
			"from Tbalance ts,Taccount tc\n" +
			"where ts.pk.ccuenta = tc.pk.ccuenta and ts.pk.cpersona_compania = tc.pk.cpersona_compania\n" +
			"and ts.cpersona_cliente = tc.cpersona_cliente and ts.csubsistema = tc.csubsistema and ts.cgrupoproducto = tc.cgrupoproducto\n" +
			"and ts.cproducto = tc.cproducto  \n" +
			"and  ts.pk.categoria =:categoria and tc.csubsistema =:subsystem and tc.cestatuscuenta in (:ESTADO1,:ESTADO2,:ESTADO3)\n" +
			"and :fproceso between ts.fdesde and ts.pk.fhasta \n"+
			"group by tc.csucursal, tc.coficina \n" +
			"order by tc.csucursal, tc.coficina";
	
	
	/**
	 * Binds fecha, the loan subsystem code, the own-capital category and the three status codes,
	 * then leaves the grouped rows in rSet.
	 */
	private void getNumberCreditsMonthBefore() throws Exception{
	    UtilHB utilHB = new UtilHB();
	    utilHB.setSentence(HQL_NUMERO_CREDITOS_MES_ANTERIOR);
	    utilHB.setDate("fproceso", fecha);
	    utilHB.setString("subsystem", SubsystemTypes.LOAN.getCode());
	    utilHB.setString("categoria", BalanceTypes.OWN_CAPITAL.getCategory());
	    utilHB.setString("ESTADO1", AccountStatusTypes.ACTIVE.getStatus());
	    utilHB.setString("ESTADO2", AccountStatusTypes.EXPIRED.getStatus());
	    utilHB.setString("ESTADO3", AccountStatusTypes.NOACCRUES.getStatus());
	    rSet = utilHB.getScroll();
	}
	
	
	/**
	 * Counts movement rows per origin branch and office whose accounting date falls between the
	 * two bound dates, both ends included. The transaction codes, subsystem, subaccount and
	 * category are fixed literals. count(*) comes back as Long.
	 */
	private static final String HQL_NUMERO_CREDITOS_DESEMBOLSADOS_MES_ANTERIOR = "select  tm.csucursal_origen, tm.coficina_origen, count(*) as valor from Tmovement tm\n" +
			"where tm.fcontable  between :finicial and :ffinal\n" +
			"and tm.ctransaccion_origen in ('6010','3326') and tm.csubsistema_origen = '06' and tm.csubsistema = '06' and tm.subcuenta = '1'\n" +
			"and tm.categoria = 'CAPPRO'\n" +
			"group by  tm.csucursal_origen, tm.coficina_origen\n" +
			"order by tm.csucursal_origen, tm.coficina_origen";
	
	
	/**
	 * Disbursement range runs from fechaInicial to fecha.
	 */
	private void getNumberCreditsDisbursedPreviousMonth() throws Exception{
	    UtilHB utilHB = new UtilHB();
	    utilHB.setSentence(HQL_NUMERO_CREDITOS_DESEMBOLSADOS_MES_ANTERIOR);
	    utilHB.setDate("finicial", fechaInicial);
	    utilHB.setDate("ffinal", fecha);
	    rSet = utilHB.getScroll();
	}
	
	
	/**
	 * Counts per branch and office the office-agency rows valid on the process date whose person
	 * has client type VIG. Only the additional-information record with fhasta equal to fncfhasta()
	 * is joined, so each person is matched once per agency row.
	 */
	private static final String HQL_NUMERO_VIGILANTES_OFICINA = "select tv.csucursal, tv.coficina, count(*) as valor from Tvigilantesofficeagency tv,\n" +
			"Tadditionalinformationnatural tnia where tv.pk.cpersona_vigilante = tnia.pk.cpersona and tnia.pk.fhasta = fncfhasta()\n" +
			"and :fproceso between tv.fdesde and tv.pk.fhasta\n" +
			"and tnia.ctipocliente = 'VIG'\n" +
			"group by tv.csucursal, tv.coficina\n" +
			"order by tv.csucursal, tv.coficina";
	
	
	/**
	 * Leaves the VIG counts in rSet.
	 */
	private void getNumberVigilantsOffice() throws Exception{
	    UtilHB utilHB = new UtilHB();
	    utilHB.setSentence(HQL_NUMERO_VIGILANTES_OFICINA);
	    utilHB.setDate("fproceso", fecha);
	    rSet = utilHB.getScroll();
	}
	
	
	/**
	 * Same join and date filter as the VIG query, but counts client type LIM.
	 */
	private static final String HQL_NUMERO_EMPLEADOS_LIMPIEZA_OFICINA = "select tv.csucursal, tv.coficina, count(*) as valor from Tvigilantesofficeagency tv,\n" +
			"Tadditionalinformationnatural tnia where tv.pk.cpersona_vigilante = tnia.pk.cpersona and tnia.pk.fhasta = fncfhasta()\n" +
			"and :fproceso between tv.fdesde and tv.pk.fhasta\n" +
			"and tnia.ctipocliente = 'LIM'\n" +
			"group by tv.csucursal, tv.coficina\n" +
			"order by tv.csucursal, tv.coficina";
	
	
	/**
	 * Leaves the LIM counts in rSet.
	 */
	private void getNumberCleaningEmployeesOffice() throws Exception{
	    UtilHB utilHB = new UtilHB();
	    utilHB.setSentence(HQL_NUMERO_EMPLEADOS_LIMPIEZA_OFICINA);
	    utilHB.setDate("fproceso", fecha);
	    rSet = utilHB.getScroll();
	}
	
		
	/**
	 * Counts work records of the detail's company that are valid on the process date and have no
	 * exit date. Records with a null branch or office are dropped so that each group has a full
	 * key.
	 */
	private static final String HQL_NUMERO_EMPLEADOS_OFICINA = "select tn.csucursal_empleado, tn.coficina_empleado, count(*) as valor from Tworknatural tn\n" + 
			"where tn.cpersona_empleadora =:compania and tn.fsalida is null\n" +
			"and :fproceso between tn.fdesde and tn.pk.fhasta and tn.csucursal_empleado is not null and tn.coficina_empleado is not null\n" +
			"group by tn.csucursal_empleado, tn.coficina_empleado\n" + 
			"order by tn.csucursal_empleado, tn.coficina_empleado";
	
	
	/**
	 * The company number from the detail is bound as the employer.
	 */
	private void getNumberEmployeesOffice() throws Exception{
	    UtilHB utilHB = new UtilHB();
	    utilHB.setSentence(HQL_NUMERO_EMPLEADOS_OFICINA);
			utilHB.setInteger("compania", detail.getCompany());
	    utilHB.setDate("fproceso", fecha);
	    rSet = utilHB.getScroll();
	}
	
	
	/**
	 * Uses the same account-code filter as HQL_TOTAL_CAPTACIONES: movement codes under 2101, 2103
	 * or 2105 valid in the current catalog. It has no grouping, so it yields the single grand
	 * total that the per-office shares are divided by.
	 */
	private static final String HQL_PONDERACIONES = "select \n" +
			"sum(coalesce(ts.saldomonedacuenta,0) + coalesce(ts.ajusteinteres,0) - coalesce(ts.montodescargaprovision,0)) as valor \n" +
			"from Tbalance ts\n" +
			"where ts.codigocontable in (select tc.pk.codigocontable from  Taccountingcatalog tc\n" +
			"where tc.pk.fhasta = fncfhasta() and tc.movimiento = '1' and (tc.pk.codigocontable like '2101%' \n" +
			"or tc.pk.codigocontable like '2103%' or tc.pk.codigocontable like '2105%'))\n" +
			"and :fproceso between ts.fdesde and ts.pk.fhasta\n";

	/**
	 * Per-branch and per-office version of HQL_PONDERACIONES. Because the filters match, the
	 * shares computed from both add up to about 100.
	 */
	private static final String HQL_TOTAL_CAPTACIONES = "select ts.pk.csucursal, ts.pk.coficina, \n" +
			"sum(coalesce(ts.saldomonedacuenta,0) + coalesce(ts.ajusteinteres,0) - coalesce(ts.montodescargaprovision,0)) as valor \n" +
			"from Tbalance ts\n" +
			"where ts.codigocontable in (select tc.pk.codigocontable from  Taccountingcatalog tc\n" +
			"where tc.pk.fhasta = fncfhasta() and tc.movimiento = '1' and (tc.pk.codigocontable like '2101%' \n" +
			"or tc.pk.codigocontable like '2103%' or tc.pk.codigocontable like '2105%'))\n" +
			"and :fproceso between ts.fdesde and ts.pk.fhasta\n" +
			"group by ts.pk.csucursal, ts.pk.coficina\n" +
			"order by ts.pk.csucursal, ts.pk.coficina\n";
	
	/**
	 * Leaves the grand-total row in rSet.
	 */
	private void getPaymentRatesDeadlinesPreviousMonth() throws Exception{
	    UtilHB utilHB = new UtilHB();
	    utilHB.setSentence(HQL_PONDERACIONES);
	    utilHB.setDate("fproceso", fecha);
	    rSet = utilHB.getScroll();
	}
	
	
	/**
	 * Also read by insertPaymentRatesDeadlinesPreviousMonth, which runs this query after the total
	 * query.
	 */
	private void getTotalCapitationsPreviousMonth() throws Exception{
	    UtilHB utilHB = new UtilHB();
	    utilHB.setSentence(HQL_TOTAL_CAPTACIONES);
	    utilHB.setDate("fproceso", fecha);
	    rSet = utilHB.getScroll();
	}
	
	
	
	/**
	 * Returns before any calculation happens. The OK-0 response only means the thread started, and
	 * later failures reach only the logs. Each call starts a new thread over the same instance
	 * fields.
	 */
	public Detail executeNormal(Detail detail) throws Exception {
		setDetail(detail);
    Thread t = new Thread(this);
    t.start();
		
		detail.setResponse(new GeneralResponse("OK-0", "EJECUCIÓN DE CÁLCULO DE VARIABLES EN PROCESO...."));
		return detail;
	}
	
	
	
	/**
	 * Writes the balance sums under code NO.CREDITOSMES.
	 */
	private void insertNumberCreditsMonthBefore(Detail detail) throws Exception{
		getNumberCreditsMonthBefore();
		while (rSet.next()) {
			Object[] obj = rSet.get();
			Integer csucursal = (Integer)obj[0];
			Integer coficina = (Integer)obj[1];
			BigDecimal valor = (BigDecimal)obj[2];
			// The key is process timestamp, default expiry, company, branch, office and variable
			// code. Re-running the same date finds the existing row and overwrites its value
			// instead of adding a second one.
			TcriterionvariablesKey tcriterionvariableskey = new TcriterionvariablesKey(this.fproceso,
					 ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany(),
					 csucursal, coficina, "NO.CREDITOSMES");
			// Looks the row up first so saveOrUpdate updates it when present and inserts a new one
			// otherwise.
			Tcriterionvariables tcriterionvariables = (Tcriterionvariables) Helper.getBean(Tcriterionvariables.class, tcriterionvariableskey);
			if(tcriterionvariables==null){
				tcriterionvariables = new Tcriterionvariables();
				tcriterionvariables.setPk(tcriterionvariableskey);
			}    
 	    	tcriterionvariables.setValor(valor);
 	    	Helper.saveOrUpdate(tcriterionvariables);
		}
	}
	
	
	/**
	 * Writes the disbursement counts under code CREDITOSCONCEDIDOS.
	 */
	private void insertNumberCreditsDisbursedPreviousMonth(Detail detail) throws Exception{
		getNumberCreditsDisbursedPreviousMonth();
		while (rSet.next()) {
			Object[] obj = rSet.get();
			Integer csucursal = (Integer)obj[0];
			Integer coficina = (Integer)obj[1];
			// The count arrives as Long and is widened to BigDecimal before storing.
			Long valor = (Long)obj[2];
			TcriterionvariablesKey tcriterionvariableskey = new TcriterionvariablesKey(this.fproceso,
					 ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany(),
					 csucursal, coficina, "CREDITOSCONCEDIDOS");
			Tcriterionvariables tcriterionvariables = (Tcriterionvariables) Helper.getBean(Tcriterionvariables.class, tcriterionvariableskey);
			if(tcriterionvariables==null){
				tcriterionvariables = new Tcriterionvariables();
				tcriterionvariables.setPk(tcriterionvariableskey);
			}    
 	    	tcriterionvariables.setValor(new BigDecimal(valor));
 	    	Helper.saveOrUpdate(tcriterionvariables);
		}
	}
	
	/**
	 * Writes the VIG counts under code NO.VIGILANTES.
	 */
	private void insertNumberVigilantsOffice(Detail detail) throws Exception{
		getNumberVigilantsOffice();
		while (rSet.next()) {
			Object[] obj = rSet.get();
			Integer csucursal = (Integer)obj[0];
			Integer coficina = (Integer)obj[1];
			Long valor = (Long)obj[2];
			TcriterionvariablesKey tcriterionvariableskey = new TcriterionvariablesKey(this.fproceso,
					 ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany(),
					 csucursal, coficina, "NO.VIGILANTES");
			Tcriterionvariables tcriterionvariables = (Tcriterionvariables) Helper.getBean(Tcriterionvariables.class, tcriterionvariableskey);
			if(tcriterionvariables==null){
				tcriterionvariables = new Tcriterionvariables();
				tcriterionvariables.setPk(tcriterionvariableskey);
			}    
 	    	tcriterionvariables.setValor(new BigDecimal(valor));
 	    	Helper.saveOrUpdate(tcriterionvariables);
		}
	}

	
	/**
	 * Writes the LIM counts under code NO.LIMPIEZA.
	 */
	private void insertNumberCleaningEmployeesOffice(Detail detail) throws Exception{
		getNumberCleaningEmployeesOffice();
		while (rSet.next()) {
			Object[] obj = rSet.get();
			Integer csucursal = (Integer)obj[0];
			Integer coficina = (Integer)obj[1];
			Long valor = (Long)obj[2];
			TcriterionvariablesKey tcriterionvariableskey = new TcriterionvariablesKey(this.fproceso,
					 ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany(),
					 csucursal, coficina, "NO.LIMPIEZA");
			Tcriterionvariables tcriterionvariables = (Tcriterionvariables) Helper.getBean(Tcriterionvariables.class, tcriterionvariableskey);
			if(tcriterionvariables==null){
				tcriterionvariables = new Tcriterionvariables();
				tcriterionvariables.setPk(tcriterionvariableskey);
			}    
 	    	tcriterionvariables.setValor(new BigDecimal(valor));
 	    	Helper.saveOrUpdate(tcriterionvariables);
		}
	}
	
	/**
	 * Writes the employee counts under code NO.EMPLEADOS.
	 */
	private void insertNumberEmployeesOffice(Detail detail) throws Exception{
		getNumberEmployeesOffice();
		while (rSet.next()) {
			Object[] obj = rSet.get();
			Integer csucursal = (Integer)obj[0];
			Integer coficina = (Integer)obj[1];
			Long valor = (Long)obj[2];
			TcriterionvariablesKey tcriterionvariableskey = new TcriterionvariablesKey(this.fproceso,
					 ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany(),
					 csucursal, coficina, "NO.EMPLEADOS");
			Tcriterionvariables tcriterionvariables = (Tcriterionvariables) Helper.getBean(Tcriterionvariables.class, tcriterionvariableskey);
			if(tcriterionvariables==null){
				tcriterionvariables = new Tcriterionvariables();
				tcriterionvariables.setPk(tcriterionvariableskey);
			}    
 	    	tcriterionvariables.setValor(new BigDecimal(valor));
 	    	Helper.saveOrUpdate(tcriterionvariables);
		}
	}
	
	/**
	 * Stores each office's share of the grand total as a percentage under code PONDERACIONCAPT.
	 * The total query must be fully read before the second query replaces rSet.
	 */
	private void insertPaymentRatesDeadlinesPreviousMonth(Detail detail) throws Exception{
		
		
		
		getPaymentRatesDeadlinesPreviousMonth();
		// Sums every returned row, although the ungrouped query yields one.
		BigDecimal total_aux = BigDecimal.ZERO;
		while (rSet.next()) {
			Object[] obj = rSet.get();
			total_aux = total_aux.add((BigDecimal)obj[0]);
		}		
		
		// The division below is done in double, not BigDecimal.
		double total = total_aux.doubleValue();
		
		getTotalCapitationsPreviousMonth();
		while (rSet.next()) {
			Object[] obj = rSet.get();
			Integer csucursal = (Integer)obj[0];
			Integer coficina = (Integer)obj[1];
			BigDecimal valor_aux = (BigDecimal)obj[2];
			double valor = valor_aux.doubleValue();
			// Example: an office sum of 250000 over a total of 1000000 gives 25.0. If total is 0,
			// the result is infinite or NaN, and new BigDecimal(double) then throws
			// NumberFormatException, which rolls back the whole run.
			valor = (valor*100)/total;
			// Rounds to six decimals, so 33.33333333… becomes 33333333 / 1000000.0 = 33.333333.
			valor = (Math.round(valor*1000000.0))/1000000.0;
			TcriterionvariablesKey tcriterionvariableskey = new TcriterionvariablesKey(this.fproceso,
					 ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany(),
					 csucursal, coficina, "PONDERACIONCAPT");
			
			Tcriterionvariables tcriterionvariables = (Tcriterionvariables) Helper.getBean(Tcriterionvariables.class, tcriterionvariableskey);
			if(tcriterionvariables==null){
				tcriterionvariables = new Tcriterionvariables();
				tcriterionvariables.setPk(tcriterionvariableskey);
			}    
 	    	// new BigDecimal(double) keeps the exact binary expansion of the rounded double, so
 	    	// the stored scale can exceed six digits.
 	    	tcriterionvariables.setValor(new BigDecimal(valor));
 	    	Helper.saveOrUpdate(tcriterionvariables);
		}
	}
	
	
	/**
	 * Stores the raw per-office sums under code TOTCAPTACIONES. It runs the same query again
	 * instead of reusing the previous step's result.
	 */
	private void insertTotalCapitationsPreviousMonth(Detail detail) throws Exception{
		getTotalCapitationsPreviousMonth();
		while (rSet.next()) {
			Object[] obj = rSet.get();
			Integer csucursal = (Integer)obj[0];
			Integer coficina = (Integer)obj[1];
			BigDecimal valor = (BigDecimal)obj[2];
			TcriterionvariablesKey tcriterionvariableskey = new TcriterionvariablesKey(this.fproceso,
					 ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany(),
					 csucursal, coficina, "TOTCAPTACIONES");
			Tcriterionvariables tcriterionvariables = (Tcriterionvariables) Helper.getBean(Tcriterionvariables.class, tcriterionvariableskey);
			if(tcriterionvariables==null){
				tcriterionvariables = new Tcriterionvariables();
				tcriterionvariables.setPk(tcriterionvariableskey);
			}    
 	    	tcriterionvariables.setValor(valor);
 	    	Helper.saveOrUpdate(tcriterionvariables);
		}
	}
	
	
	/**
	 * Returns the detail unchanged and does no reversal work.
	 */
	public Detail executeReverse(Detail detail) throws Exception {


		return detail;
	}


  @Override
  public void run() {
    // One session and one transaction span all seven steps, so any exception commits nothing.
    try {
      
      // The worker thread opens its own session instead of reusing the caller's, because
      // executeNormal has already returned.
      Helper.setSession(HbSession.getInstance().openSession());
      Helper.beginTransaction();
      // fproceso must be derived here, before any step, because every key and log entry reads it.
      fecha = detail.findFieldByName("FPROCESO").getRealDateValue();
      fproceso = new Timestamp(fecha.getTime());
      fechaInicial=detail.findFieldByName("FINICIAL").getRealDateValue();
      log.info("=======>INICIO DE CALCULO DE NUMERO DE CREDITOS DEL MES ANTERIOR");
      log("INICIO DE CALCULO DE NUMERO DE CREDITOS DEL MES ANTERIOR");
      // The step order matters only for the log sequence; each step reads the database on its own
      // and does not depend on earlier writes.
      insertNumberCreditsMonthBefore(detail);
      log.info("=======>FIN DE CALCULO DE NUMERO DE CREDITOS DEL MES ANTERIOR");
      log("FIN DE CALCULO DE NUMERO DE CREDITOS DEL MES ANTERIOR");
      log.info("=======>INICIO DE CALCULO DE NUMERO DE CREDITOS DESEMBOLSADOS EN EL MES ANTERIOR");
      log("INICIO DE CALCULO DE NUMERO DE CREDITOS DESEMBOLSADOS EN EL MES ANTERIOR");
      insertNumberCreditsDisbursedPreviousMonth(detail);
      log.info("=======>FIN DE CALCULO DE NUMERO DE CREDITOS DESEMBOLSADOS EN EL MES ANTERIOR");
      log("FIN DE CALCULO DE NUMERO DE CREDITOS DESEMBOLSADOS EN EL MES ANTERIOR");
      log.info("=======>INICIO DE CALCULO DE NUMERO DE VIGILANTES POR OFICINA");
      log("INICIO DE CALCULO DE NUMERO DE VIGILANTES POR OFICINA");
      insertNumberVigilantsOffice(detail);
      log.info("=======>FIN DE CALCULO DE NUMERO DE VIGILANTES POR OFICINA");
      log("FIN DE CALCULO DE NUMERO DE VIGILANTES POR OFICINA");
      log.info("=======>INICIO DE CALCULO DE NUMERO DE EMPLEADOS DE LIMPIEZA POR OFICINA");
      log("INICIO DE CALCULO DE NUMERO DE EMPLEADOS DE LIMPIEZA POR OFICINA");
      insertNumberCleaningEmployeesOffice(detail);
      log.info("=======>FIN DE CALCULO DE NUMERO DE EMPLEADOS DE LIMPIEZA POR OFICINA");
      log("FIN DE CALCULO DE NUMERO DE EMPLEADOS DE LIMPIEZA POR OFICINA");
      log.info("=======>INICIO DE CALCULO DE NUMERO DE EMPLEADOS POR OFICINA");
      log("INICIO DE CALCULO DE NUMERO DE EMPLEADOS POR OFICINA");
      insertNumberEmployeesOffice(detail);
      log.info("=======>FIN DE CALCULO DE NUMERO DE EMPLEADOS POR OFICINA");
      log("FIN DE CALCULO DE NUMERO DE EMPLEADOS POR OFICINA");
      log.info("=======>INICIO DE CALCULO DE PONDERACIONES DE CAPTACIONES A PLAZO Y VISTA DEL MES ANTERIO");
      log("INICIO DE CALCULO DE PONDERACIONES DE CAPTACIONES A PLAZO Y VISTA DEL MES ANTERIO");
      // Runs two queries in a row, reassigning rSet between them.
      insertPaymentRatesDeadlinesPreviousMonth(detail);
      log.info("=======>FIN DE CALCULO DE PONDERACIONES DE CAPTACIONES A PLAZO Y VISTA DEL MES ANTERIO");
      log("FIN DE CALCULO DE PONDERACIONES DE CAPTACIONES A PLAZO Y VISTA DEL MES ANTERIO");
      log.info("=======>INICIO DE CALCULO DE TOTAL DE CAPTACIONES A PLAZO Y VISTA DEL MES ANTERIO");
      log("INICIO DE CALCULO DE TOTAL DE CAPTACIONES A PLAZO Y VISTA DEL MES ANTERIO");
      insertTotalCapitationsPreviousMonth(detail);
      log.info("=======>FIN DE CALCULO DE TOTAL DE CAPTACIONES A PLAZO Y VISTA DEL MES ANTERIO");
      log("FIN DE CALCULO DE TOTAL DE CAPTACIONES A PLAZO Y VISTA DEL MES ANTERIO");
      // Reached only if all seven steps finish without an exception.
      Helper.commitTransaction();
    } catch (Exception e) {
      // Undoes every upsert written so far in this run.
      Helper.rollbackTransaction();
      log.error("ERROR AL REALIZAR CALCULO DE VARIABLES: "+ e.getMessage(),e);
      log("ERROR AL REALIZAR CALCULO DE VARIABLES: "+ e.getMessage());
      // The finally block still runs after this return, so the end message is logged on failure
      // too.
      return;
    }finally {
      log.info("=======>FIN DE CALCULO DE VARIABLES");
      log("FIN DE CALCULO DE VARIABLES");
      // Null when the first query failed before a scroll was assigned.
      if (rSet != null) {
    	rSet.close();
      }
      // Clears the session that this thread opened at the start of run.
      Helper.closeSession();
    }
    
  }
  
  /**
   * Writes a message to the VariableCalculationlog entry along with the current process timestamp.
   */
  private void log(String mensaje) {
    try {
      VariableCalculationlog logEntry= new VariableCalculationlog();
      logEntry.setMensaje(mensaje);
      logEntry.setFproceso(fproceso);
      logEntry.executeNormal(detail);
    } catch (Exception e) {
      log.error("EERROR AL REALIZAR MENSAJES DEL LOG: "+ e.getMessage(), e);
    } 
  }

}
