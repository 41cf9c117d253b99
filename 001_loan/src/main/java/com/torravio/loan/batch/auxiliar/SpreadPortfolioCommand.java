/*
 * Queues spread-portfolio process records for current loan accounts of one product whose payment
 * setup and placement data are complete. execute calls getAccounts for a forward-only cursor,
 * which it keeps in the rSet field. It turns each row into an account and company pair and saves
 * one process-view record per pair through ProcessAccountHelper. The cursor is closed in finally.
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

public class SpreadPortfolioCommand implements TemporalBatchCommand {
    
    /**
     * Set by execute from getAccounts and closed in execute's finally block.
     */
    private ScrollableResults rSet;

    
     
    /**
     * Keeps current account rows with one of three statuses, subsystem '06', product group '02'
     * and product '621'. The account must also have a current payment row whose debit and
     * auxiliary accounts are both set, and a current placement row with a non-null
     * operacioncartera. GROUP BY returns each account and company once. The query has no company
     * filter.
     */
    private static final String SQL_SPREAD_PORFOLIO="SELECT cuenta.ccuenta, cuenta.cpersona_compania " +
             "FROM tcuenta cuenta WHERE cuenta.fhasta = :fhasta " +
             "and cuenta.cestatuscuenta in ('003','004','007') " +
             "and cuenta.csubsistema = '06' " +
             "and cuenta.cgrupoproducto = '02' " +
             "and cuenta.cproducto = '621' " +
             "and exists ( " +
             "SELECT 1 FROM tcuentaparapagos pagos " +
             "WHERE pagos.ccuenta = cuenta.ccuenta " +
             "and pagos.cpersona_compania = cuenta.cpersona_compania " +
             "and pagos.fhasta = :fhasta " +
             "and pagos.ccuenta_debito is not null " +
             "and pagos.ccuenta_auxiliar is not null ) " +
             "and exists ( " +
             "SELECT 1 FROM tcuentacolocaciones col " +
             "WHERE col.ccuenta = cuenta.ccuenta " +
             "and col.cpersona_compania = cuenta.cpersona_compania " +
             "and col.fhasta = :fhasta " +
             "and col.operacioncartera is not null) " +
             "GROUP BY cuenta.ccuenta, cuenta.cpersona_compania "; 
             
	public void execute(BatchRequest pBatchRequest) throws Exception {
		try {
	rSet = this.getAccounts(pBatchRequest);

	Object[] obj = null;
	
	while(rSet.next()) { 
	obj = rSet.get(); 
	// Column 1 is converted to Integer for the helper; column 0 is cast to String as the account.
	Integer company = (Integer)BeanManager.convertObject(obj[1], Integer.class); 
	ProcessAccountHelper pah = new ProcessAccountHelper(company, (String)obj[0]); 
	pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
			ProcessTypes.SPREAD_PORFOLIO.getProcess(),
								null,
								SubsystemTypes.LOAN,
								pBatchRequest.getTransactionSubsystem(),
								pBatchRequest.getTransactionCode(),
								pBatchRequest.getTransactionversion());
		}
		} finally {
		// rSet is null when getAccounts throws before scrolling, so the close is guarded.
		if( rSet != null) {
		rSet.close();
		}

	}
	
	}

	private ScrollableResults getAccounts(BatchRequest pBatchRequest) throws Exception {
		
		SQLQuery sql=Helper.getSession().createSQLQuery(SQL_SPREAD_PORFOLIO);
	    // The single :fhasta binding serves the outer query and both EXISTS subqueries, so every
	    // table is read at the same current version.
	    sql.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
	    return sql.scroll(ScrollMode.FORWARD_ONLY);
		
	
	}

	public String executeAction(BatchRequest pBatchRequest) throws Exception {
		
		// Returns null; execute does all the work.
		return null;
	}

}
