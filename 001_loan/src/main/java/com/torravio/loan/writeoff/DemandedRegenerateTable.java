/*
 * Regenerates the installment record of a loan account's first open quota and posts its balances
 * when the account is handled as demanded, and on reversal undoes the account-level changes. The
 * normal path reads account, company and date from the request detail, finds the lowest unpaid
 * quota due on or after that date, consolidates the installment table, closes provisions for that
 * quota, then rewrites its balances, category rows and quota row before posting the capital
 * balance to either write-off order accounts or own-capital asset accounts. Rows are historized by
 * cloning the current record, stamping the clone with an expiry timestamp and the message id,
 * deleting the current row and saving a fresh current copy. Methods share state through instance
 * fields, so call order matters: updateTsaldos captures the interest used later,
 * updatetablequotascategory captures the insurance amount written to the quota, and isQuota
 * prepares the quota copy that updatetablequotas saves.
 */
package com.torravio.loan.writeoff;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.CategoryGroupTypes;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.loan.Tinlegalaccount;
import com.torravio.hb.persistence.acco.loan.TinlegalaccountKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.helper.InstallmentHelper;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.acco.regeneration.InstallmentTableRegeneration;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.hibernate.SQLQuery;

/*
 * Regenera la tabla de cuotas y registra los saldos de una cuenta demandada.
*/
public class DemandedRegenerateTable extends MaintenanceCommand {

    private static final long serialVersionUID = 1L;

    /**
     * Account number read from the CCUENTA field; together with company it keys every lookup,
     * query and delete in this class.
     */
    private String account;

    /**
     * Company read from the COMPANIA field; the second part of every account key.
     */
    private Integer company;

    /**
     * Starts as the FECHA field value and is used to pick the quota and to close provisions;
     * updatetable then replaces it with the detail's accounting date, so later due-date caps and
     * day counts use that date instead.
     */
    private Date consultationDate;

    /**
     * Previous pay date from which the regenerated quota's day count starts; set by isPayDate
     * during isDemanded or, if still null, from updatetablequotas.
     */
    private Date payDate;

    /**
     * Subaccount of the quota being regenerated, from obtainLastPayQuota; zero means no open quota
     * was found and the regeneration branch is skipped.
     */
    private Integer cuota;

    /**
     * Current account record; a status of "005" skips regeneration and routes the capital posting
     * to write-off order accounts.
     */
    private Taccount pTaccount;

    /**
     * Balance of the category whose group type is RECEIVABLE, captured by fillAccountQuotaCategory
     * and written to the quota's insurance column in updatetablequotas.
     */
    private BigDecimal seguro = BigDecimal.ZERO;

    /**
     * Set when the category being processed is of an insurance-like group; it stops the category
     * row from being re-created, triggers its removal in updatetablequotas, and is reset after
     * each use.
     */
    private Boolean categoriaseguro = false;

    /**
     * Balance of the principal own-interest category, captured in updateTsaldos and reused as the
     * interest value of both the category row and the quota.
     */
    private BigDecimal interes = BigDecimal.ZERO;

    /**
     * Message id stamped on new rows and as expiry message on historized rows; on reversal it
     * holds the reverse message id.
     */
    private String mensaje;

    /**
     * Partition value derived from the default expiry date, used in the keys of current quota and
     * category rows.
     */
    private String formatdate;

    /**
     * Working copy of the current quota cloned in isQuota, filled with category values in
     * updatetablequotas and saved as the new current row.
     */
    private Tquotasaccount tcuota;

    /**
     * Category value computed by fillAccountQuotaCategory for the category row about to be
     * created.
     */
    private BigDecimal valorcategoria = BigDecimal.ZERO;

    /**
     * Debtor value computed alongside valorcategoria; for capital it keeps the previous row's
     * debtor value when one exists.
     */
    private BigDecimal valordeudor = BigDecimal.ZERO;

