package com.torravio.loan.acco.payment.validate;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.AccountDebt;
import com.torravio.loan.helper.AccountPayment;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Checks a payment of the thread's loan (LoanData) at the accounting date, and prepares it: the loan's debt (its overdue quotas, all of it
 * when the payment cancels the loan), its account payable, the amount to apply and the payment's type (normal, or
 * extraordinary when it pays beyond what is due).
 */
public class VerifyNormalPayment {

    private final Date accountingDate;

    private final LoanData loanData;

    private boolean batch;

    public VerifyNormalPayment(Date pAccountingDate) throws Exception {
        this.accountingDate = pAccountingDate;
        this.loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
    }

    /**
     * @param pBatch the end of day's payment: the amount is what it could debit, not checked against the debt; the
     *            debt is that of the quotas due by the date (the date included)
     * @param pPaymentAmount the amount paid
     * @param pExtraPayment an extraordinary payment (beyond the overdue quotas)
     * @param pEarlyCancellation an early cancellation (all the debt)
     * @param pRestructuring the cancellation of a loan that is restructured (all the debt)
     */
    public void process(boolean pBatch, BigDecimal pPaymentAmount, boolean pExtraPayment, boolean pEarlyCancellation,
            boolean pRestructuring) throws Exception {
        String account = this.loanData.getTaccount().getPk().getCcuenta();
        if (AccountStatusTypes.CANCELED.getStatus().equals(this.loanData.getTaccount().getCestatuscuenta())) {
            throw new TorravioException("COL060", "LA CUENTA {0} ESTA CANCELADA", new Object[] { account });
        }
        this.loanData.setAccountDebt(null);
        this.batch = pBatch;
        this.loanData.setAccountPayment(new AccountPayment());
        BigDecimal overdue = this.getOverdueBalance(false);
        BigDecimal total = overdue.add(this.getOutstandingBalance());
        boolean all = pEarlyCancellation || pRestructuring;
        this.loanData.setDebtAmount(all ? total : overdue);
        this.loanData.setPaymentAmount(pPaymentAmount);
        this.loanData.setPaymentAmountToApply(pPaymentAmount);
        if (!pBatch) {
            if (pPaymentAmount.compareTo(Constant.BD_ZERO) <= 0) {
                throw new TorravioException("COL061", "EL VALOR A PAGAR DE LA CUENTA {0} DEBE SER MAYOR A CERO",
                        new Object[] { account });
            }
            if (pPaymentAmount.compareTo(total) > 0) {
                throw new TorravioException("COL062", "EL VALOR A PAGAR {0} ES MAYOR A LA DEUDA {1} DE LA CUENTA {2}",
                        new Object[] { pPaymentAmount.toPlainString(), total.toPlainString(), account });
            }
            if (all && pPaymentAmount.compareTo(total) < 0) {
                throw new TorravioException("COL063", "EL VALOR A PAGAR {0} NO CUBRE LA DEUDA {1} DE LA CUENTA {2}",
                        new Object[] { pPaymentAmount.toPlainString(), total.toPlainString(), account });
            }
        }
        this.loanData.setPaymentType(LoanHelper.getInstance().evaluateLoanPaymentType(this.accountingDate));
    }

    /**
     * The loan's overdue debt at the accounting date (accruals up to it, the date itself included when
     * pIncludingSpecificDate).
     */
    public BigDecimal getOverdueBalance(boolean pIncludingSpecificDate) throws Exception {
        return this.getAccountDebt().getOverdueBalance(pIncludingSpecificDate, false);
    }

    /**
     * The loan's debt that is not due yet at the accounting date.
     */
    public BigDecimal getOutstandingBalance() throws Exception {
        return this.getAccountDebt().getOutstandingBalance(false, false);
    }

    private AccountDebt getAccountDebt() throws Exception {
        if (this.loanData.getAccountDebt() == null) {
            this.loanData.setAccountDebt(new AccountDebt(this.loanData.getTaccount().getPk().getCpersona_compania(),
                    this.loanData.getTaccount().getPk().getCcuenta(), this.accountingDate, this.batch));
        }
        return this.loanData.getAccountDebt();
    }

}
