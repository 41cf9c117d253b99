/*
 * Runs the loan system's end-of-day batch: prepare registers the number of accounts to process and
 * then stores the account result set in the inherited rSet, and finish only logs the end.
 */
package com.torravio.loan.batch;

import com.torravio.batch.helper.AbstractBatchProcessorCommand;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Detail;
import com.torravio.loan.batch.helper.Account;

/**
 * Maneja los procesos de fin de dia para el sistema de prestamos
 */
public class LoanBatchProcessor extends AbstractBatchProcessorCommand {

    @Override
    public void finish() throws Exception {

	LOG.error("FIN proceso fin de dia PRESTAMOS");
    }

    @Override
    public void prepare(GeneralRequest pGeneralRequest, String... process) throws Exception {
	Account acco = new Account();
	BatchRequest batchreq = ((Detail) pGeneralRequest).getBatchrequest();

	// The count comes from a separate query on the same batch request, and it is logged before the
	// accounts themselves are fetched.
	registerlog(batchreq, acco.getCountaccounts(batchreq, pGeneralRequest), pGeneralRequest);
	rSet = acco.getAccounts(batchreq, pGeneralRequest);
	LOG.error("Inicio proceso fin de dia PRESTAMOS");

    }

}
