/*
 * Builds and completes a loan solicitude from the request. It picks the TSOLICITUDCOLOCACIONES
 * record whose SECUENCIA matches the internal sequence, fills defaults from the loan product,
 * checks the payment start date against company parameters and recomputes the term in days. It
 * then builds the charges and rate categories, sets the tax-exemption flag and, for products
 * without an anticipated rate, rebuilds the installment table. Finally it stamps the solicitude
 * number and per-table sequences on the child tables. process() fixes the call order, because
 * later steps read instance fields that earlier steps set: solicitudeRecord, loanProduct,
 * loanAmount, solicitudeSequence, term and rateLoan.
 */
package com.torravio.loan.solicitude;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.SolicitudeInstallment;
import com.torravio.common.dtoutils.RecordUtil;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.general.ParameterHelper;
import com.torravio.general.control.Frequences;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.hb.persistence.prod.loan.TloanproductKey;
import com.torravio.hb.persistence.soli.Tcategoryratesolicitude;
import com.torravio.hb.persistence.soli.Tsolicitudeliquidation;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.solicitude.common.AbstractProductSolicitude;
import com.torravio.solicitude.common.AbstractSolicitude;
import com.torravio.solicitude.common.ChargesDefault;
import com.torravio.solicitude.helper.SolicitudeHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;

/**
 * Solicitud de productos de Colocaciones
 */
public class SolicitudeNormal extends AbstractProductSolicitude
{

    /**
     * Codes of the company system parameters that bound how many days may pass between the
     * accounting date and the payment start date. They are read twice: as Tsystemparametercompany
     * rows for the existence check and the error message, and through ParameterHelper for the
     * comparison itself.
     */
    private static final String VALIDATEDAYSMINLOAN="VALIDATEDAYSMINLOAN";
    private static final String VALIDATEDAYSMAXLOAN="VALIDATEDAYSMAXLOAN";
    /**
     * Loaded in generateLoanSolicitude. excepcionProductoColocaciones stops processing when it is
     * null, so every later step may read product flags from it.
     */
    private Tloanproduct loanProduct;
	/**
	 * The single form record for this solicitude, chosen in getLoanSolicitudeData. Most later
	 * steps read and write their fields through this record.
	 */
	private Record solicitudeRecord;
	/**
	 * Selects which rows of the multi-row request tables belong to this solicitude. Rows whose
	 * SECUENCIA is null are treated as matching it.
	 */
	private Integer internalSequence;
	private SolicitudeHelper solicitudeHelper;
	/**
	 * Solicitude number that is copied into CSOLICITUD on this record and on the child-table
	 * records.
	 */
	private Long solicitudeSequence;
	/**
	 * Term in days computed in generateLoanSolicitude and handed to SolicitudeInstallment.
	 */
	private int term;
	private String destinyFunds;	
	private String freeLoanIndicator;
	private String currency;
	private String calculationBase;
	/**
	 * Starts as MONTOPRESTAMO from the form and grows in completeCharges by each charge marked as
	 * an increment. Installment generation and the effective-rate table use the grown amount.
	 */
	private BigDecimal loanAmount;
	private String quoteType;
	private Integer capitalFrequency;
	private Integer intrestFrequency;
	private Integer capitalGracePeriod;
	private Date fromPaymentsDate;
	private Integer paymentDay;
	private Integer quotasQuantity;
	private BigDecimal fixQuota;
	/**
	 * Sum of the TASA values of the own-capital rate categories. It is reset to zero at the start
	 * of each recordgenerateRateCategories call, so it holds only the sum from the last table
	 * processed.
	 */
	private BigDecimal rateLoan ;
	/**
	 * Defaults to "1" when the form does not carry AJUSTECUOTA.
	 */
	private String adjustemntQuota;
	
	/**
	 * Counts the installment rows already stored for one solicitude, sequence and company. The
	 * count decides whether the delete statements run.
	 */
	private static final String SQL_QUOTAS = "select count (*) from tsolicitudcuotas t where t.csolicitud = :solicitude and t.secuencia = :secuence and t.cpersona_compania = :company ";
	
	public  SolicitudeNormal(){
	}
	
	public SolicitudeNormal(Integer pInternalSequence) {	
		this.internalSequence = pInternalSequence;
	}

	/**
	 * Proceso de Solicitud
	 * 
	 * @throws Exception
	 */
	@Override
	public void process(AbstractSolicitude pAbstractSolicitude) throws Exception {
		// Must be set before generateLoanSolicitude and completePaytax, which call this helper.
		solicitudeHelper = SolicitudeHelper.getInstance();
		getLoanSolicitudeData(pAbstractSolicitude);
		// Has to follow getLoanSolicitudeData, because it dereferences solicitudeRecord.
		generateLoanSolicitude(pAbstractSolicitude);	
		// Runs before installment generation, because it can raise loanAmount and it fills the
		// charge list that SolicitudeInstallment receives.
		completeCharges(pAbstractSolicitude);
        // Runs after generateLoanSolicitude, which sets solicitudeSequence. It fills the category
        // list used by the installment table and rateLoan used at the end.
        generateRateCategories(pAbstractSolicitude);
		// Overwrites the CINDICADOROPERACIONEXCENTA value written during generateLoanSolicitude
		// with "0" or "1".
		completePaytax(pAbstractSolicitude);
		if(isInstallmentProduct(pAbstractSolicitude)){ //se elimina previamente tabla de cuota 
			// Deleting and regenerating in the same branch keeps only one set of installment rows
			// for the solicitude and sequence.
			deletePreviousInstallmentTable(pAbstractSolicitude);
			generateInstallmentTable(pAbstractSolicitude);
		}
		// The child tables are stamped only after the main record exists. In simulation mode
		// generateInstallmentTable throws first, so these steps do not run.
		generateGuaranteesSolicitude(pAbstractSolicitude);
		generateVehiclesSolicitude(pAbstractSolicitude);
		generateObservationsSolicitude(pAbstractSolicitude);
		generatePledgeSolicitude(pAbstractSolicitude);
		generateRescheduledSolicitude(pAbstractSolicitude);
		generateSafeSolicitude(pAbstractSolicitude);
		generateCreditOperations(pAbstractSolicitude);
		// Uses rateLoan, capitalFrequency and the final loanAmount, so it must stay last.
		recordGenerateRateTaeTir(pAbstractSolicitude);
	}

	/**
	 * The COUNT result is converted to Integer through BeanManager before the comparison, and the
	 * delete statements run only when at least one row exists.
	 */
	private void deletePreviousInstallmentTable(AbstractSolicitude pAbstractSolicitude) throws Exception {
		Long solicitude = pAbstractSolicitude.getSolicitudenumber();
		Integer secuence = pAbstractSolicitude.getTsolicitude().getPk().getSecuencia();
		SQLQuery query = Helper.createSQLQuery(SQL_QUOTAS);
		query.setLong("solicitude", solicitude);
		query.setInteger("secuence", secuence);
		query.setInteger("company", pAbstractSolicitude.getCompany());
		Object result = query.uniqueResult();
		Integer total=(Integer) BeanManager.convertObject(result, Integer.class);
		if(total!=null && total > 0 )
		{
		  // Category rows are removed before the installment rows they share the solicitude,
		  // sequence and company key with.
		  deleteCategoriesQuotas(solicitude,secuence,pAbstractSolicitude.getCompany());
		  SQLQuery sqlquery = Helper.createSQLQuery("delete from tsolicitudcuotas where csolicitud = :solicitude and secuencia = :secuence and cpersona_compania = :company");
		  sqlquery.setLong("solicitude", solicitude);
		  sqlquery.setInteger("secuence", secuence);
		  sqlquery.setInteger("company", pAbstractSolicitude.getCompany());
		  sqlquery.executeUpdate();
		  
		}
	}
	
