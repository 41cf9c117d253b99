/*
 * Registers accounts for the collection-expenses process. For the request's company, a native
 * query picks current principal balance rows in groups '1' or '71' with status '003', '004', '005'
 * or '007'. Each row must also have a positive balance, a subaccount above zero, and a maturity on
 * or before the accounting date. Each distinct account is passed to ProcessAccountHelper. The
 * cursor is local to execute and is closed there.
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

public class CollectionExpensesCommand implements TemporalBatchCommand{

	 /**
	  * The inner grouping and the outer distinct both reduce the result to one row per account and
	  * company. An account with several overdue subaccounts is therefore registered once.
	  */
	 private static final String SQL_COLLECTION = "select distinct ccuenta, cpersona_compania from  (select sal.ccuenta, sal.cpersona_compania from tsaldos sal  " +
	 			   " where sal.fhasta = :v_timestamp and sal.particion = :partition  " +
	 			   " and sal.cestatuscuenta in ('003', '004', '005', '007')  " +
	 			   " and sal.csubsistema = '06' and sal.fvencimiento <= :dateto  " +
	 			   " and sal.cgrupobalance in ('1', '71') and sal.principal = '1' and sal.subcuenta > 0  " +
	 			   " and sal.cpersona_compania = :company and sal.saldomonedacuenta > 0 " +
	 			   " group by sal.ccuenta,sal.cpersona_compania )"; 
	
	
	@Override
	public void execute(BatchRequest pBatchRequest) throws Exception {
		ScrollableResults rSet = null;
		try {
			 rSet=this.getAccounts(pBatchRequest);
			 while(rSet.next()){
				 Object[] obj = rSet.get();
				 // This value always equals the request's company, because the query filters on
				 // it.
				 Integer company = (Integer) BeanManager.convertObject(obj[1], Integer.class);
				 ProcessAccountHelper pah = new ProcessAccountHelper(company, (String) obj[0]);
				 pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
						 					 ProcessTypes.COLLECTION_EXPENSES.getProcess(),
						 					 null,
						 					 SubsystemTypes.LOAN,
						 					 pBatchRequest.getTransactionSubsystem(),
						 					 pBatchRequest.getTransactionCode(),
						 					 pBatchRequest.getTransactionversion());				 
			 }
			
		} finally {
			if (rSet != null) {
				rSet.close();
			}
	}
	}
	
	private ScrollableResults getAccounts(BatchRequest pBatchRequest) throws Exception {		
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_COLLECTION);
		// The comparison is inclusive, so quotas that mature on the accounting date itself are
		// counted.
		sql.setDate("dateto", pBatchRequest.getAccountingdate());
		sql.setString("partition", "299912");
		sql.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		sql.setInteger("company", pBatchRequest.getCompany());
		// The caller owns the returned cursor and must close it; execute does so in its finally
		// block.
		return sql.scroll(ScrollMode.FORWARD_ONLY);		
	}

	@Override
	public String executeAction(BatchRequest pBatchRequest) throws Exception {

		// Returns null; all the work is done in execute.
		return null;
	}

}
