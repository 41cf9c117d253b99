/*
 * Moves a loan account into collection when the batch's process map contains the collection step.
 * It reads the company and account from the Detail's batch request and loads the account through
 * the transaction data. It then sets the operating-condition code and saves the account through
 * Helper.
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

import java.util.Map;

/**
 * Marca la cuenta del préstamo con la condición operativa CBR (paso a cobranza).
 */

public class LoanToCollectionCommand implements ProcessorAccountBatchCommand {

	public void execute(GeneralRequest pGeneralRequest,
			Map<String, BatchActionBean> mProcess) throws Exception {

		BatchActionBean action = mProcess.get(ProcessTypes.LOAN_TO_COLLECTION.getProcess());

		// Absent step means the account is left untouched.
		if (action == null)
			return;

		BatchRequest batchrequest = ((Detail)pGeneralRequest).getBatchrequest();

		Taccount ta = TransactionHelper.getTransactionData().getAccount(batchrequest.getCompany(),batchrequest.getAccount());

		// When no account matches the company and account pair, nothing is changed and no error is
		// raised.
		if (ta != null)
		{
			ta.setCcondicionoperativa("CBR");
			Helper.saveOrUpdate(ta);
		}
	}

	/**
	 * The overload taking an account string does nothing.
	 */
	@Override
	public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
	}
}
