/*
 * Batch step that zeroes the provisions of quotas whose maturity falls in the current accounting
 * window. A native query returns the distinct subaccount pairs that mature after the previous
 * accounting date and on or before the next one. For each pair it rereads the account and its
 * balances and resolves the close-provision transaction. It adds one zero-amount item per
 * qualifying accrual balance and posts a FinancialTransaction only when items exist, then flushes.
 * The batch request saved in execute supplies the account and dates for both the query and the
 * lookups.
 */
package com.torravio.loan.batch.acco;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

/**
 * @torravio.functionality Closes the provision accounts of the current expiring quotes.
 */
public class CloseProvisionCommand implements ProcessorAccountBatchCommand {

    /**
     * Set for each scrolled row and read by addItemRequest for the company, account number and
     * currency of every item.
     */
    private Taccount taccount;

    /**
     * Saved in execute before process runs; getSubaccounts and the account lookup both depend on
     * it.
     */
    private BatchRequest batchrequest;

    public CloseProvisionCommand() {
        super();
    }

    @Override
    public void execute(GeneralRequest pGeneralRequest, Map< String, BatchActionBean > mProcess) throws Exception {
        // The step runs only when the map holds the CLOSE_PROVISION action.
        BatchActionBean action = mProcess.get(ProcessTypes.CLOSE_PROVISION.getProcess());

        if (action == null) {
            return;
        }

        this.batchrequest = ((Detail) pGeneralRequest).getBatchrequest();
        // One request object is reused for every subaccount; its items are cleared at the start of
        // each row.
        FinancialRequest financialRequest = ((Detail) pGeneralRequest).toFinancialRequest().cloneMe();

        this.process(financialRequest);

    }

    private void process(FinancialRequest pFinancialRequest) throws Exception {
        // Each row holds the subaccount pair to close: column 0 is the subaccount and column 1 the
        // sub-subaccount.
        ScrollableResults rSet = this.getSubaccounts();

        while (rSet.next()) {
            Object[] obj = rSet.get();

            Integer subaccount = (Integer) BeanManager.convertObject(obj[0], Integer.class);
            Integer sSubaccount = (Integer) BeanManager.convertObject(obj[1], Integer.class);

            // The account and its balances are read again for every row, so each posting sees the
            // state left by the previous flush.
            this.taccount = TransactionHelper.getTransactionData().getAccount(this.batchrequest.getCompany(),
                    this.batchrequest.getAccount());

            AccountBalances accountbalances = new AccountBalances(this.taccount);

            // The transaction code and version come from the subsystem event registered for
            // CLOSE_PROVISION and the account's company.
            Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(
                    this.taccount.getCsubsistema(), ProcessTypes.CLOSE_PROVISION.getProcess(),
                    this.taccount.getPk().getCpersona_compania());

            Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
                    event.getVersiontransaccion());

            // Clearing the items keeps one subaccount's items out of the next subaccount's
            // posting.
            pFinancialRequest.cleanItems();
            pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
            pFinancialRequest.setTransaction(event.getCtransaccion());
            pFinancialRequest.setVersion(event.getVersiontransaccion());

            // Only the balances of the current subaccount pair are considered.
            BalanceList < Tbalance > lTbalance = accountbalances.getTbalances().getBalanceBySubAccount(subaccount,
                    sSubaccount);

            for (Tbalance tbalance : lTbalance) {
                this.addItemRequest(pFinancialRequest, tbalance, transaction);
            }

            // A pair whose balances all fail the filters posts nothing, but the session is still
            // flushed.
            if (!pFinancialRequest.getItems().isEmpty()) {
                new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),
                        TransactionBalance.getBalanceData());
            }
            Helper.flushTransaction();

        }
    }

    private void addItemRequest(FinancialRequest pFinancialRequest, Tbalance pTbalance, Transaction pTransaction)
            throws Exception {

        // The filters below keep only accrual, principal balances whose category group provisions
        // up to maturity ("FVE"); any other balance adds no item.
        if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0) {
            return;
        }

        if (pTbalance.getPrincipal().compareTo("1") != 0) {
            return;
        }

        Tsubsystemcategorygroup group = FinancialHelper.getInstance().getTsubsystemcategorygroup(
                pTbalance.getPk().getCategoria(), pTbalance.getPk().getCgrupobalance(), pTbalance.getCsubsistema(),
                pTbalance.getPk().getCpersona_compania());

        if (group.getProvisionahasta().compareTo("FVE") != 0) {
            return;
        }

        // The process date takes the maturity of the last item added, so balances of one
        // subaccount are expected to share a maturity.
        pFinancialRequest.setProcessdate(pTbalance.getFvencimiento());

        Titemdefinition titemdefinition = pTransaction.getTitemdefinition(pTbalance.getPk().getCategoria(),
                pTbalance.getPk().getCgrupobalance(), pTbalance.getCestatuscuenta());

        // The amount is zero; the closing effect comes from accruing up to maturity, rounding, and
        // setting the daily provision to zero.
        ItemRequest itemdeb = new ItemRequest(titemdefinition.getPk().getRubro(),
                this.taccount.getPk().getCpersona_compania(), this.taccount.getPk().getCcuenta(),
                pTbalance.getPk().getSubcuenta(), Constant.BD_ZERO, this.taccount.getCmoneda());

        itemdeb.setAccountstatus(pTbalance.getCestatuscuenta());
        itemdeb.setExpirationdate(pTbalance.getFvencimiento());
        itemdeb.setAccrualTo(BalanceConstant.ACCRUAL_UP_MATURITY);
        itemdeb.setRoundbalance(true);
        itemdeb.setUpdateDailyProvisionToZero(true);

        pFinancialRequest.addItem(itemdeb);
    }

    /**
     * The query binds the account, the accounting window, a fixed partition and the default expiry
     * timestamp for current rows.
     */
    private ScrollableResults getSubaccounts() throws Exception {
        SQLQuery sql = Helper
                .getSession()
                .createSQLQuery(CloseProvisionCommand.SQL_CLOSEPROVISION);

        ScrollableResults rs = null;
        sql.setString("account", this.batchrequest.getAccount());
        sql.setDate("dateto", this.batchrequest.getNextaccountingdate());
        sql.setDate("datefrom", this.batchrequest.getPreviousaccountingdate());
        sql.setString("partition", "299912"); // TODO: cuenta particionada quemado
        sql.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // The results are scrolled forward only, one row at a time, as process consumes them.
        rs = sql.scroll(ScrollMode.FORWARD_ONLY);
        return rs;
    }

    /**
     * This String overload is empty; the Map-based execute is the one that does the work.
     */
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {
    }

    /**
     * The window is half-open, e.g. previous date the 10th and next the 11th: maturities on the
     * 11th qualify, those on the 10th do not. Rows need a positive balance or daily provision in
     * subsystem '06', balance group '1' or '71', and must be principal.
     */
    private static final String SQL_CLOSEPROVISION = "select distinct sal.subcuenta, sal.ssubcuenta "
            + "from tsaldos sal " + "where sal.ccuenta = :account and sal.fhasta = :v_timestamp " + "  and sal.particion = :partition "
            + "and (sal.saldomonedacuenta > 0 or sal.provisiondia > 0) " + "  and sal.csubsistema = '06' "
            + "and sal.fvencimiento <= :dateto " + "  and sal.fvencimiento > :datefrom "
            + "and sal.cgrupobalance in ('1','71') " + "  and sal.principal = '1'";

}
