/*
 * Runs the inherited NormalPayment processing with the early-cancellation flag switched on, in
 * both directions.
 */
package com.torravio.loan.acco.payment.maintenance;

import com.torravio.dto.management.Detail;

public class EarlyCancellation extends NormalPayment {
	
    private static final long serialVersionUID = 1L;

    @Override
    public Detail executeNormal(Detail pDetail)throws Exception {        

    	// The flag is set before delegating so that the superclass run sees it; reverse sets it
    	// again because it is a separate call.
    	super.setEarlyCancellation(true);
    	pDetail = super.executeNormal(pDetail);
    	return pDetail;
    }

    @Override
    public Detail executeReverse(Detail pDetail)throws Exception {     
    	
    	super.setEarlyCancellation(true);
     	pDetail = super.executeReverse(pDetail);     	
        return pDetail;
    }

}
