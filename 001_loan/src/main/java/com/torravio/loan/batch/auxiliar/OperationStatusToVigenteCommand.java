/*
 * Registers each account whose payment counter shows operation state 'RE' with at least six
 * payments, and which has a tcuentacolocaciones row at the default expiry timestamp, under the
 * RESTRUCTURED_TO_VIGENT process. getAccounts stores the cursor in the rSet field instead of
 * returning it. execute must therefore call it before iterating, and it closes the cursor in
 * finally.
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

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

public class OperationStatusToVigenteCommand implements TemporalBatchCommand {

    private ScrollableResults rSet;

    /**
     * distinct collapses several counter rows for the same account and company into a single
     * registration.
     */
    private final static String SQL_RETURN_TO_VIGENT = " select distinct cp.ccuenta,cp.cpersona_compania "
            + "from tcuentacontadorpagos cp "
            + " where cp.cestadooperacion = 'RE' "
            + "  and cp.numeropagos >= 6 "
            + "  and exists ( "
            + "    select 1 from tcuentacolocaciones i "
            + "    where i.ccuenta = cp.ccuenta "
            + "      and i.cpersona_compania = cp.cpersona_compania "
            + "      and i.fhasta = :v_timestamp) ";

    @Override
    public void execute(BatchRequest pBatchRequest) throws Exception {

        try {

            getAccounts(pBatchRequest);

            while (rSet.next()) {
                Object[] obj = rSet.get();
                // The company arrives as BigDecimal and is converted through its text form. A
                // value with fraction digits, such as 1.0, makes the Integer constructor throw
                // NumberFormatException.
                Integer cia = new Integer(((BigDecimal)obj[1]).toString());
                String account = (String) obj[0];

                ProcessAccountHelper pah = new ProcessAccountHelper(cia, account);
                pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
                 ProcessTypes.RESTRUCTURED_TO_VIGENT.getProcess(),
                 null,
                 SubsystemTypes.LOAN,
                 pBatchRequest.getTransactionSubsystem(),
                 pBatchRequest.getTransactionCode(),
                 pBatchRequest.getTransactionversion());

            }
        } finally {
            if (rSet != null)
                rSet.close();
        }
    }

    private void getAccounts(BatchRequest pBatchRequest) throws Exception {

        SQLQuery qry = Helper.getSession().createSQLQuery(SQL_RETURN_TO_VIGENT);
        qry.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        rSet = qry.scroll();

    }

    public String executeAction(BatchRequest pBatchRequest) throws Exception {
        // Returns null; all work happens in execute.
        return null;
    }

}
