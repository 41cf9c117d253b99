/*
 * Builds a client's account position for subsystem '06' accounts with status '002' or '003'.
 * execute fills thread-local state, reads the client number from CPERSONA, queries tcuenta for
 * that client and appends one record per account to the PRESTAMOS table of the request.
 * getClientInfo stores the client in an instance field that process then binds, so the call order
 * matters. The thread-local state is cleaned in a finally block, so it is released even when the
 * query or the mapping throws. Each account's rate is the sum of its category rates.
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
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Posicion credito del clientes
 *
 */
public class InvestmentClientPosition extends QueryCommand {

    /**
     * Client number from CPERSONA. getClientInfo sets it before process binds it as :client.
     */
    private Integer client;

    /**
     * This query reads tcuenta directly and matches each subquery on both account and company. It
     * returns eight columns (description, currency, account, amount, term, maturity, status,
     * company) in the order processByAccount reads them. DISTINCT drops repeated rows, and rows
     * are sorted by product description. The term is the stored plazo with no frequency
     * arithmetic. The status description has no language filter, so only :client and :fhasta are
     * bound.
     */
    private static final String SQL_ACCOUNTS = " select distinct " +
                                               "  (select a.descripcion from tproducto a where " +
                                               "   a.csubsistema=z.csubsistema and " +
                                               "    a.cgrupoproducto=z.cgrupoproducto and " +
                                               "   a.cproducto=z.cproducto and " +
                                               "    a.cpersona_compania=z.cpersona_compania and " +
                                               "   a.fhasta=:fhasta)descripcion, " +
                                               "   z.cmoneda, " +
                                               "    z.ccuenta, " +
                                               "     ( select b.montoprestamo from tcuentacolocaciones b where b.ccuenta=z.ccuenta and " +
                                               "   b.cpersona_compania=z.cpersona_compania and " +
                                               "    b.fhasta=:fhasta)monto, " +
                                               "   ( select b.plazo from tcuentacolocaciones b where b.ccuenta=z.ccuenta and " +
                                               "   b.cpersona_compania=z.cpersona_compania and " +
                                               "    b.fhasta=:fhasta)plazo, " +
                                               "   (select b.fvencimiento from tcuentacolocaciones b where b.ccuenta=z.ccuenta and " +
                                               "   b.cpersona_compania=z.cpersona_compania and " +
                                               "    b.fhasta=:fhasta)fvencimiento , " +
                                               "       (select e.descripcion from testatuscuenta e where " +
                                               "        z.csubsistema=e.csubsistema and " +
                                               "        z.cestatuscuenta=e.cestatuscuenta and " +
                                               "       e.fhasta=:fhasta) estatus, " +
                                               "   z.cpersona_compania " +
                                               "   from tcuenta z where " +
                                               "    z.cpersona_cliente=:client and " +
                                               "   z.cestatuscuenta in('002','003') and " +
                                               "  z.csubsistema='06' and " +
                                               "    z.fhasta=:fhasta order by descripcion";

    public Detail execute(Detail pDetail) throws Exception {

        new ThreadLocalManager();
        try {
            // Thread-local state is filled before getClientInfo and process run and stays set
            // until both finish.
            ThreadLocalManager.fillThreadLocal();
            this.getClientInfo(pDetail);
            this.process(pDetail);
        } finally {
            // Cleaning in finally keeps the state from outliving this call, whether the call
            // returns normally or throws.
            ThreadLocalManager.cleanThreadLocal();
        }

        return pDetail;
    }

    private void getClientInfo(Detail pDetail) throws Exception {

        Field fclient = pDetail.findFieldByName("CPERSONA");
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
        // One default expiry timestamp limits tcuenta and every subquery table to rows whose
        // fhasta equals it.
        sql.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());

        List<Object[]> list = sql.list();

        // Records are appended to the table the request already holds under alias PRESTAMOS.
        Table table = pDetail.findTableByAlias("PRESTAMOS");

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

        // Fields take the converted Object directly, with no cast to String.
        Field fdescription = new Field("DESCRIPCION",
                                       BeanManager.convertObject(pObjects[0],
                                                                 String.class));
        record.addField(fdescription);

        Field fmoneda = new Field("MONEDA",
                                  BeanManager.convertObject(pObjects[1],
                                                            String.class));
        record.addField(fmoneda);

        Field fcuenta = new Field("CUENTA",
                                  BeanManager.convertObject(pObjects[2],
                                                            String.class));
        record.addField(fcuenta);

        Field fmonto = new Field("MONTO",
                                 BeanManager.convertObject(pObjects[3],
                                                           BigDecimal.class));
        record.addField(fmonto);

        // The account from column 2 and the company from column 7 together key the rate lookup.
        String account = (String) BeanManager.convertObject(pObjects[2],
                                                           String.class);
        Integer company = (Integer) BeanManager.convertObject(pObjects[7],
                                                              Integer.class);
        Field ftasa = new Field("TASA", this.getRate(account, company));
        record.addField(ftasa);

        Field fplazo = new Field("PLAZO",
                                 BeanManager.convertObject(pObjects[4],
                                                           String.class));
        record.addField(fplazo);

        // Maturity is stored as the String that convertObject produces, with no date pattern
        // applied, and this record has no installment-count field.
        Field fvencimiento = new Field("FVENCIMIENTO",
                                       BeanManager.convertObject(pObjects[5],
                                                                 String.class));
        record.addField(fvencimiento);

        Field fstatus = new Field("ESTATUS",
                                  BeanManager.convertObject(pObjects[6],
                                                            String.class));
        record.addField(fstatus);

        table.addRecord(record);
    }
    
    /**
     * Sums the tasa of every category-rate entry for the company and account, starting from zero,
     * so an account with no entries gets a rate of zero. Two entries of 8.5 and 2 give 10.5.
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
