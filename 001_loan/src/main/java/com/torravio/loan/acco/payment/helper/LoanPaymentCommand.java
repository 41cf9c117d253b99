package com.torravio.loan.acco.payment.helper;

/**
 * A step of a loan payment that the transaction registers (TTRANSACCIONCOMANDOS, beside its maintenance commands):
 * ApplyPayment runs it on the loan of the running payment (the thread's LoanData) instead of the normal distribution.
 */
public interface LoanPaymentCommand {

    void executeNormal() throws Exception;

    void executeReverse() throws Exception;

}
