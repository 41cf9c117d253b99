/*
 * Batch step that spreads a loan's amounts over its quotas for one account. It runs only when the
 * process map has the "APPORTION_QUOTAS" action. It tags the request with the apportion action,
 * builds a financial request with no items, reads the account and passes both to
 * CreateApportionQuotasLoan.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.acco.maintenance.CreateApportionQuotasLoan;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.util.Map;

public class ApportionQuotasLoan implements ProcessorAccountBatchCommand {

    private Taccount taccount;

    private BatchRequest batchrequest;

    public ApportionQuotasLoan() {
        super();
    }

    @Override
    public void execute(GeneralRequest pGeneralRequest, Map< String, BatchActionBean > mProcess) throws Exception {
        // A missing action means this step is not scheduled for the run, so the request is left
        // untouched.
        BatchActionBean action = mProcess.get("APPORTION_QUOTAS");
        if (action == null) {
            return;
        }

        ((Detail) pGeneralRequest).findFieldByNameCreate("_BATCHACTION").setValue(
                ProcessTypes.APPORTION_QUOTAS.getProcess());
        // The financial request is built after _BATCHACTION is set, and its items are emptied so
        // the apportion process starts from an empty list.
        FinancialRequest financialRequest = ((Detail) pGeneralRequest).toFinancialRequest();
        financialRequest.cleanItems();
        this.batchrequest = ((Detail) pGeneralRequest).getBatchrequest();

        // The account is read with the company and account number carried by the batch request.
        this.taccount = TransactionHelper.getTransactionData().getAccount(this.batchrequest.getCompany(),
                this.batchrequest.getAccount());

        TorravioLogger.getLogger().debug("\n\n\nCuenta :" + this.taccount.getPk().getCcuenta());

        CreateApportionQuotasLoan createApportionQuotasLoan = new CreateApportionQuotasLoan();
        createApportionQuotasLoan.process(financialRequest, this.taccount);

    }

    /**
     * This String overload does nothing; the work happens only in the Map-based execute.
     */
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
    }

}
