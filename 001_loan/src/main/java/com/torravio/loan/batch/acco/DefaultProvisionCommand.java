/*
 * Calculates default provisions for the loan subaccounts of one account whose overdue threshold
 * fell in the current accounting period. execute opens a forward-only cursor over the qualifying
 * subaccount pairs, and process walks it, taking each pair's provision balances from one
 * account-wide balance load. For each such balance, processBySubAccount sets a value date from the
 * account's or product's grace settings, posts any default-interest adjustment, and runs
 * GeneralProvision on that balance alone, then saves and flushes. The cursor lives in the rSet
 * field between execute and process, and process closes it.
 */
package com.torravio.loan.batch.acco;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.hb.persistence.trans.TsubsystemtransactioneventKey;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.AccountDebt;
import com.torravio.loan.helper.QuotaCategoryAccount;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

/**
 * Provision de mora de las subcuentas vencidas en el periodo contable
 */
public class DefaultProvisionCommand implements ProcessorAccountBatchCommand {

    /**
     * process reads this cursor without opening it, so getAccounts must have set it first; process
     * closes it when done.
     */
    private ScrollableResults rSet;

    /**
     * Selects distinct nonzero subaccount pairs from the account's principal SAL balances with
     * status 003, 004 or 007. These are joined to provision transactions, default category groups
     * and product rates for the same company, product, currency and fhasta. A pair qualifies when
     * fvencimiento + plazominimo - 1 is after datefrom and not after dateto. So for a threshold T,
     * a run with datefrom before T and dateto at or past T picks it up, while a run whose datefrom
     * is T or later does not.
     */
    private static final String SQL_DEFAULT = "select distinct sal.subcuenta, sal.ssubcuenta from tsaldos sal, "
            + "ttransaccionprovisiones tp, " + "ttransaccionrubrosdefinicion trd, "
            + "tgrupocategoriasubsistemamora gcsm, " + "tproductotasas pt " + "where sal.ccuenta = :account "
            + "and sal.fhasta = :v_timestamp " + "and sal.particion = :partition "
            + "and sal.cestatuscuenta in ('003', '004', '007') " + "and sal.csubsistema = '06' "
            + "and sal.cgrupobalance ='1' " + "and sal.principal = '1' " + "and sal.subcuenta > 0 "
            + " and sal.ctiposaldocategoria = 'SAL' " + "and sal.cpersona_compania = tp.cpersona_compania "
            + "and sal.cgrupobalance = tp.cgrupobalance " + "and sal.categoria = tp.categoriacapital "
            + "and tp.csubsistema = trd.csubsistema " + "and tp.ctransaccion = trd.ctransaccion "
            + "and sal.cpersona_compania = :company " + "and sal.cestatuscuenta = trd.cestatuscuenta "
            + "and trd.cgrupobalance = gcsm.cgrupobalance_mora " + "and trd.categoria = gcsm.categoria_mora "
            + "and sal.cpersona_compania = gcsm.cpersona_compania " + "and sal.csubsistema = gcsm.csubsistema "
            + "and sal.fhasta = gcsm.fhasta " + "and sal.cpersona_compania = pt.cpersona_compania "
            + "and sal.csubsistema = pt.csubsistema " + "and sal.cgrupoproducto = pt.cgrupoproducto "
            + "and sal.cproducto = pt.cproducto " + "and gcsm.categoria_mora = pt.categoria "
            + "and gcsm.cgrupobalance_mora = pt.cgrupobalance " + "and sal.cmoneda_cuenta = pt.cmoneda "
            + "and sal.fhasta = pt.fhasta "
            + "and sal.fvencimiento + pt.plazominimo -1  <= :dateto "
            + "and sal.fvencimiento + pt.plazominimo -1 > :datefrom";

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(GeneralRequest pGeneralRequest, Map<String, BatchActionBean> mProcess) throws Exception {
        // Runs only when the batch map carries the DEFAULT process.
        BatchActionBean action = mProcess.get(ProcessTypes.DEFAULT.getProcess());
        if (action == null)
            return;
        BatchRequest br = ((Detail) pGeneralRequest).getBatchrequest();
        // The query takes its dates from the batch request, not from the transaction data set on
        // the next line.
        this.rSet = this.getAccounts(br);
        TransactionHelper.getTransactionData().setAccountingdate(br.getAccountingdate());
        FinancialRequest freq = ((Detail) pGeneralRequest).toFinancialRequest();
        this.process(br, freq);
    }

