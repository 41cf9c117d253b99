/*
 * Runs the batch payment step for one loan account. It loads the loan from the current transaction
 * and computes its overdue debt, debits other accounts for any part the payable balance can't
 * cover, and applies the resulting amount as a payment. getOverdueBalance must run first, because
 * it sets the shared loanData field that the following steps read. When the payment reaches the
 * overdue balance, the DEFAULT process is removed from the batch map.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.common.helper.Constant;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.loan.acco.payment.ApplyPayment;
import com.torravio.loan.acco.payment.validate.VerifyNormalPayment;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.acco.OperativeConditionsTypes;
import com.torravio.view.acco.payment.PaymentForAccount;

import java.math.BigDecimal;
import java.util.Map;

public class PaymentCommand implements ProcessorAccountBatchCommand {

	protected LoanData loanData;
	/**
	 * Returns at once unless the map holds a PAYMENT action. pGeneralRequest must be a Detail, or
	 * the casts below throw.
	 */
	public void execute(GeneralRequest pGeneralRequest, Map<String, BatchActionBean> mProcess) throws Exception{
		
		BatchActionBean action =mProcess.get(ProcessTypes.PAYMENT.getProcess());
		if (action==null) 
		 return;
		
		BatchRequest br=((Detail) pGeneralRequest).getBatchrequest(); 
		TransactionHelper.getTransactionData().setAccountingdate(br.getAccountingdate());
        FinancialRequest freq = ((Detail) pGeneralRequest)
         .toFinancialRequest();
		BigDecimal overduebalance = this.getOverdueBalance(br);
		BigDecimal accountPayable=loanData.getAccountPayment().getAcountPaymentBalance();

		BigDecimal debitedAmount=Constant.BD_ZERO;
		BigDecimal value=Constant.BD_ZERO;
		// Example: overdue 100 and payable 30 ask for up to 70 in debits; if 50 is debited, value
		// is 80.
		if(accountPayable.compareTo(overduebalance)<0){
			debitedAmount=this.processDebits(freq, overduebalance.subtract(accountPayable));
			value=debitedAmount.add(accountPayable);
		} else {
			
			// Only the overdue amount is applied, and accountPayable is set equal to it so the
			// DEFAULT check below always passes on this branch.
			value=overduebalance;
			accountPayable=value;
		}
		
		this.applyPayment(value);
		
		// In the example, 50 + 30 = 80 is below 100, so DEFAULT stays in the map.
		if(overduebalance.compareTo(debitedAmount.add(accountPayable))<=0){
			mProcess.remove(ProcessTypes.DEFAULT.getProcess());
		}

		
	}
	
	protected BigDecimal getOverdueBalance(BatchRequest pBatchRequest) throws Exception {
	    
		// Overwrites any LoanData given through setLoanData with the loan subsystem data of the
		// current transaction.
		loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
		
		loanData.setTccount(TransactionHelper.getTransactionData().getAccount(pBatchRequest.getCompany(), pBatchRequest.getAccount()));
	    loanData.setLoanAccount((Tloanaccount)TransactionHelper.getTransactionData().getProductAccount(pBatchRequest.getCompany(), pBatchRequest.getAccount(), SubsystemTypes.LOAN.getCode()));

		VerifyNormalPayment verifyNormalPayment = new VerifyNormalPayment(TransactionHelper.getTransactionData().getAccountingdate());
		verifyNormalPayment.process(true,Constant.BD_ZERO, false, false, false);
		
		// The debt amount is read only after the verification above has run on the loaded account.
		return loanData.getDebtAmount();
	}
	
	protected BigDecimal processDebits(FinancialRequest pFinancialRequest,BigDecimal pOverdueBalance) throws Exception {
		PaymentForAccount paymentForAccount = new PaymentForAccount(loanData.getTaccount().getPk().getCcuenta(),loanData.getTaccount().getPk().getCpersona_compania(),loanData.getTaccount().getCsubsistema(),false);
		// Passes the shortfall, the payment-debit process and the debit-blocked and
		// totally-blocked statuses; the amount returned, not the amount requested, is what counts
		// as debited.
		BigDecimal debitedAmount=paymentForAccount.process(pFinancialRequest, pOverdueBalance, ProcessTypes.PAYMENT_DEBIT.getProcess(),new String[]{OperativeConditionsTypes.DEBITBLOCKED.getStatus(),OperativeConditionsTypes.TOTALBLOCKED.getStatus()},pFinancialRequest.getAccountingDate());
		return debitedAmount;
	}
	
	
	protected void applyPayment(BigDecimal pPaymentAmount) throws Exception {
		ApplyPayment applyPayment = new ApplyPayment();
		applyPayment.process(true, pPaymentAmount, Boolean.FALSE,false, Boolean.FALSE);
	}


	public LoanData getLoanData() {
		return loanData;
	}

	public void setLoanData(LoanData loanData) {
		this.loanData = loanData;
	}
	
	@Override
	public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
		
	}
}