    /**
     * Finds the lowest quota subaccount that is current, unpaid (no pay date and status not 'P')
     * and due on or after the given date; with quotas 3, 4 and 5 open and due after it the result
     * is 3, and no match yields null.
     */
    private final static String SQL_LAST_PAY =
            " SELECT MIN(T.SUBCUENTA) FROM TCUENTACUOTAS T WHERE T.CCUENTA = :ccuenta "
                    + "AND T.CPERSONA_COMPANIA = :compania AND T.FVENCIMIENTO >= :fcontable "
                    + "AND T.FPAGO IS NULL AND (T.ESTATUSPAGO IS NULL OR T.ESTATUSPAGO <> 'P') AND T.FHASTA = :fhasta";

    /**
     * Physically removes the current CREDEM balances at account level (subaccount and
     * sub-subaccount zero) in balance groups 71 and 72, rather than expiring them.
     */
    private final static String SQL_CREDEM =
            " DELETE FROM TSALDOS " + " WHERE CCUENTA = :ccuenta " + " AND SUBCUENTA = :subcuenta "
                    + " AND SSUBCUENTA = :ssubcuenta " + " AND CPERSONA_COMPANIA = :compania "
                    + " AND FHASTA = :fhasta " + " AND CATEGORIA = 'CREDEM' " + " AND CGRUPOBALANCE IN ('71','72') ";

    /**
     * filldata must run first because isDemanded relies on the account, quota, dates and message
     * it loads into the fields.
     */
    public Detail executeNormal(Detail pDetail) throws Exception {

        filldata(pDetail);

        isDemanded(pDetail);

        return pDetail;
    }

    /* TASK VERIFY WHEN THE ACCOUNT IS DEMANDED OR IN LINE */
    private void isDemanded(Detail pDetail) throws Exception {
        // New transaction and balance contexts are installed before any posting; the accounting
        // date falls back to the consultation date when the new context has none.
        TransactionHelper.setTransactionData(new TransactionData());
        if (TransactionHelper.getTransactionData().getAccountingdate() == null) {
            TransactionHelper.getTransactionData().setAccountingdate(consultationDate);
        }
        TransactionBalance.setBalanceData(new BalanceData());

        // This single request is cleared and refilled by each posting step, so provision closing
        // and capital registration each post their own items through it.
        FinancialRequest pFinancialRequest = RequestData.getDetail().toFinancialRequest();

        // Regeneration runs only when an open quota exists and the account status is not "005".
        if (cuota.compareTo(Constant.BD_ZERO_INTEGER) != 0 && pTaccount.getCestatuscuenta().compareTo("005") != 0) {
            InstallmentTableRegeneration itg = new InstallmentTableRegeneration();
            TloanaccountKey keycolocaciones = new TloanaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                    company);
            Tloanaccount pTloanaccount = (Tloanaccount) Helper.getBean(Tloanaccount.class, keycolocaciones);

            String event = "CONSOLIDATION_CAPITAL";

            // Consolidates the installment table under the CONSOLIDATION_CAPITAL event before the
            // quota's provisions, balances and rows are rewritten.
            itg.consolidar(pFinancialRequest, pTaccount, pTloanaccount, consultationDate, cuota, event, cuota);

            // Resolving payDate here means updatetablequotas finds it set and skips its own
            // lookup.
            isPayDate(pTloanaccount, pTaccount, cuota);
            // Provision closing runs before updatetable, so it still uses the FECHA date rather
            // than the accounting date updatetable loads.
            fillProvision(pFinancialRequest);

            updatetable(pTaccount, cuota, pDetail);

        }

