/*
 * Builds a client's loan position from a request Detail. getClientInfo reads the client number
 * from the CPERSONA field, and process runs one native SQL query over that client's accounts in
 * subsystem '06' whose status is '003', '004' or '005'. Each result row becomes one record
 * appended to the CREDITOS table of the same Detail. The client number passes from getClientInfo
 * to process through the client field, so execute must call them in that order. Each account's
 * rate is a separate lookup that adds up its category rates.
 */
package com.torravio.loan.query.hb;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Posicion credito del clientes
 *
 */
public class CreditClientPosition extends QueryCommand {

    /**
     * Client number taken from CPERSONA. getClientInfo sets it and process binds it as :client, so
     * it holds the value of the last request this instance handled.
     */
    private Integer client;

    /**
     * Every value column after the first three comes from a correlated subquery on the account.
     * The column order (description, currency, account, amount, term, installments, maturity,
     * status text, company) is the order processByAccount reads by index. The term is the stored
     * plazo when cfrecuencia_capital is 0, and otherwise installments times that frequency's
     * numerodias: 12 installments with 30 days each give 360. All :fhasta uses share one bound
     * value, and rows come sorted by maturity date.
     */
    private static final String SQL_ACCOUNTS = "select a.descripcionproducto,\n" +
                                               "       a.cmoneda,\n" +
                                               "       a.ccuenta,\n" +
                                               "       (select montoprestamo\n" +
                                               "          from tcuentacolocaciones\n" +
                                               "         where ccuenta = a.ccuenta\n" +
                                               "           and fhasta = :fhasta) monto,\n" +
                                               "       (select decode(cfrecuencia_capital,0,plazo,\n" +
                                               "                   numerocuotas*(select numerodias from tfrecuenciasid b \n" +
                                               "                                        where cfrecuencia_capital = b.cfrecuencia)) from tcuentacolocaciones \n" + 
                                               "    where ccuenta = a.ccuenta and \n" +
                                               "  fhasta = :fhasta) plazo, \n" +                                               
                                               "       (select numerocuotas\n" +
                                               "         from tcuentacolocaciones\n" +
                                               "         where ccuenta = a.ccuenta\n" +
                                               "           and fhasta = :fhasta) numerocuotas,\n" +
                                               "       (select fvencimiento\n" +
                                               "          from tcuentacolocaciones\n" +
                                               "         where ccuenta = a.ccuenta\n" +
                                               "           and fhasta = :fhasta) fvencimiento,\n" +
                                               "       (select descripcion\n" +
                                               "          from testatuscuenta\n" +
                                               "         where cestatuscuenta = a.cestatuscuenta\n" +
                                               "           and csubsistema = a.csubsistema\n" +
                                               "           and cidioma =:idm\n" +
                                               "           and fhasta = :fhasta) estatuscuenta,\n" +
                                               "       a.cpersona_compania\n" +
                                               "   from vcuentaspersona a\n" +
                                               " where a.csubsistema = '06'\n" +
                                               "   and a.cpersona =:client and a.CESTATUSCUENTA in ('003','004','005') order by fvencimiento";

    /**
     * Returns the same Detail it receives, with rows added to its CREDITOS table.
     */
    public Detail execute(Detail pDetail) throws Exception {

        this.getClientInfo(pDetail);
        this.process(pDetail);

        return pDetail;
    }

    private void getClientInfo(Detail pDetail) throws Exception {

        Field fclient = pDetail.findFieldByName("CPERSONA");
        // convertObject turns whatever type the field value has into the Integer that process
        // binds later.
        this.client = (Integer) BeanManager.convertObject(fclient.getValue(),
                Integer.class);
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

        sql.setInteger("client", this.client);
        // The request language picks which description text of the account status testatuscuenta
        // returns.
        sql.setString("idm", pDetail.getLanguage());
        // Binding the default expiry timestamp limits every table in the query to rows whose
        // fhasta equals that value.
        sql.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());

        List<Object[]> list = sql.list();

        // Records go into the table the request already carries under alias CREDITOS; no table is
        // created here.
        Table table = pDetail.findTableByAlias("CREDITOS");

        // An empty result leaves the table unchanged.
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

        Field fdescription = new Field("DESCRIPCION",
                (String) BeanManager.convertObject(pObjects[0], String.class));
        record.addField(fdescription);

        Field fmoneda = new Field("MONEDA",
                (String) BeanManager.convertObject(pObjects[1], String.class));
        record.addField(fmoneda);

        Field fcuenta = new Field("CUENTA",
                (String) BeanManager.convertObject(pObjects[2], String.class));
        record.addField(fcuenta);

        Field fmonto = new Field("MONTO",
                (BigDecimal) BeanManager.convertObject(pObjects[3],
                                                       BigDecimal.class));
        record.addField(fmonto);

        // The account number is read again from column 2 as the key for the rate lookup, paired
        // with the company from column 8.
        String account = (String) BeanManager.convertObject(pObjects[2],
                                                           String.class);
        Integer company = (Integer) BeanManager.convertObject(pObjects[8],
                                                              Integer.class);
        // TASA is not a query column; it comes from getRate.
        Field ftasa = new Field("TASA", this.getRate(account, company));
        record.addField(ftasa);

        Field fplazo = new Field("PLAZO",
                (String) BeanManager.convertObject(pObjects[4], String.class));
        record.addField(fplazo);

        Field fc = new Field("NUMEROCUOTAS",
                (String) BeanManager.convertObject(pObjects[5], String.class));
        record.addField(fc);        
        
        
        // Maturity is shown as day, abbreviated month name and four-digit year, with month names
        // taken from the default locale.
        java.sql.Date aDate = (Date) BeanManager.convertObject(pObjects[6],Date.class);
        SimpleDateFormat sd = new SimpleDateFormat( "dd-MMM-yyyy" );
        Field fvencimiento = new Field("FVENCIMIENTO",
        		sd.format( aDate )); 
        record.addField(fvencimiento);

        Field fstatus = new Field("ESTATUS",
                (String) BeanManager.convertObject(pObjects[7], String.class));
        record.addField(fstatus);

        table.addRecord(record);
    }
    
    /**
     * Adds up the tasa of each category-rate entry returned for the company and account, starting
     * from zero. With no entries the result is zero; entries of 8.5 and 2 give 10.5.
     */
    private BigDecimal getRate(String pAccount, Integer pCompany) throws Exception{
        List<Tcategoriesratesaccount> lTcategoriesratesaccount = null;
        BigDecimal rate = Constant.BD_ZERO;
        
        lTcategoriesratesaccount = FinancialHelper.getInstance().getListTcategoriesratesaccount(pCompany,pAccount);
        
        for(Tcategoriesratesaccount tcategoriesratesaccount : lTcategoriesratesaccount)
        {
            rate = rate.add(tcategoriesratesaccount.getTasa());
        }
              
        return rate;
    }    
}
