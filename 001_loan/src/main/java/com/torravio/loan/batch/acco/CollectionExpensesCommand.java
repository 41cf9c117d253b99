/*
 * Posts collection-expense charges on overdue loan installments during the batch run. execute
 * first calls getOverdueBalance, which fills the shared loanData field and returns the account's
 * debt amount. Only when that amount is positive does it read the expired installments and, for
 * each one, compute the days overdue and the installment's value including taxes. findTariff sends
 * both figures to rule 50. executeFinancialTransaction then posts the resulting tariff as a pair
 * of items on the installment's subaccount, but only on the run where the overdue day count equals
 * the rule's base day.
 */
package com.torravio.loan.batch.acco;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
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
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.acco.payment.validate.VerifyNormalPayment;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.AccountDebt;
import com.torravio.rules.helper.RuleHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transaccion de cargo por gastos de cobranza
 */
public class CollectionExpensesCommand implements ProcessorAccountBatchCommand {

    /**
     * Filled by getOverdueBalance and read in execute for the account and currency, so
     * getOverdueBalance must run before those reads.
     */
    protected LoanData loanData;

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(GeneralRequest pGeneralRequest, Map<String, BatchActionBean> mProcess) throws Exception {
        BigDecimal overduebalance;
        // Runs only when the batch map carries the COLLECTION_EXPENSES process; otherwise the
        // account is skipped untouched.
        BatchActionBean action = mProcess.get(ProcessTypes.COLLECTION_EXPENSES.getProcess());
        if (action == null)
            return;
        BatchRequest br = ((Detail) pGeneralRequest).getBatchrequest();
        // Set before getOverdueBalance, which builds VerifyNormalPayment from the transaction
        // data's accounting date.
        TransactionHelper.getTransactionData().setAccountingdate(br.getAccountingdate());
        FinancialRequest freq = ((Detail) pGeneralRequest).toFinancialRequest();
        overduebalance = this.getOverdueBalance(br);
        if (overduebalance.compareTo(Constant.BD_ZERO) > 0) {
            // Flushes pending session changes so the installment query below reads them from the
            // database.
            Helper.getSession().flush();
            Dates dates = new Dates(br.getAccountingdate(), CalculationBase.B365365);
            // The cutoff passed to getExpiredCuotas is the accounting date moved by addField(6,
            // 1), not the accounting date itself.
            dates.addField(6, 1);

            List<Tquotasaccount> list = LoanHelper.getInstance().getExpiredCuotas(br.getCompany(), br.getAccount(),
                    dates.getDate());

            AccountBalances accountBalances = new AccountBalances(this.loanData.getTaccount());
            AccountDebt accountDebt = new AccountDebt(freq.getCompany(), this.loanData.getTaccount().getPk()
                            .getCcuenta(), freq.getAccountingDate());

            for (Tquotasaccount quotaAccount : list) {

                Integer days = new Dates(freq.getAccountingDate(), CalculationBase.B365365)
                        .substract(new Dates(quotaAccount.getFvencimiento(), CalculationBase.B365365));

                // The count includes one extra day. If substract yields 10, days is 11, and a
                // charge is posted only when the rule's DIABASE for that row is also 11.
                days++;
                BigDecimal value = accountBalances.getValueByQuota(quotaAccount.getPk().getSubcuenta(), quotaAccount
                        .getPk().getSsubcuenta(), freq.getAccountingDate(), false);
                // The tariff range is the installment value at the accounting date plus its tax
                // categories from AccountDebt. For example, a value of 100 with 12 in taxes is
                // sent as 112.
                value = value.add(accountDebt.completeTaxesCategories(false, false, quotaAccount.getPk().getSubcuenta(),
                        quotaAccount.getPk().getSsubcuenta()));

                List<BigDecimal> charges = this.findTariff(days, value);
                // Index 3 is DIABASE; index 0 is TARIFA, the amount posted.
                if (days.intValue() == charges.get(3).intValue()) {
                    // This installment's own-capital balance supplies the beginning and due dates
                    // stamped on both posted items.
                    Tbalance tbalance = (Tbalance) accountBalances.getTbalances().getBalanceByCategory(
                            BalanceTypes.OWN_CAPITAL.getCategory(), quotaAccount.getPk().getSubcuenta(),
                            quotaAccount.getPk().getSsubcuenta(), this.loanData.getTaccount().getCmoneda());
                    this.executeFinancialTransaction(freq, br.getAccount(), "COLLECTION_CHARGES", charges.get(0),
                            quotaAccount.getPk().getSubcuenta(), this.loanData.getTaccount().getCmoneda(), tbalance
                                    .getFinicio(), tbalance.getFvencimiento());
                }
            }
        }
    }

