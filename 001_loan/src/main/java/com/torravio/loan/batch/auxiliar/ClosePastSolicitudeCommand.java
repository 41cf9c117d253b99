/*
 * Annuls open solicitudes that are older than a company-configured number of days. getSolicitudes
 * reads the EXPIRESOLICITUDE parameter and subtracts that many days from the accounting date. It
 * then scrolls the numbers of current solicitudes in status '001' and subsystem '06' that were
 * opened on or before that cutoff. For each number, the current row is loaded, deleted and
 * flushed, then saved again with the annulled status and a database timestamp as its fhasta.
 */
package com.torravio.loan.batch.auxiliar;

import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.fin.commonbusiness.CommonHelper;
import com.torravio.hb.persistence.soli.Tsolicitude;
import com.torravio.loan.solicitude.SolicitudeStatusTypes;

import java.sql.Timestamp;
import java.util.Date;

import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

public class ClosePastSolicitudeCommand implements TemporalBatchCommand{
/**
 * HQL over the mapped entity that returns only the solicitude number from its composite key.
 */
private static final String SQLCLOSESOLICITUDE= "select sol.pk.csolicitud" +
												" from com.torravio.hb.persistence.soli.Tsolicitude sol" +
												" where sol.pk.fhasta = :v_timestamp" +
												" and sol.cestatussolicitud = '001'" +
												" and sol.csubsistema ='06'" +
												" and sol.fapertura <= :fcontable ";
/**
 * Matches the current version of one solicitude by its number and the default expiry fhasta.
 */
private static final String  HQLSOLICITUDE= "from com.torravio.hb.persistence.soli.Tsolicitude T WHERE T.pk.csolicitud=:csolicitud AND T.pk.fhasta=:fhasta " ;
	
	@Override
	public void execute(BatchRequest pBatchRequest) throws Exception {
	ScrollableResults rSet = null;
		try {
			 rSet=this.getSolicitudes(pBatchRequest);
			 while(rSet.next()){
				 Object[] obj = rSet.get();			
				 // The scrolled value is converted to Long before it is used for the lookup.
				 Long nroSolic = (Long) BeanManager.convertObject(obj[0], Long.class);
				 Tsolicitude tsolicitude = this.procesoCierreSolicitud(nroSolic);
				 // the current row goes: it is saved again below under its new key (fhasta), annulled
				 Helper.delete(tsolicitude);
				 // Flushing sends the delete to the database before the key is changed on the same
				 // object that is saved below.
				 Helper.flushTransaction();

				tsolicitude.setCestatussolicitud(SolicitudeStatusTypes.ANNULED.getStatus());
				// The new fhasta is the current database time, so the row no longer matches the
				// default expiry key and drops out of queries for current versions.
				tsolicitude.getPk().setFhasta(ApplicationDates.getInstance().getDataBaseTimestamp());
				Helper.saveOrUpdate(tsolicitude);
			 }
			
		} finally {
			if (rSet != null) {
				rSet.close();
			}
	}
	}

	private ScrollableResults getSolicitudes(BatchRequest pBatchRequest) throws Exception {
		CommonHelper chelper = new CommonHelper();
		// The parameter value is turned into a String and parsed; a non-numeric value throws
		// NumberFormatException.
		Integer valorNumerico = Integer.valueOf((chelper.getSystemParameterCompany(pBatchRequest.getCompany(), "EXPIRESOLICITUDE")).toString()); 
		UtilHB sql = new UtilHB(SQLCLOSESOLICITUDE);
		ScrollableResults rs = null;
		Date fe = pBatchRequest.getAccountingdate();
		// days to milliseconds, computed as long
		Long valor = (valorNumerico*86400000L);
		// Example: EXPIRESOLICITUDE 30 gives 30 × 86400000 = 2,592,000,000 ms, so the cutoff is 30
		// days before the accounting date. Solicitudes opened up to and including that instant
		// qualify.
		Long aux = fe.getTime() - valor;
		Timestamp time = new Timestamp(aux);
		sql.setTimestamp("fcontable", time);
		sql.setTimestamp("v_timestamp",ApplicationDates.getDefaultExpiryTimestamp());
		rs = sql.getScroll(ScrollMode.FORWARD_ONLY);
		return rs;
}
	
	/**
	 * Loads the current version of one solicitude; execute deletes it and saves it again under a
	 * changed key.
	 */
	public Tsolicitude procesoCierreSolicitud(Long nroSolicitud) throws Exception{
		UtilHB utilHB = new UtilHB();
		utilHB.setSentence(HQLSOLICITUDE);
		utilHB.setLong("csolicitud",nroSolicitud);
		utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		
		return (Tsolicitude)utilHB.getObject();
	}
	@Override
	public String executeAction(BatchRequest pBatchRequest) throws Exception {

		return null;
	}

}
