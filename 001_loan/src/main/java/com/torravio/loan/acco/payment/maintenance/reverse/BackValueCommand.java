/*
 * Reverses the movements of a loan transaction by back value, up to a requested amount spread over
 * installment categories. executeNormal takes the account from the loan subsystem data, clones the
 * financial request and fetches the movements to reverse using the message, subsystem, transaction
 * and version fields. It then reads the amount and reverse date, which distributeAmount uses.
 * distributeAmount finds the status and sub-subaccount of the earliest unpaid installment and
 * walks the collection-order categories, consuming the amount against each category's movement
 * total and adding one item per category. When any item was added, the request is posted with
 * debit and credit swapped, provisions are recalculated for the affected balances and the fetched
 * movements are flagged as reversed.
 */
package com.torravio.loan.acco.payment.maintenance.reverse;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.MovementHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tquotacategoryorder;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tmovement;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Iterator;
import java.util.List;

public class BackValueCommand extends MaintenanceCommand {

    private Taccount taccount;
    private LoanData loanData;
    /**
     * Amount still to distribute; processByCategory lowers it and distributeAmount stops once it
     * is zero or less.
     */
    private BigDecimal amount;
    /**
     * Built in getTmovements and used by addItem to look up item definitions, so getTmovements
     * must run first.
     */
    private Transaction transaction;
    private Date reverseDate;
    /**
     * Account status of the balance chosen in fillComplementaryData; it selects the item
     * definition for each category.
     */
    private String status;
    private Integer subaccount;
    /**
     * One above the highest sub-subaccount found, so the items and the provision lookup target the
     * next sub-subaccount.
     */
    private Integer ssubaccount;

    /*
     * (non-Javadoc)
     * 
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeNormal(com.torravio.dto.management.Detail)
     */
    public Detail executeNormal(Detail pDetail) throws Exception {
        loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
        taccount = loanData.getTaccount();
        FinancialRequest financialRequest = pDetail.toFinancialRequest().cloneMe();
        // Besides returning the movements, this sets the transaction field and the subsystem,
        // transaction and version on the cloned request.
        List<Tmovement> lTmovements = getTmovements(pDetail, financialRequest);
        amount = (BigDecimal) BeanManager.convertObject(pDetail.findFieldByName("_AMOUNT").getValue(), BigDecimal.class);
        reverseDate = (Date) BeanManager.convertObject(pDetail.findFieldByName("_FECHAREVERSO").getValue(), Date.class);
        distributeAmount(financialRequest, lTmovements);
        return pDetail;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeReverse(com.torravio.dto.management.Detail)
     */
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

    /**
     * Revisar la cuota a partir del cuál desea ejecutar el reverso para distribuir el monto por categoría
     * 
     * @param pFinancialRequest
     * @param pLtmovements
     * @throws Exception
     */
    private void distributeAmount(FinancialRequest pFinancialRequest, List<Tmovement> pLtmovements) throws Exception {
        // Must precede the category loop because addItem needs status, subaccount and ssubaccount.
        fillComplementaryData();
        List<Tquotacategoryorder> lTloancollectionorder = LoanHelper.getInstance().getTloancollectionorders(false);
        for (Tquotacategoryorder tquotacategoryorder : lTloancollectionorder) {
            processByCategory(pFinancialRequest, pLtmovements, tquotacategoryorder);
            // Stops early once the amount is consumed, so later categories get no item.
            if (amount.compareTo(Constant.BD_ZERO) <= 0) {
                break;
            }
        }
        // With no items nothing is posted, no provision is run and no movement is marked.
        if (!pFinancialRequest.getItems().isEmpty()) {
            // Items are posted on the opposite side without associated items; both flags are
            // restored afterwards because calculateProvision clones this same request.
            pFinancialRequest.setChangedebitbycredit(true);
            pFinancialRequest.setAddAssociatedItem(false);
            new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
            pFinancialRequest.setChangedebitbycredit(false);
            pFinancialRequest.setAddAssociatedItem(true);
            calculateProvision(pFinancialRequest);
            // Every fetched movement is marked, including those of categories that received no
            // item.
            markAsReverse(pLtmovements);
        }
    }

    /**
     * Agrupar los movimiento por categoría
     * 
     * @param pFinancialRequest
     * @param pLtmovements
     * @param pTquotacategoryorder
     * @throws Exception
     */
    private void processByCategory(FinancialRequest pFinancialRequest, List<Tmovement> pLtmovements, Tquotacategoryorder pTquotacategoryorder) throws Exception {
        // Sums the account-currency value of the movements whose category and balance group both
        // match this order entry.
        BigDecimal balance = Constant.BD_ZERO;
        String category = pTquotacategoryorder.getPk().getCategoria();
        String balancegroup = pTquotacategoryorder.getPk().getCgrupobalance();
        for (Iterator<Tmovement> iterator = pLtmovements.iterator(); iterator.hasNext();) {
            Tmovement obj = iterator.next();
            if (obj.getCategoria().compareTo(category) == 0 && obj.getCgrupobalance().compareTo(balancegroup) == 0) {
                balance = balance.add(obj.getValormonedacuenta());
            }

        }
        // A category with a zero or negative total adds nothing and leaves the amount untouched.
        if (balance.compareTo(Constant.BD_ZERO) <= 0) {
            return;
        }
        // Example: amount 100 against a total of 60 adds an item of 60 and leaves 40; the next
        // category with 70 then adds an item of 40 and sets the amount to zero.
        if (amount.compareTo(balance) > 0) {
            amount = amount.subtract(balance);
        } else {
            balance = amount;
            amount = Constant.BD_ZERO;
        }
        if (balance.compareTo(Constant.BD_ZERO) > 0) {
            addItem(pFinancialRequest, balance, pTquotacategoryorder);
        }
    }

    /**
     * Adicionar el item a la solicitud financiera
     * 
     * @param pFinancialRequest
     * @param pAmount
     * @param pTquotacategoryorder
     * @throws Exception
     */
    private void addItem(FinancialRequest pFinancialRequest, BigDecimal pAmount, Tquotacategoryorder pTquotacategoryorder) throws Exception {
        // The item definition is chosen by category, balance group and the installment's status,
        // and its rubro becomes the item's code.
        Titemdefinition titemdefinition = transaction.getTitemdefinition(pTquotacategoryorder.getPk().getCategoria(), pTquotacategoryorder.getPk().getCgrupobalance(),
                status);
        ItemRequest item = new ItemRequest(titemdefinition.getPk().getRubro(), taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), subaccount,
                pAmount, taccount.getCmoneda());
        item.setSSubaccount(ssubaccount);
        // The item spans from the reverse date to the current accounting date, which is what makes
        // it a back-value entry.
        item.setBeginningdate(reverseDate);
        item.setExpirationdate(TransactionHelper.getTransactionData().getAccountingdate());
        pFinancialRequest.addItem(item);
    }

