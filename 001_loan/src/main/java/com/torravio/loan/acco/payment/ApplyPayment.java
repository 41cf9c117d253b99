package com.torravio.loan.acco.payment;

import com.torravio.common.RequestData;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.loan.acco.payment.financial.FinancialPaymentProcessor;
import com.torravio.loan.acco.payment.helper.LoanPaymentCommand;
import com.torravio.loan.acco.payment.helper.PaymentDistribution;
import com.torravio.loan.acco.payment.validate.VerifyNormalPayment;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.helper.LoanProcessTypes;
import com.torravio.loan.helper.QuotaCategoryAccount;
import com.torravio.processor.helper.ProcessorHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies a payment to the thread's loan: checks it (VerifyNormalPayment), distributes the amount over the quotas'
 * categories in the product's order (PaymentDistribution) and posts it, marking the quotas paid
 * (FinancialPaymentProcessor); an early cancellation, which pays all the debt, then cancels the loan. The cancellation of a restructured loan is done instead by the loan payment commands
 * that its transaction registers (LoanPaymentCommand).
 */
public class ApplyPayment {

    public void process(boolean pBatch, BigDecimal pPaymentAmount, Boolean pExtraPayment, boolean pEarlyCancellation,
            Boolean pRestructuring) throws Exception {
        LoanData loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
        new VerifyNormalPayment(TransactionHelper.getTransactionData().getAccountingdate()).process(pBatch,
                pPaymentAmount, pExtraPayment, pEarlyCancellation, pRestructuring);
        if (pRestructuring) {
            for (Object command : ProcessorHelper.getInstance().getCommands(RequestData.getDetail())) {
                if (command instanceof LoanPaymentCommand) {
                    ((LoanPaymentCommand) command).executeNormal();
                }
            }
            return;
        }
        List<QuotaCategoryAccount> categories = new ArrayList<QuotaCategoryAccount>();
        PaymentDistribution distribution = new PaymentDistribution(loanData, loanData.getPaymentAmountToApply(),
                pExtraPayment, pEarlyCancellation);
        distribution.fillCategoriesPaymentDistribution(categories, true);
        FinancialPaymentProcessor processor = new FinancialPaymentProcessor(distribution.isReturnToVigent());
        processor.setExtraPayment(pExtraPayment);
        processor.setEarlyCancellation(pEarlyCancellation);
        processor.paymentProcess(categories, LoanProcessTypes.LOAN_PAYMENT.getProcess());
        if (pEarlyCancellation) {
            processor.cancelCreditPayed(RequestData.getDetail().toFinancialRequest());
        }
    }

}
