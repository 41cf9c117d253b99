/*
 * Flags guarantee-backed accounts that lack appraisal data, so the appraiser-data notification
 * process picks them up. First it loads the guarantee type codes whose description contains
 * HIPOTECARIA. It then selects accounts in status '004' of subsystem '09' whose guarantee of one
 * of those types has no appraiser, appraisal date or inspection frequency. Both the account row
 * and the guarantee row must carry the default expiry timestamp. Each account is registered under
 * the request's company. tiposw must be filled before getAccounts binds it.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.ProcessAccountHelper;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class ApraisserNoDataNotification implements TemporalBatchCommand{

	private static ScrollableResults rSet;
	/**
	 * Static list written by execute and read by getAccounts as the values of the IN clause.
	 */
	private static List<String> tiposw;
	private static final String SQL_ACCOUNTS = "select tc.ccuenta from tcuentagarantias tcg, tcuenta tc where tc.csubsistema='09'" +
												" and tc.cestatuscuenta='004' and tc.ccuenta=tcg.ccuenta and tc.cpersona_compania=tcg.cpersona_compania and tcg.cpersona_avaluador is null" +
												" and tcg.favaluo is null and tcg.cfrecuencia_inspeccion is null and tcg.ctipogarantia IN( :tiposw )"+
												" and tcg.fhasta = :expire"+
												" and tc.fhasta = :expire";
	private static final String SQL_WARRANTYTYPES = "select ctipogarantia from ttiposgarantia where upper(descripcion) like '%HIPOTECARIA%' and fhasta = :expire";
	
	@Override
	public void execute(BatchRequest pBatchRequest) throws Exception {
		try {
			tiposw = getWarrantyTypes();
			this.getAccounts();
			while (rSet.next()) {
				// The query returns a single column, so get(0) yields the account code directly.
				String cuenta=(String)rSet.get(0);
				// The company is taken from the request, because the query returns only the
				// account.
				ProcessAccountHelper pah = new ProcessAccountHelper(pBatchRequest.getCompany(),cuenta);
				pah.saveTprocessviewaccount(pBatchRequest.getAccountingdate(),
											ProcessTypes.APPRAISERDATA_NOTIF.getProcess(),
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
	
	private List<String> getWarrantyTypes() throws Exception {
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_WARRANTYTYPES);
		// The default expiry timestamp marks the current version of a row, so only current
		// guarantee types qualify.
		sql.setTimestamp("expire",ApplicationDates.getDefaultExpiryTimestamp());
		return (List<String>)sql.list();
	}
	
	private void getAccounts() throws Exception {
		SQLQuery sql = Helper.getSession().createSQLQuery(SQL_ACCOUNTS);
		// setParameterList expands :tiposw into one bind placeholder per element of the list.
		sql.setParameterList("tiposw", tiposw);
		sql.setTimestamp("expire",ApplicationDates.getDefaultExpiryTimestamp());
		rSet = sql.scroll(ScrollMode.FORWARD_ONLY);
	}
	
	@Override
	public String executeAction(BatchRequest pBatchRequest) throws Exception {

		// Returns null; all the work is done in execute.
		return null;
	}

}
