/*
 * Lists the loan accounts whose current balance rows begin in the current accounting period and
 * registers each one for the PROVISION process. execute asks getAccounts for a forward-only cursor
 * over account and company pairs, then creates one ProcessAccountHelper per row to record the
 * account. The cursor is closed in a finally block. executeAction does nothing and returns null.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class ProvisionCommand implements TemporalBatchCommand
{

    
    
    
    
    /**
     * A row matches when finicio is on or after accountingdate and before dateto, and fvencimiento
     * is not before accountingdate. Grouping returns each account and company pair once, even when
     * several subcuenta rows match.
     */
    private static final String SQL_PROVISION="select "+
    "sal.ccuenta,sal.cpersona_compania " +
    " from tsaldos sal " +
    " where sal.fhasta = :v_timestamp "+
   
    " and sal.particion =:vParticion "+
    " and sal.ctiposaldocategoria = 'SAL'"+
    " and sal.cestatuscuenta in ('003', '004', '007', '005') "+
    " and sal.csubsistema = '06' "+
    " and principal = '1' "+
    " and ctiposaldocategoria != 'ACC' "+
    " and sal.finicio >= :accountingdate "+
    " and sal.finicio < :dateto "+
    " and sal.fvencimiento >= :accountingdate "+
    " and sal.subcuenta > 1 "+
    " group by sal.ccuenta,sal.cpersona_compania";

    public void execute(BatchRequest pBatchRequest) throws Exception
    {
        
        ProcessAccountHelper pah = null;
        ScrollableResults rSet = null;

        try
        {
            rSet = this.getAccounts(pBatchRequest);

            while (rSet.next())
            {
                Object [] obj = rSet.get();
                
                // Column 1 arrives as whatever numeric type the driver gives for the native
                // column, so it goes through BeanManager.convertObject rather than a direct cast.
                Integer company = (Integer) BeanManager.convertObject(obj[1], Integer.class);
                // Each helper is built for a single account and company, so a new one is made for
                // every row.
                pah = new ProcessAccountHelper(company, (String) obj[0]);

                // The third argument is passed as null.
                pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
                                            ProcessTypes.PROVISION.getProcess(),
                                            null,
                                            SubsystemTypes.LOAN,
                                            pBatchRequest.getTransactionSubsystem(),
                                            pBatchRequest.getTransactionCode(),
                                            pBatchRequest.getTransactionversion());
            }
        }
        finally
        {
            // Closing here frees the database cursor even when a save inside the loop throws.
            if (rSet!=null)
                rSet.close();
        }
    }

    private ScrollableResults getAccounts(BatchRequest pBatchRequest)
                                   throws Exception
           {
        SQLQuery sqlq = Helper.getSession().createSQLQuery(SQL_PROVISION);
        ScrollableResults rs = null;

        // dateto is the next accounting date, so the window ends just before it.
        sqlq.setDate("dateto", pBatchRequest.getNextaccountingdate());
        sqlq.setDate("accountingdate", pBatchRequest.getAccountingdate());
        sqlq.setString("vParticion", "299912");
        sqlq.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        
        // A forward-only scroll reads rows one at a time instead of loading them into a list, and
        // it stays open until execute closes it.
        rs = sqlq.scroll(ScrollMode.FORWARD_ONLY);

        return rs;
    }

    /**
     * Returns null; all of the work happens in execute.
     */
    public String executeAction(BatchRequest pBatchRequest) throws Exception
    {
        return null;
    }

}
