/*
 * Gathers figures about one natural person for a loan request and runs a fixed-installment
 * calculation on the requested terms. execute reads the person and product codes from the incoming
 * Detail, loads the person's current records (those keyed by the default expiry timestamp or
 * date), and calls the private query helpers for income, fixed expenses, job seniority, average
 * balance and automatic debits. Results go into the public fields, not into the returned Detail.
 * The helpers share state with execute: antiguedadlabo reads fcontable, so execute must set it
 * first. totalingr and totalgastosfijos overwrite ingresoegreso.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.person.TpersonKey;
import com.torravio.hb.persistence.person.Tpersonratingcredit;
import com.torravio.hb.persistence.person.TpersonratingcreditKey;
import com.torravio.hb.persistence.person.natural.Tadditionalinformationnatural;
import com.torravio.hb.persistence.person.natural.TadditionalinformationnaturalKey;
import com.torravio.hb.persistence.person.natural.Tbasicinformationnatural;
import com.torravio.hb.persistence.person.natural.TbasicinformationnaturalKey;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.hb.persistence.prod.loan.TloanproductKey;
import com.torravio.installment.FixedInstallment;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class AISClient extends QueryCommand {

    /**
     * Result fields that execute fills as it runs; montomensual is only assigned when the
     * residence type is "A", so otherwise it keeps whatever value it held before.
     */
    public BigDecimal montomensual;
    public BigDecimal totalingresos;
    public BigDecimal totalgastos;
    public Integer antiguedadlaboral;
    public String ingresoegreso;
    public String categoriatrato;
    public String acreditacionsaldo;
    public String debitos;
    public Integer saldopromedio;
    public Date fcontable;

    /**
     * Returns the same pDetail it receives; the computed values are left in the instance fields.
     */
    public Detail execute(Detail pDetail) throws Exception {

        Integer cpersona = 0, cpersona_comp = 0;
        cpersona = (Integer) BeanManager.convertObject(pDetail.findFieldByNameCreate("CPERSONA").getValue(),Integer.class);
        cpersona_comp = pDetail.getCompany();
        String csubsistema = (String) BeanManager.convertObject(pDetail.findFieldByNameCreate("SUBSISTEMA").getValue(),String.class);
        String cgrupoproducto = (String) BeanManager.convertObject(pDetail.findFieldByNameCreate("CGRUPOPRODUCTO").getValue(),String.class);
        String cproducto = (String) BeanManager.convertObject(pDetail.findFieldByNameCreate("PRODUCTO").getValue(),String.class);
        String ctipobanca = (String) BeanManager.convertObject(pDetail.findFieldByNameCreate("TIPOBANCA").getValue(),String.class);
        String cmoneda = (String) BeanManager.convertObject(pDetail.findFieldByNameCreate("CMONEDA").getValue(),String.class);
        // Set before antiguedadlabo is called, because that helper measures job seniority against
        // this field.
        fcontable = pDetail.getAccountingDate();
        
        TbasicinformationnaturalKey tnatinfbask = new TbasicinformationnaturalKey(cpersona, ApplicationDates.getDefaultExpiryTimestamp());
        Tbasicinformationnatural tnatinfbas = (Tbasicinformationnatural) Helper.getBean(Tbasicinformationnatural.class, tnatinfbask);
        String genero = tnatinfbas.getGenero();

        Date fnacimiento = tnatinfbas.getFnacimiento();

        String cestadocivil = (String) BeanManager.convertObject(tnatinfbas.getCestadocivil(), String.class);

        String tipodomicilio = tnatinfbas.getTipodomicilio();

        Date fresidencia = tnatinfbas.getFresidencia();

        TadditionalinformationnaturalKey tnatinfadk = new TadditionalinformationnaturalKey(cpersona, ApplicationDates.getDefaultExpiryTimestamp());
        Tadditionalinformationnatural tnatinfad = (Tadditionalinformationnatural) Helper.getBean(Tadditionalinformationnatural.class, tnatinfadk);
        Integer numerocargas = tnatinfad.getNumerocargas();
        // A missing count becomes 0; a stored count is raised by one, so 2 stored gives 3.
        if (numerocargas == null) {
            numerocargas = 0;
        } else {
            numerocargas = numerocargas + 1;
        }

        String negociopropio = tnatinfad.getNegociopropio();

        String cprofesion = tnatinfad.getCprofesion();

        antiguedadlaboral = antiguedadlabo(cpersona);
       
        TpersonKey tpk = new TpersonKey(cpersona, ApplicationDates.getDefaultExpiryTimestamp());
        Tperson tp = (Tperson) Helper.getBean(Tperson.class, tpk);
        String cactividad = tp.getCactividad();
        Date fingresocli = tp.getFingreso();       
        String ccategoriatrato = tp.getCcategoriatrato();
        // Only the presence of a category code matters here, not its value.
        if (ccategoriatrato != null){
            categoriatrato = "SI";            
        }else{
            categoriatrato = "NO";
        }

        // Years elapsed: subtract the start date field by field from the accounting date
        GregorianCalendar fc3 = new GregorianCalendar();
        GregorianCalendar fa1 = new GregorianCalendar();
        fc3.setTime(fcontable);
        fa1.setTime(fingresocli);
        fc3.add(Calendar.YEAR, (fa1.get(Calendar.YEAR) * -1));
        fc3.add(Calendar.MONTH, (fa1.get(Calendar.MONTH) * -1));
        fc3.add(Calendar.DAY_OF_MONTH, (fa1.get(Calendar.DAY_OF_MONTH) * -1));
        Integer edadcli1 = fc3.get(Calendar.YEAR);
        
        // After these two calls ingresoegreso holds "E", the value set by totalgastosfijos.
        totalingresos = totalingr(cpersona);
        
        totalgastos = totalgastosfijos(cpersona);
        
        GregorianCalendar fc1 = new GregorianCalendar();
        GregorianCalendar fn1 = new GregorianCalendar();
        fc1.setTime(fcontable);
        fn1.setTime(fnacimiento);
        fc1.add(Calendar.YEAR, (fn1.get(Calendar.YEAR) * -1));
        fc1.add(Calendar.MONTH, (fn1.get(Calendar.MONTH) * -1));
        fc1.add(Calendar.DAY_OF_MONTH, (fn1.get(Calendar.DAY_OF_MONTH) * -1));
        Integer edadcli = fc1.get(Calendar.YEAR);

        Integer edadres = 0;

        // Without a residence date edadres stays 0.
        if (fresidencia != null){
            GregorianCalendar fc2 = new GregorianCalendar();
            GregorianCalendar fr1 = new GregorianCalendar();
            fc2.setTime(fcontable);
            fr1.setTime(fresidencia);
            fc2.add(Calendar.YEAR, (fr1.get(Calendar.YEAR) * -1));
            fc2.add(Calendar.MONTH, (fr1.get(Calendar.MONTH) * -1));
            fc2.add(Calendar.DAY_OF_MONTH, (fr1.get(Calendar.DAY_OF_MONTH) * -1));
            edadres = fc2.get(Calendar.YEAR);
        }
        // For residence type "A" the monthly amount of the expense row with type code 101 is
        // loaded.
        if (tipodomicilio.compareTo("A") == 0) {
            ingresoegreso = "E";
            Integer ctipoingresoegreso = 101;
            montomensual = monto(cpersona,ingresoegreso,ctipoingresoegreso);
        }
        acreditacionsaldo = "NO";
        saldopromedio = promedios(cpersona);
        debitos = debitosautomaticos(cpersona);

        // The rating record is keyed by company, person, subsystem, product group, product,
        // banking type and currency, all taken from pDetail.
        TpersonratingcreditKey tpqk = new TpersonratingcreditKey(cpersona_comp,cpersona,csubsistema,cgrupoproducto,cproducto,ctipobanca,cmoneda,ApplicationDates.getDefaultExpiryTimestamp());

        Tpersonratingcredit tpq = (Tpersonratingcredit) Helper.getBean(Tpersonratingcredit.class, tpqk);

        BigDecimal montocomercial = tpq.getMontocomercial();

        String cdestino = tpq.getCdestinofondos();

        Integer aniosuso = tpq.getAniosuso();

        Integer plazo = tpq.getPlazo();

        BigDecimal montobien = tpq.getMontobien();

        BigDecimal monto = tpq.getMonto();

        String cfrecuencia = tpq.getCfrecuencia();

        BigDecimal tas = tpq.getTasa();

        Integer numcuotas = tpq.getNumerocuotas();

        TloanproductKey tlpk = new TloanproductKey(cpersona_comp,csubsistema,cgrupoproducto,cproducto,ApplicationDates.getDefaultExpiryTimestamp());
        Tloanproduct tlp = (Tloanproduct) Helper.getBean(Tloanproduct.class, tlpk);

        String basecalculo = tlp.getCbasecalculo();
        // The product's calculation-base code chooses how FixedInstallment counts interest
        // periods.
        CalculationBase calculationbase = CalculationBase.getCalculationBase(basecalculo);
        // A zero fixed value is passed, so the installment amount is left to the calculation from
        // amount, rate, term and number of installments.
        BigDecimal pFixedValue = Constant.BD_ZERO;
        FixedInstallment fixedinstallment = new FixedInstallment(calculationbase);
        fixedinstallment.calculate(monto,tas, pFixedValue,plazo,numcuotas, cmoneda);

        return pDetail;
    }

    /**
     * Reads a single monthly amount for the person's current row of the given income/expense kind
     * and type code. getObject is expected to yield one value, converted to BigDecimal.
     */
    private BigDecimal monto(Integer cpersona, String ingresoegreso, Integer ctipoingresoegreso) throws Exception {
        String hqlmonto = "SELECT t.montomensual FROM " + "com.torravio.hb.persistence.person.natural.Texpendituresrevenuesnatural t"
                + " WHERE " + "t.pk.fhasta =:fhasta " + " and t.pk.cpersona =:cpersona " + " and t.pk.ingresoegreso =:ingresoegreso"
                + " and ctipoingresoegreso =:ctipoingresoegreso";
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(hqlmonto);
        utilHB.setInteger("cpersona", cpersona);
        utilHB.setString("ingresoegreso", ingresoegreso);
        utilHB.setInteger("ctipoingresoegreso", ctipoingresoegreso);
        utilHB.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
        utilHB.setReadonly(true);

        return (BigDecimal) BeanManager.convertObject(utilHB.getObject(), BigDecimal.class);
    }

    /**
     * Sums the monthly amounts of all current income rows ("I") for the person. The shared
     * ingresoegreso field is set to "I" as a side effect.
     */
    private BigDecimal totalingr(Integer cpersona) throws Exception {
        String hqlingresos = "SELECT SUM(t.montomensual) FROM " + "com.torravio.hb.persistence.person.natural.Texpendituresrevenuesnatural t"
                + " WHERE " + "t.pk.fhasta =:fhasta " + " and t.pk.cpersona =:cpersona " + " and t.pk.ingresoegreso =:ingresoegreso";
        ingresoegreso = "I";
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(hqlingresos);
        utilHB.setInteger("cpersona", cpersona);
        utilHB.setString("ingresoegreso", ingresoegreso);
        utilHB.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
        utilHB.setReadonly(true);

        return (BigDecimal) BeanManager.convertObject(utilHB.getObject(), BigDecimal.class);
    }
    
    /**
     * Sums the monthly amounts of current expense rows ("E") whose fixed flag is "1", so variable
     * expenses are left out. Sets the shared ingresoegreso field to "E".
     */
    private BigDecimal totalgastosfijos(Integer cpersona) throws Exception {
        String hqlegresos = "SELECT SUM(t.montomensual) FROM " + "com.torravio.hb.persistence.person.natural.Texpendituresrevenuesnatural t"
                + " WHERE " + "t.pk.fhasta =:fhasta " + " and t.pk.cpersona =:cpersona "
                + " and t.pk.ingresoegreso =:ingresoegreso" + " and fijo =:fijo";
        ingresoegreso = "E";
        String fijo = "1";
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(hqlegresos);
        utilHB.setInteger("cpersona", cpersona);
        utilHB.setString("ingresoegreso", ingresoegreso);
        utilHB.setString("fijo", fijo);
        utilHB.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
        utilHB.setReadonly(true);

        return (BigDecimal) BeanManager.convertObject(utilHB.getObject(), BigDecimal.class);
    }
    
    /**
     * Returns the whole years between the earliest qualifying job start and fcontable, or null
     * when no job qualifies.
     */
    private Integer antiguedadlabo(Integer cpersona) throws Exception {
        String hqlegresos = "SELECT t.fingresotrabajo, t.fsalida FROM " + "com.torravio.hb.persistence.person.natural.Tworknatural t"
                + " WHERE " + "t.pk.fhasta =:fhasta " + " and t.pk.cpersona =:cpersona";

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(hqlegresos);
        utilHB.setInteger("cpersona", cpersona);
        utilHB.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
        utilHB.setReadonly(true);

        
        List<Object[]> lista = utilHB.getList();
        Date fingreso = null;
        // Only jobs with an exit date count. Among those the earliest start date is kept. With
        // exit-dated jobs started in two different years, the earlier start is chosen.
        for (Object[] obj : lista) {
            Date fsalida = (Date)BeanManager.convertObject(obj[1], Date.class);
            if(fsalida != null){
                if(fingreso == null){
                    fingreso = (Date)BeanManager.convertObject(obj[0], Date.class);
                } else {
                    Date aux = (Date)BeanManager.convertObject(obj[0], Date.class);
                    if(fingreso.after(aux)){
                        fingreso = aux;
                    }
                }
            }            
        }
        
        // No job with an exit date leaves fingreso null, so there is no seniority to report.
        if (fingreso == null) {
            return null;
        }
        // Same field-by-field subtraction as in execute. fcontable must already be set, or setTime
        // receives null.
        GregorianCalendar fc2 = new GregorianCalendar();
        GregorianCalendar fr1 = new GregorianCalendar();
        fc2.setTime(fcontable);
        fr1.setTime(fingreso);
        fc2.add(Calendar.YEAR, (fr1.get(Calendar.YEAR) * -1));
        fc2.add(Calendar.MONTH, (fr1.get(Calendar.MONTH) * -1));
        fc2.add(Calendar.DAY_OF_MONTH, (fr1.get(Calendar.DAY_OF_MONTH) * -1));
        return fc2.get(Calendar.YEAR);        
    }
    
    /**
     * Averages the average-balance values of all current accounts of the person, in two queries.
     * The first collects the account codes. The second averages the balance view for those codes.
     */
    private Integer promedios(Integer cpersona) throws Exception {
        String hqlcuentas = "SELECT t.pk.ccuenta FROM " + "com.torravio.hb.persistence.acco.person.Tpersonaccount t" + " WHERE "
                + "t.pk.fhasta =:fhasta " + " and t.pk.cpersona =:cpersona";
        
        String hqlpromedio = "SELECT AVG(m.promedio) FROM " + "com.torravio.hb.persistence.acco.view.Tcutaveragebalanceaccount m" + " WHERE "
                + "m.pk.fcalculohasta =:fhasta " + " and m.pk.ccuenta IN (";

        
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(hqlcuentas);
        utilHB.setInteger("cpersona", cpersona);
        utilHB.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
        utilHB.setReadonly(true);

        
        List lista = utilHB.getList();
        // Builds a comma-separated list of quoted codes; accounts A1 and B2 give 'A1','B2'. The
        // first flag keeps a comma from coming before the first code.
        String ccuenta = "";
        boolean first = true;
        for (Object obj : lista) {
            String cuenta = (String)BeanManager.convertObject(obj, String.class);
            if (!first){
                ccuenta = ccuenta + ",";
            } else {
                first = false;    
            }
            ccuenta = ccuenta + "'" + cuenta + "'";
        }
        // If the first flag is still true the loop never ran. An empty IN () would be invalid, so
        // null is returned.
        if (first) {
            return null;
        }
        // The account codes are joined into the query text, so only fhasta is bound as a parameter
        // on this query.
        hqlpromedio = hqlpromedio + ccuenta + ")";
        
        UtilHB utilHBr = new UtilHB();
        utilHBr.setSentence(hqlpromedio);
        utilHBr.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
        utilHBr.setReadonly(true);
        
        // The AVG result is converted to Integer, so the caller gets a whole number instead of the
        // decimal average.
        return (Integer) BeanManager.convertObject(utilHBr.getObject(), Integer.class);
    }

    /**
     * Tells whether any current account of the person appears as the debit account of a current
     * transfer record, as "SI" or "NO".
     */
    private String debitosautomaticos(Integer cpersona) throws Exception {
        String hqlcuentas = "SELECT t.pk.ccuenta FROM " + "com.torravio.hb.persistence.acco.person.Tpersonaccount t" + " WHERE "
                + "t.pk.fhasta =:fhasta " + " and t.pk.cpersona =:cpersona";
        
        String hqlgiros = "SELECT m.ccuenta_debito FROM " + "com.torravio.hb.persistence.service.Ttransfergiro m" + " WHERE "
                + "m.pk.fhasta =:fhasta " + " and m.ccuenta_debito =:ccuenta";
        
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(hqlcuentas);
        utilHB.setInteger("cpersona", cpersona);
        utilHB.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
        utilHB.setReadonly(true);

        List lista = utilHB.getList();
        boolean first = true;
        // Each account is checked with its own query. The loop stops at the first account that has
        // a transfer and sets the flag to true. An account without transfers sets it to false and
        // the loop moves on, so the flag reflects the last account checked.
        for (Object obj : lista) {
            String cuenta = (String)BeanManager.convertObject(obj, String.class);
            
            UtilHB utilHBg = new UtilHB();
            utilHBg.setSentence(hqlgiros);
            utilHBg.setString("ccuenta",cuenta);
            utilHBg.setDate("fhasta", ApplicationDates.getDefaultExpiryDate());
            utilHBg.setReadonly(true);
            
            List listag = utilHBg.getList(false);
            if(!listag.isEmpty()){
                first = true;
                break;
            } else {
                first = false;    
            }            
        }
        if (first){
            return "SI";    
        } else {
            return "NO";   
        }
    }
}
