/*
 * Applies and reverses a normal loan payment. The forward path reads the VALORPAGO amount and
 * passes it, with the extra-payment, early-cancellation and restructuring flags, to ApplyPayment.
 * The reverse path loads the account into thread-local transaction data and finds the quota
 * subaccounts the reversed message touched. It then checks that no later message has closed them,
 * restores quota, quota-category and receivable history rows, deletes or recomputes provision
 * balances, and rolls back the account status. For each history table the steps run in a fixed
 * order: drop rows the reversed message created, copy back as open the rows it closed, then delete
 * those closed rows.
 */
package com.torravio.loan.acco.payment.maintenance;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.receive.Treceiveaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.payment.ApplyPayment;
import com.torravio.loan.acco.payment.LoanPayment;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.LoanThreadLocalManager;
import com.torravio.loan.validate.VerifyControlField;
import com.torravio.view.receive.helper.ReceiveHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Overrides the normal and reverse entry points of LoanPayment; the three flags must be set on the
 * instance before either entry point runs.
 */
public class NormalPayment extends LoanPayment {

    private static final long serialVersionUID = 1L;

    /**
     * Forwarded to ApplyPayment on the forward path; on reversal, together with earlyCancellation,
     * it makes revokePayment extend the subaccount list with later subaccounts.
     */
    private Boolean extraPayment = false;

    /**
     * Boxed, but revokePayment unboxes it in a boolean test, so it must hold a non-null value when
     * a reversal runs.
     */
    private Boolean earlyCancellation = false;

    /**
     * Only forwarded to ApplyPayment; the reverse path never reads it.
     */
    private Boolean restructuring = false;

    /**
     * Written only by completeLsubaccount and read by deleteBalanceQuotas; no shown code resets
     * it, so a value set in one reversal stays on the same instance for the next.
     */
    private SubAccountHelper lastSubAccount = null;
    /**
     * Parameter name shared by the quota and receivable SQL; it is always bound to the reversed
     * message, even where the SQL compares it with NUMEROMENSAJE or NUMEROMENSAJE_REVERSE.
     */
    private static final String NUMEROMENSAJE_CADUCIDAD = "NUMEROMENSAJE_CADUCIDAD";
    private static final String CUENTA = "CUENTA";

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {

        // The amount is read from the request-wide detail held by RequestData, not from the
        // pDetail argument; pDetail only supplies the batch flag and is returned unchanged.
        BigDecimal totalDebtAmount = this.getPaymentAmount(RequestData.getDetail());
        ApplyPayment applyPayment = new ApplyPayment();
        applyPayment.process(pDetail.isBatch(),
                totalDebtAmount,
                this.extraPayment,
                this.earlyCancellation,
                this.restructuring);

        return pDetail;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        // The thread-local data must be filled before the accounting date and account are loaded
        // into it, because the LoanData read below is taken from that transaction data.
        LoanThreadLocalManager th = new LoanThreadLocalManager();
        ThreadLocalManager.fillThreadLocal();
        th.fillAccountingDate(pDetail);
        th.fillTaccount(pDetail);
        LoanData loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
        Taccount taccount = loanData.getTaccount();
        // When _SUBACCOUNTS carries a value it names the subaccounts to revert; otherwise they are
        // rebuilt from the quota rows created by the reversed message.
        Field fsubaccounts = pDetail.findFieldByNameCreate("_SUBACCOUNTS");
        if (fsubaccounts != null && fsubaccounts.getValue() != null) {
            List<SubAccountHelper> lsubaccount = (List<SubAccountHelper>) fsubaccounts.getValue();
            FinancialRequest financialRequest = pDetail.toFinancialRequest();
            // The process date falls back to the accounting date, so calculateProvisionByQuota
            // always clones a request that has a process date.
            if (financialRequest.getProcessdate() == null) {
                financialRequest.setProcessdate(financialRequest.getAccountingDate());
            }
            this.revokePayment(pDetail, taccount, lsubaccount, financialRequest);
        } else {
            // getField never returns null, so this branch runs whenever the field had no value,
            // even if the query found no quota rows.
            fsubaccounts = getField(pDetail.getMessageidreverse(),pDetail.getCompany(), taccount.getPk().getCcuenta());
            if(fsubaccounts !=null){
                List<SubAccountHelper> lsubaccount = (List<SubAccountHelper>) fsubaccounts.getValue();
                FinancialRequest financialRequest = pDetail.toFinancialRequest();
                if (financialRequest.getProcessdate() == null) {
                    financialRequest.setProcessdate(financialRequest.getAccountingDate());
                }
               this.revokePayment(pDetail, taccount, lsubaccount, financialRequest);
            }

        }

        // Receivable history is restored in every case, after the quota and provision work,
        // including when no subaccounts were found.
        this.restoreHistoryTreceiveaccount(pDetail.getMessageidreverse(), taccount);
        return pDetail;
    }

