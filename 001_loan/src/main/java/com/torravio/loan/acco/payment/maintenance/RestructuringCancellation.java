package com.torravio.loan.acco.payment.maintenance;

import com.torravio.dto.management.Detail;

/**
 * 
 * Aplicación de cuotas de un préstamo en reestructuración
 *
 */
public class RestructuringCancellation extends NormalPayment {

    private static final long serialVersionUID = 1L;

    /**
     * @param pDetail
     * @throws Exception
     */
    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        super.setRestructuring(true);
        pDetail = super.executeNormal(pDetail);
        return pDetail;
    }

    /**
     * @param pDetail
     * @throws Exception
     */
    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        super.setRestructuring(true);
        pDetail = super.executeReverse(pDetail);
        return pDetail;
    }

}
