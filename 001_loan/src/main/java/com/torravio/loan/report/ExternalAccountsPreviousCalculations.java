package com.torravio.loan.report;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.processor.report.ReportCommand;
import com.torravio.util.Clonador;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.configuration.Configuration;
import org.hibernate.SQLQuery;

/**
 * Clase que ejecuta todos los cálculos previos a la generación de reportes de cobros de cuotas impagas para su cobro de manera externa (mediante ordenes de pago o ventanilla)
 */
public class ExternalAccountsPreviousCalculations extends ReportCommand {
	private static final long serialVersionUID = 1L;
	
	/**
	 * HQL que consulta todas las cuentas que ya tienen plazo para generar una orden de pago y que tienen su respectivo detalle para realizar el cobro automatico.
	 */
	private static final String HQL_ACCOUNTSFOREXTERNALPAYMENT = "select ta.pk.ccuenta, tafp.cmoneda, tafp.ccuenta_debito, tafp.ctipocuentaordenpago, tafp.cuentaordenpago, tp.ctipoidentificacion, tp.identificacion, tp.nombrelegal "
			+ "from Taccountforpayment tafp, Taccount ta, Tpersonaccount tpa, Tperson tp "
			+ "where ta.pk.ccuenta=tafp.pk.ccuenta and ta.pk.ccuenta=tpa.pk.ccuenta and ta.pk.cpersona_compania=tafp.pk.cpersona_compania "
			+ "and ta.pk.cpersona_compania=tpa.pk.cpersona_compania and ta.pk.fhasta=tafp.pk.fhasta and ta.pk.fhasta=tpa.pk.fhasta "
			+ "and tpa.pk.cpersona=tp.pk.cpersona and tpa.pk.fhasta=tp.pk.fhasta and ta.pk.fhasta=:taFHasta and ta.pk.cpersona_compania=:taCPersonaC "
			+ "and ta.cestatuscuenta in ('003','004') and tafp.eventorenovacion<>'L' and ta.ccondicionoperativa<>'LEG' "
			+ "and tpa.crelacionproducto='DEU' "
			+ "and tafp.cformapago=:tapfCFPago "
			+ "and tafp.cpersona_banco=:tafpCPBanco "
			+ "and ta.pk.ccuenta in (select distinct(tqa.pk.ccuenta) from Tquotasaccount tqa where tqa.fpago is null and tqa.pk.fhasta=ta.pk.fhasta and tqa.fvencimiento<=:tqaFVencimiento)";
	
	/**
	 * HQL que consulta todas las cuentas que ya tienen plazo para generar las cuotas a recaudacion en ventanilla.
	 */
	private static final String HQL_ACCOUNTSFORPICKUPCOLECTION = "select ta.pk.ccuenta, tafp.cmoneda, tafp.ccuenta_debito, tafp.ctipocuentaordenpago, tafp.cuentaordenpago, tp.ctipoidentificacion, tp.identificacion, tp.nombrelegal "
			+ "from Taccountforpayment tafp, Taccount ta, Tpersonaccount tpa, Tperson tp "
			+ "where ta.pk.ccuenta=tafp.pk.ccuenta and ta.pk.ccuenta=tpa.pk.ccuenta and ta.pk.cpersona_compania=tafp.pk.cpersona_compania "
			+ "and ta.pk.cpersona_compania=tpa.pk.cpersona_compania and ta.pk.fhasta=tafp.pk.fhasta and ta.pk.fhasta=tpa.pk.fhasta "
			+ "and tpa.pk.cpersona=tp.pk.cpersona and tpa.pk.fhasta=tp.pk.fhasta and ta.pk.fhasta=:taFHasta and ta.pk.cpersona_compania=:taCPersonaC "
			+ "and ta.cestatuscuenta in ('003','004') and tafp.eventorenovacion<>'L' and ta.ccondicionoperativa<>'LEG' "
			+ "and tpa.crelacionproducto='DEU' "
			+ "and tafp.cformapago<>:tapfCFPago "
			+ "and ta.pk.ccuenta in (select distinct(tqa.pk.ccuenta) from Tquotasaccount tqa where tqa.fpago is null and tqa.pk.fhasta=ta.pk.fhasta and tqa.fvencimiento<=:tqaFVencimiento)";
	
