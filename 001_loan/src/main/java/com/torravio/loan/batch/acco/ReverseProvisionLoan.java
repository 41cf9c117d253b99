/*
 * Reverses a loan's provision in a batch run when the process map has a REVERSE_PROVISION entry.
 * It fills the account state inherited from ScoreHelper, then calls ScoreHelper's reverseProvision
 * with the request's financial data.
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
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.helper.ScoreHelper;

import java.util.Map;

/**
 * Revierte la provision de Prestamos.
 */
public class ReverseProvisionLoan extends ScoreHelper implements ProcessorAccountBatchCommand {
	private BatchRequest batchrequest;

	@Override
	public void execute(GeneralRequest pGeneralRequest,
			Map<String, BatchActionBean> mProcess) throws Exception {
		BatchActionBean actionBatch = mProcess.get("REVERSE_PROVISION");
		if (actionBatch == null ){return;}
		
		((Detail)pGeneralRequest).findFieldByNameCreate("_BATCHACTION").setValue(ProcessTypes.REVERSE_PROVISION.getProcess());
		
		// The _BATCHACTION field set just above tags the request with the REVERSE_PROVISION
		// process. cleanItems then empties the financial request's items before reverseProvision
		// uses it.
		FinancialRequest financialRequest = ((Detail) pGeneralRequest).toFinancialRequest();
		financialRequest.cleanItems();
		
		this.batchrequest = ((Detail) pGeneralRequest).getBatchrequest();
        // taccount and accountbalances are inherited fields, and both are set for this account
        // before reverseProvision runs.
        this.taccount = TransactionHelper.getTransactionData().getAccount(this.batchrequest.getCompany(),this.batchrequest.getAccount());
        TorravioLogger.getLogger().debug("\n\n\nCuenta :"+taccount);
        this.accountbalances = new AccountBalances(this.taccount);
		super.reverseProvision(financialRequest);
		
	}
	/**
	 * Empty overload; only the map-based execute acts.
	 */
	@Override
	public void execute(GeneralRequest pGeneralRequest, String account)	throws Exception {
		
		
	}
}
