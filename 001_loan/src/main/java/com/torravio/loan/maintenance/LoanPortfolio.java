/*
 * Migrates a client's loan into the loan subsystem. It runs the loan request transaction, then the
 * approval transaction, through MaintenanceProcessor. executeNormal first puts the request tables
 * in a fixed order, then finds the person by identification and the client's existing account for
 * the product in the top-level fields. Unless a migrated loan with the same previous account
 * already exists, it builds and processes the request and approval on cloned Details and stamps
 * the previous account on the new loan. It also adds a sub-account row and sets the disbursement
 * operative condition. The steps pass data through instance fields, so verifyPerson must run
 * before the other two steps.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.Tsubaccountid;
import com.torravio.hb.persistence.acco.TsubaccountidKey;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.loan.acco.OperativeConditionsTypes;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;

import java.math.BigDecimal;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Process: Curso Normal de los Prestamos
 * <br>
 * Subsystem: Prestamos
 * <br>
 * Transaction: Migracion de Cartera
 * */
public class LoanPortfolio extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Subsystem and transaction codes set on the cloned Details when the request and the approval
	 * are processed.
	 */
	private static final String SUBSYSTEM_LOAN = "06";

	private static final String TRN_LOAN_ACC_SOL = "2000";
	
	private static final String TRN_LOAN_ACC_APR = "2001";
	
	/**
	 * Only the current person record, the one with the default expiry timestamp, is matched.
	 */
	private static final String HQL_PERSON     = "From Tperson p where p.identificacion = :identificacion and p.pk.fhasta = :fhasta";

    private static final String HQL_VIEW_ACCOUNT = "From Taccount a  where " +
				    								"a.cpersona_cliente = :cpersona_cliente and " +
				    								"a.pk.cpersona_compania = :cpersona_compania and " +
				    								"a.pk.fhasta = :fhasta and " +
				    								"a.csubsistema = :csubsistema and " +
				    								"a.cgrupoproducto = :cgrupoproducto and " +
				    								"a.cproducto = :cproducto ";
	
    /**
     * Finds a loan already migrated for the same client, product and previous account that is in
     * status '002' with the disbursement operative condition. createLoanAccount stops when one
     * exists, so a repeated run does not open a second loan.
     */
    private static final String HQL_LOAN_ACCOUNT = "From Taccount a where " +
    											  "a.cpersona_cliente = :cpersona_cliente and " +
    											  "a.pk.cpersona_compania = :cpersona_compania and " +
    											  "a.pk.fhasta = :fhasta and " +
    											  "a.csubsistema = :csubsistema and " +
    											  "a.cgrupoproducto = :cgrupoproducto and " +
    											  "a.cproducto = :cproducto and " +
    											  "a.cuentaanterior = :cuentaanterior and " +
    											  "a.cestatuscuenta='002' and a.ccondicionoperativa=:ccondicionoperativa ";
    
   
	
	
	/**
	 * The person fields are filled by verifyPerson and later copied into the request tables.
	 */
	private Integer cpersona;

	private String identificacion;

	private String nombrelegal;

    private String ctiposegmento;
    
    /**
     * The loan account number read back after approval; preLoanDisbursement uses it to load the
     * new account.
     */
    private String ccuenta_prestamo;
    
    /**
     * The client's existing account found by verifySavingAccount. Its office, officer and account
     * number feed the request.
     */
    private Taccount view_account;
    
    /**
     * These tables are moved to the front of the Detail in this order. Tables not listed keep
     * their relative order behind them.
     */
    private String [] orderedTables = new String [] {
    		"TSOLICITUD",
    		"TSOLICITUDPERSONAS",
    		"TSOLICITUDCOLOCACIONES",
    		"TSOLICITUDPARAPAGOS",
    		"TSOLICITUDCATEGORIASTASAS"
    };
    
    private MaintenanceProcessor maintenance = new MaintenanceProcessor();
    
    private static final Logger LOGGER = TorravioLogger.getLogger();
    
	public Detail executeNormal(Detail detail) throws Exception {
		orderTables (detail);
		verifyPerson (detail);
		verifySavingAccount(detail);
		createLoanAccount(detail);
        return detail;
    }

	/**
	 * The loop reads from a clone, so the tables can be cleared from the live Detail and added
	 * back in order. For example, TPERSONA, TSOLICITUDCOLOCACIONES, TSOLICITUD becomes TSOLICITUD,
	 * TSOLICITUDCOLOCACIONES, TPERSONA.
	 */
	private void orderTables (Detail detail) throws Exception {
		Detail disorderDetail = (Detail) detail.cloneMe();
		detail.removeTables();
		for (String ot : orderedTables) {
    		Table table = disorderDetail.findTableByName(ot);
    		if (table!=null){
    			detail.addTable(table);
    			disorderDetail.removeTable(table.getAlias());
    		}
    	}
		for (Table t : disorderDetail.getTables()) {
			detail.addTable( t );
		}
	}
	
	private Detail verifyPerson ( Detail detail ) throws Exception {
		// The identification comes from the first TPERSONA record, so that table must be in the
		// Detail.
		this.identificacion = (String) getValue(detail,"TPERSONA","IDENTIFICACION");
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQL_PERSON);
		utilHB.setString("identificacion", identificacion);
        utilHB.setTimestamp("fhasta",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        List<Tperson> personas = utilHB.getList(false);
        // When several current persons share the identification, the first one returned is used.
        if ( personas.size() > 0 ) {
        	Tperson persona = personas.get(0);
        	this.nombrelegal = persona.getNombrelegal();
        	this.cpersona = persona.getPk().getCpersona();
        	this.ctiposegmento = persona.getCtiposegmento();
        } else {
        	throw new TorravioException("PORTFOLIO", "NO EXISTE PERSONA CON IDENTIFICACION:{0}",  new Object[]{identificacion});
        }
		return detail;
	}
	
	
	private Detail verifySavingAccount ( Detail detail ) throws Exception {
    	UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_VIEW_ACCOUNT);
        utilHB.setInteger("cpersona_cliente",this.cpersona );
        utilHB.setInteger("cpersona_compania",detail.getCompany());
        utilHB.setTimestamp("fhasta",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // These subsystem, group and product values are top-level fields. They describe the
        // client's existing account, not the loan being created.
        String csubsistema = (String) detail.findFieldByName("CSUBSISTEMA").getValue();
        String cgrupoproducto = (String) detail.findFieldByName("CGRUPOPRODUCTO").getValue();
        String cproducto = (String) detail.findFieldByName("CPRODUCTO").getValue();
        utilHB.setString("csubsistema", csubsistema);
        utilHB.setString("cgrupoproducto", cgrupoproducto);
        utilHB.setString("cproducto", cproducto);
        List<Taccount> cuentas = utilHB.getList(false);
        // The first matching account is kept. Without one the migration stops with an error that
        // names the product and the identification.
        if ( cuentas.size() > 0) {
        	this.view_account = cuentas.get(0);
        } else {
        	throw new TorravioException("PORTFOLIO", "NO EXISTE CCUENTA (SUB:{0},GRP:{1},PRO:{2},CLI_ID:{3})",  new Object[]{csubsistema,cgrupoproducto,cproducto,identificacion});
        }
        return detail;		
	}
	
	private Detail createLoanAccount ( Detail detail ) throws Exception {
		String cuentaanterior = (String) getValue(detail,"TSOLICITUDCOLOCACIONES","CUENTAANTERIOR");
		String cuentabroker = (String) getValue(detail,"TSOLICITUDCOLOCACIONES","CUENTABROKER");
		String fapertura = (String) getValue(detail,"TSOLICITUDCOLOCACIONES","FAPERTURA");
		BigDecimal spread = (BigDecimal) BeanManager.convertObject(getValue(detail,"TSOLICITUDCOLOCACIONES","MONTOSPREADCARTERA"), BigDecimal.class);
		BigDecimal plazo = (BigDecimal) BeanManager.convertObject(getValue(detail,"TSOLICITUDCOLOCACIONES","PLAZO"), BigDecimal.class);

		// The daily spread is the spread divided by the term, at six decimals with rounding mode 4
		// (half up). For example, 1000 over 360 gives 2.777778. A zero term throws
		// ArithmeticException. The value is set even when the loan already exists.
		BigDecimal spread_diario = spread.divide(plazo, 6, 4);
		setValue(detail,"TSOLICITUDCOLOCACIONES","MONTODIARIOSPREADCARTERA",spread_diario);
		
		
		UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_LOAN_ACCOUNT);
        utilHB.setInteger("cpersona_cliente",this.cpersona );
        utilHB.setInteger("cpersona_compania",detail.getCompany());
        utilHB.setTimestamp("fhasta",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // The loan subsystem comes from the top-level L_CSUBSISTEMA field, while the group and
        // product come from the TSOLICITUD record.
        String csubsistema = (String) detail.findFieldByName("L_CSUBSISTEMA").getValue();
        String cgrupoproducto = (String) getValue(detail,"TSOLICITUD","CGRUPOPRODUCTO");
        String cproducto = (String) getValue(detail,"TSOLICITUD","CPRODUCTO");
        utilHB.setString("csubsistema", csubsistema);
        utilHB.setString("cgrupoproducto", cgrupoproducto);
        utilHB.setString("cproducto", cproducto);
        utilHB.setString("cuentaanterior", cuentaanterior);
        utilHB.setString("ccondicionoperativa", OperativeConditionsTypes.DISBURSEMENT.getStatus());
        List<Taccount> cuentas = utilHB.getList(false);
        // A loan already migrated from this previous account leaves the Detail as is, apart from
        // the daily spread.
        if ( cuentas.size() > 0) {
        	return detail;
        } 
        
        // The request is built on a clone, so the incoming Detail keeps its TPERSONA table and
        // original values.
        Detail detailSolicitude = (Detail) detail.cloneMe();
        
        //Generacion Solicitud
        setValue(detailSolicitude,"TSOLICITUD","CPERSONA_CLIENTE",this.cpersona);
        setValue(detailSolicitude,"TSOLICITUD","NOMBRECUENTA",this.nombrelegal);
        setValue(detailSolicitude,"TSOLICITUD","CTIPOSEGMENTO",this.ctiposegmento);
        setValue(detailSolicitude,"TSOLICITUD","CUSUARIO_INGRESO",detail.getUser());
        setValue(detailSolicitude,"TSOLICITUD","COFICINAEXTERNA", this.view_account.getCoficinaexterna());
        setValue(detailSolicitude,"TSOLICITUD","CUSUARIO_OFICIALCUENTA", this.view_account.getCusuario_oficialcuenta());
        // The request is always marked as tax exempt.
        setValue(detailSolicitude,"TSOLICITUD","EXONERADOIMPUESTO",Constant.BD_ONE_INTEGER);
        
        //Generacion Solicitude Persona
        setValue(detailSolicitude,"TSOLICITUDPERSONAS","CPERSONA",this.cpersona);
        
        //Generacion Cuenta Aplicacion
        setValue(detailSolicitude,"TSOLICITUDPARAPAGOS","CCUENTA_DEBITO", this.view_account.getPk().getCcuenta());
        // The broker account from the placement record becomes the auxiliary account for payments.
        setValue(detailSolicitude,"TSOLICITUDPARAPAGOS","CCUENTA_AUXILIAR", cuentabroker);
        
        // TPERSONA is dropped so the request transaction receives only the request tables.
        removeTablesPerson(detailSolicitude);
        
        LOGGER.debug("Prestamo a generar para la persona: " + this.identificacion);
        maintenance(detailSolicitude, SUBSYSTEM_LOAN, TRN_LOAN_ACC_SOL);
        
        //Aprovacion Solicitud
        Detail detailApproval = (Detail) detailSolicitude.cloneMe();
        Record record = detailApproval.findTableByName("TSOLICITUD").getRecords().iterator().next();
        // An empty CCUENTA field is added to the request record before approval; the account
        // number is read back from CCUENTA afterwards.
        record.addField(new Field("CCUENTA"));
        // Status '002' is the same status the duplicate check in HQL_LOAN_ACCOUNT looks for.
        setValue(detailApproval,"TSOLICITUD","CESTATUSSOLICITUD", "002");
        detailApproval.findFieldByNameCreate("FAPERTURA").setValue(fapertura);
        maintenance(detailApproval, SUBSYSTEM_LOAN, TRN_LOAN_ACC_APR);
        
        // Se setea el codigo de cuenta anterior
        this.ccuenta_prestamo = (String) detailApproval.findFieldByName("CCUENTA").getValue();
        TaccountKey accountKey = new TaccountKey(this.ccuenta_prestamo, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany());
        // The account is loaded from the current Hibernate session and changed without an explicit
        // save. The change reaches the database when the session flushes. Storing the previous
        // account here is what lets later runs find this loan as already migrated.
        Taccount account = (Taccount) Helper.getSession().get(Taccount.class,accountKey );
        account.setCuentaanterior(cuentaanterior);
        
        LOGGER.debug("Cuenta de prestamo generada: " + this.ccuenta_prestamo);
        
        //Cuenta auxiliar para el broker
        TsubaccountidKey ssubaccountidKey = new TsubaccountidKey(ccuenta_prestamo, detail.getCompany(),Constant.BD_ZERO_INTEGER);
        Tsubaccountid ssubaccountid = new Tsubaccountid(ssubaccountidKey);
        Helper.save(ssubaccountid);
        
        // The original Detail is passed on; the new account is found through ccuenta_prestamo, not
        // through the Detail.
        preLoanDisbursement (detail);
        return detail;
	}
	
	private Detail preLoanDisbursement (Detail detail) throws Exception {
		TaccountKey accKey = new TaccountKey(this.ccuenta_prestamo, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, detail.getCompany());
		Taccount acc = (Taccount) Helper.getBean(Taccount.class, accKey);
		// Setting the disbursement condition completes the state that the duplicate check matches
		// on.
		acc.setCcondicionoperativa(OperativeConditionsTypes.DISBURSEMENT.getStatus());
		return detail;
	}
	
	
	private void removeTablesPerson ( Detail detail) {
	   	removeTable(detail, "TPERSONA");
	}
	
	
	
	/**
	 * The subsystem and transaction are set on the Detail before processing. The caller keeps
	 * using the Detail object it passed in.
	 */
	private void maintenance (Detail detail, String subsystem, String transaction ) throws Exception {
		detail.setSubsystem(subsystem);
		detail.setTransaction(transaction);
		detail = maintenance.process(detail);
	}
	
	
	/**
	 * Reads from the first record of the named table. A missing field is created and yields a null
	 * value, but a missing table is not handled.
	 */
	private Object getValue(Detail detail, String table, String field){
		return detail.findTableByName(table).findRecordByNumber(0).findFieldByNameCreate(field).getValue();
	}
	private void setValue(Detail detail, String table, String field, Object value){
		detail.findTableByName(table).findRecordByNumber(0).findFieldByNameCreate(field).setValue(value);
	}
	private void removeTable (Detail detail, String table){
		detail.removeTable(table);
	}
	
	
    /**
     * Reversal does nothing; the migrated loan and its changes stay in place.
     */
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

}