	/**
	 * HQL que se usa para buscar cuotas impagas que vencen dentro de los 10 dias despues del corte.
	 */
	private static final String HQL_SEARCHOVERDUEFEES = "select tqa.fvencimiento from Tquotasaccount tqa where tqa.pk.ccuenta=:tqaCcuenta "
			+ "and tqa.pk.fhasta=:tqaFHasta and tqa.pk.cpersona_compania=:tqaCPersonaC and tqa.fpago is null and tqa.fvencimiento between :tqaFCorte "
			+ "and :tqaFCDiez";

	/**
	 * Verificación de existencia de la tabla temporal.
	 */
	private final String tableExistsVerification="SELECT * FROM GTCUOTASCUENTASEXTERNAS";
	
	/**
	 * Eliminacion de la tabla temporal.
	 */
	private final String removeTemporaryTable="DROP TABLE GTCUOTASCUENTASEXTERNAS";
	
	/**
	 * Creación de la tabla temporal.
	 */
	private final String createTemporaryTable="CREATE TABLE GTCUOTASCUENTASEXTERNAS (CCUENTA VARCHAR(19), CPERSONA_COMPANIA NUMBER(8), CCUENTA_BANCO VARCHAR(19), CPERSONA_BANCO NUMBER(8), FVENCIMIENTO TIMESTAMP(6), CCUENTA_DEBITO VARCHAR (19), CUENTAORDENPAGO VARCHAR (19), CMONEDA VARCHAR(3), MONTOCUOTA NUMBER(19,6), CFORMACOBRO VARCHAR(3), CCODIGO_BANCO VARCHAR(10), CTIPO_CUENTA VARCHAR (3), CTIPOIDENTIFICACION VARCHAR(3), IDENTIFICACION VARCHAR (14), NOMBRELEGAL VARCHAR(100), DIRECCION VARCHAR(70), CIUDAD VARCHAR(30), TELEFONO VARCHAR(20), LUGAR_COBRO VARCHAR(20), REFERENCIA_ADICIONAL VARCHAR(100), BASEIMPONIBLE NUMBER(19,6), RETENCION NUMBER(4,6), CONCEPTO_RETENCION VARCHAR(20), BASEIMPONIBLE_RENTA NUMBER(19,6), RETENCION_RENTA NUMBER(4,6), CONCEPTO_RETENCION_RENTA VARCHAR(20), BASE_IVA NUMBER(19,6), PORCENTAJE_IVA NUMBER(4,6), CONCEPTO_IVA VARCHAR(20), BASE_IVA_BIEN NUMBER(19,6), PORCENTAJE_IVA_BIEN NUMBER(4,6), CONCEPTO_IVA_BIEN VARCHAR(20), CONSTRAINT GIPKCUOTASEXTERNAS PRIMARY KEY (CCUENTA, CPERSONA_COMPANIA))";
	
	@Override
	public Detail postReport(Detail pDetail) throws Exception {
		Helper.createSQLQuery(removeTemporaryTable).executeUpdate();
		return pDetail;
	}

	@Override
	public Detail preReport(Detail pDetail) throws Exception {
		
		Boolean existenceTable =tableExists();
		
		if(existenceTable){
			SQLQuery dropTemporaryTable=Helper.createSQLQuery(removeTemporaryTable);
			dropTemporaryTable.executeUpdate();
		}
		SQLQuery createTable=Helper.createSQLQuery(createTemporaryTable);
		createTable.executeUpdate();
		
		Integer companyPerson=pDetail.getCompany();
		Timestamp finalDate=ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP;
		String payType=pDetail.findFieldByNameCreate("FORMAPAGO").getStringValue();
		Integer bankPersonC=pDetail.findFieldByNameCreate("BANCOCONVENIO").getIntegerValue();
		String reportName=pDetail.findFieldByNameCreate("NAME").getStringValue();
		Timestamp cuttingDate=pDetail.findFieldByNameCreate("FECHACORTE").getRealTimestampValue();
		List<Object[]> taccountForExternalPaymentList;
		List<Object[]> taccountForPickUpCollectionList;
		
		if(reportName.contains("COBROCUOTASEXTERNAS")){
			taccountForExternalPaymentList=getAccountsListForExternalPayment(companyPerson, finalDate, payType, bankPersonC, cuttingDate);
			threadLoopBalanceAccounts(companyPerson, taccountForExternalPaymentList, pDetail, cuttingDate, finalDate);
		}else if(reportName.contains("RECAUDACIONVENTANILLA")){
			taccountForPickUpCollectionList=getAccountsListForPickUpCollection(companyPerson, finalDate, payType, cuttingDate);
			threadLoopBalanceAccounts(companyPerson, taccountForPickUpCollectionList, pDetail, cuttingDate, finalDate);
		}
		
		return pDetail;
	}

