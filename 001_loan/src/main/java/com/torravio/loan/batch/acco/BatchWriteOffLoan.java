/*
 * Batch step that writes off one loan account in three stages, run in fixed order: consolidate
 * values, apply the write-off and consolidate the receivables. The detail is marked non-batch for
 * the duration of the stages and set back to batch afterwards. Each stage gets the same account
 * and detail, and the transaction is flushed after each one so the next stage starts after the
 * previous one's changes are flushed.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.writeoff.ConsolidateWriteOffLoan;
import com.torravio.loan.writeoff.WriteOffLoan;
import com.torravio.loan.writeoff.WriteOffLoanCXC;

import java.util.Map;

public class BatchWriteOffLoan implements ProcessorAccountBatchCommand {

    public BatchWriteOffLoan() {
        super();
    }

    @Override
    public void execute(GeneralRequest pGeneralRequest, Map< String, BatchActionBean > mProcess) throws Exception {

        // The step is skipped when the process map has no write-off action for this run.
        BatchActionBean action = mProcess.get(ProcessTypes.BATCH_WRITEOFFLOAN.getProcess());
        if (action == null) {
            return;
        }

        Detail pDetail = (Detail) pGeneralRequest;
        BatchRequest batchrequest = ((Detail) pGeneralRequest).getBatchrequest();
        // The account is read once, and every stage receives this same instance both by setter and
        // as an argument.
        Taccount taccount = TransactionHelper.getTransactionData().getAccount(batchrequest.getCompany(),
                batchrequest.getAccount());
        //cambiamos a tipo no batch
        pDetail.setBatch(false);
        //Consolidamos valores
        ConsolidateWriteOffLoan consolidateacc = new ConsolidateWriteOffLoan();
        // Values are consolidated first, because the write-off stage that follows works on the
        // consolidated account.
        consolidateacc.setTaccount(taccount);
        consolidateacc.consolidate(taccount, pDetail);
        Helper.flushTransaction();
        //Consolidamos el castigo
        WriteOffLoan writeoff = new WriteOffLoan();
        writeoff.setTaccount(taccount);
        // The write-off runs between the two consolidations, each one flushed before the next
        // begins.
        writeoff.castigo(taccount, pDetail);
        Helper.flushTransaction();
        //Consolidamos cxc
        WriteOffLoanCXC consolidatecxc = new WriteOffLoanCXC();
        consolidatecxc.setTaccount(taccount);
        // Receivables are consolidated last, after the write-off has been flushed.
        consolidatecxc.consolidate(taccount, pDetail);
        Helper.flushTransaction();
        //devolvemos al tipo batch
        pDetail.setBatch(true);
    }

    /**
     * This String overload is empty; all work happens in the Map-based execute.
     */
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
    }

}
