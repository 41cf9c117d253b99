package com.torravio.loan.acco.payment;

/**
 * The states of a loan payment authorization (TCUENTACOLOCACIONESAUTORIZACION.ESTATUS): opened (I) when it is
 * registered, until a payment uses it.
 */
public final class PaymentAuthorization {

    public static final String OPENING_AUTHORIZATION = "I";

    private PaymentAuthorization() {
    }

}
