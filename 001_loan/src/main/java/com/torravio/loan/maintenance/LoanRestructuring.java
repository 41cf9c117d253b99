/*
 * Changes the operative condition of the selected loans in the E-PRESTAMO table. Each record must
 * be checked, carry a non-blank account and match a current account for the company; records that
 * fail any of these are skipped without error. Matching accounts are set to RES, or to REF when
 * the transaction is 6110, and saved. An absent or empty table stops the run with LOAN-0599.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import org.apache.commons.lang.StringUtils;

/**
 * Prestamos - Curso Normal de los Prestamos - Mantenimientos
 * 
 */
public class LoanRestructuring extends MaintenanceCommand {

	public Detail executeNormal(Detail pDetail) throws Exception {
		Table tPrestamos=pDetail.findTableByName("E-PRESTAMO");
		if(tPrestamos==null || tPrestamos.getRecordCount()==0)
			throw new TorravioException("LOAN-0599", "NO HAY PRÉSTAMOS A RE-ESTRUCTURAR", new Object[]{});
		
		Field fCheck;
		Field fAccount;
		String account;
		for(Record record:tPrestamos.getRecords()){
			fCheck=record.findFieldByName("CHECK");
			if(!checkBooleanField(fCheck))
				continue;
			
			fAccount=record.findFieldByName("CCUENTA");
			if(!checkStringField(fAccount))
				continue;
			account=fAccount.getStringValue();
				
			TaccountKey taKey=new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
			Taccount ta=(Taccount)Helper.getBean(Taccount.class, taKey);
			if(ta==null)
				continue;
				
			ta.setCcondicionoperativa("RES");
			// Transaction 6110 replaces the restructuring condition with refinancing.
			if(pDetail.getTransaction().compareTo("6110")==0)
				ta.setCcondicionoperativa("REF");
			Helper.saveOrUpdate(ta);
		}
		
		return pDetail;
	}
	
	/**
	 * A missing field or a null value counts as unchecked.
	 */
	private boolean checkBooleanField(Field field){
		return field!=null && field.getValue()!=null && field.getBooleanValue();
	}
	
	private boolean checkStringField(Field field){
		return field!=null && field.getValue()!=null && StringUtils.isNotBlank(field.getStringValue());
	}
	
	/**
	 * Reversal leaves the operative conditions as they were set.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
}
