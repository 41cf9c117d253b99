/*
 * Looks up the interest rate through RateHelper, for a loan account or, when no CCUENTA field is
 * sent, for a loan application. It copies the rate into the TASA and R_TASA fields, creating them
 * if needed. When neither field yields a value the request is returned unchanged, and reverse does
 * nothing.
 */
package com.torravio.loan.query;

import com.torravio.common.BeanManager;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.helper.RateHelper;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;

public class ObtainInterestRate extends QueryCommand {

    private static final long serialVersionUID = 1L;

    public Detail execute(Detail pDetail) throws Exception {
    
        Field faccount = pDetail.findFieldByName("CCUENTA");
        Field fsolicitude = pDetail.findFieldByName("CSOLICITUD");
        String account = null;
        BigDecimal newrate = null;
    
        // The application number is checked only when the CCUENTA field is absent, not when that
        // field is present with a null value.
        if (faccount != null) {
            account = (String) BeanManager.convertObject(faccount.getValue(), String.class);
            if (account != null) {
            	newrate =RateHelper.getInstance().getInterestRate(account);
            }
        }else if(fsolicitude!=null){
            account = (String) BeanManager.convertObject(fsolicitude.getValue(), String.class);
            if (account != null) {
            	newrate =RateHelper.getInstance().getInterestRateSolicitude(account);
            }
        }
    
        if(newrate!=null){
        	pDetail.findFieldByNameCreate("TASA").setValue(newrate);
        	pDetail.findFieldByNameCreate("R_TASA").setValue(newrate);
        }
    
        return pDetail;
    }

    public Detail reverse(Detail pDetail) throws Exception {
        return pDetail;
    }

}
