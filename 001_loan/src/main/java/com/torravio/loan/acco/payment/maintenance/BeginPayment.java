/*
 * Opens a payment by preparing per-thread accounting context in both the normal and the reverse
 * direction. The reverse path first copies the company into COMPANIA and the account from CCUENTA
 * into CCUENTA_COLOCACIONES, then runs the same setup as the normal path.
 */
package com.torravio.loan.acco.payment.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.loan.helper.LoanThreadLocalManager;
import com.torravio.loan.validate.VerifyControlField;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class BeginPayment extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeNormal(Detail pDetail)
			throws Exception {
		LoanThreadLocalManager th = new LoanThreadLocalManager();
		// The static thread-local fill runs before the instance fills of accounting date and
		// account, in the same order as the reverse path.
		ThreadLocalManager.fillThreadLocal();
		th.fillAccountingDate(pDetail);
		th.fillTaccount(pDetail);
    
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail)
			throws Exception {
		pDetail.findFieldByNameCreate("COMPANIA").setValue(pDetail.getCompany().toString());
		VerifyControlField verifyControlField = new VerifyControlField();
		// The existence check runs before CCUENTA is read on the next line.
		verifyControlField.existField(pDetail, "CCUENTA");	
		pDetail.findFieldByNameCreate("CCUENTA_COLOCACIONES").setValue(pDetail.findFieldByName("CCUENTA").getValue());
        LoanThreadLocalManager th = new LoanThreadLocalManager();
		ThreadLocalManager.fillThreadLocal();
		th.fillAccountingDate(pDetail);
		th.fillTaccount(pDetail);
	        
		return pDetail;
	}

}
