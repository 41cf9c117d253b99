/*
 * When the TRANSFER process is enabled, runs a loan account through the transfer logic inherited
 * from TransferAccountPanama. execute stores the batch request and builds a cloned financial
 * request from the detail. It then loads the account into the inherited taccount and fills the
 * inherited rSet with the account's qualifying subaccounts. Finally it calls the inherited process
 * with the accounting date.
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
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.helper.TransferAccountPanama;

import java.util.Map;

import org.hibernate.SQLQuery;

public class TransferAccountPanamaCommand extends TransferAccountPanama implements ProcessorAccountBatchCommand {

    /**
     * Replaced on every execute call.
     */
    private BatchRequest batchRequest;

    /**
     * Selects each distinct subaccount/sub-subaccount pair of the account that has a positive
     * 'SAL' balance in partition 299912 at the default timestamp, with account status 003 or 007,
     * subsystem 06 and balance group below '4', ordered by subaccount; both columns are cast to
     * numeric.
     */
    private static final String SQL_TRANSFER_CREDIT = " select distinct cast(bal.subcuenta as numeric) subcuenta, cast(bal.ssubcuenta as numeric) ssubcuenta from tsaldos bal "
            + "  where bal.ccuenta = :account and bal.fhasta = :v_timestamp "
            + " and bal.particion = '299912' "
            + " and bal.cpersona_compania = :company "
            + " and bal.saldomonedacuenta > 0 "
            + " and bal.subcuenta > 0 "
            + " and bal.ctiposaldocategoria = 'SAL' "
            + " and bal.cestatuscuenta in ('003','007') "
            + " and bal.csubsistema = '06' "
            + " and bal.cgrupobalance < '4' "
            + " order by subcuenta ";

    @Override
    public void execute(GeneralRequest pGeneralRequest, Map<String, BatchActionBean> mProcess) throws Exception {
        BatchActionBean action = mProcess.get(ProcessTypes.TRANSFER.getProcess());
        if (action == null) {
            return;
        }
        batchRequest = ((Detail) pGeneralRequest).getBatchrequest();
        FinancialRequest financialRequest = ((Detail) pGeneralRequest).toFinancialRequest().cloneMe();
        taccount = TransactionHelper.getTransactionData().getAccount(batchRequest.getCompany(), batchRequest.getAccount());
        // getSubAccounts reads the key of taccount, so the account has to be loaded first, and the
        // subaccount scroll is in place before super.process is called.
        this.getSubAccounts(batchRequest);
        super.process(financialRequest, batchRequest.getAccountingdate(), false);

    }

    private void getSubAccounts(BatchRequest pBatchRequest) throws Exception {
        SQLQuery qry = null;
        qry = Helper.getSession().createSQLQuery(SQL_TRANSFER_CREDIT);
        qry.setString("account", taccount.getPk().getCcuenta());
        qry.setInteger("company", taccount.getPk().getCpersona_compania());
        qry.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // The scroll is left open in the inherited rSet; this class does not close it.
        rSet = qry.scroll();
    }

    /**
     * Empty; only the overload that takes the process map does work.
     */
    @Override
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
    }

}