    private void executeFinancialTransaction(FinancialRequest pFinancialRequest, String account, String event,
            BigDecimal amount, Integer subAccount, String currency, Date beginning, Date end) throws Exception {
        // Clears items left on the shared request by a previous installment, so each posting
        // carries only its own two items.
        pFinancialRequest.cleanItems();

        // The COLLECTION_CHARGES event for the loan subsystem and company fixes the subsystem,
        // transaction and version of the posting.
        Tsubsystemtransactionevent transactionEvent = FinancialHelper.getInstance().getTsubsystemtransactionevent(
                SubsystemTypes.LOAN.getCode(), event, pFinancialRequest.getCompany());

        pFinancialRequest.setSubsystem(transactionEvent.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(transactionEvent.getCtransaccion());
        pFinancialRequest.setVersion(transactionEvent.getVersiontransaccion());

        Transaction transaction = new Transaction(transactionEvent.getCsubsistema_transaccion(), transactionEvent
                .getCtransaccion(), transactionEvent.getVersiontransaccion());

        // The event's rubro defines the first item, and its item definition's rubro_par names the
        // second. Both items carry the same amount, account, subaccount, currency and dates.
        Titemdefinition item = transaction.getTitemdefinition(transactionEvent.getRubro());

        ItemRequest itemdeb = new ItemRequest(transactionEvent.getRubro(), pFinancialRequest.getCompany(), account,
                subAccount, amount, currency);
        itemdeb.setBeginningdate(beginning);
        itemdeb.setExpirationdate(end);

        ItemRequest itemcre = new ItemRequest(item.getRubro_par(), pFinancialRequest.getCompany(), account, subAccount,
                amount, currency);
        itemcre.setBeginningdate(beginning);
        itemcre.setExpirationdate(end);

        pFinancialRequest.addItem(itemdeb);
        pFinancialRequest.addItem(itemcre);

        new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),
                TransactionBalance.getBalanceData());
    }

    @Override
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception {

    }

    /**
     * Returns four values in fixed order: TARIFA, IVA, TARIFAFINAL, then DIABASE scaled to zero
     * decimals. Each value passes through String.valueOf, so a missing key becomes "null" and the
     * BigDecimal constructor throws NumberFormatException. A DIABASE with a nonzero fraction makes
     * setScale(0) throw ArithmeticException.
     */
    public ArrayList<BigDecimal> findTariff(Integer dueDays, BigDecimal feeRange) throws Exception {
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("DIAS", dueDays);
        conditions.put("RANGO", feeRange);
        ArrayList<BigDecimal> results = new ArrayList<BigDecimal>();
        Map<String, Object> result = RuleHelper.getInstance().executeRule(Integer.valueOf(50), conditions);
        results.add(new BigDecimal(String.valueOf(result.get("TARIFA"))));
        results.add(new BigDecimal(String.valueOf(result.get("IVA"))));
        results.add(new BigDecimal(String.valueOf(result.get("TARIFAFINAL"))));
        results.add(new BigDecimal(String.valueOf(result.get("DIABASE"))).setScale(0));
        return results;
    }

    protected BigDecimal getOverdueBalance(BatchRequest pBatchRequest) throws Exception {
        // Loads the loan subsystem data, then attaches the general account and the loan product
        // account for the batch company and account.
        this.loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
        this.loanData.setTccount(TransactionHelper.getTransactionData().getAccount(pBatchRequest.getCompany(),
                pBatchRequest.getAccount()));
        this.loanData.setLoanAccount((Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
                pBatchRequest.getCompany(), pBatchRequest.getAccount(), SubsystemTypes.LOAN.getCode()));
        VerifyNormalPayment verifyNormalPayment = new VerifyNormalPayment(TransactionHelper.getTransactionData()
                .getAccountingdate());

        // The amount returned is whatever debt amount loanData holds after this process call.
        verifyNormalPayment.process(true, Constant.BD_ZERO, false, false, false);
        return loanData.getDebtAmount();
    }

    public LoanData getLoanData() {
        return loanData;
    }

    public void setLoanData(LoanData loanData) {
        this.loanData = loanData;
    }

}
