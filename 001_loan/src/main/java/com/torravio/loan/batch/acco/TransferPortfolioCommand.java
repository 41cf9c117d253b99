/*
 * When the portfolio-transfer process is enabled, passes a loan's overdue balance and its payment
 * accounts to TransferPortafolio and then runs PaymentCommand. The payment-account record is read
 * with the default expiry timestamp and Constant.BD_ONE_INTEGER as the last key part. Without such
 * a record the command does nothing.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.acco.Taccountforpayment;
import com.torravio.hb.persistence.acco.TaccountforpaymentKey;
import com.torravio.loan.acco.AccountBalancesDate;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.maintenance.TransferPortafolio;

import java.math.BigDecimal;
import java.util.Map;

public class TransferPortfolioCommand implements ProcessorAccountBatchCommand  {
    public void execute(GeneralRequest pGeneralRequest,
			Map<String, BatchActionBean> mProcess) throws Exception {
    	BatchActionBean action = mProcess.get(ProcessTypes.TRANSFER_PORFOLIO.getProcess());
    	if(action==null){
    		return;
    	}
    	BatchRequest batchRequest = ((Detail)pGeneralRequest).getBatchrequest();
        TaccountforpaymentKey accountforpaymentKey = new TaccountforpaymentKey(batchRequest.getAccount(),ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, batchRequest.getCompany(), Constant.BD_ONE_INTEGER);
        Taccountforpayment accountforpayment = (Taccountforpayment)Helper.getSession().get(Taccountforpayment.class, accountforpaymentKey);
        if(accountforpayment!=null){
            // The auxiliary account goes to TransferPortafolio.process as the broker account and
            // the debit account as ccuenta_vista, in that order.
            String ccuenta_broker = accountforpayment.getCcuenta_auxiliar();
            String ccuenta_vista = accountforpayment.getCcuenta_debito();
            // The amount is the overdue balance as of the batch accounting date, computed by
            // AccountBalancesDate in getAmount.
            BigDecimal amount = getAmount(batchRequest);
            Detail detail = (Detail)pGeneralRequest;
            // DOCUMENTO is set to the loan account before TransferPortafolio is created from the
            // detail.
            detail.findFieldByNameCreate("DOCUMENTO").setValue(batchRequest.getAccount());
            TransferPortafolio transfer = new TransferPortafolio(detail);
            transfer.process(ccuenta_broker, ccuenta_vista, batchRequest.getAccount(),amount, false);
            // PaymentCommand runs after the transfer with the same request and process map, and
            // only when a payment-account record exists.
            PaymentCommand pc = new PaymentCommand();
            pc.execute(pGeneralRequest, mProcess);
        }
	}

    private BigDecimal getAmount(BatchRequest pBatchRequest) throws Exception {
        AccountBalancesDate account =  new AccountBalancesDate(pBatchRequest.getAccount(),pBatchRequest.getCompany(),pBatchRequest.getAccountingdate() );
        return account.getOverdueBalance();
    }

    /**
     * Empty; only the overload that takes the process map does work.
     */
    @Override
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
    }
}
