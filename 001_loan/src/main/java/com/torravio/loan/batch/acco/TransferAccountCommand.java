/*
 * Moves loan accounts with outstanding balances into expired status and runs the inherited
 * transfer processing on them during a batch run. execute loads the account into the inherited
 * taccount field and opens the account cursor from getAccountBatch. For each row it sets the
 * status to expired and loads sub-accounts into rSet. It then calls super.process with a cloned
 * financial request. Both queries take the company, subsystem and account from taccount, so
 * taccount must be loaded before either is built.
 */
package com.torravio.loan.batch.acco;

import com.torravio.batch.helper.BatchParameters;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.helper.TransferAccount;

import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.internal.SessionFactoryImpl;

public class TransferAccountCommand extends TransferAccount implements ProcessorAccountBatchCommand {

    /**
     * Selects distinct account and company pairs from balance rows joined to transfer categories
     * and accounting classifications. It keeps only rows with a positive subaccount and a positive
     * balance in account currency. It has no :dateto parameter of its own; the configured fragment
     * appended in getAccountBatch supplies it.
     */
    private static final String SQL_TRANSFER_OVERDRAW = "SELECT DISTINCT bal.ccuenta,   bal.cpersona_compania "
            + "FROM tsaldos bal,   tcategoriatraspasos tct,   tclasificacioncontableid c "
            + "WHERE bal.categoria            = tct.categoria "
            + "AND bal.cgrupobalance          = tct.cgrupobalance "
            + "AND bal.cpersona_compania      = tct.cpersona_compania "
            + "AND bal.csubsistema            = tct.csubsistema "
            + "AND bal.csubsistema            = c.csubsistema "
            + "AND bal.cclasificacioncontable = c.cclasificacioncontable "
            + "AND bal.subcuenta              > 0 "
            + "AND bal.cpersona_compania      = :company "
            + "AND bal.fhasta                 = :v_timestamp "
            + "AND bal.ctiposaldocategoria    = 'SAL' "
            + "AND bal.particion              = :partition "
            + "AND bal.csubsistema            = :csubsystem "
            + "AND bal.saldomonedacuenta      > 0 "
            + "AND bal.cgrupobalance          < '2' "
            + "AND bal.principal              = '1' "
            + "AND bal.ccuenta = :account ";


    /**
     * Lists the distinct subaccount and ssubaccount pairs with a positive balance, cast to numeric
     * and ordered by subaccount. Unlike the other query, it also filters on account status codes
     * '003' and '007'.
     */
    private static final String SQL_TRANSFER_CREDIT = " select distinct cast(bal.subcuenta as numeric) subcuenta, cast(bal.ssubcuenta as numeric) ssubcuenta from tsaldos bal "
                                                        + "  where bal.ccuenta = :account and bal.fhasta = :v_timestamp "
                                                        + " and bal.particion = :partition "
                                                        + " and bal.cpersona_compania = :company "
                                                        + " and bal.saldomonedacuenta > 0 "
                                                        + " and bal.subcuenta > 0 "
                                                        + " and bal.ctiposaldocategoria = 'SAL' "
                                                        + " and bal.cestatuscuenta in ('003','007') "
                                                        + " and bal.csubsistema = :csubsystem "
                                                        + " and bal.cgrupobalance < '2' "
                                                        + " order by subcuenta ";

    /**
     * Does nothing unless mProcess has an entry for the TRANSFER process type.
     */
    @Override
    public void execute(GeneralRequest pGeneralRequest,
            Map<String, BatchActionBean> mProcess) throws Exception {
        BatchActionBean action = mProcess.get(ProcessTypes.TRANSFER.getProcess());
        if (action == null) {
            return;
        }
        // Both casts require pGeneralRequest to be a Detail; any other type raises
        // ClassCastException.
        BatchRequest batchRequest = ((Detail) pGeneralRequest).getBatchrequest();
        FinancialRequest financialRequest = ((Detail) pGeneralRequest).toFinancialRequest().cloneMe();
        // Assigns the inherited field, which transferToExpiredAccount, getSubAccounts and
        // getAccountBatch all read.
        taccount = TransactionHelper.getTransactionData().getAccount(batchRequest.getCompany(), batchRequest.getAccount());
        ScrollableResults resultSet = this.getAccountBatch(batchRequest, taccount);
        try {
            // No column of the current row is read, so each pass works on the same taccount. rSet
            // is reloaded before every call to super.process.
            while (resultSet.next()) {
                transferToExpiredAccount();
                this.getSubAccounts();
                super.process(financialRequest, batchRequest.getAccountingdate(), false);
            }
        } finally {
            // Closes the cursor even when processing throws.
            resultSet.close();
        }

    }

    /**
     * La cuenta pasa a estatus vencida
     * @throws Exception
     */
    private void transferToExpiredAccount() throws Exception {
        // Only an account whose status string equals ACTIVE is changed and saved. Any other
        // status, including one already expired, causes no write.
        if (taccount.getCestatuscuenta().compareTo(AccountStatusTypes.ACTIVE.getStatus()) == 0) {
            taccount.setCestatuscuenta(AccountStatusTypes.EXPIRED.getStatus());
            Helper.saveOrUpdate(taccount);
        }

    }

    /**
     * Replaces the inherited rSet with a scroll over SQL_TRANSFER_CREDIT for the current taccount,
     * using the default scroll mode.
     */
    private void getSubAccounts() throws Exception {
		SQLQuery qry = null;
		qry = Helper.getSession().createSQLQuery(SQL_TRANSFER_CREDIT);
        qry.setString("account", taccount.getPk().getCcuenta());
        qry.setInteger("company", taccount.getPk().getCpersona_compania());
        qry.setString("csubsystem", taccount.getCsubsistema());
        qry.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // Uses the same partition literal and expiry timestamp as getAccountBatch.
        qry.setString("partition", "299912");
		rSet = qry.scroll();
	}

    /**
     * The parameter taccount hides the field of the same name. The config key is the dialect class
     * name plus ".TransferLoan", so a dialect class named D reads key "D.TransferLoan". That
     * fragment is appended right after the account condition and must declare :dateto for setDate
     * to bind.
     */
    public ScrollableResults getAccountBatch(BatchRequest pBatchRequest,Taccount taccount) throws Exception {
        SQLQuery Sqlqry = null;
        
        SessionFactoryImpl imp = (SessionFactoryImpl) Helper.getSession().getSessionFactory();
        String key = imp.getDialect().getClass().getName() + ".TransferLoan";
        String sql = BatchParameters.getConfig().getString(key);
        Sqlqry = Helper.getSession().createSQLQuery(SQL_TRANSFER_OVERDRAW + sql);
        Sqlqry.setDate("dateto",pBatchRequest.getAccountingdate());
        Sqlqry.setInteger("company", taccount.getPk().getCpersona_compania());
        Sqlqry.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Sqlqry.setString("partition", "299912");
        Sqlqry.setString("csubsystem", taccount.getCsubsistema());
        Sqlqry.setString("account", taccount.getPk().getCcuenta());
        // A forward-only cursor can be read only once, from start to end, which is how execute
        // reads it.
        return Sqlqry.scroll(ScrollMode.FORWARD_ONLY);
    }

    /**
     * This overload is empty, so calling it with an account has no effect.
     */
    @Override
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
    }

}
