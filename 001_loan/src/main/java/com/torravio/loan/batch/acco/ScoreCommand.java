/*
 * Recomputes an account's credit rating and its score provision as of the close of the month
 * before the accounting date. execute loads the account version valid for that month, its open
 * ratings row and the earliest unpaid date, then scans paid quotas for one paid after the close.
 * From these it picks a provision date and a start date for counting overdue days. verifyScore
 * maps those days to a rating range, applies the legal and restructured overrides and updates the
 * ratings row; a false result stops the run. Non-penalized accounts then have their provision
 * reversed and re-registered, and the ratings row is saved before the transaction and balance data
 * are cleaned.
 */
package com.torravio.loan.batch.acco;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Taccountratings;
import com.torravio.hb.persistence.acco.TaccountratingsKey;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.person.Trangescreditqualification;
import com.torravio.loan.acco.OperativeConditionsTypes;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.ScoreHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * oldAccountingDate, taccount, taccountratings, accountbalances and reducecapital are not declared
 * here and are inherited from ScoreHelper. The steps share them as instance state, so each step
 * depends on the ones run before it.
 */
public class ScoreCommand extends ScoreHelper implements
        ProcessorAccountBatchCommand {
    private BatchRequest batchrequest;
    /**
     * Payment date and due date of the first quota found paid after the month close; both are
     * assigned together, and only in execute's quota scan.
     */
    private Date dateMaxPayment;
    private Date dateMaxVencimiento;
    private Date accountingDate;
    /**
     * Earliest unpaid date for the account; it is assigned only when the lookup in execute returns
     * a value.
     */
    private Date dateNotMinPayment = null;
    /**
     * Lowest rating: it is forced on restructured operations, and checking whether a rating
     * contains it decides the legal override.
     */
    private String calificationLoanMin = "E";
    /**
     * A restructured operation holding this rating is not lowered to the minimum.
     */
    private String calificationLoanMax = "A-1";
    /**
     * Rating given to LEGAL accounts whose computed rating does not contain the minimum.
     */
    private String calificationLoanMinLegal = "D";
    /**
     * Operation state in the ratings row that marks a restructured operation.
     */
    private String stateRestructuredOperation = "E";
    /**
     * Selects balances of balance group 1 whose accounting validity range contains the given date.
     */
    private final String HQL_BALANCES_PREVIOUS = "from com.torravio.hb.persistence.fin.Tbalance t "
            + "where :expireDate BETWEEN t.fcontabledesde AND t.fcontablehasta and "
            + "t.pk.cpersona_compania = :company and t.pk.ccuenta = :ccuenta and t.pk.cgrupobalance=1 ";
    /**
     * Selects account history rows that overlap a window between two month starts, newest fdesde
     * first, so the first result is the latest version.
     */
    private final String HQL_ACCOUNT_PREVIOUS = " from  com.torravio.hb.persistence.acco.Taccount tac "
            + " where  tac.pk.ccuenta=:ccuenta "
            + " and  tac.fdesde <= :lastDate "
            + " and tac.pk.fhasta>= :firstDate "
            + " and tac.pk.cpersona_compania = :company "
            + " order by tac.fdesde desc ";

    public void execute(GeneralRequest pGeneralRequest,
            Map<String, BatchActionBean> mProcess) throws Exception {

        BatchActionBean actionBatch = mProcess
                .get(ProcessTypes.SCORE.getProcess());
        if (actionBatch == null) {
            return;
        }
        this.accountingDate = pGeneralRequest.getAccountingDate();

        // Ultimo dia del mes anterior a la fecha contable.
        Dates oldDate = new Dates(pGeneralRequest.getAccountingDate());
        oldDate.addField(Calendar.MONTH, -1);
        // Example: an accounting date in March gives the last day of February, and every later
        // step works as of this month-close date.
        this.oldAccountingDate = GeneralHelper.getInstance().lastDayOfMonth(
                oldDate.getDate());

        this.batchrequest = ((Detail) pGeneralRequest).getBatchrequest();
        FinancialRequest financialRequest = ((Detail) pGeneralRequest)
                .toFinancialRequest().cloneMe();
        // getTaccount reads batchrequest's accounting date, so batchrequest must be assigned above
        // first. When no account version exists for the period, the run ends.
        this.taccount = getTaccount(this.batchrequest.getAccount(),
                oldAccountingDate, this.batchrequest.getCompany());
        if (this.taccount == null) {
            return;
        }
        // The shared transaction data is given the month close as both accounting and report date
        // before any provision work; it is cleaned at the end.
        TransactionHelper.getTransactionData().setAccountingdate(
                oldAccountingDate);
        TransactionHelper.getTransactionData().setReportDate(oldAccountingDate);
        // Loads the open ratings row; verifyScore and the save below modify and persist this same
        // object.
        this.fillTaccountratings();

        oldDate.setField(Calendar.DAY_OF_YEAR, 2);

        // Fecha dos dias despues del cierre del mes anterior.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oldAccountingDate);
        // Two days past the close; this date and the close date bound the unpaid-date lookup.
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        java.sql.Date oldNextAccountingDate = new java.sql.Date(
                calendar.getTimeInMillis());

        Timestamp dateNotMinPaymenttime = LoanHelper.getInstance()
                        .getMinDateNotPaymentPrevious(this.taccount.getPk().getCcuenta(),
                                this.taccount.getPk().getCpersona_compania(),
                                oldNextAccountingDate,
                                oldAccountingDate);
        Date dateMaxVencimientoTmp = null;
        
         if (dateNotMinPaymenttime != null) {
            this.dateNotMinPayment = new Date(dateNotMinPaymenttime.getTime());
        }
        // Sin impago anterior al cierre: se revisan las cuotas pagadas.
        if (dateNotMinPaymenttime == null || (!(this.dateNotMinPayment == null || 
                this.dateNotMinPayment.compareTo(oldAccountingDate) < 0 )))
        {
            // Reached when there is no unpaid date or when it falls on or after the close.
            List<Tquotasaccount> listPaid = LoanHelper.getInstance()
                    .getQuotasLoanAccount(
                            this.taccount.getPk().getCpersona_compania(),
                            this.taccount.getPk().getCcuenta());

            if (listPaid != null)
            {
                // The scan stops at the first quota that is unpaid or due after the close. A quota
                // paid after the close records its payment and due dates and stops the scan. A
                // quota paid by the close leaves its due date in dateMaxVencimientoTmp, so the
                // last such quota before the stop wins.
                for (Tquotasaccount tquotasaccount : listPaid)
                {
                    if (tquotasaccount.getFpago() == null || tquotasaccount.getFvencimiento().compareTo(oldAccountingDate) > 0)
                    {
                        break;
                    }
                    
                    if (tquotasaccount.getFpago().compareTo(oldAccountingDate) > 0)
                    {
                        this.dateMaxPayment = tquotasaccount.getFpago();
                        this.dateMaxVencimiento = tquotasaccount.getFvencimiento();
                        break;
                    }
                    else
                    {
                        //Capturando la última fecha de Vencimiento de las cuotas pagadas hasta el cierre
                        if (tquotasaccount.getFpago() == null || tquotasaccount.getFpago().compareTo(oldAccountingDate) <= 0)
                        {
                            dateMaxVencimientoTmp = tquotasaccount.getFvencimiento();
                            
                        }
                    }
                }
            }
        }

        Dates datesProvision;
        // Provision date, checked in order: an unpaid date on or after the close, with no late
        // payment, gives the due date of the last quota paid by the close. Otherwise a quota paid
        // after the close gives its due date, and an unpaid date before the close gives that date.
        // If none applies, the close date is used.
        if (this.dateNotMinPayment!= null
                && (this.dateNotMinPayment.compareTo(oldAccountingDate) >= 0)
                && (this.dateMaxPayment == null) 
                && dateMaxVencimientoTmp!=null) {
            datesProvision = new Dates(dateMaxVencimientoTmp);
        }
        else if (this.dateMaxPayment != null
                && (this.dateMaxPayment.compareTo(oldAccountingDate) > 0)) {
            datesProvision = new Dates(this.dateMaxVencimiento);
        } else if (this.dateNotMinPayment != null
                && this.dateNotMinPayment.compareTo(oldAccountingDate) < 0) {
            datesProvision = new Dates(this.dateNotMinPayment);
        } else {
            datesProvision = new Dates(oldAccountingDate);
        }

        // The chosen date is moved back one day before it reaches registerProvision.
        datesProvision.addField(Calendar.DAY_OF_YEAR, -1);
        accountbalances = new AccountBalances(this.taccount);
        // Balances valid at the close date. Their own-capital outstanding amount becomes
        // reducecapital, which verifyScore compares with the stored required provision.
        List<Tbalance> tbalance = this.getAdjustmentBalances(this.taccount
                .getPk().getCcuenta(), oldAccountingDate, this.taccount.getPk()
                .getCpersona_compania());

        this.reducecapital = accountbalances
                .getOutstandingCategoryBalanceForDate(
                        BalanceTypes.OWN_CAPITAL.getCategory(), tbalance);

        // A false result means no rating range was found; the provision, the save and the data
        // cleanup below are then not reached.
        if (!verifyScore()) {
            return;
        }

        // For accounts that are not penalized, the previous provision is reversed before
        // SCORE_PROVISION is registered with the shifted provision date and the same balances.
        if (!this.taccount.getCestatuscuenta().equals(
                AccountStatusTypes.PENALIZE.getStatus())) {
            super.reverseProvision(financialRequest);
            super.registerProvision(financialRequest, "SCORE_PROVISION",
                    datesProvision.getDate(), tbalance);
        } else {
            // Cuenta castigada: provision requerida 1 y calificacion sin
            // fecha de vencimiento.
            this.taccountratings.setValorprovisionrequerida(BigDecimal.ONE);
            this.taccountratings
                    .setFvencimientocalificacion(FormatDates.getDefaultExpiryDate());
        }

        // Persists the ratings row in both branches, including the changes made in verifyScore.
        Helper.saveOrUpdate(this.taccountratings);
        TransactionHelper.getTransactionData().clean();
        TransactionBalance.getBalanceData().clean();

    }

    /**
     * The key uses the default expiry timestamp, which selects the open ratings row for the
     * account and company.
     */
    private void fillTaccountratings() throws Exception {
        TaccountratingsKey key = new TaccountratingsKey(
                this.taccount.getPk().getCcuenta(), this.taccount.getPk()
                        .getCpersona_compania(), FormatDates
                        .getDefaultExpiryTimestamp());
        this.taccountratings = (Taccountratings) Helper.getBean(
                Taccountratings.class, key);
    }

    private boolean verifyScore() throws Exception {

        // Rating ranges depend on the subsystem, the accounting classification and the operation
        // state taken from the ratings row.
        List<Trangescreditqualification> ranges = FinancialHelper.getInstance()
                .getTrangescreditqualification(
                        this.taccount.getCsubsistema(),
                        this.taccount.getCclasificacioncontable(),
                        this.taccountratings.getCestadooperacion());

        long days = 0;
        Dates dateto = new Dates(this.oldAccountingDate);
        Dates datefrom = dateto;

        // Counting starts at the due date of a quota paid after the close, else at an unpaid date
        // on or before the close, else at the close itself. Unlike the provision date choice, an
        // unpaid date equal to the close counts here.
        if (this.dateMaxPayment != null
                && (this.dateMaxPayment.compareTo(oldAccountingDate) > 0)) {
            datefrom = new Dates(this.dateMaxVencimiento);
        } else if (this.dateNotMinPayment != null
                && (this.dateNotMinPayment.compareTo(oldAccountingDate) <= 0)) {
            datefrom = new Dates(this.dateNotMinPayment);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oldAccountingDate);
        // Counting up to the day after the close makes the close day count: starting at the close
        // gives 1 day, and starting 30 days earlier gives 31.
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        long diferenciaEn_ms = calendar.getTime().getTime()
                - datefrom.getDate().getTime();
        // Integer division of the milliseconds keeps whole days and drops any partial day.
        days = (long) (diferenciaEn_ms / (1000 * 60 * 60 * 24));

        Trangescreditqualification trangescreditqualification = getTrangescreditqualification(
                ranges, (int) days);

        // This is null only when no ranges were found for the account.
        if (trangescreditqualification == null) {
            return false;
        }

        String calificacion = trangescreditqualification.getPk()
                .getCcalificacioncredito();

        // Example: under the LEGAL condition a computed rating of B becomes D, while any rating
        // containing E is kept.
        if ((this.taccount.getCcondicionoperativa() != null)
                && (this.taccount.getCcondicionoperativa().compareTo(
                        OperativeConditionsTypes.LEGAL.getStatus()) == 0)
                && (calificacion.indexOf(calificationLoanMin) < 0)) {
            calificacion = calificationLoanMinLegal;
        }

        // True when the stored rating expiry lies after the month close.
        boolean isChangeRate = (this.taccountratings
                .getFvencimientocalificacion() != null)
                && (this.taccountratings.getFvencimientocalificacion()
                        .compareTo(oldAccountingDate) > 0);
        // A restructured operation with a rating expiry after the close is forced to the minimum
        // rating unless its rating is A-1.
        boolean isRestructured = (this.taccountratings.getCestadooperacion()
                .compareTo(stateRestructuredOperation) == 0)
                && isChangeRate
                && (calificacion.compareTo(calificationLoanMax) != 0);

        if (isRestructured) {
            calificacion = calificationLoanMin;
        }

        // The row changes only when it is restructured or has no later expiry. In addition, its
        // required provision must be missing or differ from reducecapital, or its rating must
        // differ. BigDecimal compareTo ignores scale, so 5.0 and 5.00 count as equal.
        if ((isRestructured
                || !isChangeRate)
                && ((this.taccountratings.getValorprovisionrequerida() == null)
                        || (this.taccountratings.getValorprovisionrequerida()
                                .compareTo(this.reducecapital) != 0) || (this.taccountratings
                        .getCcalificacioncredito().compareTo(calificacion) != 0))) {

            // The old rating is kept as the previous one. Setting the expiry to the close makes
            // isChangeRate false for that close on a later run.
            this.taccountratings
                    .setCcalificacioncreditoanterior(this.taccountratings
                            .getCcalificacioncredito());
            this.taccountratings.setCcalificacioncredito(calificacion);
            this.taccountratings.setFcalificacion(this.oldAccountingDate);
            this.taccountratings.setFmodificacion(this.accountingDate);
            this.taccountratings
                    .setFvencimientocalificacion(this.oldAccountingDate);
        }

        return true;
    }

    /**
     * Returns the first range whose inclusive day bounds contain pDays. When none does, the first
     * range is returned, and null only for a null or empty list. Example: with ranges 0-30 and
     * 31-60, 45 days gives the second range and 90 days gives the first.
     */
    public Trangescreditqualification getTrangescreditqualification(
            List<Trangescreditqualification> lData, int pDays) throws Exception {
        Trangescreditqualification trangescreditqualification = null;
        if ((lData == null) || (lData.isEmpty())) {
            return trangescreditqualification;
        }

        trangescreditqualification = lData.get(0);

        for (Trangescreditqualification obj : lData) {
            if ((pDays >= obj.getDiasdesde().intValue())
                    && (pDays <= obj.getDiashasta().intValue())) {
                trangescreditqualification = obj;
                break;
            }
        }

        return trangescreditqualification;
    }

    @Override
    public void execute(GeneralRequest pGeneralRequest, String account)
            throws Exception {
    }

    /**
     * Obtiene los balances de la cuenta vigentes a la fecha indicada
     */
    private List<Tbalance> getAdjustmentBalances(String ccuenta,
            Date expireDate, Integer company) {
        UtilHB utilHB = new UtilHB(this.HQL_BALANCES_PREVIOUS);
        utilHB.setDate("expireDate", expireDate);
        utilHB.setInteger("company", company);
        utilHB.setString("ccuenta", ccuenta);
        return utilHB.getList(false);
    }

    private Taccount getTaccount(String ccuenta, Date expireDate,
            Integer company) throws Exception {
        // The window covers versions starting by the first day of the batch accounting month and
        // ending no earlier than the first day of expireDate's month.
        Date lastDate = GeneralHelper.getInstance().firstDayOfMonth(
                this.batchrequest.getAccountingdate());
        Date firstDate = GeneralHelper.getInstance().firstDayOfMonth(
                expireDate);
        UtilHB utilHB = new UtilHB(this.HQL_ACCOUNT_PREVIOUS);
        utilHB.setDate("lastDate", lastDate);
        utilHB.setDate("firstDate", firstDate);
        utilHB.setInteger("company", company);
        utilHB.setString("ccuenta", ccuenta);
        Taccount taccount = new Taccount();
        // The first row, which has the latest fdesde, is returned, or null when no row matches.
        taccount = utilHB.getResults().isEmpty() ? null : (Taccount) utilHB
                .getResults().get(0);

        return taccount;
    }
}