    /**
     * Matches on NUMEROMENSAJE, the message that created the quota rows, not the message that
     * closed them.
     */
    private final String HQL_QUERY = "from com.torravio.hb.persistence.acco.loan.Tquotasaccount t where t.pk.ccuenta = :account and t.pk.cpersona_compania = :company and t.numeromensaje = :message";

    /**
     * Wraps the subaccount and sub-subaccount pairs of the matching quota rows in a new
     * _SUBACCOUNTS field; if no rows match, the field holds an empty list.
     */
    private Field getField(String message, Integer company, String account) throws Exception {

            UtilHB utilHB = new UtilHB(HQL_QUERY);
            utilHB.setString("account", account);
            utilHB.setInteger("company", company);
            utilHB.setString("message", message);
            List<Tquotasaccount> list = utilHB.getList(false);

        List<SubAccountHelper> lsubaccount = new ArrayList<SubAccountHelper>();
        for (Tquotasaccount ta : list) {
            lsubaccount.add(new SubAccountHelper(ta.getPk().getSubcuenta(), ta.getPk().getSsubcuenta()));
        }
        return new Field("_SUBACCOUNTS", lsubaccount);
    }

    private BigDecimal getPaymentAmount(Detail pDetail) throws Exception {
        // Stays zero when VALORPAGO is present but has no value.
        BigDecimal paymentAmount = Constant.BD_ZERO;
        VerifyControlField verifyControlField = new VerifyControlField();
        verifyControlField.existField(pDetail, "VALORPAGO");
        Field valorField = pDetail.findFieldByName("VALORPAGO");
        // The value must be a String; new BigDecimal turns "150.25" into 150.25 and throws
        // NumberFormatException on text that is not a number.
        if (valorField != null && (String) valorField.getValue()!=null) {
            paymentAmount = new BigDecimal((String) valorField.getValue());
        }
        return paymentAmount;
    }

    /**
     * Validation runs before any row is changed, so a COL013 failure leaves history untouched.
     * Balances are deleted before provisions are recomputed. The account status is reverted last.
     */
    private void revokePayment(Detail pDetail, Taccount pTaccount, List<SubAccountHelper> lsubaccount, FinancialRequest financialRequest) throws Exception {
        AccountBalances accountbalances = new AccountBalances(pTaccount);
        this.validateSubaccounts(pTaccount, lsubaccount, financialRequest.getMessageidreverse());
        // The list must be non-empty, because the first entry's subaccount sets the lowest
        // subaccount from which open category rows are deleted.
        this.restoreHistoryTquotacategories(financialRequest.getMessageidreverse(), pTaccount.getPk().getCcuenta(), lsubaccount.get(0).getsubAccount());
        this.restoreHistoryTquotas(financialRequest.getMessageidreverse(), pTaccount.getPk().getCcuenta());
        if (this.extraPayment || this.earlyCancellation) {
            if (lsubaccount != null) {
                // Called only for extra payments or early cancellations; it may append subaccounts
                // to lsubaccount, so the provision loop below also covers them.
                this.completeLsubaccount(lsubaccount, accountbalances.getTbalances().getProvisionBalance());
            }
        }
        this.deleteBalanceQuotas(accountbalances);
        for (SubAccountHelper subAccountHelper : lsubaccount) {
            // Balances are looked up per (subaccount, sub-subaccount) pair, and each group is
            // recomputed separately.
            BalanceList<Tbalance> balancesBySubaccount = accountbalances.getTbalances().getBalanceBySubAccount(subAccountHelper.getsubAccount(), subAccountHelper.getSsubAccount());
            this.calculateProvisionByQuota(financialRequest, balancesBySubaccount);
        }
        revertAccount(pDetail);
    }

