/*
 * Adds up the stored average balances of every account belonging to the persons of one loan
 * application, over the three months up to the company's current accounting date. The sum is
 * written to SALDOTRIMESTRAL, with 0 when nothing matches.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.SqlHelper;
import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

import java.sql.Date;
import java.util.Calendar;

import org.hibernate.SQLQuery;

public class AverageAccountingBalance extends QueryCommand {
	
	private static final long serialVersionUID = 1L;
    
    /**
     * The date window is open at the start and closed at the end: fcontablecalculo must be greater
     * than fecha_inicio and at most fecha_fin.
     */
    private final String sql_average=	" select sum(promedio) "+
    									" from tcuentasaldospromediocorte " +
    									" where "+ 
    									" ccuenta in (select ccuenta from tcuentaspersona where "+ 
    									" cpersona in(select cpersona from tsolicitudpersonas where csolicitud = :csolicitud and fhasta = :fhasta)"+
    									" and cpersona_compania =:cpersona_compania) "+
    									" and fcontablecalculo > :fecha_inicio "+
    									" and fcontablecalculo <= :fecha_fin ";
    

	public Detail execute(Detail pDetail) throws Exception {
				
		String solicitud = (String) pDetail.findTableByName("TSOLICITUDPERSONAS").findCriterionByName("CSOLICITUD").getValue();
		Integer cpersona_compania = pDetail.getCompany();
		Dates fecha = new Dates(SqlHelper.getInstance().getAccountingdate(pDetail.getCompany(), 0).getFcontable());
		Date date_to = fecha.getDate();
		// Example: an accounting date of 31 March gives date_from 31 December. Balances dated 31
		// December are excluded, and those dated 31 March are included.
		fecha.addField(Calendar.MONTH, -3);//tres meses
		Date date_from = fecha.getDate();
		
		SQLQuery average = Helper.getSession().createSQLQuery(sql_average);
		average.setString("csolicitud", solicitud);
		average.setInteger("cpersona_compania", cpersona_compania);
		average.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
		average.setDate("fecha_inicio", date_from);
		average.setDate("fecha_fin", date_to);
		
		Object promedio = average.uniqueResult(); 
		
		// SUM over no rows returns null, so 0 is written in that case.
		if(promedio == null)
			 pDetail.findFieldByNameCreate("SALDOTRIMESTRAL").setValue(0);
		else
			 pDetail.findFieldByNameCreate("SALDOTRIMESTRAL").setValue(promedio);
		
		return pDetail;
	}
}