    public void process(BatchRequest pBatchRequest, FinancialRequest pFinancialRequest) throws Exception {
        try {
            // Balances are read once for the whole account with DEFAULT_EXPIRY_DATE and filtered
            // per pair inside the loop.
            BalanceList<Tbalance> lbalances = TransactionBalance.getBalanceData().getAccountBalance(
                    pBatchRequest.getCompany(), pBatchRequest.getAccount(), ApplicationDates.DEFAULT_EXPIRY_DATE);
            while (this.rSet.next()) {
                Object[] obj = this.rSet.get();
                // Native query columns arrive in the driver's numeric type, so they are converted
                // to Integer before filtering the balance list.
                Integer subaccount = (Integer) BeanManager.convertObject(obj[0], Integer.class);
                Integer sSubaccount = (Integer) BeanManager.convertObject(obj[1], Integer.class);
                BalanceList<Tbalance> lbalancessubaccount = lbalances.getBalanceBySubAccount(subaccount, sSubaccount)
                        .getProvisionBalance();
                this.processBySubAccount(pBatchRequest, pFinancialRequest, lbalancessubaccount);
            }
        } finally {
            if (this.rSet != null) {
                this.rSet.close();
            }
        }

    }

    private void processBySubAccount(BatchRequest pBatchRequest, FinancialRequest pFinancialRequest,
            BalanceList<Tbalance> pLbalancesSubaccount) throws Exception {
        for (Tbalance tbalance : pLbalancesSubaccount) {
            // Each balance gets its own single-element list, so GeneralProvision handles one
            // balance per call, and that result is saved and flushed before the next.
            BalanceList<Tbalance> lprovision = new BalanceList<Tbalance>();
            lprovision.add(tbalance);
            // Dates are reset on every pass so each balance starts from the batch accounting date,
            // whatever the previous pass left behind.
            pFinancialRequest.setAccountingDate(pBatchRequest.getAccountingdate());
            pFinancialRequest.setProcessdate(pBatchRequest.getAccountingdate());
            TransactionHelper.getTransactionData().setAccountingdate(pBatchRequest.getAccountingdate());
            TloanaccountKey key = new TloanaccountKey(pBatchRequest.getAccount(),
                    ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pBatchRequest.getCompany());
            Tloanaccount tloanaccount = (Tloanaccount) Helper.getBean(Tloanaccount.class, key);
            // A null adjustment flag on the account falls back to the product's flag, while a
            // non-null account flag overrides it. In both cases the grace days come from the loan
            // account, with null taken as zero.
            if (tloanaccount.getAjustediasgraciamora() == null) {
                Taccount taccount = GeneralHelper.getInstance().getTaccount(pBatchRequest.getAccount(),
                        pBatchRequest.getCompany());
                Tloanproduct tloanproduct = LoanHelper.getInstance().getTloanproduct(pBatchRequest.getCompany(),
                        taccount.getCsubsistema(), taccount.getCgrupoproducto(), taccount.getCproducto());
                if (tloanproduct.getAjustediasgraciamora() != null
                        && tloanproduct.getAjustediasgraciamora().equals("1")) {
                    // With flag "1", the value date is the balance's own due date.
                    pFinancialRequest.setValuedate(tbalance.getFvencimiento());
                } else {
                    // Otherwise the due date is moved with addField(6, days) on the B360365 base.
                    // For example, flag "0" with diasgraciamora 3 gives addField(6, 3), and a null
                    // diasgraciamora gives addField(6, 0).
                    Dates dates = new Dates(tbalance.getFvencimiento(), CalculationBase.B360365);
                    dates.addField(6, (tloanaccount.getDiasgraciamora() == null) ? Constant.BD_ZERO_INTEGER
                            : tloanaccount.getDiasgraciamora());
                    pFinancialRequest.setValuedate(dates.getDate());
                }
            } else {
                if (tloanaccount.getAjustediasgraciamora().equals("1")) {
                    pFinancialRequest.setValuedate(tbalance.getFvencimiento());
                } else {
                    Dates dates = new Dates(tbalance.getFvencimiento(), CalculationBase.B360365);
                    dates.addField(6, (tloanaccount.getDiasgraciamora() == null) ? Constant.BD_ZERO_INTEGER
                            : tloanaccount.getDiasgraciamora());
                    pFinancialRequest.setValuedate(dates.getDate());
                }
            }
            this.adjustDefaultInterest(pFinancialRequest, tbalance);
            new GeneralProvision(lprovision, pFinancialRequest, true);
            // Saving and flushing per balance means a failure on a later balance leaves earlier
            // ones already flushed.
            TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
            Helper.flushTransaction();
        }
        // Restores the batch accounting date after the loop, including when the list was empty.
        TransactionHelper.getTransactionData().setAccountingdate(pBatchRequest.getAccountingdate());
    }

