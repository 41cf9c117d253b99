/*
 * Prepares the close-provision process in two ordered steps. First it bulk-deletes current INTPRO
 * balance rows whose balance, daily provision, interest adjustment and provision discharge are all
 * zero. It then selects accounts with a positive daily provision whose maturity falls between the
 * accounting date and the next accounting date, and registers each account and company with
 * ProcessAccountHelper. Both steps reach current rows through partition '299912' and the default
 * expiry timestamp.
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

public class CloseProvisionCommand implements TemporalBatchCommand{

	/**
	 * Filled by getAccounts and closed in execute's finally block.
	 */
	private ScrollableResults rSet;
	
	/**
	 * Restricts to principal rows in balance groups '1', '71' or '2'; the grouping collapses
	 * several balance rows of one account into a single result.
	 */
	private static final String SQL_CLOSEPROVISION = "select sal.ccuenta,sal.cpersona_compania from tsaldos sal" +
			" where sal.fhasta = :v_timestamp and sal.particion = :partition  " +
			" and  sal.provisiondia > 0 and sal.csubsistema = '06'  "+
			" and sal.fvencimiento < :dateto and sal.fvencimiento >= :datefrom  "+    
			" and sal.cgrupobalance in ('1','71', '2') and sal.principal = '1'"+
			" group by sal.ccuenta,sal.cpersona_compania";
	
	@Override
	public void execute(BatchRequest pBatchRequest) throws Exception {
		
		try {
			// Runs in the same session before the cursor is opened; the count of deleted rows is
			// discarded.
			deleteAccountsBalanceZero();
			this.getAccounts(pBatchRequest);
			while (rSet.next()) {
				 Object[] obj = rSet.get();			
				 Integer company = (Integer) BeanManager.convertObject(obj[1], Integer.class);
				 ProcessAccountHelper pah = new ProcessAccountHelper(company, (String) obj[0]);				
				 pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
						 					 ProcessTypes.CLOSE_PROVISION.getProcess(),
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
	
	private void getAccounts(BatchRequest pBatchRequest) throws Exception {
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_CLOSEPROVISION);
		// The window is half-open: fvencimiento is at least the accounting date and below the next
		// one. For example, a Friday accounting date with a Monday next date picks up maturities
		// on Friday, Saturday and Sunday.
		sql.setDate("dateto", pBatchRequest.getNextaccountingdate());
		sql.setDate("datefrom", pBatchRequest.getAccountingdate());
		sql.setString("partition", "299912");
		sql.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		rSet = sql.scroll(ScrollMode.FORWARD_ONLY);
	}
	
	/**
	 * A native bulk delete that goes straight to the table without loading entities; a failure
	 * propagates as an exception.
	 */
	private void deleteAccountsBalanceZero() throws Exception{
		
		String query = " delete tsaldos where csubsistema='06' and CATEGORIA='INTPRO' and PRINCIPAL=1 and FHASTA= :v_timestamp" +
				       " and SALDOMONEDACUENTA=0 and PROVISIONDIA=0 and AJUSTEINTERES=0 and MONTODESCARGAPROVISION=0 and FVENCIMIENTO>to_date('2016-03-09','yyyy-mm-dd') and particion =:partition ";
		SQLQuery sql = Helper.getSession().createSQLQuery(query);
		sql.setString("partition", "299912");
		sql.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		sql.executeUpdate();
	}
	
	@Override
	public String executeAction(BatchRequest pBatchRequest) throws Exception {

		// Returns null; all the work is done in execute.
		return null;
	}

}