    private void revertAccount(Detail pDetail) throws Exception {
        // The original account of the reversed transaction, as LoanHelper supplies it; it may be
        // null, in which case nothing is reverted.
        Taccount taccount = LoanHelper.getInstance().getReverseAccountOriginal(pDetail);

        // Only an account in status "006" is rolled back. Its operating condition, message, status
        // and status reason are copied from the previous version, and its cancellation date is
        // cleared before saving.
        if (taccount != null && taccount.getCestatuscuenta().compareTo("006") == 0) {
            Taccount taccountPrevious = LoanHelper.getInstance().getReverseAccountPrevious(taccount);
            taccount.setCcondicionoperativa(taccountPrevious.getCcondicionoperativa());
            taccount.setNumeromensaje(taccountPrevious.getNumeromensaje());
            taccount.setFcancelacion(null);
            taccount.setCestatuscuenta(taccountPrevious.getCestatuscuenta());
            taccount.setCmotivoestatuscuenta(taccountPrevious.getCmotivoestatuscuenta());
            Helper.saveOrUpdate(taccount);
        }
    }

    private void deleteBalanceQuotas(AccountBalances accountbalances) throws Exception {
        BalanceList<Tbalance> balancesBySubaccountDelete;
        BalanceList<Tbalance> tmpBalanceBySubaccount;
        // Does nothing unless completeLsubaccount recorded a zero-balance later subaccount, in
        // this reversal or an earlier one on the same instance.
        if (lastSubAccount != null) {
            balancesBySubaccountDelete = accountbalances.getTbalances().getBalanceBySubAccount(lastSubAccount.getsubAccount(), lastSubAccount.getSsubAccount());
            // The loop runs over a clone, so the delete calls never iterate the list held by
            // AccountBalances directly.
            tmpBalanceBySubaccount = (BalanceList<Tbalance>)balancesBySubaccountDelete.clone();
            for (Tbalance obj : tmpBalanceBySubaccount) {
                Helper.getSession().delete(obj);
                // Flushes after each delete, so every row removal reaches the database before the
                // next one.
                Helper.flushTransaction();
            }
        }
    }

    private void validateSubaccounts(Taccount pTaccount, List<SubAccountHelper> lsubaccount, String messageidreverse) throws Exception {
        Tquotasaccount quotasAccount;
        for (SubAccountHelper subAccountHelper : lsubaccount) {
            quotasAccount = LoanHelper.getInstance().getTquotasaccount(pTaccount.getPk().getCpersona_compania(), pTaccount.getPk().getCcuenta(), subAccountHelper.getsubAccount(), subAccountHelper.getSsubAccount());
            // Example: while reversing message M1, a quota closed by M1 or still open (null)
            // passes, but one closed by M2 throws COL013 naming the quota's own message, because
            // M2 must be reversed first.
            if (quotasAccount != null && quotasAccount.getNumeromensaje_caducidad() != null && quotasAccount.getNumeromensaje_caducidad().compareTo(messageidreverse) != 0) {
                throw new TorravioException("COL013", "DEBE REVERSAR PRIMERO TRANSACCIONES POSTERIORES A ESTA {0}", new Object[]{
                            quotasAccount.getNumeromensaje()
                        });
            }
        }
        // Category rows get the same check, but only after every quota subaccount has passed.
        this.validateAllCategories(pTaccount, lsubaccount, messageidreverse);
    }

    private void validateAllCategories(Taccount pTaccount, List<SubAccountHelper> lsubaccount, String messageidreverse) throws Exception{
        List<Tquotascategoriesaccount> quotasCategory;
        for (SubAccountHelper subAccountHelper : lsubaccount) {
            quotasCategory = LoanHelper.getInstance().getListTquotascategoriesAccount(pTaccount.getPk().getCcuenta(),
                    pTaccount.getPk().getCpersona_compania(),
                    subAccountHelper.getsubAccount(),
                    subAccountHelper.getSsubAccount());
            // A subaccount with no category rows is skipped.
            if (quotasCategory != null && !quotasCategory.isEmpty()) {
                for (Tquotascategoriesaccount quotasAccount : quotasCategory) {
                    if (quotasAccount.getNumeromensaje_caducidad() != null && quotasAccount.getNumeromensaje_caducidad().compareTo(messageidreverse) != 0) {
                        throw new TorravioException(
                                "COL013", "DEBE REVERSAR PRIMERO TRANSACCIONES POSTERIORES A ESTA {0}", new Object[]{
                                    quotasAccount.getNumeromensaje()
                                });
                    }
                }
            }
        }
    }