	private void deleteCategoriesQuotas(Long solicitude, Integer secuence, Integer company) {
		SQLQuery sqlquery = Helper.createSQLQuery("delete from tsolicitudcuotascategorias where csolicitud = :solicitude and secuencia = :secuence and cpersona_compania = :company");
		sqlquery.setLong("solicitude", solicitude);
		sqlquery.setInteger("secuence", secuence);
		sqlquery.setInteger("company", company);
		sqlquery.executeUpdate();
	}

	/**
	 * Walks TSOLICITUDCOLOCACIONES and keeps the first record whose SECUENCIA equals
	 * internalSequence, then copies the schedule inputs into fields. The reads after the loop need
	 * a matching record. When the table is absent, nothing is set.
	 */
	private void getLoanSolicitudeData(AbstractSolicitude pAbstractSolicitude) throws Exception        	       
	{
		pAbstractSolicitude.getLog().info("Entra a getLoanSolicitudeData");							
		Table solicitudeFormTable = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDCOLOCACIONES");
		if (solicitudeFormTable != null) {
			for (Record recordFormulario : solicitudeFormTable.getRecords()) {
				Integer sequence = (Integer) BeanManager.convertObject(recordFormulario.findFieldByName("SECUENCIA").getValue(), Integer.class);
				// A record without SECUENCIA always matches, so a single-record request needs no
				// sequence.
				if (sequence == null) sequence = internalSequence;
				if (sequence.compareTo(internalSequence) == 0) {
					// The destination of funds comes from the abstract solicitude, not from the
					// record. completaParametrosLoan uses it later.
					destinyFunds = pAbstractSolicitude.getDestinyFunds();
					solicitudeRecord = recordFormulario;
					break;
				}
			}
			capitalFrequency = (Integer)BeanManager.convertObject(solicitudeRecord.findFieldByName("CFRECUENCIA_CAPITAL").getValue(), Integer.class);
			intrestFrequency = (Integer)BeanManager.convertObject(solicitudeRecord.findFieldByName("CFRECUENCIA_INTERES").getValue(), Integer.class);
			capitalGracePeriod = (Integer)BeanManager.convertObject(solicitudeRecord.findFieldByName("PERIODOSGRACIA").getValue(), Integer.class);
			fromPaymentsDate = (Date)BeanManager.convertObject(solicitudeRecord.findFieldByName("FINICIOPAGOS").getValue(), Date.class);			
			paymentDay = (Integer)BeanManager.convertObject(solicitudeRecord.findFieldByName("DIADEPAGO").getValue(), Integer.class);
			quotasQuantity = (Integer)BeanManager.convertObject(solicitudeRecord.findFieldByName("NUMEROCUOTAS").getValue(), Integer.class);
			fixQuota = (BigDecimal)BeanManager.convertObject(solicitudeRecord.findFieldByName("VALORCUOTAFIJA").getValue(), BigDecimal.class);
			// findFieldByNameCreate creates an absent AJUSTECUOTA field, so getValue returns null
			// and the default below applies instead of failing on a missing field.
			Field fAdjustQuota = solicitudeRecord.findFieldByNameCreate("AJUSTECUOTA");
			adjustemntQuota = (String)fAdjustQuota.getValue();
			if(adjustemntQuota==null){
				adjustemntQuota = "1";		
			}
		}
	}

