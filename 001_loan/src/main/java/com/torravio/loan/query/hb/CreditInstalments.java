/*
 * Lists the instalments of one credit account. process binds three values into a native SQL query:
 * the account from the CCUENTA field, the request's company and the default expiry timestamp.
 * processByAccount then turns each returned row into one record of the CREDITOS table. The Detail
 * passed to execute is filled in place and returned, with a null payment date or null amount shown
 * as an empty string.
 */
package com.torravio.loan.query.hb;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * cuotas de un credito
 *
 */
public class CreditInstalments extends QueryCommand {

    /**
     * processByAccount reads the columns by position. The sixth column is capital plus interest,
     * so 100 and 15 give 115. The seventh is PENDIENTE while fpago is null and PAGADA once it is
     * set. Rows come sorted by subcuenta.
     */
    private static final String SQL_ACCOUNTS = "select tcc.subcuenta, tcc.fvencimiento, tcc.fpago, tcc.capital, tcc.interes, tcc.capital + tcc.interes, case" +
    		"     when tcc.fpago is null then 'PENDIENTE'" +
    		"     else 'PAGADA' end" +
    		"  from tcuentacuotas tcc" +
    		" where" +
    		"  tcc.ccuenta = :acc and " +
    		"tcc.fhasta = :fhasta and " +
    		"tcc.cpersona_compania = :company" +
    		" order by tcc.subcuenta ";
                                               

    public Detail execute(Detail pDetail) throws Exception {

        this.process(pDetail);

        return pDetail;
    }

    /**
     * Buscar cuentas prestamos
     *
     * @param pDetail
     * @throws Exception
     */
    private void process(Detail pDetail) throws Exception {
        SQLQuery sql = Helper.getSession()
                             .createSQLQuery(SQL_ACCOUNTS);

        // The CCUENTA field must hold a String, because its value is cast directly and not
        // converted.
        sql.setString("acc", (String) pDetail.findFieldByName("CCUENTA").getValue());
        sql.setInteger("company", pDetail.getCompany());
        // Only instalment rows whose fhasta equals the timestamp from ApplicationDates are
        // returned, so rows of the same account with any other fhasta are left out.
        sql.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());

        List<Object[]> list = sql.list();

        Table table = pDetail.findTableByAlias("CREDITOS");

        // Each row appends one record in subcuenta order; an empty result leaves the CREDITOS
        // table unchanged.
        for (Object[] objects : list)
            this.processByAccount(table, objects);
    }

    /**
     * Agregar informacion de cada cuenta
     *
     * @param table
     * @param pObjects
     * @throws Exception
     */
    private void processByAccount(Table table, Object[] pObjects)
            throws Exception {
        Record record = new Record();

        Field fdescription = new Field("NUMEROCUOTA",
                (String) BeanManager.convertObject(pObjects[0], String.class));
        record.addField(fdescription);                
        
        Date aDate = (Date) BeanManager.convertObject(pObjects[1],Date.class);
        // The pattern yields day, abbreviated month and four-digit year, and the month text
        // follows the JVM default locale.
        SimpleDateFormat sd = new SimpleDateFormat( "dd-MMM-yyyy" );
        Field fvencimiento = new Field("FVENCIMIENTO",
        		sd.format( aDate )); 
        record.addField(fvencimiento);
        
       String fpago="";
       Field fp=null;
       // FPAGO is always added, holding the formatted payment date or an empty string for an
       // unpaid instalment.
       if (pObjects[2]!=null){
        
        Date aDate2 = (Date) BeanManager.convertObject(pObjects[2],Date.class);
        SimpleDateFormat sd2 = new SimpleDateFormat( "dd-MMM-yyyy" );
        fp= new Field("FPAGO", sd2.format( aDate2 ));}
        else{ fp= new Field("FPAGO", fpago );}
        record.addField(fp);
        
        String capital = "";
        // A null amount becomes an empty string, so the CAPITAL, INTERES and CUOTA fields exist in
        // every record.
        if (pObjects[3]!=null){
        capital =(String) BeanManager.convertObject(pObjects[3], String.class);}
        Field ca = new Field("CAPITAL",
        		capital);
        record.addField(ca);        
        
        String interes="";
        if (pObjects[4]!=null){
        interes =(String) BeanManager.convertObject(pObjects[4], String.class);}
        Field inte = new Field("INTERES",
        		interes);
        record.addField(inte);
        
        String cuota="";
        if (pObjects[5]!=null){
        cuota =(String) BeanManager.convertObject(pObjects[5], String.class);}
        Field cu = new Field("CUOTA",
        		cuota);
       record.addField(cu);

        Field fstatus = new Field("ESTATUS",
                (String) BeanManager.convertObject(pObjects[6], String.class));
        record.addField(fstatus);

        table.addRecord(record);
    }
}