    private void calculateProvisionByQuota(FinancialRequest pFinancialRequest, BalanceList<Tbalance> pBalanacesBySubaccount) throws Exception {
        FinancialRequest freq;
        BalanceList<Tbalance> lprovision;
        // Only provision balances are recomputed; with none, the transaction's accounting date is
        // left unchanged.
        BalanceList<Tbalance> lbalancessubaccount = pBalanacesBySubaccount.getProvisionBalance();
        if (lbalancessubaccount == null) {
            return;
        }
        for (Tbalance tbalance : lbalancessubaccount) {
            // Each balance gets its own one-element list and a cloned request, so a date moved for
            // one balance does not carry over to the next.
            lprovision = new BalanceList<Tbalance>();
            lprovision.add(tbalance);
            freq = pFinancialRequest.cloneMe();
            // If the request's accounting date is before the balance's start date (for example, a
            // start five days later), the accounting and process dates move forward to that start.
            // Otherwise the request's accounting date is kept.
            if (pFinancialRequest.getAccountingDate().compareTo(tbalance.getFinicio()) < 0) {
                freq.setAccountingDate(tbalance.getFinicio());
                freq.setProcessdate(tbalance.getFinicio());
                TransactionHelper.getTransactionData().setAccountingdate(tbalance.getFinicio());
            } else {
                TransactionHelper.getTransactionData().setAccountingdate(pFinancialRequest.getAccountingDate());
            }
            // The value date is always the balance's start date, whichever branch ran above.
            freq.setValuedate(tbalance.getFinicio());
            new GeneralProvision(lprovision, freq, true);
            // Provision balances are saved and flushed after each one, before the next balance
            // changes the transaction's accounting date.
            TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
            Helper.flushTransaction();
        }
        // Puts back the request's accounting date, which the loop may have replaced with a balance
        // start date.
        TransactionHelper.getTransactionData().setAccountingdate(pFinancialRequest.getAccountingDate());
    }

    public void setExtraPayment(boolean pExtraPayment) {
        this.extraPayment = pExtraPayment;
    }

    /**
     * The parameter is ignored; the stored flag is returned.
     */
    public boolean getExtraPayment(boolean pExtraPayment) {
        return this.extraPayment;
    }

    public void restoreHistoryTquotas(String pMessageExpire, String pTaccount) throws Exception {
        // Rows created by the reversed message are deleted first, so a row both created and closed
        // by that message is removed rather than reopened. The closed originals are deleted last,
        // because the reopen step copies from them, and the copies carry a null expiry message
        // that this delete does not match.
        this.deleteFutureTquotas(pMessageExpire, pTaccount);
        this.openHistoryTquotas(pMessageExpire, pTaccount);
        this.deleteClosedTquotas(pMessageExpire, pTaccount);
    }