        // AGREGAR CUENTAS CONTABLES AL MOMENTO DE CAER
        if (pTaccount.getCestatuscuenta().compareTo("005") == 0) {
            // AGREGAR CUENTAS DE ORDEN DEL CAPITAL CASTIGADO
            String gB = BalancegroupTypes.ORDER_D.getCode();
            // The status is read again here, after any regeneration, to choose between the
            // write-off capital in the ORDER_D group and own capital in the ASSETS group.
            registeraccounts(pFinancialRequest, BalanceTypes.WRITEOFF_CAPITAL.getCategory(), gB);

        }
        else {
            // AGREGAR CUENTAS DE ACTIVO DEL CAPITAL PROPIO
            String gB = BalancegroupTypes.ASSETS.getCode();
            registeraccounts(pFinancialRequest, BalanceTypes.OWN_CAPITAL.getCategory(), gB);

        }

    }

    /**
     * TASK set the previous pay date: the disbursement date for the first quota, otherwise taken from the quotas
     * 
     * @param pTloanaccount
     * @param pTaccount
     * @param cuota
     * @throws Exception
     */
    private void isPayDate(Tloanaccount pTloanaccount, Taccount pTaccount, Integer cuota) throws Exception {
        // Quota 1 has no earlier quota, so its day count starts at the loan's disbursement date.
        if (cuota.compareTo(Integer.valueOf(1)) == 0) {
            payDate = pTloanaccount.getFdesembolso();
        }
        else {
            getPaymentDate(pTaccount, cuota);
        }
    }

    /**
     * Posts the summed balance of one category and balance group as a single item through the
     * transaction configured for the DEMANDED_CREDITS event of the account's subsystem and
     * company.
     */
    private void registeraccounts(FinancialRequest pFinancialRequest, String category, String gB) throws Exception {
        String pEvent = "DEMANDED_CREDITS";
        AccountBalances accountbalances = new AccountBalances(pTaccount);
        BigDecimal monto = BigDecimal.ZERO;

        // Sum of the account's balances in that category and group; zero when none match.
        monto = getCapital(accountbalances, category, gB);

        // obtener de la parametrizacion el evento
        Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(
                pTaccount.getCsubsistema(), pEvent, pTaccount.getPk().getCpersona_compania());

        Transaction pTransaction =
                new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
                        event.getVersiontransaccion());

        // Realizo contabilizacion

        pFinancialRequest.cleanItems();
        // Items of the earlier provision posting were cleared above, and the request is retargeted
        // to the event's transaction so only this item is posted.
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());

        // The item's rubro comes from item definition 1 of that transaction; the item is booked at
        // account level (subaccount 0) in the account currency, due on the consultation date.
        Titemdefinition titemdefinition = pTransaction.getTitemdefinition(Constant.BD_ONE_INTEGER);

        ItemRequest itemdeb =
                new ItemRequest(titemdefinition.getPk().getRubro(), pTaccount.getPk().getCpersona_compania(),
                        pTaccount.getPk().getCcuenta(), Constant.BD_ZERO_INTEGER, monto, pTaccount.getCmoneda());
        itemdeb.setAccountstatus(pTaccount.getCestatuscuenta());
        itemdeb.setExpirationdate(consultationDate);
        itemdeb.setRoundbalance(true);

        pFinancialRequest.addItem(itemdeb);

        // Posting and flushing happen only when the request holds items.
        if (!pFinancialRequest.getItems().isEmpty()) {
            new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),
                    TransactionBalance.getBalanceData());
            Helper.flushTransaction();
        }

    }

    /**
     * TASK obtain amount of balance
     * 
     * @param accountbalances
     * @param category
     * @param gB
     * @return
     * @throws Exception
     */
    private BigDecimal getCapital(AccountBalances accountbalances, String category, String gB) throws Exception {
        // Starts at zero so an empty balance list yields zero; each matching balance adds its
        // account-currency amount, e.g. 700 and 300 give 1000.
        BigDecimal sal = BigDecimal.ZERO;

        BalanceList<Tbalance> listquota = accountbalances.getTbalances().getBalanceByCategory(category, gB);
        for (Tbalance quota : listquota) {
            sal = sal.add(quota.getSaldomonedacuenta());
        }

        return sal;
    }

    /**
     * TASK take the pay date from the expiration date of the other quotas.
     * 
     * @param pTaccount
     * @param cuota
     * @throws Exception
     */
    private void getPaymentDate(Taccount pTaccount, Integer cuota) throws Exception {
        // Every quota whose subaccount differs from cuota overwrites payDate, so the result is the
        // due date of the last such quota in the order the helper returns; quotas 1, 2, 3 with
        // cuota 2 leave quota 3's due date.
        List<Tquotasaccount> lTquotasaccount =
                LoanHelper.getInstance().getQuotasLoanAccount(pTaccount.getPk().getCpersona_compania(),
                        pTaccount.getPk().getCcuenta());
        for (Tquotasaccount tquotasaccount : lTquotasaccount) {
            if (tquotasaccount.getPk().getSubcuenta().compareTo(cuota) != 0) {
                payDate =
                        (java.sql.Date) BeanManager.convertObject(tquotasaccount.getFvencimiento(), java.sql.Date.class);
            }
        }
    }

    /**
     * Rewrites the current balances, category rows and quota row of one quota; the three steps
     * must keep this order because each reads fields the previous one sets.
     */
    public void updatetable(Taccount pTaccount, Integer cuota, Detail pDetail) throws Exception {
        AccountBalances accountbalances = new AccountBalances(pTaccount);
        // Balances are fetched before consultationDate is replaced by the accounting date below.
        BalanceList<Tbalance> lTbalance = accountbalances.getTbalances().getBalanceBySubAccount(cuota);

        formatdate = FormatDates.formatFPartition(ApplicationDates.DEFAULT_EXPIRY_DATE);

        mensaje = pDetail.getMessageId();
        // fecha de contabilización / consulta del caso
        consultationDate = pDetail.getAccountingDate();

        // Actualizo todos los saldos contables para esta cuota
        updateTsaldos(lTbalance, pTaccount);

        // Actualizo todos los saldos contables para esta cuota en las categorias
        updatetablequotascategory(lTbalance, cuota);

        // Actualizo todas las cuotas para la cuenta
        updatetablequotas(cuota, pTaccount);
    }

    private void updateTsaldos(BalanceList<Tbalance> lTbalance, Taccount ptaccount) throws Exception {
        for (Tbalance tbalance : lTbalance) {

            // Only the principal own-interest balance is captured; it feeds the INTEREST cases of
            // both fill methods.
            if (tbalance.getPk().getCategoria().compareTo(BalanceTypes.OWN_INTEREST.getCategory()) == 0) {
                if (tbalance.getPrincipal().compareTo("1") == 0) {
                    interes = tbalance.getSaldomonedacuenta();
                }
            }

            // Due dates later than the accounting date are pulled back to it; earlier ones are
            // kept.
            if (tbalance.getFvencimiento().compareTo(consultationDate) > 0) {
                tbalance.setFvencimiento(consultationDate);
            }
            else {
                tbalance.setFvencimiento(tbalance.getFvencimiento());
            }

            // Each balance is saved and flushed on its own.
            Helper.getSession().saveOrUpdate(tbalance);
            Helper.flushTransaction();

        }
    }

    private void updatetablequotas(Integer cuota, Taccount pTaccount) throws Exception {

        // isQuota must run first: it historizes and deletes the current quota and loads tcuota,
        // which the rest of this method fills and saves.
        isQuota(pTaccount, cuota);

        categoriaseguro = false;

        // payDate is still null when isDemanded did not set it, e.g. when updatetable is invoked
        // directly; it is then resolved from the loan account.
        if (payDate == null) {
            getPayDay(cuota, pTaccount);
        }

        Dates previouspaydate = new Dates(payDate, CalculationBase.B365365);
        Dates fvencimiento = new Dates(consultationDate, CalculationBase.B365365);
        // Day span from the previous pay date to the accounting date as computed by Dates on the
        // 365/365 base; stored as both calendar and provision days.
        Integer dias = fvencimiento.substract(previouspaydate);

        // The category rows read here already include those just rewritten by
        // updatetablequotascategory.
        List<Tquotascategoriesaccount> listTquotasaccountcategory =
                InstallmentHelper.getInstance().getListQuotasCategory(pTaccount);

        for (Tquotascategoriesaccount tquotascategoriesaccount : listTquotasaccountcategory) {
            if (tquotascategoriesaccount.getPk().getSubcuenta().compareTo(cuota) == 0) {

                String groupType =
                        getGroupType(tquotascategoriesaccount.getPk().getCategoria(), tquotascategoriesaccount.getPk()
                                .getCgrupobalance(), tquotascategoriesaccount.getPk().getCpersona_compania());
                // Capital and shares take the row value, interest takes the captured interes, and
                // insurance-group rows only raise the flag.
                fillAccountQuota(tcuota, groupType, tquotascategoriesaccount.getValorcategoria());

                // Insurance-group rows are historized and removed, and the flag is cleared for the
                // next row.
                if (categoriaseguro) {
                    deleteQuotaCategory(tquotascategoriesaccount);
                    categoriaseguro = false;
                }
            }
        }

        // The quota's due date is capped at the accounting date, like the balances.
        if (tcuota.getFvencimiento().compareTo(consultationDate) > 0) {
            tcuota.setFvencimiento(consultationDate);
        }

        // The reinserted row becomes the current record again: default expiry and partition, this
        // message, no expiry message and no pay date, so the quota is open.
        tcuota.getPk().setFhasta(ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        tcuota.getPk().setFparticion(formatdate);
        tcuota.setNumeromensaje(mensaje);
        tcuota.setNumeromensaje_caducidad(null);
        tcuota.setFpago(null);
        tcuota.setNumerodiascalendario(dias);
        tcuota.setNumerodiasprovision(dias);

        // Validity starts at the database's current timestamp.
        tcuota.setFdesde(ApplicationDates.getDBTimestamp());

        // seguro holds the RECEIVABLE balance captured in updatetablequotascategory, or zero when
        // none was found.
        tcuota.setSeguro(seguro);

        Helper.getSession().saveOrUpdate(tcuota);
        Helper.flushTransaction();

    }

    /**
     * TASK search the pay date for the quota from the loan account
     * 
     * @param cuota
     * @param pTaccount
     * @throws Exception
     */
    private void getPayDay(Integer cuota, Taccount pTaccount) throws Exception {
        // Loads the current loan account record so isPayDate can use its disbursement date or the
        // quota list.
        TloanaccountKey keycolocaciones =
                new TloanaccountKey(pTaccount.getPk().getCcuenta(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
                        pTaccount.getPk().getCpersona_compania());
        Tloanaccount pTloanaccount = (Tloanaccount) Helper.getBean(Tloanaccount.class, keycolocaciones);

        isPayDate(pTloanaccount, pTaccount, cuota);
    }

    private void deleteQuotaCategory(Tquotascategoriesaccount actual) throws Exception {
        // The clone becomes the history row: expiry set to now, partition derived from that
        // timestamp and the expiry message stamped.
        Tquotascategoriesaccount oldcategory = (Tquotascategoriesaccount) actual.cloneMe();

        Timestamp dateTo = ApplicationDates.getDBTimestamp();

        oldcategory.setNumeromensaje_caducidad(mensaje);
        oldcategory.getPk().setFhasta(dateTo);
        oldcategory.getPk().setFparticion(FormatDates.formatFPartition(dateTo));
        Helper.getSession().saveOrUpdate(oldcategory);

        // The current row is deleted and flushed after the history copy is saved, so a new current
        // row with the same key can follow.
        Helper.getSession().delete(actual);
        Helper.flushTransaction();

        actual = null;

    }

    private void updatetablequotascategory(BalanceList<Tbalance> lTbalance, Integer cuota) throws Exception {
        for (Tbalance tbalance : lTbalance) {

            // Only principal balances produce category rows.
            if (tbalance.getPrincipal().compareTo("1") == 0) {
                // Per-balance values are reset so an earlier category's values never carry over to
                // the next one.
                valorcategoria = Constant.BD_ZERO;
                valordeudor = Constant.BD_ZERO;
                categoriaseguro = false;
                // Key of the current category row for this quota: sub-subaccount 0, default
                // partition, principal "1" and default expiry.
                TquotascategoriesaccountKey keycategory =
                        new TquotascategoriesaccountKey(tbalance.getPk().getCcuenta(), cuota,
                                Constant.BD_ZERO_INTEGER, formatdate, tbalance.getPk().getCategoria(), "1",
                                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, tbalance.getPk().getCpersona_compania());
                String groupType =
                        getGroupType(tbalance.getPk().getCategoria(), tbalance.getPk().getCgrupobalance(), tbalance
                                .getPk().getCpersona_compania());

                // actual is null when no current row exists for the category; the capital case
                // then uses the balance as debtor value.
                Tquotascategoriesaccount actual =
                        (Tquotascategoriesaccount) Helper.getBean(Tquotascategoriesaccount.class, keycategory);

                // Returns false for group types other than CAPITAL, INTEREST and RECEIVABLE,
                // leaving those rows untouched.
                if (fillAccountQuotaCategory(actual, groupType, tbalance.getSaldomonedacuenta())) {

                    if (actual != null) {
                        // The existing current row is historized before its replacement is
                        // created.
                        deleteQuotaCategory(actual);
                    }

                    // A RECEIVABLE category sets the flag, so its row is expired but not
                    // re-created; its amount reaches the quota through seguro instead.
                    if (!categoriaseguro) {
                        Tquotascategoriesaccount nuevo =
                                new Tquotascategoriesaccount(keycategory, ApplicationDates.getDBTimestamp());
                        nuevo.setNumeromensaje(mensaje);
                        nuevo.setValorcategoria(valorcategoria);
                        nuevo.setValordeudorcategoria(valordeudor);

                        Helper.saveOrUpdate(nuevo);
                    }

                }
            }

        }
    }

    private void filldata(Detail pDetail) throws Exception {
        Field faccount = pDetail.findFieldByName("CCUENTA");
        account = (String) BeanManager.convertObject(faccount.getValue(), String.class);

        Field fcia = pDetail.findFieldByName("COMPANIA");
        company = (Integer) BeanManager.convertObject(fcia.getValue(), Integer.class);

        Field fdate = pDetail.findFieldByName("FECHA");
        consultationDate = (java.sql.Date) BeanManager.convertObject(fdate.getValue(), java.sql.Date.class);

        formatdate = FormatDates.formatFPartition(ApplicationDates.DEFAULT_EXPIRY_DATE);

        mensaje = pDetail.getMessageId();

        // obtainLastPayQuota reads account, company and consultationDate, so it must run after
        // they are set.
        cuota = obtainLastPayQuota();

        TaccountKey keycuenta = new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company);
        pTaccount = (Taccount) Helper.getBean(Taccount.class, keycuenta);

    }

    // TASK EXPIRE THE CURRENT QUOTA RECORD AND KEEP A COPY OF IT FOR REGENERATION
    private void isQuota(Taccount pTaccount, Integer cuota) throws Exception {

        // Key of the quota's current row at sub-subaccount 0 with the default partition and
        // expiry.
        TquotasaccountKey key =
                new TquotasaccountKey(pTaccount.getPk().getCcuenta(), cuota, Constant.BD_ZERO_INTEGER, formatdate,
                        ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pTaccount.getPk().getCpersona_compania());

        Tquotasaccount tQuota = (Tquotasaccount) Helper.getBean(Tquotasaccount.class, key);

        // Two clones are made: one becomes the history row, the other the working copy that
        // updatetablequotas saves back.
        Tquotasaccount oldQuota = (Tquotasaccount) tQuota.cloneMe();
        tcuota = (Tquotasaccount) tQuota.cloneMe();

        Timestamp dateTo = ApplicationDates.getDBTimestamp();

        oldQuota.setNumeromensaje_caducidad(mensaje);
        oldQuota.getPk().setFhasta(dateTo);
        oldQuota.getPk().setFparticion(FormatDates.formatFPartition(dateTo));
        // The history copy is marked paid on the consultation date.
        oldQuota.setFpago(consultationDate);
        Helper.getSession().saveOrUpdate(oldQuota);

        // The delete is flushed here so updatetablequotas can save tcuota under the same key.
        Helper.getSession().delete(tQuota);
        Helper.flushTransaction();

    }

    private Integer obtainLastPayQuota() throws Exception {

        SQLQuery query = Helper.createSQLQuery(SQL_LAST_PAY);
        query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        query.setString("ccuenta", account);
        query.setInteger("compania", company);
        query.setDate("fcontable", consultationDate);

        // MIN returns a single row; it is null when no quota matches, which becomes quota 0.
        Object obj = query.uniqueResult();

        if (obj == null) {
            return Constant.BD_ZERO_INTEGER;
        }
        else {
            // Converting through toString accepts whatever numeric type the driver returns for
            // MIN.
            Integer aux = (Integer) BeanManager.convertObject(obj.toString(), Integer.class);
            return aux;
        }
    }

    private void fillProvision(FinancialRequest pFinancialRequest) throws Exception {
        AccountBalances accountbalances = new AccountBalances(pTaccount);

        // The transaction comes from the CLOSE_PROVISION process configured for the account's
        // subsystem and company.
        Tsubsystemtransactionevent event =
                FinancialHelper.getInstance().getTsubsystemtransactionevent(pTaccount.getCsubsistema(),
                        ProcessTypes.CLOSE_PROVISION.getProcess(), pTaccount.getPk().getCpersona_compania());

        Transaction transaction =
                new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
                        event.getVersiontransaccion());

        pFinancialRequest.cleanItems();
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());

        // Only the quota's balances at sub-subaccount 0 are considered; addItemRequest filters
        // them further.
        BalanceList<Tbalance> lTbalance = accountbalances.getTbalances().getBalanceBySubAccount(cuota, Constant.BD_ZERO_INTEGER);

        for (Tbalance tbalance : lTbalance) {
            pFinancialRequest.setProcessdate(consultationDate);
            addItemRequest(pFinancialRequest, tbalance, transaction);
        }

        // Nothing is posted when no balance passed the filters.
        if (!pFinancialRequest.getItems().isEmpty()) {
            new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),
                    TransactionBalance.getBalanceData());
            Helper.flushTransaction();
        }

    }

    private void addItemRequest(FinancialRequest pFinancialRequest, Tbalance pTbalance, Transaction pTransaction)
            throws Exception {

        // Only balances of category type "ACC", principal ones, whose category group provisions up
        // to "FVE" produce an item.
        if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0) {
            return;
        }

        if (pTbalance.getPrincipal().compareTo("1") != 0) {
            return;
        }

        Tsubsystemcategorygroup group =
                FinancialHelper.getInstance().getTsubsystemcategorygroup(pTbalance.getPk().getCategoria(),
                        pTbalance.getPk().getCgrupobalance(), pTbalance.getCsubsistema(),
                        pTbalance.getPk().getCpersona_compania());

        if (group.getProvisionahasta().compareTo("FVE") != 0) {
            return;
        }

        Titemdefinition titemdefinition =
                pTransaction.getTitemdefinition(pTbalance.getPk().getCategoria(), pTbalance.getPk().getCgrupobalance(),
                        pTbalance.getCestatuscuenta());

        // The item carries a zero amount on the quota's subaccount, with accrual to maturity,
        // rounding and the daily provision set to zero.
        ItemRequest itemdeb =
                new ItemRequest(titemdefinition.getPk().getRubro(), company, account, cuota, Constant.BD_ZERO,
                        pTaccount.getCmoneda());

        itemdeb.setAccountstatus(pTbalance.getCestatuscuenta());

        // Expiration is the balance's due date, capped at the consultation date.
        if (pTbalance.getFvencimiento().compareTo(consultationDate) > 0) {
            itemdeb.setExpirationdate(consultationDate);
        }
        else {
            itemdeb.setExpirationdate(pTbalance.getFvencimiento());
        }

        itemdeb.setAccrualTo(BalanceConstant.ACCRUAL_UP_MATURITY);

        itemdeb.setRoundbalance(true);

        itemdeb.setUpdateDailyProvisionToZero(true);

        pFinancialRequest.addItem(itemdeb);

    }

    // ****************
    // * REVERSE *
    // ****************

    public Detail executeReverse(Detail pDetail) throws Exception {

        // filldata also resolves the quota and loads the account, but the reversal uses only
        // account, company and the message.
        filldata(pDetail);
        // Historized rows of the reversal carry the reverse message id.
        mensaje = pDetail.getMessageidreverse();

        reverseaccount();

        reverselegalaccount();

        reverseCREDEM();

        Helper.flushTransaction();

        return pDetail;
    }

    private void reverseCREDEM() {

        SQLQuery query = Helper.createSQLQuery(SQL_CREDEM);
        query.setString("ccuenta", account);
        query.setInteger("subcuenta", Constant.BD_ZERO_INTEGER);
        query.setInteger("ssubcuenta", Constant.BD_ZERO_INTEGER);
        query.setInteger("compania", company);

        query.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        query.executeUpdate();

    }

    /**
     * The legal account is expired only if a current record exists.
     */
    private void reverselegalaccount() throws Exception {
        TinlegalaccountKey tlegkey = new TinlegalaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company);
        Tinlegalaccount tleg = (Tinlegalaccount) Helper.getBean(Tinlegalaccount.class, tlegkey);
        if (tleg != null) {
            Helper.expire(tleg);
        }

    }

    private void reverseaccount() throws Exception {
        TaccountKey keycuenta = new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company);
        pTaccount = (Taccount) Helper.getBean(Taccount.class, keycuenta);

        // The account returns to operating condition "NML" and loses its legal officer user.
        pTaccount.setCcondicionoperativa("NML");
        pTaccount.setCusuario_oficialjuridico(null);

        Helper.saveOrUpdate(pTaccount);

    }

    protected void fillAccountQuota(Tquotasaccount tcuota, String groupType, BigDecimal valor) throws Exception {

        // valueOf throws IllegalArgumentException when the group type names no constant of
        // CategoryGroupTypes.
        CategoryGroupTypes categoryGroupTypes = CategoryGroupTypes.valueOf(groupType); // THE STRING
                                                                                       // MUST MATCH
                                                                                       // _GROUPTYPE
                                                                                       // EXACTLY

        switch (categoryGroupTypes) {
            case CAPITAL:
                tcuota.setCapital(valor);
                break;
            case INTEREST:
                // Interest uses the balance captured in updateTsaldos, not the row value passed
                // in.
                tcuota.setInteres(interes);
                break;
            case SHARES:
                tcuota.setAcciones(valor);
                break;
            case INSURANCE:
                // Insurance only flags the row for removal; its amount reaches the quota through
                // seguro.
                categoriaseguro = true;
                break;
            default:
                break;
        }

    }

    protected boolean fillAccountQuotaCategory(Tquotascategoriesaccount tcategoria, String groupType, BigDecimal valor)
            throws Exception {
        CategoryGroupTypes categoryGroupTypes = CategoryGroupTypes.valueOf(groupType); // THE STRING
                                                                                       // MUST MATCH
                                                                                       // _GROUPTYPE
                                                                                       // EXACTLY

        switch (categoryGroupTypes) {
            case CAPITAL:
                this.valorcategoria = valor;
                // For capital the debtor value keeps the existing row's value when present:
                // balance 1000 with a stored debtor value of 800 gives 1000 and 800, and with no
                // stored row both become 1000.
                this.valordeudor =
                        tcategoria == null || tcategoria.getValordeudorcategoria() == null ? valor
                                : tcategoria.getValordeudorcategoria();
                categoriaseguro = false;
                break;
            case INTEREST:
                // Interest rows take the captured interes with a zero debtor value.
                this.valorcategoria = interes;
                this.valordeudor = Constant.BD_ZERO;
                categoriaseguro = false;
                break;
            case RECEIVABLE:
                // A RECEIVABLE balance is stored in seguro, and the flag stops its category row
                // from being re-created.
                seguro = valor;
                categoriaseguro = true;
                break;
            default:
                return false;
        }
        return true;
    }

    protected String getGroupType(String pCategory, String pBalanceGroup, Integer pCompany) throws Exception {
        // The lookup always uses the loan subsystem code, whatever the balance's own subsystem,
        // and returns the group type string that the fill methods convert to CategoryGroupTypes.
        Tsubsystemcategorygroup tsubsystemcategorygroup =
                FinancialHelper.getInstance().getTsubsystemcategorygroup(pCategory, pBalanceGroup,
                        SubsystemTypes.LOAN.getCode(), pCompany);
        return tsubsystemcategorygroup.getGrupocategoria();

    }

}
