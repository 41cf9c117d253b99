/*
 * Queues loan accounts for the apportion-quotas process. A native query picks TPRESTAMOS_MANABI
 * rows that are not marked processed and that have no record with result '0' for transaction 3143
 * at the batch accounting date. Each returned account is then registered through
 * ProcessAccountHelper. getAccounts must run before the loop, because it fills the static cursor
 * that execute reads and then closes.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class ApportionQuotasLoan implements TemporalBatchCommand{

	/**
	 * Static, so one cursor slot is shared by the class; getAccounts sets it and execute's finally
	 * block closes it.
	 */
	private static ScrollableResults rSet;
	/**
	 * Returns the account, the constant 2 as company, and the subaccount; the loop reads only the
	 * first two columns.
	 */
	private static final String SQL_ACCOUNTS = " select CCUENTA,2 CPERSONA_COMPANIA,SUBCUENTA"+
											   " from  TPRESTAMOS_MANABI tp "+
											   " where ( tp.PROCESADO is null or tp.PROCESADO<> 1 ) "+
											   " and not exists (select * from TCUENTAFECHACONTABLE tcf "+
											   " where tcf.CSUBSISTEMA='06' " +
											   " and tcf.CSUBSISTEMA_TRANSACCION='06' " +
											   " and tcf.CTRANSACCION='3143' " +
											   " and tcf.FULTIMOCIERRE=:fcontable " +
											   " and tcf.CCUENTA=tp.ccuenta and tcf.CRESULTADO='0') ";

	@Override
	public void execute(BatchRequest pBatchRequest) throws Exception {
		try {
			this.getAccounts(pBatchRequest);
			while (rSet.next()) {
				Object[] obj = rSet.get();
				System.out.println("cuenta "+obj[0]);
				// The company comes from the query's constant column, not from the request, and is
				// converted to Integer before the helper is built.
				Integer company = (Integer) BeanManager.convertObject(obj[1],Integer.class);
				ProcessAccountHelper pah = new ProcessAccountHelper(company,(String) obj[0]);
				// Records the account for this process under the request's accounting date and
				// transaction; the third argument is passed as null.
				pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
											ProcessTypes.APPORTION_QUOTAS.getProcess(),
											null,
											SubsystemTypes.LOAN,
											pBatchRequest.getTransactionSubsystem(),
											pBatchRequest.getTransactionCode(),
											pBatchRequest.getTransactionversion());
			}
		} finally {
			// Guards against a query that failed before any cursor was assigned.
			if (rSet != null) {
				rSet.close();
			}
		}

	}

	private void getAccounts(BatchRequest pBatchRequest) throws Exception {
		System.out.println("Ingreso consulta ");
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ACCOUNTS);
		// setDate binds the accounting date without a time part, for comparison with
		// FULTIMOCIERRE.
		sql.setDate("fcontable", pBatchRequest.getAccountingdate());
		// Forward-only scrolling streams the rows instead of loading the whole result at once.
		rSet = sql.scroll(ScrollMode.FORWARD_ONLY);
	}

	@Override
	public String executeAction(BatchRequest pBatchRequest) throws Exception {

		// Returns null; all the work is done in execute.
		return null;
	}

}
