/*
 * Finds loan accounts whose current balance rows meet the grace-day and earlier-subaccount test
 * below, and queues a return-suspense process record for each one on the batch accounting date.
 * execute takes a forward-only cursor from getAccounts and turns every row into an account and
 * company pair. It hands each pair to ProcessAccountHelper and closes the cursor in its finally
 * block. executeAction does no work.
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

public class ReturnSuspense implements TemporalBatchCommand {
	// Overdue accounts within grace days that still have an earlier subaccount with a positive balance
	private final String SQL_ACCOUNTS="select distinct ts.ccuenta, ts.cpersona_compania "+
			"from tsaldos ts "+
			"where ts.categoria = 'CAPPRO' AND FHASTA = :fhasta AND CESTATUSCUENTA = '004' "+
			 "AND :accountingDate - ts.FVENCIMIENTO <= (select a.DIASGRACIA "+
                                                                          "from tclasificacioncontableid a where a.CCLASIFICACIONCONTABLE = ts.CCLASIFICACIONCONTABLE "+
                                                                          "and a.CSUBSISTEMA = ts.CSUBSISTEMA) "+
            "AND EXISTS (SELECT * FROM TSALDOS T WHERE T.CCUENTA = TS.CCUENTA AND T.CATEGORIA = TS.CATEGORIA AND T.FHASTA = :fhasta AND T.SALDOMONEDACUENTA > 0 AND T.SUBCUENTA < TS.SUBCUENTA) ";

	public void execute(BatchRequest batchRequest) throws Exception{
		ScrollableResults rSet = null;
		try {
			rSet = this.getAccounts(batchRequest);
			while(rSet.next()) {
				Object[] obj = rSet.get();
				
				// Column 1 is the company, converted to Integer for the helper constructor; column
				// 0, the account, is cast straight to String.
				Integer company = (Integer)BeanManager.convertObject(obj[1], Integer.class);
				ProcessAccountHelper pah = new ProcessAccountHelper(company, (String)obj[0]);
				pah.saveTprocessviewaccount(batchRequest.getAccountingdate(),
											ProcessTypes.RETURN_SUSPENSE.getProcess(),
											null,
											SubsystemTypes.LOAN,
											batchRequest.getTransactionSubsystem(),
											batchRequest.getTransactionCode(),
											batchRequest.getTransactionversion());
			}
		} finally {
			// rSet is still null if getAccounts throws before scrolling, so the close is guarded.
			if(rSet!=null) rSet.close();
		}
	}

	private ScrollableResults getAccounts(BatchRequest pBatchRequest) throws Exception {
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ACCOUNTS);
		ScrollableResults rs = null;
		
		// The accounting date feeds the grace-day difference, and the default expiry timestamp
		// selects current rows in the outer query and in the subquery alike.
		sql.setDate("accountingDate", pBatchRequest.getAccountingdate());
		sql.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		rs = sql.scroll(ScrollMode.FORWARD_ONLY);

		return rs;
	}
	/**
	 * @see com.torravio.batch.helper.TemporalBatchCommand#executeAction(com.torravio.dto.batch.BatchRequest)
	 */
	public String executeAction(BatchRequest pBatchRequest) throws Exception {
		// Returns null; all the work is done in execute.
		return null;
	}

}
