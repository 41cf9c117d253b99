/*
 * Moves a loan operation through the inherited transfer flow when the batch action map holds the
 * RESTRUCTURED_TO_VIGENT process. It first saves cestadooperacion "NO" on the loan account. It
 * then fills the fields it inherits from TransferAccount (taccount, rSet, accountingDate) and
 * passes a cloned financial request to TransferAccount.process. Order matters: taccount is loaded
 * before getSubAccounts reads its key, and all three fields are set before process is called.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.helper.TransferAccount;

import java.util.Map;

import org.hibernate.SQLQuery;

public class OperationStatusToVigenteCommand extends TransferAccount implements
		ProcessorAccountBatchCommand {

	private BatchRequest batchRequest;
	
	 /**
	  * Lists each distinct subaccount that has a positive SAL balance on the row whose fhasta
	  * equals the default expiry timestamp, in the fixed partition. Rows are limited to status
	  * '003', operation state 'RE', subsystem '06' and balance groups below '4', and come back
	  * ordered by subaccount.
	  */
	 private static final String SQL_TRANSFER_CREDIT =
	            " select distinct cast(bal.subcuenta as numeric) subcuenta, cast(bal.ssubcuenta as numeric) ssubcuenta from tsaldos bal "
	                    +
	                    "  where bal.ccuenta = :account and bal.fhasta = :v_timestamp "
	                    +
	                    " and bal.particion = :partition "
	                    +
	                    " and bal.cpersona_compania = :company "
	                    +
	                    " and bal.saldomonedacuenta > 0 "
	                    +
	                    " and bal.subcuenta > 0 "
	                    +
	                    " and bal.ctiposaldocategoria = 'SAL' "
	                    +
	                    " and bal.cestatuscuenta in ('003') " +
	                    " and bal.cestadooperacion = 'RE' " +
	                    " and bal.csubsistema = '06' " +
	                    " and bal.cgrupobalance < '4' " +
	                    " order by subcuenta ";
	 
	public void execute(GeneralRequest pGeneralRequest, Map<String, BatchActionBean> mProcess) throws Exception {

		// Runs only when the batch scheduled this process; otherwise the account is left
		// untouched.
		BatchActionBean action = mProcess.get(ProcessTypes.RESTRUCTURED_TO_VIGENT.getProcess());
		if (action == null) {
			return;
		}
		this.batchRequest=((Detail) pGeneralRequest).getBatchrequest();
		
		Tloanaccount tloanaccount = (Tloanaccount)TransactionHelper.getTransactionData().getProductAccount(batchRequest.getCompany(), batchRequest.getAccount(), SubsystemTypes.LOAN.getCode());
		tloanaccount.setCestadooperacion("NO");
		Helper.saveOrUpdate(tloanaccount);
		
		 FinancialRequest financialRequest=((Detail) pGeneralRequest)
         .toFinancialRequest().cloneMe();
		 
		this.taccount=TransactionHelper.getTransactionData().getAccount(batchRequest.getCompany(), batchRequest.getAccount());
		 
		this.getSubAccounts(batchRequest);
		this.accountingDate=batchRequest.getAccountingdate();
		
		String status = "003";
		super.process(financialRequest, financialRequest.getAccountingDate(), true);
		
	}
	
    private void getSubAccounts(BatchRequest pBatchRequest) throws Exception {
        SQLQuery qry = null;

            qry = Helper.getSession().createSQLQuery(SQL_TRANSFER_CREDIT);

        // The query is bound from the inherited taccount rather than from the batch request
        // argument, so taccount must already be set.
        qry.setString("account", this.taccount.getPk().getCcuenta());
        qry.setInteger("company", this.taccount.getPk().getCpersona_compania());
        qry.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        qry.setString("partition", "299912");
      
        // The scrollable result is stored in the inherited rSet field rather than returned.
        this.rSet = qry.scroll();
    }

	/**
	 * The account-string variant does nothing; this command acts only through the map-based
	 * execute.
	 */
	public void execute(GeneralRequest pGeneralRequest, String account)
			throws Exception {
	}

}
