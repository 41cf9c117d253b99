/*
 * Puts a loan account back into its active state during a batch run, but only when the process map
 * holds a TRANSFER action. The account is looked up by the batch request's account and company and
 * passed to TransferAccountToActiveIncludeDay with the accounting date.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.acco.TransferAccountToActiveIncludeDay;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.util.Map;

/**
 * Regresa al estado vigente a los prestamos en la accion batch TRANSFER.
 * 
 */
public class ReturnToVigent implements ProcessorAccountBatchCommand {

    public void execute(GeneralRequest generalRequest,
            Map<String, BatchActionBean> mProcess) throws Exception {
        // If there is no TRANSFER entry, this step is not scheduled for the account, so the method
        // returns before loading anything.
        BatchActionBean baBatchAction = mProcess.get(ProcessTypes.TRANSFER
                .getProcess());
        if (baBatchAction == null) {
            return;
        }
        // The request must be a Detail, or this cast throws ClassCastException.
        BatchRequest batchRequest = ((Detail) generalRequest).getBatchrequest();
        Taccount ta = GeneralHelper.getInstance().getTaccount(
                batchRequest.getAccount(), batchRequest.getCompany());
        FinancialRequest financialRequest = ((Detail) generalRequest)
                .toFinancialRequest().cloneMe();
        TransferAccountToActiveIncludeDay tata = new TransferAccountToActiveIncludeDay();
        tata.process(ta, financialRequest, batchRequest.getAccountingdate());
    }

    /**
     * This overload, which takes an account string, does nothing; only the map-based execute does
     * work.
     */
    @Override
    public void execute(GeneralRequest pGeneralRequest, String account)
            throws Exception {

    }
}
