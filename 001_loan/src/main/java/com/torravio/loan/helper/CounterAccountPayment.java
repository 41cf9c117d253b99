package com.torravio.loan.helper;

import com.torravio.common.Helper;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;

/**
 * Counts the quotas that a loan pays on time in its operation state (TCUENTACONTADORPAGOS): a quota paid on or
 * before its due date adds one, a quota paid late starts the count again. The end of day returns a restructured loan
 * (state RE) with six such payments to vigent (OperationStatusToVigenteCommand).
 */
public class CounterAccountPayment {

    private static final String SQL_UPDATE = "update tcuentacontadorpagos set numeropagos = :numero "
            + "where ccuenta = :cuenta and cpersona_compania = :compania and cestadooperacion = :estado";

    private static final String SQL_ADD = "update tcuentacontadorpagos set numeropagos = numeropagos + 1 "
            + "where ccuenta = :cuenta and cpersona_compania = :compania and cestadooperacion = :estado";

    private static final String SQL_INSERT = "insert into tcuentacontadorpagos (ccuenta, cpersona_compania, "
            + "cestadooperacion, numeropagos) values (:cuenta, :compania, :estado, :numero)";

    public void addCounter(Tloanaccount pLoanAccount) throws Exception {
        if (this.execute(SQL_ADD, pLoanAccount, null) == 0) {
            this.execute(SQL_INSERT, pLoanAccount, 1);
        }
    }

    public void cleanCounter(Tloanaccount pLoanAccount) throws Exception {
        this.execute(SQL_UPDATE, pLoanAccount, 0);
    }

    private int execute(String pSql, Tloanaccount pLoanAccount, Integer pNumber) throws Exception {
        if (pLoanAccount.getCestadooperacion() == null) {
            return -1;
        }
        org.hibernate.SQLQuery sql = Helper.createSQLQuery(pSql);
        sql.setString("cuenta", pLoanAccount.getPk().getCcuenta());
        sql.setInteger("compania", pLoanAccount.getPk().getCpersona_compania());
        sql.setString("estado", pLoanAccount.getCestadooperacion());
        if (pNumber != null) {
            sql.setInteger("numero", pNumber);
        }
        return sql.executeUpdate();
    }

}
