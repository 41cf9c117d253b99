/*
 * For each row of TCUENTAGARANTIASOPERACION, reads the guarantee account and its commercial value
 * and counts the non-canceled loan accounts tied to it. The guarantee account's old status, that
 * count and the row's VALORGARANTIZADO then decide which accounting postings to make. A LEGALIZED
 * or INACTIVE account with one linked loan is also moved to the new status. Each posting sends a
 * pair of items for the commercial value through a FinancialTransaction, using item definition 1
 * or 3 of the request's transaction. The current guarantee account number lives in the ccuenta
 * field, so executeNormal must set it before the per-row methods run.
 */
package com.torravio.loan.maintenance;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.loan.Tguaranteeaccount;
import com.torravio.hb.persistence.acco.loan.TguaranteeaccountKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.warranty.acco.AccountStatusTypesWarranty;

import java.math.BigDecimal;

public class AssociateWarrantyLoan extends MaintenanceCommand {
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds the guarantee account of the row being processed; changeStatusAccount, isNotAssociated
     * and exists all read it instead of taking it as a parameter.
     */
    private String ccuenta;
        
    /**
     * Counts current loan-subsystem accounts linked to guarantee account :ctagar through
     * Tguaranteeloanaccount whose status differs from :status, which exists fills with the
     * canceled status.
     */
    private static final String HQL = "SELECT COUNT(tcta.pk.ccuenta) " 
    		+" FROM com.torravio.hb.persistence.acco.loan.Tguaranteeloanaccount  tcgo,  "
    		+" com.torravio.hb.persistence.acco.Taccount tcta"
    		+" WHERE tcgo.ccuenta_garantia =:ctagar"
    		+" AND tcgo.pk.ccuenta            =tcta.pk.ccuenta"
    		+" AND tcgo.pk.cpersona_compania  =:company"
    		+" AND tcgo.pk.fhasta             =:fhasta"
    		+" AND tcta.cestatuscuenta<> :status"
    		+" AND tcta.pk.fhasta             =:fhasta"
    		+" AND tcta.pk.cpersona_compania  =:company"
    		+" AND tcta.csubsistema        =:subsystem";
    
    @Override
	public Detail executeNormal(Detail pDetail) throws Exception {
    	Table table = pDetail.findTableByName("TCUENTAGARANTIASOPERACION");
    	// One FinancialRequest is built here and shared by every row; processFinancial clears its
    	// items before each posting.
    	FinancialRequest financialRequest = pDetail.toFinancialRequest();
    	if(table != null) {
    		for (Record rec : table.getRecords()){
    			// Must be assigned before changeStatusAccount, which builds its keys and the count
    			// query from this field.
    			ccuenta = ((Field)rec.findFieldByName("CCUENTA_GARANTIA")).getStringValue();
    			changeStatusAccount(pDetail, rec, financialRequest);
    		}
    	}    	
		return pDetail;
	}

	
	public void changeStatusAccount(Detail pDetail, Record rec, FinancialRequest financialRequest) throws Exception {
		// The renewal number is part of the guarantee key, so each row reads its own renewal.
		Integer numeroRenovacion = (Integer) rec.findFieldByName("NUMERORENOVACION").getIntegerValue();
		TguaranteeaccountKey guaranteeKey = new TguaranteeaccountKey(this.ccuenta,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, numeroRenovacion, pDetail.getCompany());
		Tguaranteeaccount guarantee = (Tguaranteeaccount) Helper.getSession().get(Tguaranteeaccount.class, guaranteeKey);
		BigDecimal vGarantia = (BigDecimal) guarantee.getValorcomercial();
		Field vGarantizado = (Field)rec.findFieldByName("VALORGARANTIZADO");
		
		TaccountKey taccountKey = new TaccountKey(this.ccuenta, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
				pDetail.getCompany());
		
		Taccount taccount = (Taccount) Helper.getSession().get(Taccount.class, taccountKey);
		String cestatusOld = taccount.getCestatuscuenta();
		// CESTATUSN comes from the detail, not the row, so every row is given the same new status;
		// it is created if absent.
		String cestatusNew = pDetail.findFieldByNameCreate("CESTATUSN").getStringValue();
		BigDecimal pAmount = (BigDecimal) BeanManager.convertObject(vGarantia, BigDecimal.class);
		Integer rubro;
		
		// The count runs after a flush, so changes saved for earlier rows are included.
		Long veces = exists(pDetail);		
		// For example, with a count of 0, old status ASSOCIATED and VALORGARANTIZADO 0, item
		// definition 3 is posted for the commercial value.
		if (veces == 0 && AccountStatusTypesWarranty.ASSOCIATED.getStatus().equals(cestatusOld) && vGarantizado.getBigDecimalValue().compareTo(Constant.BD_ZERO) == 0) {			
			rubro = 3;
			processFinancial(pAmount, rubro, financialRequest, new AccountHelper().getAccount(pDetail.getCompany(), this.ccuenta), guarantee);			
		}
		
		// With a count of exactly 1, old status ASSOCIATED and a guaranteed value above zero, item
		// definition 1 is posted; other counts skip both branches.
		if (veces == 1 && AccountStatusTypesWarranty.ASSOCIATED.getStatus().equals(cestatusOld) && vGarantizado.getBigDecimalValue().compareTo(Constant.BD_ZERO)>0) {
			rubro = 1;
			processFinancial(pAmount, rubro, financialRequest, new AccountHelper().getAccount(pDetail.getCompany(), this.ccuenta), guarantee);			
		}
		
		// Called for every row; it acts only on legalized or inactive accounts.
		isNotAssociated(pDetail, financialRequest, guarantee, taccount, cestatusOld, cestatusNew, pAmount, veces);
	}


