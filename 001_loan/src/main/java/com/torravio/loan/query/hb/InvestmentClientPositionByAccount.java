/*
 * Lists the instalment position of one account. execute fills the thread-local context, and
 * getClientInfo stores the account from the CCUENTA field. process then runs a native SQL query
 * over that account's instalment rows and adds one record per row to the DETALLE table. The
 * thread-local context is cleaned afterwards even when a step throws. Amounts stay as BigDecimal,
 * while the subaccount and both dates are converted to strings.
 */
package com.torravio.loan.query.hb;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Posicion plazo fijo por cuenta
 *
 */
public class InvestmentClientPositionByAccount extends QueryCommand {

    /**
     * getClientInfo sets this field and process reads it, so getClientInfo must run first. Because
     * it is an instance field, it keeps the last account between calls on the same object.
     */
    private String account;

    /**
     * cuota adds capital, interes, comision, seguro, cargo and acciones, so 100, 10, 2, 1, 0 and 0
     * give 113. ipagado is the interes of the row with the same ccuenta and subcuenta that has a
     * payment date, or 0 through coalesce when no such row has one.
     */
    private static final String SQL_ACCOUNTS = "select a.subcuenta," +
                                                "a.fvencimiento," +
                                                "a.capital," +
                                                "a.interes," +
                                                "a.fpago, " +
                                                "(a.capital + a.interes + a.comision + a.seguro + a.cargo + a.acciones) cuota, " +
                                                "coalesce((select b.interes from tcuentacuotas b where b.ccuenta = a.ccuenta and b.subcuenta = a.subcuenta and b.fpago is not null),0) ipagado " +
                                                "from tcuentacuotas a where a.ccuenta = :account " +
                                                "order by a.subcuenta ";

    public Detail execute(Detail pDetail) throws Exception {

        new ThreadLocalManager();
        // cleanThreadLocal sits in finally, so the context filled here is released even if the
        // field lookup or the query fails.
        try {
            ThreadLocalManager.fillThreadLocal();
            this.getClientInfo(pDetail);
            this.process(pDetail);
        } finally {
            ThreadLocalManager.cleanThreadLocal();
        }

        return pDetail;
    }

    private void getClientInfo(Detail pDetail) throws Exception {

        Field fclient = pDetail.findFieldByName("CCUENTA");
        this.account = (String) BeanManager.convertObject(fclient.getValue(),
                String.class);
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

        // The query filters on the account alone, with no company or fhasta condition, so every
        // stored row for the account comes back in subcuenta order.
        sql.setString("account", this.account);

        List<Object[]> list = sql.list();

        // The request must define a DETALLE table. Each row adds one record, and an empty result
        // leaves the table unchanged.
        Table table = pDetail.findTableByAlias("DETALLE");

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

        Field fsubcuenta = new Field("SUBCUENTA",
                                     (String) BeanManager.convertObject(pObjects[0],
                                                               String.class));
        record.addField(fsubcuenta);

        // Unlike the amounts, the due date and payment date are passed through convertObject to
        // String without any date pattern.
        Field fvencimiento = new Field("FVENCIMIENTO",
                                       (String) BeanManager.convertObject(pObjects[1],
                                                                 String.class));
        record.addField(fvencimiento);

        Field fcapital = new Field("CAPITAL",
                                   (BigDecimal) BeanManager.convertObject(pObjects[2],
                                                             BigDecimal.class));
        record.addField(fcapital);

        Field finteres = new Field("INTERES",
                                   (BigDecimal) BeanManager.convertObject(pObjects[3],
                                                             BigDecimal.class));
        record.addField(finteres);

        Field fpago = new Field("FPAGO",
                                (String) BeanManager.convertObject(pObjects[4],
                                                          String.class));
        record.addField(fpago);

        Field fcuota = new Field("CUOTA",
                                 (BigDecimal) BeanManager.convertObject(pObjects[5],
                                                           BigDecimal.class));
        record.addField(fcuota);

        Field fipagado = new Field("IPAGADO",
                                   (BigDecimal) BeanManager.convertObject(pObjects[6],
                                                             BigDecimal.class));
        record.addField(fipagado);

        table.addRecord(record);
    }

}