	/**
	 * Método que ejecuta en un pool de hilos un cálculo por cada cuenta extraida según los parametros del detalle en el "PreReporte"
	 * @param companyPerson: Compañia
	 * @param objectsOfAccountList: Lista de cuentas extraidas según parametros del reporte a ser procesado
	 * @param pDetail: Detalle de ejecución del reporte
	 * @param cuttingDate: Fecha de corte
	 * @param finalDate: Fecha hasta del registro vigente
	 * @throws Exception: En el caso de que el clonado del detalle o la espera del Executor fallen.
	 */
	private void threadLoopBalanceAccounts(Integer companyPerson, List<Object[]> objectsOfAccountList, Detail pDetail, Timestamp cuttingDate, Timestamp finalDate) throws Exception{
		Configuration searchNumberOfThreads = PropertiesHandler.getConfig("loan");
		Integer maxThreads = searchNumberOfThreads.getInt("threadForExternalAccountsPreviousCalculations");
		ExecutorService execThread = Executors.newFixedThreadPool(maxThreads);
		for(Object[] objectsInList : objectsOfAccountList){
			Detail clonedDetail =(Detail)Clonador.clonar(pDetail);
			clonedDetail.removeFields();
			clonedDetail.removeTables();
			clonedDetail.findFieldByNameCreate("CCUENTA").setValue(objectsInList[0]);
			clonedDetail.findFieldByNameCreate("CCUENTA_COLOCACIONES").setValue(objectsInList[0]);
			clonedDetail.findFieldByNameCreate("EXTERNALPAYMENT-CONTROLVALUE").setValue(1);
			clonedDetail.findFieldByNameCreate("FECHA").setValue(getDueDate((String)objectsInList[0], pDetail, cuttingDate, finalDate, companyPerson));
			clonedDetail.findFieldByNameCreate("COMPANIA").setValue(companyPerson);
			clonedDetail.findFieldByNameCreate("FORMAPAGO").setValue(pDetail.findFieldByNameCreate("FORMAPAGO").getStringValue());
			clonedDetail.findFieldByNameCreate("BANCOCONVENIO").setValue(pDetail.findFieldByNameCreate("BANCOCONVENIO").getStringValue());
			clonedDetail.findFieldByNameCreate("NAME").setValue(pDetail.findFieldByNameCreate("NAME").getStringValue());
			execThread.execute(new CalculationsForEachAccount(clonedDetail, objectsInList));
		}
		execThread.shutdown();
		Boolean executorEnd=execThread.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		if(executorEnd){
			TorravioLogger.getLogger().info("## Hilos Terminados!!");
		}else{
			TorravioLogger.getLogger().info("## Hilos no terminados!!");
		}
	}
	
	/**
	 * Metodo que retorna la fecha a usar para la cuenta de préstamo: el vencimiento de la primera cuota impaga dentro de los 10 días posteriores al corte, o la fecha de corte.
	 * @param accountNumber: Número de cuenta préstamo
	 * @param pDetail: Detalle de ejecución del reporte
	 * @param cuttingDate: Fecha de corte
	 * @param finalDate: Fecha hasta del registro vigente
	 * @param companyPerson: Compañia
	 * @return dueDate: Fecha de vencimiento encontrada o fecha de corte.
	 */
	private Timestamp getDueDate(String accountNumber, Detail pDetail, Timestamp cuttingDate, Timestamp finalDate, Integer companyPerson){
		List<Date> tquotasaccountForOverdueFees=Collections.emptyList();
		Calendar calendarDate=Calendar.getInstance();
		Timestamp cuttingDatePlusTen=null;
		Timestamp dueDate=null;

		calendarDate.setTime(cuttingDate);
		calendarDate.add(Calendar.DAY_OF_WEEK, 10);
		cuttingDatePlusTen=new Timestamp(calendarDate.getTime().getTime());

		if("2152669".equals(pDetail.findFieldByNameCreate("BANCOCONVENIO").getStringValue())&&
				(pDetail.findFieldByNameCreate("NAME").getStringValue().contains("RECAUDACIONVENTANILLA"))){
			tquotasaccountForOverdueFees=getOverdueFees(accountNumber, finalDate, companyPerson, cuttingDate, cuttingDatePlusTen);
		}
		if(tquotasaccountForOverdueFees.isEmpty()){
			dueDate=cuttingDate;
		}else{
			dueDate=new Timestamp(tquotasaccountForOverdueFees.get(0).getTime());
		}
		return dueDate;
	}

