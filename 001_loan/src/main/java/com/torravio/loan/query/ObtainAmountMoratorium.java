/*
 * Returns in DIASMOROSO the largest number of days between payment date and due date over the
 * installments of a person's loan accounts.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.processor.query.QueryCommand;

import org.hibernate.SQLQuery;

public class ObtainAmountMoratorium extends QueryCommand
{
	
	
	
	/**
	 * Covers current installments of accounts in subsystem '06' with status 003 to 006 whose
	 * client is the given person.
	 */
	private final String Hql_maxdays = "select max(cast(tcc.fpago-tcc.fvencimiento as integer)) from tcuentacuotas tcc where tcc.ccuenta in (select ccuenta from tcuenta where csubsistema='06' and cestatuscuenta in('003','004','005','006') and fhasta =:fhasta and cpersona_cliente =:cpersona) and tcc.fhasta =:fhasta ";
	
	@Override
	public Detail execute(Detail pDetail) throws Exception{
		
		Integer cpersona=pDetail.findFieldByNameCreate("CPERSONA").getIntegerValue();
		
		
		SQLQuery daysmoratorium=Helper.getSession().createSQLQuery(this.Hql_maxdays);
		
	
		daysmoratorium.setInteger("cpersona", cpersona);
		daysmoratorium.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Object days_moratorium=daysmoratorium.uniqueResult();
		// With no matching installments the maximum is null, and DIASMOROSO is set to 0.
		if (days_moratorium==null){
			pDetail.findFieldByNameCreate("DIASMOROSO").setValue(0);
			return pDetail;
		}else{
			pDetail.findFieldByNameCreate("DIASMOROSO").setValue(days_moratorium);
			return pDetail;
		}
		
		
		
	}

}