    private ScrollableResults getAccounts(BatchRequest pBatchRequest) throws Exception {
        // Binds the parameters by name; v_timestamp is DEFAULT_EXPIRY_TIMESTAMP, which the query
        // matches against sal.fhasta.
        SQLQuery sqlq = Helper.getSession().createSQLQuery(DefaultProvisionCommand.SQL_DEFAULT);
        sqlq.setString("account", pBatchRequest.getAccount());
        sqlq.setInteger("company", pBatchRequest.getCompany());
        sqlq.setDate("dateto", pBatchRequest.getAccountingdate());
        sqlq.setDate("datefrom", pBatchRequest.getPreviousaccountingdate());
        sqlq.setString("partition", "299912");
        sqlq.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // A FORWARD_ONLY scroll reads rows one at a time with next and cannot move back; the
        // caller must close it.
        return sqlq.scroll(ScrollMode.FORWARD_ONLY);
    }

    /**
     * Posts the overdue DWELLS_INTEREST amount of the balance's subcuenta and ssubcuenta as a
     * single item, and does nothing unless a LOANADJUSTMENT event exists for the loan subsystem
     * and company.
     */
    private void adjustDefaultInterest(FinancialRequest pFinancialRequest, Tbalance tbalance) throws Exception {
        TsubsystemtransactioneventKey eventKey = new TsubsystemtransactioneventKey(
                "LOANADJUSTMENT", SubsystemTypes.LOAN.getCode(),
                pFinancialRequest.getCompany(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        Tsubsystemtransactionevent event = (Tsubsystemtransactionevent) Helper.getBean(
                Tsubsystemtransactionevent.class, eventKey);
        if (event != null) {
            BigDecimal amount = null;
            AccountDebt accountDebt = new AccountDebt(pFinancialRequest.getCompany(), tbalance.getPk().getCcuenta(),
                    pFinancialRequest.getAccountingDate());
            // Fills the overdue category helper whose quota list is searched next.
            accountDebt.getOverdueBalance(false, true);
            List<QuotaCategoryAccount> quotas = accountDebt.getOverdueCategoryHelper().getLQuotaCategoryAccount();

            for (QuotaCategoryAccount quota : quotas) {
                // The first entry matching subcuenta, ssubcuenta and the DWELLS_INTEREST category
                // wins. With no match, amount stays null and nothing is posted.
                if (quota.getSubAccount().getsubAccount().compareTo(tbalance.getPk().getSubcuenta()) == 0
                        && quota.getSubAccount().getSsubAccount().compareTo(tbalance.getPk().getSsubcuenta()) == 0
                        && quota.getPk().getCategoria().compareTo(BalanceTypes.DWELLS_INTEREST.getCategory()) == 0) {
                    amount = quota.getCategoryAmount();
                    break;
                }
            }

            // A zero or negative amount posts nothing.
            if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
                Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
                        event.getVersiontransaccion());

                // The item's rubro comes from the transaction's item definition for
                // DWELLS_INTEREST with code 004.
                Titemdefinition itemdefinition = transaction.getTitemdefinition(
                        BalanceTypes.DWELLS_INTEREST.getCategory(), "004");
                ItemRequest itemrequest = new ItemRequest(itemdefinition.getPk().getRubro(), tbalance.getPk()
                        .getCpersona_compania(), tbalance.getPk().getCcuenta(), tbalance.getPk().getSubcuenta(),
                        BigDecimal.ZERO, tbalance.getPk().getCmoneda_cuenta());
                // The item is built with zero, then given the found amount and debit-credit flag
                // D.
                itemrequest.setAmount(amount);
                itemrequest.setDebitcredit("D");
                // All changes for this posting go onto the object returned by cloneMe: the event's
                // subsystem and transaction, only the one item, no value date, and provision
                // calculation switched off.
                FinancialRequest qFinancialRequest = pFinancialRequest.cloneMe();
                qFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
                qFinancialRequest.setTransaction(event.getCtransaccion());
                qFinancialRequest.cleanItems();
                qFinancialRequest.addItem(itemrequest);
                qFinancialRequest.setValuedate(null);
                qFinancialRequest.setCalculateprovision(false);
                // Clearing the Hibernate session detaches every entity loaded so far, including
                // the caller's loan account, before this posting runs.
                Helper.getSession().clear();

                new FinancialTransaction(qFinancialRequest, TransactionHelper.getTransactionData(),
                        TransactionBalance.getBalanceData());
            }
        }
    }

    @Override
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {

    }

}
