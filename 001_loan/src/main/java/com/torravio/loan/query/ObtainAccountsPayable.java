/*
 * Fills the amount payable for a loan account named in the TCUENTAPORPAGAR table. It reads the
 * account and company from the table's criteria and copies them into detail fields. It then runs
 * BeginPayment on the detail, writes CCUENTA and VALORAPAGAR into the table's first record, and
 * closes with EndPayment. EndPayment also runs when any step fails.
 */
package com.torravio.loan.query;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.loan.acco.payment.maintenance.BeginPayment;
import com.torravio.loan.acco.payment.maintenance.EndPayment;
import com.torravio.loan.helper.AccountPayment;
import com.torravio.processor.query.QueryCommand;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class ObtainAccountsPayable  extends QueryCommand 
{
	protected Logger log = TorravioLogger.getLogger ( ) ;
	
    
    @Override
    public Detail execute ( Detail pDetail ) throws Exception 
    {
    	BeginPayment beginPayment = new BeginPayment();
    	EndPayment endPayment = new EndPayment();
		try {
				Table tablecuenta=pDetail.findTableByName ( "TCUENTAPORPAGAR" ) ;
				
				// Without the TCUENTAPORPAGAR table the detail is returned unchanged and neither
				// payment step runs.
				if ( tablecuenta == null )
				{
					return pDetail ;
				}
								
				String Accountnumber=tablecuenta.findCriterionByName("CCUENTA").getValue().toString();
				// The company criterion is converted to Integer through BeanManager, so it may
				// arrive as another type.
				Integer compania= (Integer)BeanManager.convertObject(tablecuenta.findCriterionByName("CPERSONA_COMPANIA").getValue(), Integer.class);
    			
				// The account and company are placed in CCUENTA_COLOCACIONES and COMPANIA before
				// beginPayment runs, and beginPayment receives this same detail.
				Field field = new Field ( "CCUENTA_COLOCACIONES" ) ;
				field.setValue ( Accountnumber ) ;
				pDetail.addField ( field ) ;
    			
				field = new Field ( "COMPANIA" ) ;
				field.setValue ( compania.toString() ) ;
				pDetail.addField ( field ) ;
    			
    			beginPayment.executeNormal(pDetail);
    			
    			Record record=null;
    			Iterator <Record> iterador=tablecuenta.getRecords ( ).iterator ( ) ;
    			// Only the first record of the table receives the result.
    			if (iterador.hasNext ( ))
				record=(Record)iterador.next ( ) ;
    			
				TransactionBalance
				.getBalanceData ( )
				.getAccountBalance (
						compania,
						Accountnumber,
						ApplicationDates.getDefaultExpiryDate ( ) ) ;
    			
    			AccountPayment accountPayment = new AccountPayment();
    			record.findFieldByNameCreate("CCUENTA").setValue ( Accountnumber ) ;
    			record.findFieldByNameCreate("VALORAPAGAR").setValue ( accountPayment.getAcountPaymentBalance() ) ;
    			
    			endPayment.executeNormal(pDetail);
		        }
		
			catch ( Exception e )
			{
				log.info ( e.getMessage() ) ;
				endPayment.executeNormal(pDetail);			
			}
											
		return pDetail ;
    }
}
