/*
 * Finds loan accounts whose next rate readjustment is due by the accounting date and registers
 * each one for the READJUSTMENT_RATE process. getAccounts joins current tsaldos rows to current
 * tcuentacolocaciones rows and returns a forward-only cursor of account and company pairs. execute
 * walks that cursor, records each pair through its own ProcessAccountHelper, and closes the cursor
 * in a finally block. executeAction returns null.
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

public class ReadjustmentRateCommand implements TemporalBatchCommand
{
   

    /**
     * Both tables are joined on account and company and limited to their current versions. Because
     * coalesce turns a null cuotaproximoreajuste into 0, an account with no readjustment quota is
     * skipped. fproximoreajuste must fall between sal.finicio-1 and fvencimiento and must be no
     * later than datefrom, while fvencimiento must be strictly after datefrom. For example, a
     * balance row whose fvencimiento equals the accounting date is excluded even if its
     * readjustment is due that day.
     */
    private static final String SQL_READJUSTMENT_QUOTA="select sal.ccuenta, sal.cpersona_compania "+
            "  from tsaldos sal, tcuentacolocaciones col "+
            " where sal.ccuenta = col.ccuenta "+
            "   and sal.cpersona_compania = col.cpersona_compania "+
            "   and sal.fhasta = :v_timestamp "+
            "   and col.fhasta = :v_timestamp "+
            "   and coalesce(col.cuotaproximoreajuste, 0) > 0 "+
            "   and col.fproximoreajuste "+
            " between  sal.finicio-1 and  sal.fvencimiento "+
            "   and sal.particion = :partition "+
            "   and col.fproximoreajuste <= :datefrom "+
            "   and sal.provisiondia > 0 "+
            "   and sal.csubsistema = '06' "+
            "   and sal.fvencimiento > :datefrom "+
            "   and sal.cgrupobalance in ('1', '71') "+
            "   and sal.principal = '1' "+
            " group by sal.ccuenta, sal.cpersona_compania ";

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
                
                // The company column is converted through BeanManager because the native query can
                // return a numeric type other than Integer.
                Integer company = (Integer) BeanManager.convertObject(obj[1], Integer.class);
                pah = new ProcessAccountHelper(company, (String) obj[0]);

                // The only difference from the other batch registrations is the process type,
                // READJUSTMENT_RATE.
                pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
                                            ProcessTypes.READJUSTMENT_RATE.getProcess(),
                                            null,
                                            SubsystemTypes.LOAN,
                                            pBatchRequest.getTransactionSubsystem(),
                                            pBatchRequest.getTransactionCode(),
                                            pBatchRequest.getTransactionversion());
            }
        }
        finally
        {
            // Runs whether the loop completes or a save throws, so the database cursor is always
            // released.
            if (rSet != null)
            {
                rSet.close();
            }
        }

    }

    private ScrollableResults getAccounts(BatchRequest pBatchRequest)
                                   throws Exception
    {
        SQLQuery sql = Helper.getSession().createSQLQuery(SQL_READJUSTMENT_QUOTA);
        ScrollableResults rs = null;
        // This single date is both the latest allowed fproximoreajuste and the strict lower bound
        // for fvencimiento.
        sql.setDate("datefrom", pBatchRequest.getAccountingdate());
        sql.setString("partition", "299912");
        sql.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        
        // The cursor is forward-only and is left open for execute to read and close.
        rs = sql.scroll(ScrollMode.FORWARD_ONLY);

        return rs;
    }

    /**
     * Returns null; the registration work is done in execute.
     */
    public String executeAction(BatchRequest pBatchRequest) throws Exception
    {
        return null;
    }
}
