/*
 * Finds loan accounts in the operative condition bound as 'NML' whose unpaid overdue installments
 * reach their product's collection limits, and registers each one under the LOAN_TO_COLLECTION
 * process. The inner query groups unpaid installments per account, taking the largest day gap and
 * the installment count. The outer join then compares both figures against the product's
 * thresholds in TPRODUCTOCOBRANZAS. execute binds the parameters, loads the whole result with
 * list() and hands each account to ProcessAccountHelper.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Envia a Cobranzas los prestamos cuyos dias o cuotas vencidas alcanzan los limites del producto
 */

public class LoanToCollectionCommand implements TemporalBatchCommand {

    /**
     * An account qualifies when either limit is met. Example: two unpaid installments due 40 and
     * 10 days before the bound date give dias 40 and cuotas 2. With limits of 30 days and 3
     * installments the account is selected, because 40 >= 30. An installment due on the bound date
     * itself is left out by the strict < comparison.
     */
    private final String SQL_ACCOUNTS = "SELECT\n" +
        "    cast(ret.cpersona_compania as numeric),\n" +
        "    ret.ccuenta,\n" +
        "    ret.dias,\n" +
        "    ret.cuotas\n" +
        "FROM\n" +
        "    (\n" +
        "        SELECT\n" +
        "            o.cpersona_compania,\n" +
        "            tc.csubsistema,\n" +
        "            tc.cgrupoproducto,\n" +
        "            tc.cproducto,\n" +
        "            o.ccuenta,\n" +
        "            MAX(ROUND(cast((cast(:accountingDate as date)-o.fvencimiento) as integer),0)) AS dias,\n" +
        "            COUNT(o.subcuenta)                             AS cuotas\n" +
        "        FROM\n" +
        "            tcuentacuotas o\n" +
        "        JOIN TCUENTA tc\n" +
        "        ON\n" +
        "            o.cpersona_compania=tc.cpersona_compania\n" +
        "        AND o.ccuenta=tc.ccuenta\n" +
        "        AND o.fhasta=tc.fhasta\n" +
        "        WHERE\n" +
        "            o.fhasta=:fhasta\n" +
        "        AND o.fvencimiento < :accountingDate\n" +
        "        AND o.fpago IS NULL\n" +
        "        AND tc.ccondicionoperativa=:operativeCondition\n" +
        "        AND tc.fhasta=:fhasta\n" +
        "        AND tc.csubsistema=:subsystem\n" +
        "        GROUP BY\n" +
        "            o.cpersona_compania,\n" +
        "            tc.csubsistema,\n" +
        "            tc.cgrupoproducto,\n" +
        "            tc.cproducto,\n" +
        "            o.ccuenta\n" +
        "    )\n" +
        "    ret\n" +
        "JOIN TPRODUCTOCOBRANZAS tpc\n" +
        "ON\n" +
        "    ret.cpersona_compania=tpc.cpersona_compania\n" +
        "AND ret.csubsistema=tpc.csubsistema\n" +
        "AND ret.cgrupoproducto=tpc.cgrupoproducto\n" +
        "AND ret.cproducto=tpc.cproducto\n" +
        "AND tpc.fhasta=:fhasta\n" +
        "WHERE\n" +
        "    ret.dias >= tpc.NUMERODIASRETRASO\n" +
        "OR ret.cuotas >= tpc.NUMEROCUOTASATRASADAS";

    @Override
    public void execute(BatchRequest pBatchRequest) throws Exception {
        SQLQuery sql = Helper.createSQLQuery(SQL_ACCOUNTS);
        // Overdue days are measured from the previous accounting date, while the process row below
        // is saved with the current accounting date.
        sql.setDate("accountingDate", pBatchRequest.getPreviousaccountingdate());
        // The same expiry timestamp filters installments, accounts and product limits, so only
        // rows valid at that timestamp are compared.
        sql.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        sql.setString("subsystem", SubsystemTypes.LOAN.getCode());
        sql.setString("operativeCondition", "NML");
        List<Object[]> lAccounts = sql.list();
        for (Object[] objects : lAccounts) {
            // The first column is cast to numeric in the query and read here as BigDecimal;
            // intValue drops any fraction.
            BigDecimal company = (BigDecimal) objects[0];
            String account = (String) objects[1];
            ProcessAccountHelper pah = new ProcessAccountHelper(company.intValue(), account);
            pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
                    ProcessTypes.LOAN_TO_COLLECTION.getProcess(), null,
                    SubsystemTypes.LOAN, pBatchRequest.getTransactionSubsystem(),
                    pBatchRequest.getTransactionCode(),
                    pBatchRequest.getTransactionversion());
        }
    }

    @Override
    public String executeAction(BatchRequest pBatchRequest) throws Exception {
        // Returns null; all work happens in execute.
        return null;
    }

}