    private void openHistoryTquotas(String pMessageReverse, String pTaccount) throws Exception {
        // The partition value and expiry timestamp of reopened rows come from the application's
        // default expiry date.
        String partition = FormatDates.formatFPartition(ApplicationDates.DEFAULT_EXPIRY_DATE);
        SQLQuery qry = Helper.getSession().createSQLQuery(SQL_OPEN_TQUOTAS);
        qry.setString(NUMEROMENSAJE_CADUCIDAD, pMessageReverse);
        qry.setString("PARTITION", partition);
        qry.setTimestamp("DEFAULT_EXPIRE", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        qry.setString(CUENTA, pTaccount);
        qry.executeUpdate();
    }

    private void deleteClosedTquotas(String pMessageReverse, String pTaccount) throws Exception {
        SQLQuery qry = Helper.getSession().createSQLQuery(SQL_DELETE_TQUOTAS);
        qry.setString(NUMEROMENSAJE_CADUCIDAD, pMessageReverse);
        qry.setString(CUENTA, pTaccount);
        qry.executeUpdate();
    }

    private void deleteFutureTquotas(String pMessageReverse, String pTaccount) throws Exception {
        SQLQuery qry = Helper.getSession().createSQLQuery(SQL_DELETE_FUTURE_QUOTAS);
        qry.setString(NUMEROMENSAJE_CADUCIDAD, pMessageReverse);
        qry.setString(CUENTA, pTaccount);
        qry.executeUpdate();
    }

    private void completeLsubaccount(List<SubAccountHelper> pLsubaccount, BalanceList<Tbalance> pLAllQuotas) throws Exception {
        SubAccountHelper maxSubaccout = null;
        for (SubAccountHelper subAccountHelper : pLsubaccount) {
            // Picks the greatest listed subaccount using SubAccountHelper.compareTo.
            if (maxSubaccout == null || subAccountHelper.compareTo(maxSubaccout) > 0) {
                maxSubaccout = subAccountHelper;
            }
        }
        // Example: with listed subaccounts (3,0) and (4,0), and provision balances on (5,0) worth
        // 12.50 and on (6,0) worth zero, (5,0) is appended and lastSubAccount becomes (6,0). If
        // several later balances are zero, the last one iterated wins.
        for (Tbalance obj : pLAllQuotas) {
            SubAccountHelper currentSubaccount = new SubAccountHelper(obj.getPk().getSubcuenta(), obj.getPk().getSsubcuenta());
            if (currentSubaccount.compareTo(maxSubaccout) > 0) {
                if(obj.getSaldomonedacuenta().compareTo(Constant.BD_ZERO)!=0){
                    pLsubaccount.add(currentSubaccount);
                }else{
                    this.lastSubAccount=currentSubaccount;
                }
            }
        }
    }

    public Boolean getEarlyCancellation() {
        return earlyCancellation;
    }

    public void setEarlyCancellation(Boolean earlyCancellation) {
        this.earlyCancellation = earlyCancellation;
    }

    public Boolean getRestructuring() {
        return restructuring;
    }

    public void setRestructuring(Boolean restructuring) {
        this.restructuring = restructuring;
    }


    public void restoreHistoryTquotacategories(String message, String pTaccount,Integer subAccount) throws Exception {
        // Open category rows (expiry timestamp equal to the default) are deleted from the given
        // subaccount upward before reopening. If this step ran after the reopen, it would also
        // delete the reopened copies, which carry that same default timestamp.
        this.deleteFutureTquotasCategory(pTaccount,subAccount);
        this.openHistoryTquotasCategory(message, pTaccount);
        this.deleteClosedTquotasCategory(message, pTaccount);
    }

    /**
     * Copies each quota row closed by the reversed message as an open row: default partition and
     * expiry timestamp, payment date and expiry message set to null, all other columns kept.
     */
    private static final String SQL_OPEN_TQUOTAS = "insert into tcuentacuotas \n"
            + "select \n"
            + "CCUENTA, SUBCUENTA, \n"
            + " SSUBCUENTA, :PARTITION, \n"
            + " :DEFAULT_EXPIRE, CPERSONA_COMPANIA, \n"
            + " NUMERODIASPROVISION, \n"
            + " NUMERODIASCALENDARIO, FVENCIMIENTO, \n"
            + " CMONEDA, NULL FPAGO, \n"
            + " CAPITALREDUCIDO, CAPITAL, \n"
            + " INTERES, COMISION, \n"
            + " SEGURO, CARGO, \n"
            + " ACCIONES, FDESDE, \n"
            + " NUMEROMENSAJE, NULL NUMEROMENSAJE_CADUCIDAD, VERSIONCONTROL, \n"
            + " FABONO, ESTATUSPAGO \n"
            + "from tcuentacuotas \n"
            + "where numeromensaje_caducidad = :NUMEROMENSAJE_CADUCIDAD \n"
            + "and ccuenta = :CUENTA ";
    /**
     * Removes the closed originals after SQL_OPEN_TQUOTAS has copied them.
     */
    private static final String SQL_DELETE_TQUOTAS = "delete from tcuentacuotas \n"
            + "where numeromensaje_caducidad = :NUMEROMENSAJE_CADUCIDAD \n"
            + "and ccuenta = :CUENTA ";
    /**
     * Matches NUMEROMENSAJE, so it removes quota rows the reversed message created.
     */
    private static final String SQL_DELETE_FUTURE_QUOTAS = "delete from tcuentacuotas \n"
            + "where numeromensaje = :NUMEROMENSAJE_CADUCIDAD \n"
            + "and ccuenta = :CUENTA ";
    /**
     * Despite its name, it matches NUMEROMENSAJE_CADUCIDAD, removing category rows closed by the
     * message; deleteClosedTquotasCategory uses it.
     */
    private static final String SQL_DELETE_FUTURE_QUOTASCATEGORY = "delete from tcuentacuotascategorias \n" +
            " where numeromensaje_caducidad = :mensaje  and ccuenta = :CUENTA";
    /**
     * Copies closed category rows as open ones, with the given partition and expiry, a null in the
     * column after FDESDE, and a null expiry message.
     */
    public static final String SQL_OPEN_TQUOTASCATEGORY = "INSERT INTO TCUENTACUOTASCATEGORIAS  SELECT CCUENTA, SUBCUENTA, SSUBCUENTA, :PARTITION, CATEGORIA, CGRUPOBALANCE,  :fhasta, CPERSONA_COMPANIA, VALORCATEGORIA, VALORDEUDORCATEGORIA,  FDESDE, NULL , VERSIONCONTROL,  NUMEROMENSAJE, NULL NUMEROMENSAJE_CADUCIDAD FROM TCUENTACUOTASCATEGORIAS  WHERE CCUENTA = :CUENTA  AND NUMEROMENSAJE_CADUCIDAD = :mensaje ";
    /**
     * Selects open category rows by subaccount and expiry timestamp, not by message, so every open
     * row from the given subaccount upward is removed.
     */
    private static final String SQL_DELETE_DEMANDED_QUOTACATEGORY="delete from tcuentacuotascategorias  where ccuenta = :CUENTA and subcuenta >= :subaccount and fhasta = :fhasta";

    private void deleteClosedTquotasCategory(String mensaje, String account) throws Exception {
        SQLQuery sql = Helper.createSQLQuery(SQL_DELETE_FUTURE_QUOTASCATEGORY);
        sql.setString(CUENTA, account);
        sql.setString("mensaje", mensaje);
        sql.executeUpdate();
    }

    private void openHistoryTquotasCategory(String mensaje, String account) throws Exception {
        String partition=FormatDates.formatFPartition(ApplicationDates.DEFAULT_EXPIRY_DATE);
        SQLQuery sql = Helper.createSQLQuery(SQL_OPEN_TQUOTASCATEGORY);
        sql.setString("PARTITION",partition);
        sql.setString(CUENTA, account);
        sql.setString("mensaje", mensaje);
        sql.setTimestamp("fhasta",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        sql.executeUpdate();
    }

    private void deleteFutureTquotasCategory(String cuenta,Integer subAccount) throws Exception {
        SQLQuery sql = Helper.createSQLQuery(SQL_DELETE_DEMANDED_QUOTACATEGORY);
        sql.setString(CUENTA, cuenta);
        sql.setInteger("subaccount", subAccount);
        sql.setTimestamp("fhasta",ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        sql.executeUpdate();
    }

       public void restoreHistoryTreceiveaccount(String pMessageExpire, Taccount pTaccount) throws Exception {
        // Validation comes first; the delete, reopen and delete steps follow the same order as
        // restoreHistoryTquotas, with NUMEROMENSAJE_REVERSE as the closing marker.
        this.validateTreceiveaccount(pTaccount, pMessageExpire);
        this.deleteFutureTreceiveaccount(pMessageExpire, pTaccount);
        this.openHistoryTreceiveaccount(pMessageExpire, pTaccount);
        this.deleteClosedTreceiveaccount(pMessageExpire, pTaccount);
    }

    public void deleteFutureTreceiveaccount(String pMessageReverse, Taccount pTaccount) {
        // Removes receivable rows whose NUMEROMENSAJE is the reversed message.
        SQLQuery qry = Helper.getSession().createSQLQuery(SQL_DELETE_FUTURE_TCUENTASXCOBRAR);
        qry.setString(NUMEROMENSAJE_CADUCIDAD, pMessageReverse);
        qry.setString(CUENTA, pTaccount.getPk().getCcuenta());
        qry.executeUpdate();
    }

    private static final String SQL_DELETE_FUTURE_TCUENTASXCOBRAR = "delete from tcuentasporcobrar where numeromensaje = :NUMEROMENSAJE_CADUCIDAD and ccuenta = :CUENTA";
    /**
     * Copies each receivable row marked with the reversed message as an open row, using the
     * default expiry timestamp and partition and clearing NUMEROMENSAJE_REVERSE.
     */
    private static final String SQL_OPEN_TCUENTASXCOBRAR = " INSERT INTO TCUENTASPORCOBRAR  SELECT  CCUENTA, :DEFAULT_EXPIRE, CPERSONA_COMPANIA, :PARTITION, FCREACION, FDESDE, PRIORIDAD, SOBREGIRA,  COBROPARCIAL, MINIMOACOBRAR, FVENCIMIENTO, NUMERODOCUMENTO, CCONCEPTO, CSUBSISTEMA_REGISTRO, CTRANSACCION_REGISTRO,  VERSIONTRANSACCION_REGISTRO, RUBRO_REGISTRO, CSUBSISTEMA_COBRO, CTRANSACCION_COBRO, VERSIONTRANSACCION_COBRO,  RUBRO_COBRO, CSUBSISTEMA_VENCIMIENTO, CTRANSACCION_VENCIMIENTO, VERSIONTRANSACCION_VENCIMIENTO, RUBRO_VENCIMIENTO,  CMONEDA, MONTOORIGINAL, MONTOPENDIENTE, FULTIMOCOBRO, MONTOULTIMOCOBRO, NUMEROMENSAJE, NUMEROMENSAJE_ORIGINAL,  NULL NUMEROMENSAJE_REVERSE, REVERSO, DETALLE, FCONTABLE, PAGODETERCEROS, VERSIONCONTROL, OPERACIONASOCIADA  FROM TCUENTASPORCOBRAR "
            + "WHERE NUMEROMENSAJE_REVERSE = :NUMEROMENSAJE_CADUCIDAD "
            + "AND CCUENTA = :CUENTA ";
    /**
     * Deletes the marked originals once SQL_OPEN_TCUENTASXCOBRAR has copied them.
     */
    private static final String SQL_DELETE_TCUENTASXCOBRAR = "delete from tcuentasporcobrar where numeromensaje_reverse = :NUMEROMENSAJE_CADUCIDAD and ccuenta = :CUENTA ";

    public void openHistoryTreceiveaccount(String pMessageReverse, Taccount pTaccount) throws Exception {
        String partition = FormatDates.formatFPartition(ApplicationDates.DEFAULT_EXPIRY_DATE);
        SQLQuery qry = Helper.getSession().createSQLQuery(SQL_OPEN_TCUENTASXCOBRAR);
        qry.setString(NUMEROMENSAJE_CADUCIDAD, pMessageReverse);
        qry.setString("PARTITION", partition);
        qry.setTimestamp("DEFAULT_EXPIRE", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        qry.setString(CUENTA, pTaccount.getPk().getCcuenta());
        qry.executeUpdate();
    }

    public void deleteClosedTreceiveaccount(String pMessageReverse, Taccount pTaccount) throws Exception {
        SQLQuery qry = Helper.getSession().createSQLQuery(SQL_DELETE_TCUENTASXCOBRAR);
        qry.setString(NUMEROMENSAJE_CADUCIDAD, pMessageReverse);
        qry.setString(CUENTA, pTaccount.getPk().getCcuenta());
        qry.executeUpdate();
    }

    private void validateTreceiveaccount(Taccount pTaccount, String messageidreverse) throws Exception {
        ReceiveHelper receiveHelper = new ReceiveHelper();
        // Loads the receivables that ReceiveHelper returns for this company, account and message.
        List<Treceiveaccount> lReceives = receiveHelper.getRecoveryReceiveToReverse(pTaccount.getPk().getCpersona_compania(),
                pTaccount.getPk().getCcuenta(),
                messageidreverse);
        // A null list means no receivables need checking.
        if (lReceives != null) {
            for (Treceiveaccount receive : lReceives) {
                TorravioLogger.getLogger().debug("numeromensaje_reverse ==> " + receive.getNumeromensaje_reverse());
                if (receive.getNumeromensaje_reverse() != null) {
                    String oldmessage =receive.getNumeromensaje_reverse();
                    TorravioLogger.getLogger().debug("El valor de numeromensaje_reverse ==> " + oldmessage);
                    // A receivable reversed by a different message throws COL013 naming the
                    // receivable's message. Null markers and markers equal to the reversed message
                    // pass.
                    if (oldmessage.compareTo(messageidreverse) != 0) {
                        throw new TorravioException("COL013", "DEBE REVERSAR PRIMERO TRANSACCIONES POSTERIORES A ESTA {0}", new Object[]{
                                    receive.getNumeromensaje()
                                });
                    }
                }
            }
        }
    }
}
