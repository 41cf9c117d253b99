/*
 * Ends a payment by clearing the shared thread-local state in both the normal and the reverse
 * direction, then returning the detail unchanged.
 */
package com.torravio.loan.acco.payment.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.processor.maintenance.MaintenanceCommand;

public class EndPayment extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public Detail executeNormal(Detail pDetail)
			throws Exception {
        
		// Clearing here keeps context filled for one payment from being read by later work on the
		// same thread.
		ThreadLocalManager.cleanThreadLocal();
		return pDetail;
	}

	@Override
	public Detail executeReverse(Detail pDetail)
			throws Exception {	        
	        
		ThreadLocalManager.cleanThreadLocal();
		return pDetail;
	}

}
