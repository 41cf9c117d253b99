/*
 * Handles a disbursement-document maintenance request: it checks that the detail carries account,
 * amount and currency fields, sets that account's operative condition to normal, and then posts a
 * one-item financial transaction for the DISBURSTMENT_DOCUMENT event. executeNormal runs these
 * three steps in that order, so the field checks come before any field is read or the account is
 * changed. executeReverse leaves everything as it is and returns the detail unchanged.
 */
package com.torravio.loan.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.OperativeConditionsTypes;
import com.torravio.loan.validate.VerifyControlField;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;

public class ProcessDirbursementDocuments extends MaintenanceCommand{
	
    /**
     * Event name used to look up the subsystem transaction event, which supplies the transaction
     * code, subsystem, version and item rubro.
     */
    private static final String EVENT_NAME="DISBURSTMENT_DOCUMENT";
    private static final String CURRENCY_FIELD="CMONEDA";
    private static final String AMOUNT_FIELD="MONTO";
    private static final String ACCOUNT_FIELD="CCUENTA";
    
    @Override
    public Detail executeNormal(Detail detail) throws Exception {
    	
    	this.verifyFields(detail);
    	this.changeAccountOperativeCondition(detail);
    	executeFinancialMovement(detail);
    	
    	return detail;
    }

    /**
     * Nothing is undone on reversal; the same detail is returned.
     */
    @Override
    public Detail executeReverse(Detail detail) throws Exception {
        return detail;
    }
    
    /**
     * Asks VerifyControlField to check the presence of the three fields that the later steps read
     * by name.
     */
    private void verifyFields(Detail detail) throws Exception{
    	VerifyControlField verifyControlField=new VerifyControlField();
    	verifyControlField.existField(detail,ProcessDirbursementDocuments.ACCOUNT_FIELD);
    	verifyControlField.existField(detail,ProcessDirbursementDocuments.AMOUNT_FIELD);
    	verifyControlField.existField(detail,ProcessDirbursementDocuments.CURRENCY_FIELD);
    	
    }

    private void changeAccountOperativeCondition(Detail detail)throws Exception{
    	// Builds the key from the account number, the default expiry timestamp and the detail's
    	// company, so the account record carrying that expiry is the one updated.
    	TaccountKey taccountKey=new TaccountKey(detail.findFieldByName(
    			ProcessDirbursementDocuments.ACCOUNT_FIELD).getStringValue(),
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,detail.getCompany());
    	Taccount taccount=(Taccount)Helper.getBean(Taccount.class,taccountKey);
    	taccount.setCcondicionoperativa(OperativeConditionsTypes.NORMAL.getStatus());
    	Helper.update(taccount);
    }
    
    private void executeFinancialMovement(Detail detail) throws Exception{
    	BigDecimal amount=detail.findFieldByName(ProcessDirbursementDocuments.AMOUNT_FIELD).getBigDecimalValue();
    	String ccuenta=detail.findFieldByName(ProcessDirbursementDocuments.ACCOUNT_FIELD).getStringValue();
    	String currency=detail.findFieldByName(ProcessDirbursementDocuments.CURRENCY_FIELD).getStringValue();
    	Tsubsystemtransactionevent event=FinancialHelper.getInstance().getTsubsystemtransactionevent(detail.getSubsystem(),ProcessDirbursementDocuments.EVENT_NAME
    		, detail.getCompany());	
    	FinancialRequest financialRequest=detail.toFinancialRequest();
		financialRequest.setTransaction(event.getCtransaccion());
		financialRequest.setSubsystem(event.getCsubsistema_transaccion());
		financialRequest.setVersion(event.getVersiontransaccion());
    	// Clears any items carried over from the detail, so the posted request holds only the
    	// single item added below.
    	financialRequest.cleanItems();
	    ItemRequest itemReqDeb = new ItemRequest(event.getRubro(), detail.getCompany(),ccuenta,0,amount,currency);
	    financialRequest.addItem(itemReqDeb);
	    // The constructor is called for its effect; the instance is not kept.
	    new FinancialTransaction(financialRequest);
    		
    }

    

}