	/**
	 * Método que retorna todas las cuentas que ya tienen plazo para generar una orden de pago y que tienen su respectivo detalle para realizar el cobro automatico.
	 * @param companyPerson: Compañia
	 * @param finalDate: Fecha hasta del registro vigente
	 * @param payType: Forma de pago
	 * @param bankPersonC: Banco del convenio
	 * @param cuttingDate: Fecha de corte
	 * @return Lista de todas las cuentas.
	 */
	private List<Object[]> getAccountsListForExternalPayment(Integer companyPerson, Timestamp finalDate, String payType, Integer bankPersonC, Timestamp cuttingDate){
		UtilHB utilhb = new UtilHB();
		utilhb.setSentence(HQL_ACCOUNTSFOREXTERNALPAYMENT);
		utilhb.setInteger("taCPersonaC", companyPerson);
		utilhb.setTimestamp("taFHasta", finalDate);
		utilhb.setString("tapfCFPago", payType);
		utilhb.setInteger("tafpCPBanco", bankPersonC);
		utilhb.setTimestamp("tqaFVencimiento", cuttingDate);
		return utilhb.getList(false);
	}

	/**
	 * Método que retorna todas las cuentas que ya tienen plazo para generar las cuotas a recaudacion en ventanilla.
	 * @param companyPerson: Compañia
	 * @param finalDate: Fecha hasta del registro vigente
	 * @param payType: Forma de pago a excluir
	 * @param cuttingDate: Fecha de corte
	 * @return Lista de todas las cuentas.
	 */
	private List<Object[]> getAccountsListForPickUpCollection(Integer companyPerson, Timestamp finalDate, String payType, Timestamp cuttingDate){
		UtilHB utilhb = new UtilHB();
		utilhb.setSentence(HQL_ACCOUNTSFORPICKUPCOLECTION);
		utilhb.setInteger("taCPersonaC", companyPerson);
		utilhb.setTimestamp("taFHasta", finalDate);
		utilhb.setString("tapfCFPago", payType);
		utilhb.setTimestamp("tqaFVencimiento", cuttingDate);
		return utilhb.getList(false);
	}
	
	/**
	 * Método que retorna los vencimientos de cuotas impagas dentro de los 10 dias despues del corte.
	 * @param accountNumber: Número de cuenta préstamo
	 * @param finalDate: Fecha hasta del registro vigente
	 * @param companyPerson: Compañia
	 * @param cuttingDate: Fecha de corte
	 * @param cuttingDatePlusTen: Fecha de corte más 10 días.
	 * @return listado con las fechas de vencimiento encontradas.
	 */
	private List<Date> getOverdueFees(String accountNumber, Timestamp finalDate, Integer companyPerson, Timestamp cuttingDate, Timestamp cuttingDatePlusTen){
		UtilHB utilhb = new UtilHB();
		utilhb.setSentence(HQL_SEARCHOVERDUEFEES);
		utilhb.setString("tqaCcuenta", accountNumber);
		utilhb.setTimestamp("tqaFHasta", finalDate);
		utilhb.setInteger("tqaCPersonaC", companyPerson);
		utilhb.setTimestamp("tqaFCorte", cuttingDate);
		utilhb.setTimestamp("tqaFCDiez", cuttingDatePlusTen);
		return utilhb.getList(false);
	}
	
	
	/**
	 * Metodo para verificar si existe la tabla temporal de cuentas
	 * 
	 * @return Retorna verdadero si existe y falso si no
	 */
		private Boolean tableExists() throws Exception{
		Boolean existenceTable=false;
		
		try{
			SQLQuery verificationTableExistence=Helper.createSQLQuery(tableExistsVerification);
			verificationTableExistence.executeUpdate();
			existenceTable=true;
		}catch	(Exception e){
			existenceTable=false;
		}
		return existenceTable;
	}
}