    /**
     * Complemento de datos para obtener el estado en la cual se encuestra la cuota y la siguiente cuota despues de ésta
     * 
     * @throws Exception
     */
    private void fillComplementaryData() throws Exception {
        Tbalance tbalance = null;
        // Starting at -1 lets any sub-subaccount of zero or more be picked; the loop keeps the
        // balance with the highest one, so sub-subaccounts 0, 1 and 2 select the balance at 2 and
        // yield ssubaccount 3.
        Integer _ssubaccount = -1;
        // Subaccount of the earliest unpaid installment of the account.
        Integer _subaccount = LoanHelper.getInstance().getMinQuotaNotPayment(taccount.getPk().getCcuenta(), taccount.getPk().getCpersona_compania());
        AccountBalances accountBalances = new AccountBalances(taccount);
        BalanceList<Tbalance> lTbalances = accountBalances.getTbalances().getBalanceBySubAccount(_subaccount);
        for (Iterator<Tbalance> iterator = lTbalances.iterator(); iterator.hasNext();) {
            Tbalance obj = iterator.next();
            if (obj.getPk().getSsubcuenta().compareTo(_ssubaccount) > 0) {
                _ssubaccount = obj.getPk().getSsubcuenta();
                tbalance = obj;
            }
        }
        status = tbalance.getCestatuscuenta();
        subaccount = tbalance.getPk().getSubcuenta();
        ssubaccount = _ssubaccount + 1;
    }

    /**
     * @param pDetail
     * @param pFinancialRequest
     * @throws Exception
     */
    private List<Tmovement> getTmovements(Detail pDetail, FinancialRequest pFinancialRequest) throws Exception {
        List<Tmovement> lTmovements = null;
        String message = (String) pDetail.findFieldByName("_MESSAGE").getValue();
        String subsystem = (String) pDetail.findFieldByName("_SUBSYSTEM").getValue();
        String transactioncode = (String) pDetail.findFieldByName("_TRANSACTION").getValue();
        String transactionversion = (String) pDetail.findFieldByName("_VERSION").getValue();
        MovementHelper mh = new MovementHelper();
        lTmovements = mh.getReverseMovements(message, subsystem, transactioncode, transactionversion);
        transaction = new Transaction(subsystem, transactioncode, transactionversion);
        pFinancialRequest.setSubsystem(subsystem);
        pFinancialRequest.setTransaction(transactioncode);
        pFinancialRequest.setVersion(transactionversion);
        return lTmovements;
    }

    /**
     * Disparador del cálculo de la provisión por cada uno de los saldos de provisión afectados
     * 
     * @param pFinancialRequest
     * @throws Exception
     */
    private void calculateProvision(FinancialRequest pFinancialRequest) throws Exception {
        AccountBalances accountBalances = new AccountBalances(taccount);
        // Balances are read for the target subaccount and sub-subaccount before flushing, then
        // only their provision balances are processed.
        BalanceList<Tbalance> balancesBySubaccount = accountBalances.getTbalances().getBalanceBySubAccount(subaccount, ssubaccount);
        // Pending changes from the posted request are flushed so the provision run sees them.
        Helper.flushTransaction();
        FinancialRequest freq = pFinancialRequest.cloneMe();
        // Batch mode is on only for the provision loop and switched off after it.
        RequestData.getDetail().setBatch(true);
        BalanceList<Tbalance> lbalancessubaccount = balancesBySubaccount.getProvisionBalance();
        for (Iterator<Tbalance> iterator = lbalancessubaccount.iterator(); iterator.hasNext();) {
            Tbalance tbalance = iterator.next();
            BalanceList<Tbalance> lprovision = new BalanceList<>();
            lprovision.add(tbalance);
            // Each provision balance is handled alone, with its start date as value date, and its
            // result is saved and flushed before the next one.
            freq.setValuedate(tbalance.getFinicio());
            new GeneralProvision(lprovision, freq, true);
            TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
            Helper.flushTransaction();
        }
        RequestData.getDetail().setBatch(false);
    }

    /**
     * Marcar los movimientos como reversados por fecha valor
     * 
     * @param pLtmovements
     * @throws Exception
     */
    private void markAsReverse(List<Tmovement> pLtmovements) throws Exception {
        for (Iterator<Tmovement> iterator = pLtmovements.iterator(); iterator.hasNext();) {
            Tmovement tmovement = iterator.next();
            // The flag value "1" marks the movement as reversed by back value, and each movement
            // is saved one by one.
            tmovement.setReversofechavalor("1");
            Helper.saveOrUpdate(tmovement);
        }
    }
}
