/*
 * Flags loan accounts for the write-off batch process. It runs two native SQL queries one after
 * the other and streams each result forward-only. For every account number returned, it saves a
 * process-view record tagged with the BATCH_WRITEOFFLOAN process, the accounting date and the
 * request's transaction codes. The two result sets are read in sequence through one cursor
 * variable, so the first must be closed before the second is opened.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.sql.Date;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class BatchWriteOffLoan implements TemporalBatchCommand
{

    /**
     * Selects subsystem-06 accounts in status 3 or 4 (converted with to_number, so 003 and 004
     * compare as numbers) whose oldest unpaid instalment due before the accounting date is more
     * than 1080 days old. For example, a gap of 1100 days qualifies and a gap of exactly 1080 does
     * not. An account with no such instalment gets a null MIN, so the comparison is not true and
     * the account is left out.
     */
    private static final String SQL_PENALIZE = "SELECT TCU.CCUENTA " +
    " FROM TCUENTA TCU" +
    " WHERE TCU.FHASTA = :fhasta " +
    " AND TCU.CSUBSISTEMA = 06 " +
    " AND TCU.FAPERTURA < :accountingdate " +
    " AND to_number(TCU.CESTATUSCUENTA) IN (003,004) " +
    " AND TCU.CCONDICIONOPERATIVA IN ('NML','LEG') " +
    " AND trunc(cast(:accountingdate as date)) -  trunc( (SELECT MIN(T.FVENCIMIENTO) " +
    " FROM TCUENTACUOTAS T " +
    " WHERE T.FHASTA = TCU.FHASTA " +
    " AND T.CCUENTA = TCU.CCUENTA " +
    " AND T.FVENCIMIENTO < :accountingdate " +
    " AND (T.ESTATUSPAGO IS NULL OR T.ESTATUSPAGO <> 'P') " +
    " AND T.FPAGO IS NULL " +
    " ) " +
    " ) >1080 ";

    /**
     * Selects subsystem-06 accounts whose placement row has operation state 'E' and more than
     * three instalments due on or before the accounting date with no payment date. Four unpaid
     * instalments qualify and three do not.
     */
    private static final String SQL_PENALIZE_REESTRUCTURE = "SELECT T.CCUENTA"+
    " FROM TCUENTA T, TCUENTACOLOCACIONES TCO"+
    " WHERE T.FHASTA = :fhasta" +
    " AND T.CSUBSISTEMA = 06" +
    " AND T.CCUENTA = TCO.CCUENTA" +
    " AND TCO.FHASTA = :fhasta" +
    " AND TCO.CESTADOOPERACION = 'E'" +
    " AND (SELECT COUNT(TC.FVENCIMIENTO)" +
    " FROM TCUENTACUOTAS TC" +
    " WHERE TC.CCUENTA = T.CCUENTA" +
    " AND TC.FHASTA = :fhasta" +
    " AND TC.FVENCIMIENTO <= :accountingdate"+
    " AND TC.FPAGO IS NULL" +
    " ) > 3";




    @Override
    public void execute(BatchRequest pBatchRequest) throws Exception
    {
        Object[] obj=  null;
        ScrollableResults rSet = null;
        try
        {
            Integer company = pBatchRequest.getCompany();
            Date accountingdate=pBatchRequest.getAccountingdate();
            rSet = this.getAccounts(pBatchRequest);
            while (rSet.next())
            {
                obj = rSet.get();
                ProcessAccountHelper pah = new ProcessAccountHelper(company, (String) obj[0]);
                pah.saveTprocessviewaccount(accountingdate,
                                            ProcessTypes.BATCH_WRITEOFFLOAN.getProcess(),
                                            null,
                                            SubsystemTypes.LOAN,
                                            pBatchRequest.getTransactionSubsystem(),
                                            pBatchRequest.getTransactionCode(),
                                            pBatchRequest.getTransactionversion());
            }
            // Closes the first cursor before the variable is reused, since the finally block can
            // only close whichever cursor rSet holds last.
            rSet.close();
            rSet = this.getReestructureAccounts(pBatchRequest);
            while (rSet.next())
            {
                obj = rSet.get();
                ProcessAccountHelper pah = new ProcessAccountHelper(company, (String) obj[0]);
                pah.saveTprocessviewaccount(accountingdate,
                                            ProcessTypes.BATCH_WRITEOFFLOAN.getProcess(),
                                            null,
                                            SubsystemTypes.LOAN,
                                            pBatchRequest.getTransactionSubsystem(),
                                            pBatchRequest.getTransactionCode(),
                                            pBatchRequest.getTransactionversion());
            }
        }
        finally
        {
            // Closes the second cursor, or the first one if an exception occurs before it is
            // replaced.
            if (rSet != null)
            {
                rSet.close();
            }
        }

    }

    private ScrollableResults getAccounts(BatchRequest pBatchRequest) throws Exception
    {
        ScrollableResults result;
        Date accountingdate=pBatchRequest.getAccountingdate();
        SQLQuery sql = Helper.createSQLQuery(SQL_PENALIZE);
        sql.setDate("accountingdate", accountingdate);
        // Both queries match only rows whose FHASTA equals this default expiry timestamp, in both
        // the account table and the joined tables.
        sql.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        result = sql.scroll(ScrollMode.FORWARD_ONLY);
        return result;
    }

    private ScrollableResults getReestructureAccounts(BatchRequest pBatchRequest) throws Exception
    {
        ScrollableResults result;
        Date accountingdate=pBatchRequest.getAccountingdate();
        SQLQuery sql = Helper.createSQLQuery(SQL_PENALIZE_REESTRUCTURE);
        sql.setDate("accountingdate", accountingdate);
        sql.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        result = sql.scroll(ScrollMode.FORWARD_ONLY);
        return result;
    }

    @Override
    public String executeAction(BatchRequest pBatchRequest) throws Exception
    {

        return null;
    }

}
