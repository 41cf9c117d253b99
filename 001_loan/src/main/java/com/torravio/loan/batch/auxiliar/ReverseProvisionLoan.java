/*
 * Finds canceled loan accounts of the request's company that carry a current balance row of the
 * provision category, and queues a reverse-provision process record for each on the batch
 * accounting date. execute scrolls the rows from getAccounts and converts both columns. It saves
 * one process-view record per row through ProcessAccountHelper and closes the cursor in finally.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class ReverseProvisionLoan implements TemporalBatchCommand {
	/**
	 * Joins each current account row to its balance rows on account and company, then keeps rows
	 * with subsystem '06', a non-null FCANCELACION, balance group 1, the bound category and the
	 * bound status. There is no distinct, so an account with several matching balance rows yields
	 * one result row, and one save, per balance row.
	 */
	private static final String SQL_CANCELED_LOANS="select TC.CCUENTA, TC.CPERSONA_COMPANIA from TCUENTA TC, TSALDOS TS "+
														"where TC.CCUENTA=TS.CCUENTA and TC.CPERSONA_COMPANIA=TS.CPERSONA_COMPANIA "+
														"and TC.CPERSONA_COMPANIA=:company and TC.FHASTA=:expireDate "+
														"and TC.CSUBSISTEMA='06' and TC.FCANCELACION is not null "+
														"and TS.FHASTA=TC.FHASTA and TS.CATEGORIA=:category "+
														"and TS.CGRUPOBALANCE=1 and TC.CESTATUSCUENTA=:cestatuscuenta ";
	
	/**
	 * Bound as :category; only balance rows of this category qualify.
	 */
	private static final String CATEGORY="PRVICB";
	
	public void execute(BatchRequest pBatchRequest) throws Exception{
		ScrollableResults rSet = null;
		try {
			rSet = this.getAccounts(pBatchRequest);
			
			while(rSet.next()) {
				Object[] obj = rSet.get();
				
				Integer company = (Integer)BeanManager.convertObject(obj[1], Integer.class);
				// Unlike the sibling commands, the account column is also converted here instead
				// of being cast.
				String account = (String)BeanManager.convertObject(obj[0], String.class);
				
				ProcessAccountHelper pah = new ProcessAccountHelper(company, account);
				pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
											ProcessTypes.REVERSE_PROVISION.getProcess(),
											null,
											SubsystemTypes.LOAN,
											pBatchRequest.getTransactionSubsystem(),
											pBatchRequest.getTransactionCode(),
											pBatchRequest.getTransactionversion());
				
			}
		} finally {
			// Closing in finally releases the cursor even when a save throws part way through.
			if(rSet!=null) rSet.close();
		}
	}

	private ScrollableResults getAccounts(BatchRequest pBatchRequest) throws Exception {
		SQLQuery sql=Helper.getSession().createSQLQuery(SQL_CANCELED_LOANS);
		ScrollableResults rs=null;
		// Restricts the result to the company named in the request.
		sql.setInteger("company", pBatchRequest.getCompany());
		// TC.FHASTA is tested against this value and TS.FHASTA against TC.FHASTA, so both tables
		// contribute only their current rows.
		sql.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		sql.setString("category", CATEGORY);
		// The status code comes from AccountStatusTypes.CANCELED, which works together with the
		// FCANCELACION test.
		sql.setString("cestatuscuenta",AccountStatusTypes.CANCELED.getStatus());
		rs=sql.scroll(ScrollMode.FORWARD_ONLY);
		return rs;
	}

	public String executeAction(BatchRequest pBatchRequest) throws Exception {
		// Returns null; execute does all the work.
		return null;
	}

}
