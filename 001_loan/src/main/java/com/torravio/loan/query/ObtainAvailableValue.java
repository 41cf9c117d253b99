/*
 * Works on the pledged-accounts table TCUENTASPIGNORADAS. When the command parameter is "1", it
 * removes the CANTIDADDISP field from every record. Otherwise it sets CANTIDADDISP on each record
 * to the available amount of the account named in CCUENTA_PIGNORADA, which a native SQL query
 * computes.
 */
package com.torravio.loan.query;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.query.QueryCommand;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.SQLQuery;

public class ObtainAvailableValue extends QueryCommand {

    private static final long serialVersionUID = 1L;
    
    /**
     * For one subsystem "05" account of the company, sums its PLAEFE balances with balance group 2
     * in the account's currency, office and branch. It then subtracts the sum of values pledged
     * against the account, treating a missing sum as 0. For example, 1000 invested and 300 pledged
     * gives 700.
     */
    private static final String SQL=	"select nvl(MontoInversion,0) - nvl(saldoPignorado,0) " +
            														"from ( " +
            																   "select  " +
            																   		"(select sum(ts.saldomonedacuenta) " +
            																   "  from tsaldos ts " +
            																   "  where ts.ccuenta        =tc.ccuenta " +
            																   "  and ts.categoria        ='PLAEFE' " +
            																   " and ts.cpersona_compania=:compania " +
            																   " and ts.fhasta           =:fhasta " +
            																   " and ts.cmoneda_cuenta   =tc.cmoneda " +
            																   " and ts.cgrupobalance    =2 " +
            																   " and ts.coficina         =tc.coficina " +
            																   "and ts.csucursal        =tc.csucursal) montoinversion, " +
		            														   " (select sum (tcp.valorpignorado) " +
		            														   " from tcuentaspignoradas tcp " +
		            														   " where tcp.ccuenta_pignorada=tc.ccuenta " +
		            														   " and tcp.fhasta             =:fhasta)saldoPignorado " +
		            														   " from tcuenta tc " +
		            														   " where tc.csubsistema     ='05' " +
		            														   " and tc.cpersona_compania =:compania " +
		            														   " and tc.fhasta            =:fhasta " +
		            														   " and tc.ccuenta           =:ccuenta " +
		            														   ")";
    		
	public Detail execute(Detail pDetail) throws Exception {
		String parametro = getParameter();
		// Any other value, including null, takes the fill branch.
		boolean initialExecution = "1".equals(parametro) ? true : false;
		Table tcuentagarantizable = pDetail.findTableByName("TCUENTASPIGNORADAS"); 
		
		if (initialExecution) {
			// CollectionUtils.filter removes, in place, each field for which the predicate returns
			// false, so only CANTIDADDISP is dropped.
			for (Record rec : tcuentagarantizable.getRecords()) 
				CollectionUtils.filter(rec.getFields(), new Predicate() {

					@Override
					public boolean evaluate(Object o) {
						Field field = (Field) o;
						return !"CANTIDADDISP".equals(field.getName());
					}
				});	
		}
		else {
			for (Record rec : tcuentagarantizable.getRecords()) {
		    	 String ccuenta = rec.findFieldByName("CCUENTA_PIGNORADA").getStringValue();
		    	 // The field is created when absent, so every record leaves with a CANTIDADDISP
		    	 // value.
		    	 rec.findFieldByNameCreate("CANTIDADDISP").setValue(obtainAvailableValue(ccuenta, pDetail));	 
		     }	 		
	  }
	
	return pDetail;
	}
	
	public Object obtainAvailableValue(String ccuenta,Detail pDetail){
		SQLQuery query = Helper.createSQLQuery(SQL);
		query.setString("ccuenta", ccuenta);
		query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		query.setInteger("compania", pDetail.getCompany());

		// If no account row matches, the outer select yields no row and uniqueResult returns null,
		// which is stored as the value.
		return query.uniqueResult();

	}
}