	private void isNotAssociated(Detail pDetail, FinancialRequest financialRequest, Tguaranteeaccount guarantee,
			Taccount taccount, String cestatusOld, String cestatusNew, BigDecimal pAmount, Long veces) throws Exception {
		Integer rubro;
		// The order matters: item 3 is posted under the old status, then the new status is saved,
		// then item 1 is posted. Each posting fetches the account again through AccountHelper.
		if((AccountStatusTypesWarranty.LEGALIZED.getStatus().equals(cestatusOld) || AccountStatusTypesWarranty.INACTIVE.getStatus().equals(cestatusOld)) && veces == 1){			
			rubro = 3;
			processFinancial(pAmount, rubro, financialRequest, new AccountHelper().getAccount(pDetail.getCompany(), this.ccuenta), guarantee);
			taccount.setCestatuscuenta(cestatusNew);
			Helper.saveOrUpdate(taccount);
			rubro = 1;		
			processFinancial(pAmount, rubro, financialRequest, new AccountHelper().getAccount(pDetail.getCompany(), this.ccuenta), guarantee);			
		}
	}
	
    /**
     * BUSCA REGISTRO. 1--> SI, 0 --> NO
     *
     * @return
     * @throws Exception
     */
    public Long exists(Detail pDetail) throws Exception {
        // Flushing the session and the transaction first lets the count see pending status
        // changes.
        Helper.getSession().flush();
        Helper.flushTransaction();
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(AssociateWarrantyLoan.HQL);
        utilHB.setString("ctagar", this.ccuenta);
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setString("subsystem", SubsystemTypes.LOAN.getCode());
        utilHB.setString("status", AccountStatusTypes.CANCELED.getStatus());
        utilHB.setInteger("company", pDetail.getCompany());
        // COUNT yields a Long, which the callers compare with 0 and 1.
        return (Long)utilHB.getObject();
    } 
    
    private void processFinancial(BigDecimal pAmount, Integer rubro, FinancialRequest pfinancialRequest,
			Taccount taccount, Tguaranteeaccount guarantee) throws Exception {
		// Fresh balance and transaction data for each posting keep the previous posting's data
		// from carrying over.
		TransactionBalance.setBalanceData(new BalanceData());
		TransactionHelper.setTransactionData(new TransactionData());

		pfinancialRequest.cleanItems();
		pfinancialRequest.setAccountingDate(pfinancialRequest.getAccountingDate());
		pfinancialRequest.setCalculateprovision(true);

		Transaction transaction = new Transaction(pfinancialRequest.getSubsystem(), pfinancialRequest.getTransaction(),
				pfinancialRequest.getVersion());
		// The rubro number selects an item definition; its own rubro is used for the first item
		// and its rubro_par for the paired item.
		Titemdefinition titemdefinition = transaction.getTitemdefinition(rubro);

		ItemRequest ireqD = new ItemRequest(titemdefinition.getPk().getRubro(),
				taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), 0, pAmount,
				taccount.getCmoneda());
		
		// Only the first item is given the account status.
		ireqD.setAccountstatus(taccount.getCestatuscuenta());
		ireqD.setWarrantytype(guarantee.getCtipogarantia());
		ireqD.setPropertytype(guarantee.getCtipobien());
		ireqD.setRepeating(true);
		
		pfinancialRequest.addItem(ireqD);

		ItemRequest ireqC = new ItemRequest(titemdefinition.getRubro_par(),
				taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), 0, pAmount,
				taccount.getCmoneda());

		ireqC.setWarrantytype(guarantee.getCtipogarantia());
		ireqC.setPropertytype(guarantee.getCtipobien());	
		ireqC.setRepeating(true);			
		pfinancialRequest.addItem(ireqC);

		// Two items have just been added, so provision calculation is turned off before the
		// transaction is created.
		if (!pfinancialRequest.getItems().isEmpty()) {
			pfinancialRequest.setCalculateprovision(false);
			new FinancialTransaction(pfinancialRequest, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());		
		}		
	}

	/**
	 * Reversal returns the detail unchanged.
	 */
	public Detail executeReverse(Detail pDetail) throws Exception {
		return pDetail;
	}
}
