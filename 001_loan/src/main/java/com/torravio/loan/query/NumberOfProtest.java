/*
 * Counts the rows in tcuentacheques with status 'PRO' whose account belongs to subsystem '04', has
 * status '002' or '005', and is held by any person linked to the request in the CSOLICITUD
 * criterion. The count is stored in field PROTESTOS, which is created when it is absent.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;

public class NumberOfProtest extends QueryCommand {

	private static final long serialVersionUID = 1L;
	
	private final String sql_protest= " select count(CCUENTA) from tcuentacheques " +
            "where cestatuscheque = 'PRO' " +
            "and ccuenta in (select ccuenta from tcuenta " +
                            "where cestatuscuenta in ('002','005') " +
                            "and fhasta = :fhasta and csubsistema = :csubsistema " +
                            "and cpersona_cliente in (select cpersona FROM TSOLICITUDPERSONAS tsol where tsol.csolicitud = :csolicitud and fhasta = :fhasta))";

    @Override
	public Detail execute(Detail pDetail) throws Exception {
    	String solicitud = (String)pDetail.findTableByName("TSOLICITUDPERSONAS").findCriterionByName("CSOLICITUD").getValue();    	
    	SQLQuery protestos = Helper.getSession().createSQLQuery(sql_protest);
    	protestos.setString("csolicitud",solicitud);
    	protestos.setString("csubsistema", "04");
    	// Both :fhasta occurrences, on accounts and on request persons, use the same default
    	// expiry timestamp.
    	protestos.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());
    	
    	Object numprotestos = protestos.uniqueResult();
    	// A null result is stored as 0; otherwise the driver's count object is stored unchanged.
    	if (numprotestos == null){
    		pDetail.findFieldByNameCreate("PROTESTOS").setValue(0);
    		return pDetail;
    	}
    	pDetail.findFieldByNameCreate("PROTESTOS").setValue(numprotestos);
		return pDetail;
	}
}
