/*
 * Batch step that finds the request company's loan accounts in cancelled status that also have a
 * credit-line operation, and records each one in the process view. execute stores the company,
 * calls getAccounts to open a forward-only cursor, walks it one account at a time and closes it in
 * a finally block. The cursor lives in a static field, so it is shared by every instance of the
 * class.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class RaiseCancelledLoanOpCreditLine implements TemporalBatchCommand
{
    /**
     * Set by getAccounts and closed by execute; it must be opened before the loop reads it.
     */
    private static ScrollableResults rSet ;

    /**
     * Kept so that getAccounts can bind it to the company parameter of the query.
     */
    private Object company;

    //Lista de las cuentas de operaciones canceladas y que tiene linea de credito
    private static final String SQL_ACCOUNTS = "select tc.ccuenta "+
                                               "  from tcuenta tc, tlineascreditooperaciones tlc "+
                                               " where tc.ccuenta=tlc.ccuenta_operacion "+
                                               "   and tc.cpersona_compania=tlc.cpersona_compania "+
                                               "   and tc.cpersona_compania = :company "+
                                               "   and tc.csubsistema = :subsystem "+
                                               "   and tc.cestatuscuenta = :status "+
                                               "   and tc.fhasta = :expire "+
                                               "   and tlc.fhasta = :expire";
    
    
    public void execute(BatchRequest pBatchRequest)
                 throws Exception
    {
        ProcessAccountHelper pah = null;

        try
        {
            this.company = pBatchRequest.getCompany();
            this.getAccounts();

            // Forward-only scrolling reads each row once; column 0 is tc.ccuenta.
            while (rSet.next())
            {   
                String cuenta = (String)rSet.get(0);
        
                // A new helper is built per account, bound to the company and that account.
                pah = new ProcessAccountHelper(pBatchRequest.getCompany(),cuenta);

                // Records the account under the cancelled-operation credit-line process, using the
                // request's accounting date and transaction subsystem, code and version.
                pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
                                            ProcessTypes.OPCANCELLED_CREDITLINE.getProcess(),
                                            null,
                                            SubsystemTypes.LOAN,
                                            pBatchRequest.getTransactionSubsystem(),
                                            pBatchRequest.getTransactionCode(),
                                            pBatchRequest.getTransactionversion());
            }
        }
        finally
        {
            // The null check skips close when no cursor was ever assigned.
            if (rSet != null)
            {
                rSet.close();
            }
        }
      }
    
    private void getAccounts() throws Exception
    {
        SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ACCOUNTS);
        // One default expiry timestamp is bound to both fhasta conditions, so only rows matching
        // it in both tables are returned.
        sql.setTimestamp("expire", ApplicationDates.getDefaultExpiryTimestamp());
        sql.setString("status", AccountStatusTypes.CANCELED.getStatus());
        sql.setString("subsystem",SubsystemTypes.LOAN.getCode());
        sql.setParameter("company", this.company);
        
        rSet = sql.scroll(ScrollMode.FORWARD_ONLY);
    }

    /**
     * Returns null without doing any work.
     */
    public String executeAction(BatchRequest pBatchRequest) throws Exception
    {
        return null;
    }

}