	private void generateLoanSolicitude(AbstractSolicitude pAbstractSolicitude) throws Exception{
		
		pAbstractSolicitude.getLog().info("Entra a completeSequences");	
			
		// The form amount is copied to MONTOINICIAL before completeCharges can add increment
		// charges. For example, 10000 stays in MONTOINICIAL even when MONTOPRESTAMO later becomes
		// 10200.
		loanAmount = (BigDecimal) BeanManager.convertObject(solicitudeRecord.findFieldByNameCreate("MONTOPRESTAMO").getValue(), BigDecimal.class);
		solicitudeRecord.findFieldByNameCreate("MONTOINICIAL").setValue(loanAmount);
		
		// Looked up by company, subsystem, product group and product. The check on the next line
		// throws SOL008 when no product matches.
		loanProduct = solicitudeHelper.getLoanProduct(pAbstractSolicitude.getCompany(), 
				                                             pAbstractSolicitude.getSubsystem(), 
				                                             pAbstractSolicitude.getProductGroup(), 
				                                             pAbstractSolicitude.getProduct());		
		excepcionProductoColocaciones(pAbstractSolicitude);
		solicitudeSequence = pAbstractSolicitude.getSolicitudenumber();
		solicitudeRecord.findFieldByNameCreate("CSOLICITUD").setValue(solicitudeSequence);
		solicitudeRecord.findFieldByNameCreate("APLICAACCIONES").setValue(loanProduct.getAplicaacciones());
		solicitudeRecord.findFieldByNameCreate("AJUSTEDIASGRACIAMORA").setValue(loanProduct.getAjustediasgraciamora());				
		solicitudeRecord.findFieldByNameCreate("APLICAPIGNORACION").setValue(loanProduct.getAplicapignoracion());
		solicitudeRecord.findFieldByNameCreate("APLICASEGURO").setValue(loanProduct.getAplicaseguro());		
		calculationBase = loanProduct.getCbasecalculo();
		solicitudeRecord.findFieldByNameCreate("CBASECALCULO").setValue(calculationBase);
		// Provisional value: completePaytax later sets this field to "0" or "1".
		solicitudeRecord.findFieldByNameCreate("CINDICADOROPERACIONEXCENTA").setValue(freeLoanIndicator);
		currency = pAbstractSolicitude.getCurrency();
		solicitudeRecord.findFieldByNameCreate("CMONEDA").setValue(currency);	
		// Must run before CTIPOCUOTA is read on the next line, because it fills CTIPOCUOTA from
		// the product when the form left it empty.
		completaParametrosLoan();		
		quoteType = (String)solicitudeRecord.findFieldByNameCreate("CTIPOCUOTA").getValue();
		solicitudeRecord.findFieldByNameCreate("CTIPOPRODUCTO").setValue(loanProduct.getCtipoproducto());
		solicitudeRecord.findFieldByNameCreate("DIASVALIDEZMEDIO").setValue(loanProduct.getDiasvalidezmedio());
		solicitudeRecord.findFieldByNameCreate("DOCUMENTONEGOCIABLE").setValue(loanProduct.getDocumentonegociable());
		solicitudeRecord.findFieldByNameCreate("TASAANTICIPADA").setValue(loanProduct.getTasaanticipada());
				
		solicitudeRecord.findFieldByNameCreate("CALCULAVALORPRESENTE").setValue(loanProduct.getCalculavalorpresente());
		
		// The next readjustment date is counted from the accounting date, not from the opening or
		// payment start date.
		Dates nextReadjustmentDate = new Dates(pAbstractSolicitude.getAccountingDate());
		Integer readjustmentFrequency = (Integer) BeanManager.convertObject(solicitudeRecord.findFieldByNameCreate("CFRECUENCIA_REAJUSTE").getValue(), Integer.class);
        
		if (solicitudeRecord.findFieldByNameCreate("FINICIOPAGOS").getValue() != null){
			Date startDate = (Date) BeanManager.convertObject(solicitudeRecord.findFieldByNameCreate("FINICIOPAGOS").getValue(), Date.class);
			Date openDate = (Date) BeanManager.convertObject(pAbstractSolicitude.getAccountingDate(), Date.class);
			
			// Milliseconds between the payment start date and the accounting date.
			long difference = startDate.getTime() - openDate.getTime();
			
			// The long division already truncates toward zero. For example, a start 10 days and 5
			// hours later gives 10, and a start 36 hours earlier gives -1.
			int days = (int) Math.floor(difference / (1000 * 60 * 60 * 24));
			
			// Both parameter rows are keyed by company, code and
			// ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP. A missing row raises DVI047 before any
			// range check.
			TsystemparametercompanyKey tsysparamcompminKey = new TsystemparametercompanyKey(pAbstractSolicitude.getCompany(), VALIDATEDAYSMINLOAN, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tsystemparametercompany validatedaysmin = (Tsystemparametercompany) Helper.getSession().get(Tsystemparametercompany.class,tsysparamcompminKey);
			TsystemparametercompanyKey tsysparamcompmaxKey = new TsystemparametercompanyKey(pAbstractSolicitude.getCompany(), VALIDATEDAYSMAXLOAN,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tsystemparametercompany validatedaysmax = (Tsystemparametercompany) Helper.getSession().get(Tsystemparametercompany.class,tsysparamcompmaxKey);
			
			if(validatedaysmin == null || validatedaysmax == null){
				throw new TorravioException("DVI047","PARAMETRO NO DEFINIDO {0} o {1}",new Object[]{VALIDATEDAYSMINLOAN,VALIDATEDAYSMAXLOAN});
			}else{
				// Both bounds are inclusive. With a minimum of 0 and a maximum of 60, a start 60
				// days ahead passes, while 61 days ahead or any date in the past throws SOL024.
				if (days < ParameterHelper.getInstance().obtainParameterNumber(VALIDATEDAYSMINLOAN, pAbstractSolicitude.getCompany()) || days > ParameterHelper.getInstance().obtainParameterNumber(VALIDATEDAYSMAXLOAN, pAbstractSolicitude.getCompany())) {
					throw new TorravioException("SOL024","Fecha Inicio de Pago debe ser mayor igual a {0} dias y menor igual a {1} dias",new Object[]{validatedaysmin.getValornumerico(),validatedaysmax.getValornumerico()});
				}
			}
		}
		
		// The product's calculation base is used for the term. When a payment day is given, the
		// first date arithmetic switches to 360/360 instead.
		String baseCal=loanProduct.getCbasecalculo();
		
		CalculationBase base = this.setCalculationBase(baseCal);
		
		if(BeanManager.convertObject(solicitudeRecord.findFieldByName("DIADEPAGO").getValue(), Integer.class)!=null){
			base = this.setCalculationBase("360/360");
		}
		
		Date finciopagos = solicitudeRecord.findFieldByNameCreate("FINICIOPAGOS").getRealDateValue();
		
		
		// The schedule is projected from the payment start date when one is given, otherwise from
		// the opening date.
		Date fcalculo = finciopagos==null?pAbstractSolicitude.getTsolicitude().getFapertura():finciopagos;
		
		Dates d=new Dates(fcalculo ,base);	
		
	    // Anchor for the term: the term is always measured from the opening date under the product
	    // base.
	    Dates dd=new Dates(
	    		pAbstractSolicitude.getTsolicitude().getFapertura(),
	    		this.setCalculationBase(baseCal));

	    Integer cfrecuencia = solicitudeRecord.findFieldByNameCreate("CFRECUENCIA_INTERES").getIntegerValue();
		
	    Integer cuotas = solicitudeRecord.findFieldByNameCreate("NUMEROCUOTAS").getIntegerValue();
	    Integer diasporvencer = solicitudeRecord.findFieldByNameCreate("PLAZO").getIntegerValue();
	    
	    // When the projection starts at the payment start date, that date already covers one
	    // quota, so one fewer period is added. For example, 12 quotas become 11.
	    if(finciopagos!=null){
	    	cuotas--;
	    }
		
	    
	    Tfrecuencyid tfi = FinancialHelper.getInstance().getTfrecuencyid(cfrecuencia);
	    
	    //Si la frecuencia tiene numero de dias, los dias por vencer se calculan segun las cuotas
	    if(!tfi.getNumerodias().equals(Constant.BD_ZERO_INTEGER) ){
	    	// For example, a 30-day interest frequency with 11 remaining quotas gives 330 days.
	    	// When the frequency has zero days, the PLAZO sent in the form is used instead.
	    	diasporvencer=(tfi.getNumerodias()*cuotas);
	    }
	
		// d is advanced by the computed days, with DIADEPAGO passed along. Its base is then reset
		// to the product base, so the subtraction from the opening date uses the same base as dd.
		d.addDaysBased(diasporvencer,solicitudeRecord.findFieldByNameCreate("DIADEPAGO").getIntegerValue());		
		d.setBase(this.setCalculationBase(baseCal));
		int diasplazo=d.substract(dd);
		
		// Provisional term. setUpdateLoanSolicitud replaces it with the term from the installment
		// generator when a table is built.
		solicitudeRecord.findFieldByNameCreate("PLAZO").setValue(diasplazo);
		this.term = diasplazo;

		
		Tfrecuencyid frequencyId = null;
		if (readjustmentFrequency != null)
			frequencyId = FinancialHelper.getInstance().getTfrecuencyid(readjustmentFrequency);
		// The day count of the readjustment frequency is passed to addMonthBased. Without a
		// frequency or a day count, 0 is passed.
		if (frequencyId != null && frequencyId.getNumerodias() != null) {
			nextReadjustmentDate.addMonthBased(frequencyId.getNumerodias()); 
		} else {
			nextReadjustmentDate.addMonthBased(0); //cero reajuste 
		}
		solicitudeRecord.findFieldByNameCreate("FPROXIMOREAJUSTE").setValue(nextReadjustmentDate.getDate());
		Date fsolicitude = pAbstractSolicitude.getAccountingDate();
		solicitudeRecord.findFieldByNameCreate("FSOLICITUD").setValue(fsolicitude);

		// Renewal is always disabled on new loan solicitudes built here.
		solicitudeRecord.findFieldByNameCreate("PERMITERENOVACION").setValue("0");	
		solicitudeRecord.findFieldByNameCreate("PORCENTAJEGARANTIA").setValue(loanProduct.getPorcentajegarantia());
		solicitudeRecord.findFieldByNameCreate("REAJUSTEAUTOMATICO").setValue(loanProduct.getReajusteautomatico());
		// Readjustment is cleared in two cases. The first is when the company allows readjustment
		// (PERMITEREAJUSTE is 1), the term just written is no longer than PLAZOREAJUSTE times the
		// monthly frequency value, and the rate is marked readjustable. The second is when the
		// rate is already non-readjustable. In both cases the next readjustment date and frequency
		// become null and TASAREAJUSTABLE becomes the string form of Constant.BD_ZERO_INTEGER.
		Integer param = ParameterHelper.getInstance().obtainParameterNumber("PERMITEREAJUSTE", pAbstractSolicitude.getCompany());
		if ((param != null && param.compareTo(Constant.BD_ONE_INTEGER) == 0 && solicitudeRecord.findFieldByNameCreate("PLAZO").getIntegerValue().compareTo(ParameterHelper.getInstance().obtainParameterNumber("PLAZOREAJUSTE", pAbstractSolicitude.getCompany()) * Frequences.MENSUAL.getFrecuency()) <= 0 && solicitudeRecord.findFieldByNameCreate("TASAREAJUSTABLE").getStringValue().compareTo("1") == 0)
				|| solicitudeRecord.findFieldByNameCreate("TASAREAJUSTABLE").getStringValue().compareTo(Constant.BD_ZERO_INTEGER.toString()) == 0) {
			 solicitudeRecord.findFieldByNameCreate("FPROXIMOREAJUSTE").setValue(null);
			 solicitudeRecord.findFieldByNameCreate("TASAREAJUSTABLE").setValue(Constant.BD_ZERO_INTEGER.toString());
			
			 solicitudeRecord.findFieldByNameCreate("CFRECUENCIA_REAJUSTE").setValue(null);
		}
	}
	
	/**
	 * Maps the product's base text to a CalculationBase. Only "360/360", "365/360" and "360/365"
	 * are matched; any other text falls to B365365, and a null base throws NullPointerException.
	 */
	public CalculationBase setCalculationBase(String base)
	{	
		if (base.compareTo("360/360") == 0)
		{
			return CalculationBase.B360360;
		}
		if (base.compareTo("365/360") == 0)
		{
			return CalculationBase.B365360;
		}
		if (base.compareTo("360/365") == 0)
		{
			return CalculationBase.B360365;
		}
		else return CalculationBase.B365365;
	}
	
	
	/**
	 * Copies product defaults into the form only where the form has no value and the product has
	 * one, so values sent in the request always win.
	 */
	protected void completaParametrosLoan(){
		
		// Unlike the others, this condition tests whether the field is absent, not whether its
		// value is null. An existing CDESTINOFONDOS field with a null value is therefore left
		// unchanged.
		findcompleteParametros((solicitudeRecord.findFieldByName("CDESTINOFONDOS")==null),"CDESTINOFONDOS",destinyFunds);
        
		findcompleteParametros(((solicitudeRecord.findFieldByNameCreate("CFORMADESEMBOLSO").getValue() == null) && (loanProduct.getCformadesembolso() != null)),"CFORMADESEMBOLSO",loanProduct.getCformadesembolso());
		
		findcompleteParametros(((solicitudeRecord.findFieldByNameCreate("CFRECUENCIA_REAJUSTE").getValue() == null) && (loanProduct.getCfrecuencia_reajuste() != null)),"CFRECUENCIA_REAJUSTE",loanProduct.getCfrecuencia_reajuste());
		
		// Origin of funds is filled directly here, with the same condition as the helper call.
		if ((solicitudeRecord.findFieldByNameCreate("CORIGENFONDOS").getValue() == null) && (loanProduct.getCorigenfondos() != null))
			 solicitudeRecord.findFieldByNameCreate("CORIGENFONDOS").setValue(loanProduct.getCorigenfondos());	
		
		findcompleteParametros(((solicitudeRecord.findFieldByNameCreate("CORIGENFONDOS").getValue() == null) && (loanProduct.getCorigenfondos() != null)),"CORIGENFONDOS",loanProduct.getCorigenfondos());
		
		findcompleteParametros(((solicitudeRecord.findFieldByNameCreate("CTIPOCUOTA").getValue() == null) && (loanProduct.getCtipocuota() != null)),"CTIPOCUOTA",loanProduct.getCtipocuota());
		
		findcompleteParametros(((solicitudeRecord.findFieldByNameCreate("TASAREAJUSTABLE").getValue() == null) && (loanProduct.getTasareajustable() != null)) ,"TASAREAJUSTABLE",loanProduct.getTasareajustable());

		findcompleteParametros(((solicitudeRecord.findFieldByNameCreate("TASAVARIABLE").getValue() == null) && (loanProduct.getTasavariable() != null)),"TASAVARIABLE",loanProduct.getTasavariable());
		
		findcompleteParametros(((solicitudeRecord.findFieldByNameCreate("SEGURODESGRAVAMEN").getValue() == null) && (loanProduct.getSegurodesgravamen() != null)),"SEGURODESGRAVAMEN",loanProduct.getSegurodesgravamen());
	}
	
	/**
	 * Sets the field, creating it if needed, only when condicion is true. The value argument is
	 * evaluated by the caller either way.
	 */
	protected void findcompleteParametros(boolean condicion,String campo,Object value){
		
		if (condicion)
		 solicitudeRecord.findFieldByNameCreate(campo).setValue(value);
	}
	
	
	
	/**
	 * Rebuilds the category list on the abstract solicitude. When the request has no category
	 * rows, the stored categories for this company, solicitude and sequence are loaded, turned
	 * into a request table and processed. Otherwise, every request table with this name is
	 * processed.
	 */
	public void generateRateCategories(AbstractSolicitude pAbstractSolicitude) throws Exception 
	{
		pAbstractSolicitude.setTCategoryRateSolicitude(new ArrayList<Tcategoryratesolicitude>());
		Table rateCategoriesTable = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDCATEGORIASTASAS");
		if (rateCategoriesTable == null || rateCategoriesTable.getRecordCount() == 0) 
		{
			// solicitudeSequence is set in generateLoanSolicitude, so this method depends on
			// running after it.
			if (solicitudeSequence == null) {
				throw new TorravioException("SOL012", "NO EXISTE NUMERO DE SOLICITUD {0}", new Object[] { solicitudeSequence });
			}
			List<Tcategoryratesolicitude> listCategoryratesolicitude = SolicitudeHelper.getInstance().getCategoryRatesSolicitude(pAbstractSolicitude.getCompany(), solicitudeSequence, internalSequence);
			if (listCategoryratesolicitude == null || listCategoryratesolicitude.isEmpty()) 
			{
				// Having no stored categories for the solicitude is treated the same as having no
				// solicitude number: both raise SOL012.
				throw new TorravioException("SOL012", "NO EXISTE NUMERO DE SOLICITUD {0}", new Object[] { solicitudeSequence });
			}
			rateCategoriesTable = new Table("TSOLICITUDCATEGORIASTASAS", "tsolicitudcategoriastasas1");
			for (Tcategoryratesolicitude categoryratesolicitude : listCategoryratesolicitude) 
			{
				RecordUtil recordUtil = new RecordUtil(categoryratesolicitude);
				rateCategoriesTable.addRecord(recordUtil.getRecord());
			}
			pAbstractSolicitude.getRequest().addTable(rateCategoriesTable);
			recordgenerateRateCategories(pAbstractSolicitude, rateCategoriesTable);
		} 
		else 
		{
			// Every table named TSOLICITUDCATEGORIASTASAS is processed, not only the one returned
			// by findTableByName.
			Iterator<Table> rateCategoriesTables = pAbstractSolicitude.getRequest().getTables().iterator();
			while (rateCategoriesTables.hasNext()) 
			{
				rateCategoriesTable = rateCategoriesTables.next();
				if (rateCategoriesTable.getName().compareTo("TSOLICITUDCATEGORIASTASAS") == 0) 
				{
					recordgenerateRateCategories(pAbstractSolicitude, rateCategoriesTable);
				}
			}
		}
	}
	
	/**
	 * Defaults the exemption flag to "0" and sets it to "1" when the agetax setting is at least
	 * the number of days from the birth date to the accounting date. For example, with agetax
	 * 23725, a person born 20000 days earlier gets "1" and one born 24000 days earlier gets "0".
	 * Without a person or a birth date, the flag stays "0".
	 */
	private void completePaytax(AbstractSolicitude pAbstractSolicitude) throws Exception {
		//Valida si la persona es exenta o no al impuesto
		Dates d = new Dates(pAbstractSolicitude.getAccountingDate());
		solicitudeRecord.findFieldByNameCreate("CINDICADOROPERACIONEXCENTA").setValue("0");
		if (pAbstractSolicitude.getTperson() != null){
			Integer cperson = pAbstractSolicitude.getTperson().getPk().getCpersona();
			Date fbirth = solicitudeHelper.getFbirth(cperson);
			if(fbirth!=null){
				Dates d1= new Dates(fbirth);
				int days=d.substract(d1);
				int age =FinancialParameters.getConfig("financial").getInt("agetax");
				if(age>=days){
					solicitudeRecord.findFieldByNameCreate("CINDICADOROPERACIONEXCENTA").setValue("1");
				}
			}
		}
	}
	
	/**
	 * Obtains the charges either from stored liquidation rows (when MANSOLICILIQUI is "1") or from
	 * ChargesDefault for the solicitude status. It adjusts each charge, then publishes the kept
	 * ones both as a TSOLICITUDLIQUIDACION table in the request detail and in the abstract
	 * solicitude's liquidation list.
	 */
	private void completeCharges(AbstractSolicitude pAbstractSolicitude) throws Exception {
		Integer client = pAbstractSolicitude.getTsolicitude().getCpersona_cliente();
		
		boolean isDesgravamen = false;
		
		// A client is required, because the person type read below decides which charges are kept.
		if(client == null) {
			throw new TorravioException("SOL019", "NO SE HA PODIDO OBTENER EL CPERSONA_CLIENTE DE LA SOLICITUD", new Object[0]);
		}
		
		Tperson tperson = SolicitudeHelper.getInstance().getPerson(client);
		List<Tsolicitudeliquidation> tSolicitudecharges = null;
		Field field = RequestData.getDetail().findFieldByNameCreate("MANSOLICILIQUI");
		if(field.getValue()!=null && field.getStringValue().compareTo("1") ==0){
			tSolicitudecharges = new ArrayList<Tsolicitudeliquidation>();
			tSolicitudecharges = SolicitudeHelper.getInstance().getSolicitudeLiquidation(RequestData.getDetail().getCompany(),solicitudeSequence, internalSequence);
			
		}else{
			ChargesDefault chargesDefault = new ChargesDefault(pAbstractSolicitude, loanAmount);
			tSolicitudecharges = chargesDefault.complete(pAbstractSolicitude.getTsolicitude().getCestatussolicitud());
		}
		Table tablesolicitudeliquidation = new Table("TSOLICITUDLIQUIDACION", "TSOLICITUDLIQUIDACION");
		boolean updateamount = false;
		boolean rescheduled = verifyRescheduledSolicitudeTable(pAbstractSolicitude);
		for (Tsolicitudeliquidation solicitudecharges : tSolicitudecharges) {
			// Increment charges raise the loan amount. For example, 10000 plus charges of 150 and
			// 50 gives 10200, written back to MONTOPRESTAMO after the loop.
			if (solicitudecharges.getIncremento() != null && solicitudecharges.getIncremento().compareTo("1") == 0) {
				loanAmount = loanAmount.add(solicitudecharges.getValoraplicado());
				if (!updateamount) updateamount = true;
			}
			RecordUtil record = new RecordUtil(solicitudecharges);
			// For a renewal (TSOLICITUDCUENTASARENOVAR has rows), a charge that reduces the
			// disbursement is instead marked as paid in cash.
			if (rescheduled && isDisminuyeEntregaValueOne(record)) {
				record.getRecord().findFieldByName("DISMINUYEENTREGA").setValue("0");
				record.getRecord().findFieldByName("CAJA").setValue("1");
			}
			
			// Reset for each charge. Only legal persons (JUR) go through the check, which drops
			// charges whose item category is SEGDGV or SEGDES from both the table and the list.
			isDesgravamen = false;
			if(tperson.getCtipopersona().compareTo("JUR") == 0) {
				isDesgravamen = generateSolicitudeLiquidation(record);
			}

			if(!isDesgravamen) {
				tablesolicitudeliquidation.addRecord(record.getRecord());
				pAbstractSolicitude.getLTsolicitudeLiquidation().add((Tsolicitudeliquidation)record.getBean());
			}
			
		}
		if (updateamount) {
			solicitudeRecord.findFieldByNameCreate("MONTOPRESTAMO").setValue(loanAmount);
		}
		// The table goes to RequestData's detail, where generateInstallmentTable later finds it to
		// fill per-quota applied values.
		RequestData.getDetail().addTable(tablesolicitudeliquidation);
	}

	
	
	

	
	
	private boolean isDisminuyeEntregaValueOne(RecordUtil record) {
		return record.getRecord().findFieldByName("DISMINUYEENTREGA").getStringValue().compareTo("1") == 0;
	}
	
	/**
	 * True only when the renewal accounts table exists and has at least one record.
	 */
	private boolean verifyRescheduledSolicitudeTable(
			AbstractSolicitude pAbstractSolicitude) {
		Table rescheduledSolicitudeTable = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDCUENTASARENOVAR");
		if ((rescheduledSolicitudeTable != null) && (rescheduledSolicitudeTable.getRecordCount() > 0)) return true;
		return false;
	}

	/**
	 * Builds the generator from the shared fields and the lists filled by completeCharges and
	 * generateRateCategories, then generates. In simulation mode it writes the end date, copies
	 * the simulation to the detail and throws SIMULACION, which ends process early. Otherwise it
	 * writes the installments, updates end date, quota count and term, and recomputes applied
	 * values for per-quota charges.
	 */
	private void generateInstallmentTable(AbstractSolicitude pAbstractSolicitude) throws Exception {
		SolicitudeInstallment solicitudeInstallment = newSolicitudeInstallment(pAbstractSolicitude);
		solicitudeInstallment.capitalGracePeriod = capitalGracePeriod;
		solicitudeInstallment.adjustemntQuota = adjustemntQuota ;
		solicitudeInstallment.fixQuota = fixQuota;
		solicitudeInstallment.paymentDay = paymentDay;
		solicitudeInstallment.firstPaymentDate = fromPaymentsDate;
		setCalculaValorPresente(solicitudeInstallment);
	    List<Tsolicitudeliquidation> solicitudeLiquidations = new ArrayList<Tsolicitudeliquidation>();
	    // The generator receives the same list instance that completeCharges filled, not a copy.
	    solicitudeLiquidations = getTsolicitudeLiquidation(pAbstractSolicitude, solicitudeInstallment);
	    setGravaFeciTax(solicitudeInstallment);
	    Detail detail = RequestData.getDetail();
	    Field fsimulation = detail.findFieldByNameCreate("_SIMULACION");
		solicitudeInstallment.generate();
		// Simulation is active only when _SIMULACION is present and equals "1".
		if (isFsimulationNotNull(fsimulation) && isFsimulationValueOne(fsimulation)) {
			solicitudeRecord.findFieldByNameCreate("FVENCIMIENTO").setValue(solicitudeInstallment.getEndPaymentDate());
		    solicitudeInstallment.simulationToDetail();
			throw new TorravioException("SIMULACION","SIMULACION GENERADA", new Object[]{});
		} else {
			solicitudeInstallment.installmentToDetal();
		}
		setUpdateLoanSolicitud(solicitudeInstallment.getEndPaymentDate(),solicitudeInstallment.getQuotasQuantity(), solicitudeInstallment.getTerm());
		// Read after installmentToDetal, which is expected to have placed the per-quota category
		// rows in the detail.
		Table tsolicitudcuotascategorias = detail.findTableByName("TSOLICITUDCUOTASCATEGORIAS");
		Table tsolicitudliquidacion = detail.findTableByName("TSOLICITUDLIQUIDACION");
		if(tsolicitudliquidacion!=null){
			for(Record recordtsolicitudliquidacion: tsolicitudliquidacion.getRecords()){
				setValorAplicado(recordtsolicitudliquidacion,tsolicitudcuotascategorias);
			}
		}
	}

	private boolean isFsimulationValueOne(Field fsimulation) {
		return fsimulation.getStringValue().compareTo("1") == 0;
	}

	private boolean isFsimulationNotNull(Field fsimulation) {
		return fsimulation.getValue() != null;
	}

	/**
	 * FECI calculation is off unless GRAVAFECI exists on the form record and converts to "1".
	 */
	private void setGravaFeciTax(SolicitudeInstallment solicitudeInstallment) {
		Field f=solicitudeRecord.findFieldByName("GRAVAFECI");
		solicitudeInstallment.setCalculatefeci(false);
		if(f!=null){
			String feci=(String) BeanManager.convertObject(f.getValue(), String.class);
			if(feci!=null && feci.compareTo("1")==0){
				solicitudeInstallment.setCalculatefeci(true);	
			}
		}
	}


	private List<Tsolicitudeliquidation> getTsolicitudeLiquidation(
			AbstractSolicitude pAbstractSolicitude,
			SolicitudeInstallment solicitudeInstallment) {
		List<Tsolicitudeliquidation> solicitudeLiquidations = pAbstractSolicitude.getLTsolicitudeLiquidation();
		solicitudeInstallment.setListTsolicitudeLiquidation(solicitudeLiquidations);
		return solicitudeLiquidations;
	}

	/**
	 * CALCULAVALORPRESENTE is rewritten from the product before being read, so any request value
	 * is ignored. Present value is enabled only when the product value is "1".
	 */
	private void setCalculaValorPresente(
			SolicitudeInstallment solicitudeInstallment) {
		solicitudeRecord.findFieldByNameCreate("CALCULAVALORPRESENTE").setValue(loanProduct.getCalculavalorpresente());
        String calculatePresentValue = (String)solicitudeRecord.findFieldByName("CALCULAVALORPRESENTE").getValue();
        if (calculatePresentValue != null && calculatePresentValue.compareTo("1") == 0) {
        	solicitudeInstallment.setCalculatePresentValue(true);
        }
	}

	/**
	 * Uses the term from generateLoanSolicitude, the loan amount after increment charges and the
	 * opening date as the schedule start.
	 */
	private SolicitudeInstallment newSolicitudeInstallment(
			AbstractSolicitude pAbstractSolicitude) throws Exception {
		SolicitudeInstallment solicitudeInstallment = new SolicitudeInstallment(pAbstractSolicitude.getTsolicitude(), 
										   pAbstractSolicitude.getTCategoryRateSolicitude(), 
										   loanAmount, 
										   term, 
										   quotasQuantity, 
										   capitalFrequency, 
										   intrestFrequency, 
										   quoteType, 
										   calculationBase, 
										   pAbstractSolicitude.getTsolicitude().getFapertura());
		return solicitudeInstallment;
	}

	
	
	
	/**
	 * When no payment start date was sent, copies the value of the field at index 8 of the first
	 * TSOLICITUDCUOTAS record into FINICIOPAGOS. Otherwise it throws SOL024 when the start date is
	 * later than the given maturity date, and a null maturity date skips the check.
	 */
	public  void verificarFechaInicio( Date fvenc)	{
		
		if (fromPaymentsDate==null){
			Record reg = RequestData.getDetail().findTableByName("TSOLICITUDCUOTAS").getRecords().iterator().next();
					
			solicitudeRecord.findFieldByNameCreate("FINICIOPAGOS").setValue(((Field)reg.getFields().get(8)).getValue());
		}
		else{
			if(fvenc!=null)
			{
			       if (fromPaymentsDate.compareTo(fvenc) > 0)
				      throw new TorravioException("SOL024", "FECHA DE INICIO PAGOS NO PUEDE SER MAYOR QUE FECHA DE VENCIMIENTO. INGRESAR NUEVAMENTE INFORMACION DE SOLICITUD.", new Object[]{});
			}
		}

	}
	
	
	/**
	 * Every guarantee record gets the solicitude number, but only records for this sequence are
	 * numbered from 1 and get the currency. For example, with SECUENCIA values 1, 2, 1 and
	 * internal sequence 1, the first and third records get 1 and 2.
	 */
	public void generateGuaranteesSolicitude(AbstractSolicitude pAbstractSolicitude)throws Exception{
		Integer guaranteeSolicitudeSequence = 0;
		Table guaranteesSolicitudeTable = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDGARANTIAS");		
		if(guaranteesSolicitudeTable == null) return;
		for(Record guaranteesSolicitudeRecord : guaranteesSolicitudeTable.getRecords()){
			Integer sequence = (Integer) BeanManager.convertObject(guaranteesSolicitudeRecord.findFieldByName("SECUENCIA").getValue(), Integer.class);
			if (sequence == null) sequence = internalSequence;
			guaranteesSolicitudeRecord.findFieldByNameCreate("CSOLICITUD").setValue(solicitudeSequence);
			if (sequence.compareTo(internalSequence) == 0){
				guaranteeSolicitudeSequence = guaranteeSolicitudeSequence + 1;
				guaranteesSolicitudeRecord.findFieldByNameCreate("SSOLICITUDGARANTIA").setValue(guaranteeSolicitudeSequence);
				guaranteesSolicitudeRecord.findFieldByNameCreate("CMONEDA").setValue(currency);	
			}
		}
	}	
	
	/**
	 * Both counters rise together, so each matching vehicle gets equal guarantee and vehicle
	 * numbers starting at 1. This numbering is independent of the guarantees table.
	 */
	public void generateVehiclesSolicitude(AbstractSolicitude pAbstractSolicitude)throws Exception{
		Integer guaranteeSolicitudeSequence = 0;
		Integer vehicleSolicitudeSequence = 0;
		Table vehiclesSolicitudeTable = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDVEHICULOS");		
		if (vehiclesSolicitudeTable == null) return;
		for(Record vehiclesSolicitudeRecord : vehiclesSolicitudeTable.getRecords()){
			Integer sequence = (Integer) BeanManager.convertObject(vehiclesSolicitudeRecord.findFieldByName("SECUENCIA").getValue(), Integer.class);
			if (sequence == null) sequence = internalSequence;
			vehiclesSolicitudeRecord.findFieldByNameCreate("CSOLICITUD").setValue(solicitudeSequence);
			if (sequence.compareTo(internalSequence) == 0){
				guaranteeSolicitudeSequence = guaranteeSolicitudeSequence + 1;
				vehicleSolicitudeSequence = vehicleSolicitudeSequence + 1;
				vehiclesSolicitudeRecord.findFieldByNameCreate("SSOLICITUDGARANTIA").setValue(guaranteeSolicitudeSequence);
				vehiclesSolicitudeRecord.findFieldByNameCreate("SSOLICITUDVEHICULO").setValue(vehicleSolicitudeSequence);				
				vehiclesSolicitudeRecord.findFieldByNameCreate("CMONEDA").setValue(currency);
			}
		}
	}

	/**
	 * Numbers this sequence's observations 1, 2, … in SOBSERVACION, while every record gets the
	 * solicitude number.
	 */
	public void generateObservationsSolicitude(AbstractSolicitude pAbstractSolicitude)throws Exception{
		Integer observationsSolicitudeSequence = 0;
		Table observationsSolicitudeTable = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDOBSERVACIONES");		
		if (observationsSolicitudeTable == null) return;
		for(Record observationsSolicitudeRecord : observationsSolicitudeTable.getRecords()){
			Integer sequence = (Integer) BeanManager.convertObject(observationsSolicitudeRecord.findFieldByName("SECUENCIA").getValue(), Integer.class);
			if (sequence == null) sequence = internalSequence;
			observationsSolicitudeRecord.findFieldByNameCreate("CSOLICITUD").setValue(solicitudeSequence);
			if (sequence.compareTo(internalSequence) == 0){
				observationsSolicitudeSequence = observationsSolicitudeSequence + 1;
				observationsSolicitudeRecord.findFieldByNameCreate("SOBSERVACION").setValue(observationsSolicitudeSequence);	
			}
		}
	}

	/**
	 * Numbers this sequence's pledged records in SPIGNORACION, while every record gets the
	 * solicitude number.
	 */
	public void generatePledgeSolicitude(AbstractSolicitude pAbstractSolicitude) throws Exception {
		Integer pledgeSolicitudeSequence = 0;
		Table pledgeSolicitudeTable = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDPIGNORADAS");		
		if (pledgeSolicitudeTable == null) return;
		for(Record observationsSolicitudeRecord : pledgeSolicitudeTable.getRecords()){
			Integer sequence = (Integer) BeanManager.convertObject(observationsSolicitudeRecord.findFieldByName("SECUENCIA").getValue(), Integer.class);
			if (sequence == null) sequence = internalSequence;
			observationsSolicitudeRecord.findFieldByNameCreate("CSOLICITUD").setValue(solicitudeSequence);
			if (sequence.compareTo(internalSequence) == 0){
				pledgeSolicitudeSequence = pledgeSolicitudeSequence + 1;
				observationsSolicitudeRecord.findFieldByNameCreate("SPIGNORACION").setValue(pledgeSolicitudeSequence);	
			}
		}
	}
	
	/**
	 * Stamps the solicitude number on every credit-operation record, with no sequence filter.
	 */
	public void generateCreditOperations(AbstractSolicitude pAbstractSolicitude) throws Exception {		
		Table TableCreditOperations = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDCREDITOOPERACIONES");		
		if (TableCreditOperations == null) return;
		for(Record observationsSolicitudeRecord : TableCreditOperations.getRecords()){
			observationsSolicitudeRecord.findFieldByNameCreate("CSOLICITUD").setValue(solicitudeSequence);
		}
	}
	
	/**
	 * Numbers this sequence's renewal records in SSOLICITUDREPROGRAMADO, while every record gets
	 * the solicitude number.
	 */
	public void generateRescheduledSolicitude(AbstractSolicitude pAbstractSolicitude) throws Exception {
		Integer rescheduledSolicitudeSequence = 0;
		Table rescheduledSolicitudeTable = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDCUENTASARENOVAR");		
		if (rescheduledSolicitudeTable == null) return;		
		for(Record rescheduledSolicitudeRecord : rescheduledSolicitudeTable.getRecords()){
			Integer sequence = (Integer) BeanManager.convertObject(rescheduledSolicitudeRecord.findFieldByName("SECUENCIA").getValue(), Integer.class);
			if (sequence == null) sequence = internalSequence;
			rescheduledSolicitudeRecord.findFieldByNameCreate("CSOLICITUD").setValue(solicitudeSequence);
			if (sequence.compareTo(internalSequence) == 0){
				rescheduledSolicitudeSequence = rescheduledSolicitudeSequence + 1;
				rescheduledSolicitudeRecord.findFieldByNameCreate("SSOLICITUDREPROGRAMADO").setValue(rescheduledSolicitudeSequence);	
			}
		}
	}
	
	/**
	 * Unlike the other child tables, only insurance records for this sequence receive the
	 * solicitude number.
	 */
	public void generateSafeSolicitude(AbstractSolicitude pAbstractSolicitude) throws Exception {
		Table safeSolicitudeTable = pAbstractSolicitude.getRequest().findTableByName("TSOLICITUDSEGUROS");		
		if (safeSolicitudeTable == null) return;		
		for(Record safeSolicitudeRecord:  safeSolicitudeTable.getRecords())
		{
			Integer sequence = (Integer) BeanManager.convertObject(safeSolicitudeRecord.findFieldByName("SECUENCIA").getValue(), Integer.class);
			if (sequence == null) sequence = internalSequence;
			if (sequence.compareTo(internalSequence) == 0)
			{
				safeSolicitudeRecord.findFieldByNameCreate("CSOLICITUD").setValue(solicitudeSequence);	
			}
		}
	}
	
	/**
	 * Replaces the values computed in generateLoanSolicitude with the ones produced by the
	 * installment generator.
	 */
	private void setUpdateLoanSolicitud(Date pexpiryDate, Integer pQuotasQuantity, Integer pTerm) throws Exception {
		solicitudeRecord.findFieldByNameCreate("FVENCIMIENTO").setValue(pexpiryDate);
		solicitudeRecord.findFieldByNameCreate("NUMEROCUOTAS").setValue(pQuotasQuantity); 
		solicitudeRecord.findFieldByNameCreate("PLAZO").setValue(pTerm);
	}
	
	/**
	 * Drops empty records, then for each category record adds its rate to rateLoan when the
	 * capital category is own capital. It sets currency and the qualified solicitude number, and
	 * appends the record as a bean to the abstract solicitude's category list. For example,
	 * own-capital rates of 8.5 and 1.0 give 9.5.
	 */
	private void recordgenerateRateCategories(AbstractSolicitude pAbstractSolicitude, Table prateCategoriesTable) throws Exception 
	{   	
		
       rateLoan=BigDecimal.ZERO;
	   prateCategoriesTable.clearEmptyRecords();
	   for (Record rateCategoriesRecord : prateCategoriesTable.getRecords()) 
	   {
		Integer sequence = (Integer) BeanManager.convertObject(rateCategoriesRecord.findFieldByName("SECUENCIA").getValue(), Integer.class);
		
		BalanceTypes.OWN_CAPITAL.getCategory();
		
		Field capitalCategory=	rateCategoriesRecord.findFieldByName("CATEGORIA_CAPITAL");
		
		// Records with a missing or blank capital category add nothing to rateLoan.
		if(capitalCategory!=null && StringUtils.isNotBlank(capitalCategory.getStringValue())){
	        if(BalanceTypes.OWN_CAPITAL.getCategory()
	        		  .compareTo(rateCategoriesRecord.findFieldByName("CATEGORIA_CAPITAL").getStringValue())==0){	
	        	rateLoan=rateLoan.add(rateCategoriesRecord.findFieldByName("TASA").getBigDecimalValue());
	        }
		}
		  

	
		if (sequence == null) sequence = internalSequence;
		rateCategoriesRecord.findFieldByNameCreate("CMONEDA").setValue(currency);
		// The field name is qualified with the table name through BeanManager.joinFields before
		// conversion by RecordUtil.
		rateCategoriesRecord.findFieldByNameCreate(BeanManager.joinFields("TSOLICITUDCATEGORIASTASAS", "CSOLICITUD")).setValue(pAbstractSolicitude.getSolicitudenumber());
		RecordUtil recordUtil = new RecordUtil(rateCategoriesRecord, "TSOLICITUDCATEGORIASTASAS");
		pAbstractSolicitude.getTCategoryRateSolicitude().add((Tcategoryratesolicitude)recordUtil.getBean());
       }
	}

	public void excepcionProductoColocaciones(AbstractSolicitude pAbstractSolicitude)
	{
		if (loanProduct == null) {
			throw new TorravioException("SOL008", "NO ESTA DEFINIDO PRODUCTO DE COLOCACIONES: {0} - {1} - {2} - {3}", new Object[] { pAbstractSolicitude.getCompany(), pAbstractSolicitude.getSubsystem(), pAbstractSolicitude.getProductGroup(), pAbstractSolicitude.getProduct() });
		}
	}
	
	/**
	 * Delegates to the inherited calculation with capital frequency, summed own-capital rate and
	 * final loan amount. The resulting table is added to the request only when one is returned.
	 */
	private void recordGenerateRateTaeTir(AbstractSolicitude pAbstractSolicitude) throws Exception{
		Table tableEffectivRateSolicitude;
		tableEffectivRateSolicitude = recordGenerateRateTaeTir(pAbstractSolicitude,capitalFrequency,rateLoan,loanAmount);
		if (tableEffectivRateSolicitude != null) {
			pAbstractSolicitude.getRequest().addTable(tableEffectivRateSolicitude);
		}
	}
	
	/**
	 * Looks up the product again by its key with the default expiry timestamp. It returns true
	 * when the product exists and TASAANTICIPADA is anything other than "1", null included, and
	 * false when no product is found.
	 */
	private boolean isInstallmentProduct(AbstractSolicitude as)
	{
		String sub = as.getSubsystem();
		String gru = as.getProductGroup();
		String pro = as.getProduct();
		Integer cia = as.getCompany();
		String tas = "";
		TloanproductKey tlpKey = new TloanproductKey(cia, sub, gru, pro,  ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tloanproduct tl = (Tloanproduct)Helper.getBean(Tloanproduct.class, tlpKey);
		if(tl != null)
		{
		   tas = tl.getTasaanticipada();
		   if(!"1".equals(tas)){
			   return true;   
		   }			   
		}
	   	return false;
	}
	
	/**
	 * Only for charges collected per quota (CUOTA "1"). It finds the item definition for the
	 * charge and sums VALORCATEGORIA over the quota-category rows with the same category and
	 * balance group, then replaces VALORAPLICADO with that sum. For example, two matching quotas
	 * of 12.50 give 25.00, and no match gives zero.
	 */
	public void setValorAplicado(Record recordtsolicitudliquidacion,Table tsolicitudcuotascategorias)throws Exception{
		if("1".compareTo(recordtsolicitudliquidacion.findFieldByNameCreate("CUOTA").getStringValue())==0){
			BigDecimal valorcargo=Constant.BD_ZERO;	
			 String subsistema = recordtsolicitudliquidacion.findFieldByNameCreate("CSUBSISTEMA").getStringValue();
			 String transaccion =recordtsolicitudliquidacion.findFieldByNameCreate("CTRANSACCION").getStringValue();
			 String version =recordtsolicitudliquidacion.findFieldByNameCreate("VERSIONTRANSACCION").getStringValue();
			 Integer rubro =recordtsolicitudliquidacion.findFieldByNameCreate("RUBRO").getIntegerValue();
			 TitemdefinitionKey itemkey=new TitemdefinitionKey(subsistema,transaccion,version,rubro);
			 Titemdefinition item = (Titemdefinition) Helper.getBean(Titemdefinition.class, itemkey);
			 String categoria="";
			 String grupobalance="";
			 if(item==null){
			  // A per-quota charge without an item definition stops processing with DVI247.
			  throw new TorravioException("DVI247", "RUBROS DEFINICIÓN NO DEFINIDOS PARA LA TRANSACCIÓN SUBSISTEMA {0} TRANSACCIÓN {1} VERSIÓN {2} RUBRO {3}",new Object[]{subsistema,transaccion,version,rubro});
			 }
		     categoria=item.getCategoria();
		     grupobalance=item.getCgrupobalance();
			for(Record cuotascategorias: tsolicitudcuotascategorias.getRecords()){
			  if(categoria.compareTo(cuotascategorias.findFieldByNameCreate("CATEGORIA").getStringValue())==0
			  && grupobalance.compareTo(cuotascategorias.findFieldByNameCreate("CGRUPOBALANCE").getStringValue())==0){
				  valorcargo=valorcargo.add(cuotascategorias.findFieldByNameCreate("VALORCATEGORIA").getBigDecimalValue())
				 ;   
			  }
			}
			recordtsolicitudliquidacion.findFieldByNameCreate("VALORAPLICADO").setValue(valorcargo);
		}	
	}

	/**
	 * Returns true when the charge's item definition has category SEGDGV or SEGDES, which makes
	 * completeCharges drop the charge for legal persons. A null record returns false.
	 */
	protected boolean generateSolicitudeLiquidation(RecordUtil record) throws Exception
	{
		
		if (record == null) return false;
		String csubsistema = (String) BeanManager.convertObject(record.getRecord().findFieldByName("CSUBSISTEMA").getValue(), String.class);
		String ctransaccion = (String) BeanManager.convertObject(record.getRecord().findFieldByName("CTRANSACCION").getValue(), String.class);
		String versionTransaccion = (String) BeanManager.convertObject(record.getRecord().findFieldByName("VERSIONTRANSACCION").getValue(), String.class);
		Integer rubro = (Integer) BeanManager.convertObject(record.getRecord().findFieldByName("RUBRO").getValue(), Integer.class);
		TitemdefinitionKey itemdefinitionKey = new TitemdefinitionKey(csubsistema, ctransaccion, versionTransaccion, rubro);
		Titemdefinition itemdefinition = (Titemdefinition) Helper.getBean(Titemdefinition.class, itemdefinitionKey);
		if(itemdefinition.getCategoria().compareTo("SEGDGV") != 0 && itemdefinition.getCategoria().compareTo("SEGDES") != 0)
		{
			return false;
		}

		return true;
	}
}
