/*
 * Runs an extraordinary payment through NormalPayment with its extra-payment flag set. Before
 * delegating, it fills in the payment start date from the quota schedule if the detail lacks one.
 * It then checks that enough quotas stay ahead of the last overdue one. Reversal only sets the
 * flag and delegates.
 */
package com.torravio.loan.acco.payment.maintenance;

import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;

public class ExtraPayment extends NormalPayment {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Smallest quota number among current records whose due date is after the payment date.
	 */
	private final String HQL_CUOTA = "select MIN(tsaldos.pk.subcuenta) from com.torravio.hb.persistence.acco.loan."
			+ "Tquotasaccount tsaldos where tsaldos.pk.ccuenta=:ccuenta and tsaldos.pk.fhasta=:fhasta and fvencimiento>:fpago";

    @Override
    public Detail executeNormal(Detail pDetail)throws Exception {
    	
    	// The start date is resolved before validation and before the parent runs, since the
    	// parent receives the same detail.
    	setFinicioPagos(pDetail);
			validateProcess(pDetail);
	    	super.setExtraPayment(true);
	    	pDetail = super.executeNormal(pDetail);	    	
	        return pDetail;
    }

    @Override
    public Detail executeReverse(Detail pDetail)throws Exception {     
    	
    	super.setExtraPayment(true);
     	pDetail = super.executeReverse(pDetail);     	
        return pDetail;
    }
    
    private void validateProcess(Detail pDetail) throws Exception {
    	// init loads the loan data, product and balances that are read on the following lines.
    	super.init(pDetail.isBatch());
    	Integer quotas = loanData.getLoanAccount().getNumerocuotas();
    	Integer maxQuotasExtra = loanProduct.getMaximocuotaspagoextraordinario(); 
    	Integer nextQuota = 0;
		// nextQuota ends as the quota number of the last overdue balance returned, or 0 when none
		// is overdue.
		for (Tbalance balance : accountBalances.getTbalances().getOverdueBalance(pDetail.getAccountingDate())) {
			nextQuota = balance.getPk().getSubcuenta();
		}
    	// Example: 24 quotas, last overdue quota 20, maximum extraordinary quotas 4 gives 0, so
    	// the payment is rejected.
    	if ((quotas - nextQuota - maxQuotasExtra) <= 0) {
    		throw new TorravioException("", "EL PRÉSTAMO NO CUMPLE CON EL MÍNIMO DE CUOTAS VIGENTES. " +
    				"DEBERÍA SER PRECANCELADO");
    	}
    }
 
    private void setFinicioPagos(Detail pDetail)	{
    	// Runs only when _FECHA_INICIO_PAGOS is not already set.
    	if(pDetail.findFieldByNameCreate("_FECHA_INICIO_PAGOS").getValue()==null){
    		String iniciapagocuotaactual = pDetail.findFieldByNameCreate("_INICIA_PAGO_CUOTA_ACTUAL").getStringValue();

    		Integer suma=Constant.BD_ONE_INTEGER;
    		// With _INICIA_PAGO_CUOTA_ACTUAL equal to "1", the start is the first future quota;
    		// otherwise it is the one after. Example: first future quota 7 gives 7 or 8.
    		if("1".compareTo(iniciapagocuotaactual)==0){
    			suma=Constant.BD_ZERO_INTEGER;
    		}
    		Integer cuota=null;
    		UtilHB utilHB =new UtilHB();
    		utilHB.setSentence(HQL_CUOTA);
    		utilHB.setString("ccuenta", pDetail.findFieldByNameCreate("CCUENTA").getStringValue());
    		utilHB.setDate("fhasta", ApplicationDates.DEFAULT_EXPIRY_DATE);
    		utilHB.setDate("fpago",pDetail.getAccountingdate());
    		utilHB.setReadonly(true);
    		cuota = (Integer)BeanManager.convertObject(utilHB.getObject(), Integer.class);
    		TquotasaccountKey tcuentacuotaskey = new TquotasaccountKey(pDetail.findFieldByNameCreate("CCUENTA").getStringValue(),
    				cuota+suma, Constant.BD_ZERO_INTEGER,
				"299912", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
    		Tquotasaccount tcuentacuotas = (Tquotasaccount) Helper.getBean(Tquotasaccount.class, tcuentacuotaskey);
    		pDetail.findFieldByNameCreate("_FECHA_INICIO_PAGOS").setValue(tcuentacuotas.getFvencimiento().toString());
    	}
	    }

}
