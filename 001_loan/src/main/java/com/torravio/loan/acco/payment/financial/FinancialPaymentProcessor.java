/*
 * Posts the payment of loan quotas as one financial transaction, then updates the loan's quota
 * history, provisions and status around that posting. paymentProcess(List, String) takes the loan
 * data bound to the current transaction and closes provisions on the fully paid quotas. It then
 * builds one item, and sometimes a paired counter item, per quota category, and posts them. The
 * private paymentProcess then marks quotas paid or partly paid, cancels the loan when no overdue
 * or outstanding balance remains, may return it to the active state, and reprovisions partly paid
 * quotas. The instance carries shared state through these steps (the loan data, flags for return
 * to active, extra payment, early cancellation and restructuring, category totals and an
 * own-interest map), so flags must be set through the constructor or setters before paymentProcess
 * runs.
 */
package com.torravio.loan.acco.payment.financial;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.BalanceListValueDate;
import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.CategoryGroupTypes;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.FinancialResponse;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.ParameterHelper;
import com.torravio.general.common.DetailSenderFinantial;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.hb.persistence.uci.TTransactionsByDay;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.acco.OperativeConditionsTypes;
import com.torravio.loan.acco.TransferAccountToActive;
import com.torravio.loan.acco.TransferAccountToActivePanama;
import com.torravio.loan.common.LoanCloseProvision;
import com.torravio.loan.common.LoanConstant;
import com.torravio.loan.common.LoanData;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.CounterAccountPayment;
import com.torravio.loan.helper.LoanProcessTypes;
import com.torravio.loan.helper.QuotaCategoryAccount;
import com.torravio.warranty.maintenance.PromissoryNoteCreditsGranted;
import com.torravio.warranty.validate.UpdateWarrantyStatus;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.hibernate.HibernateException;

/**
 * Applies the payment of loan quotas
 */
public class FinancialPaymentProcessor {

    /**
     * Assigned only at the start of paymentProcess(List, String). The public callTransferToActive
     * and cancelCreditPayed read it, so that method must have run first on the same instance.
     */
    private LoanData loanData;

    /**
     * Set by the constructor, by validateReturnToVigent and by
     * calculateProvisionByQuotaOutstanding, and cleared by processCancelation. The private
     * paymentProcess reads it only after markCancelledQuotas, so a loan cancelled in the same call
     * is not sent back to active.
     */
    private boolean returnToVigent = false;

    /**
     * When true, partly paid quotas are not exempted in changeExpireBalance and the post-payment
     * provisioning of partly paid quotas is skipped. cancelCreditPayed also leaves the operating
     * condition unchanged.
     */
    private boolean extraPayment = false;

    /**
     * Boxed flag. When true, savePaymentDate writes the accumulated insurance, commission, charge
     * and share totals on each quota, and processCancelation skips the promissory note and the
     * loan cancellation.
     */
    private Boolean earlyCancellation = false;

    /**
     * This and the next three totals are filled by addValueByCategories from each paid quota
     * category's group. They start at zero and this class never resets them, so they keep growing
     * if the instance handles several payments.
     */
    private BigDecimal insurance = Constant.BD_ZERO;

    private BigDecimal comission = Constant.BD_ZERO;

    private BigDecimal charge = Constant.BD_ZERO;

    private BigDecimal shares = Constant.BD_ZERO;

    /**
     * Own-interest amounts of balance group "71" being paid. Each key is the subaccount number
     * followed by the category code, and the map is exposed through the accessors further down.
     */
    private Map<String, BigDecimal> MapCuotasIntpro = new HashMap<String, BigDecimal>();

    /**
     * When true, cancelCreditPayed does not change or save the account's status and only reloads
     * the account into the loan data.
     */
    private boolean isRestructuring = false;

    /**
     * Highest subaccount number among the account's quota rows whose fhasta equals
     * ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, as bound in getLastQuota.
     */
    private static final String HQL_LASTQUOTA = "select max(tc.pk.subcuenta) from Tquotasaccount tc "
            + " where tc.pk.ccuenta =:cuenta and tc.pk.fhasta =:fhasta and tc.pk.cpersona_compania =:company ";

    /**
     * Loads a per-day transaction row whose key equals a message id; existUciTransaction binds the
     * id.
     */
    private static final String HQL_REGISTER = "from com.torravio.hb.persistence.uci.TTransactionsByDay T where T.pk=:vMensaje ";

    public FinancialPaymentProcessor() {
    }

    /**
     * Lets the caller request the return-to-active step from the start; later steps can still set
     * or clear the flag.
     */
    public FinancialPaymentProcessor(boolean preturnToVigent) {
        this.returnToVigent = preturnToVigent;
    }

    /**
     * Proceso Principal de Pago de Cuotas
     * 
     * @param pquotasCategoriesAccount
     * @param pEvent
     * @throws Exception
     */
    public void paymentProcess(List<QuotaCategoryAccount> pquotasCategoriesAccount, String pEvent) throws Exception {

        // Reads the loan subsystem's data from the current transaction data. The payment event for
        // the account's subsystem and company then supplies the subsystem, transaction code and
        // version used for posting.
        loanData = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);
        Tsubsystemtransactionevent paymentEvent = FinancialHelper.getInstance().getTsubsystemtransactionevent(
                loanData.getTaccount().getCsubsistema(), LoanProcessTypes.LOAN_PAYMENT.getProcess(), loanData
                        .getTaccount().getPk().getCpersona_compania());

        FinancialRequest financialRequest = null;

        // An empty list posts nothing and skips every follow-up step, although loanData has
        // already been assigned.
        if (!pquotasCategoriesAccount.isEmpty()) {
            // Starts at zero and takes the sequence from the detail's financial response when one
            // exists, so the payment postings continue that sequence.
            Integer sequenceMovement = 0;
            Detail detail = RequestData.getDetail();
            financialRequest = detail.toFinancialRequest();

            sequenceMovement = getSequence(sequenceMovement, detail);

            // Por default Calcular Provision en falso.
            financialRequest.setCalculateprovision(false);

            // Corta la provision de las cuotas en pago.
            closeProvisionQuotas(financialRequest);
            // Up to here the request carries what was built from the incoming detail, and
            // provisions were closed with it in that form. From here its subsystem, transaction
            // and version are those of the payment event.
            financialRequest.setMode("N");
            financialRequest.setSequencemovement(sequenceMovement);
            financialRequest.setSubsystem(paymentEvent.getCsubsistema_transaccion());
            financialRequest.setTransaction(paymentEvent.getCtransaccion());
            financialRequest.setVersion(paymentEvent.getVersiontransaccion());

            // Removes items carried over from the detail, so only the quota items built below are
            // posted.
            financialRequest.cleanItems();
            Transaction transaction = new Transaction(paymentEvent.getCsubsistema_transaccion(),
                    paymentEvent.getCtransaccion(), paymentEvent.getVersiontransaccion());

            // After the loop these hold the values of the last quota in the list, so the list
            // order decides which quota counts as last.
            Date expireDate = null;
            Integer subaccount = Constant.BD_ZERO_INTEGER;
            Integer ssubaccount = Constant.BD_ZERO_INTEGER;

            for (QuotaCategoryAccount quotasCategoriesAccount : pquotasCategoriesAccount) {
                expireDate = quotasCategoriesAccount.getFVencimiento();
                subaccount = quotasCategoriesAccount.getPk().getSubcuenta();
                ssubaccount = quotasCategoriesAccount.getPk().getSsubcuenta();
                // Each quota category becomes one or two items, and its value is also added to the
                // commission, insurance, charge or share total when its group is one of those.
                addQuotasCategoriesAccountItemsRequest(financialRequest, transaction, quotasCategoriesAccount);
                addValueByCategories(quotasCategoriesAccount);
            }

            // Looks up the quota after the last one in the list, with the same sub-subaccount.
            // When it exists, its due date replaces the last quota's due date and is passed to the
            // return-to-active step; for example, paying quota 4 loads quota 5 and uses its due
            // date.
            Tquotasaccount tquotasaccount = LoanHelper.getInstance().getTquotasaccount(financialRequest.getCompany(),
                    loanData.getTaccount().getPk().getCcuenta(), subaccount + 1, ssubaccount);

            if (tquotasaccount != null) {
                expireDate = tquotasaccount.getFvencimiento();
            }

            // Posts only when at least one item exists. fillThreadLocal first makes sure the
            // thread's transaction and balance holders are not null, because FinancialTransaction
            // receives both.
            if (!financialRequest.getItems().isEmpty()) {

                this.fillThreadLocal();
                new FinancialTransaction(financialRequest, TransactionHelper.getTransactionData(), TransactionBalance
                        .getBalanceData());

            }

            // The follow-up steps run even when no item was posted.
            paymentProcess(detail, financialRequest, expireDate);
            // Restored only when every step above completes; an exception leaves the request with
            // provision calculation turned off.
            financialRequest.setCalculateprovision(true);
        }
    }

    /**
     * Rellena el TransactionData y BalanceData si son nulos
     * 
     * @throws Exception
     */
    private void fillThreadLocal() throws Exception {
        // Keeps the holders already bound to the thread and creates empty ones only where none
        // exists. Setting an existing holder back leaves it as it was.
        TransactionData transactionData = TransactionHelper.getTransactionData();
        if (transactionData == null) {
            transactionData = new TransactionData();
        }
        BalanceData balanceData = TransactionBalance.getBalanceData();
        if (balanceData == null) {
            balanceData = new BalanceData();
        }
        TransactionHelper.setTransactionData(transactionData);
        TransactionBalance.setBalanceData(balanceData);
    }

    /**
     * Corta Provision de Cuotas en Pago
     * 
     * @param financialRequest
     * @throws Exception
     */
    private void closeProvisionQuotas(FinancialRequest financialRequest) throws Exception {
        // Obtener lista de cuotas en pago.
        List<SubAccountHelper> lPaymentSubAccounts = loanData.getLPaymentSubAccounts();
        // Each fully paid subaccount gets its own LoanCloseProvision run against the same request,
        // before that request is retargeted to the payment event.
        for (SubAccountHelper pSubAccounts : lPaymentSubAccounts) {
            new LoanCloseProvision(loanData.getTaccount()).process(financialRequest, pSubAccounts.getsubAccount(),
                    pSubAccounts.getSsubAccount());

        }
    }

    /**
     * Obtiene el numero de secuencia del autorizador.
     * 
     * @param sequenceMovement
     * @param detail
     * @return
     */
    private Integer getSequence(Integer sequenceMovement, Detail detail) {
        // Only a FinancialResponse carries a sequence; any other response type returns the value
        // passed in unchanged.
        if (detail.getResponse() instanceof FinancialResponse) {
            FinancialResponse fresp = (FinancialResponse) detail.getResponse();
            if (fresp != null) {
                sequenceMovement = fresp.getSequencemovement();
            }
        }
        return sequenceMovement;
    }

    /**
     * Proceso de marcar cuotas pagadas cancelar prestamo provisionar cuotas incompletas
     * 
     * @param detail
     * @param financialRequest
     * @param expireDate
     * @throws Exception
     */
    private void paymentProcess(Detail detail, FinancialRequest financialRequest, Date expireDate) throws Exception {
        boolean cancelled = false;

        // Marcar las cuotas como cobradas
        cancelled = markCancelledQuotas(financialRequest, TransactionBalance.getBalanceData());
        // markCancelledQuotas can set or clear returnToVigent, so the flag must be read after that
        // call and not before.
        if (returnToVigent) {
            // Regresar la operacion al estado normal si pasa a otro estado
            boolean isCompletecoupleaccountingcode = financialRequest.isCompletecoupleaccountingcode();
            // Forces complete accounting-code pairing while the transfer runs, then puts the
            // caller's setting back, so the request leaves with its original value.
            financialRequest.setCompletecoupleaccountingcode(true);
            callTransferToActive(financialRequest, expireDate);
            financialRequest.setCompletecoupleaccountingcode(isCompletecoupleaccountingcode);
        }

        // Se procede a provisionar las cuotas incompletas
        if (!cancelled && !extraPayment) {
            // Reached only when the loan was not cancelled and the payment is not extra. Partly
            // paid quotas are reprovisioned first, and then the loan's account payment step runs
            // on the same request.
            this.provisionIncompletePayment(financialRequest);
            loanData.getAccountPayment().process(financialRequest);
        }

        // Writes the request's current sequence number into the detail field SEQUENCEMOVEMENT,
        // creating the field when it is absent.
        Field sequence = detail.findFieldByNameCreate("SEQUENCEMOVEMENT");
        sequence.setValue(financialRequest.getSequencemovement());

        // When no per-day transaction row exists for the message id, the detail is forwarded
        // through DetailSenderFinantial. It uses a fresh request built from the detail and the
        // CCUENTA value, or an empty string when that field has no value.
        if (!existUciTransaction(detail.getMessageId())) {
            String account = detail.findFieldByNameCreate("CCUENTA").getValue() != null ? detail.findFieldByNameCreate(
                    "CCUENTA").getStringValue() : "";
            FinancialRequest pFinancialRequest = detail.toFinancialRequest();
            DetailSenderFinantial detailSenderFinantial = new DetailSenderFinantial();
            detailSenderFinantial.process(detail, pFinancialRequest, account);
        }
    }

    /**
     * Valida si existe una transaccion con el id del mensaje
     * 
     * @param vMessaje
     * @return
     * @throws HibernateException
     * @throws Exception
     */
    private boolean existUciTransaction(String vMessaje) throws HibernateException, Exception {
        // Becomes true exactly when the query for the message id returns a row.
        boolean vExist = false;

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_REGISTER);
        utilHB.setString("vMensaje", vMessaje);
        TTransactionsByDay tTransactionsByDay = (TTransactionsByDay) utilHB.getObject();
        if (tTransactionsByDay != null) {
            vExist = true;
        }
        return vExist;
    }

    /**
     * Invoca al evento de regresar la operacion a estado vigente
     * 
     * @param pFinancialRequest
     * @param expireDate
     * @throws Exception
     */
    public void callTransferToActive(FinancialRequest pFinancialRequest, Date expireDate) throws Exception {
        // Reads the current version of the company's RETURNTOVIGENT parameter, keyed by the
        // default expiry timestamp.
        TsystemparametercompanyKey key = new TsystemparametercompanyKey(pFinancialRequest.getCompany(),
                "RETURNTOVIGENT", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        Tsystemparametercompany tsystemparametercompany = (Tsystemparametercompany) Helper.getBean(
                Tsystemparametercompany.class, key);

        // A text value of "1" selects TransferAccountToActivePanama, which also receives
        // expireDate. A missing parameter or any other value uses TransferAccountToActive with
        // only the accounting date.
        if (tsystemparametercompany != null && tsystemparametercompany.getValortexto().equals("1")) {
            TransferAccountToActivePanama tTransferAccountToActivePanama = new TransferAccountToActivePanama();
            tTransferAccountToActivePanama.process(loanData.getTaccount(), pFinancialRequest, TransactionHelper
                    .getTransactionData().getAccountingdate(), expireDate);
        } else {
            TransferAccountToActive tTransferAccountToActive = new TransferAccountToActive();
            tTransferAccountToActive.process(loanData.getTaccount(), pFinancialRequest, TransactionHelper
                    .getTransactionData().getAccountingdate());
        }

    }

    /**
     * Agrega Categorias por cuota.
     * 
     * @param pFinancialRequest
     * @param pTransaction
     * @param pQuotasCategoriesAccount
     * @throws Exception
     */
    private void addQuotasCategoriesAccountItemsRequest(FinancialRequest pFinancialRequest, Transaction pTransaction,
            QuotaCategoryAccount pQuotasCategoriesAccount) throws Exception {
        Titemdefinition itemDefinition = null;
        // Subaccount 0 resolves its item definition without a quota status; any other subaccount
        // picks the definition by the quota status.
        if (pQuotasCategoriesAccount.getPk().getSubcuenta() == 0) {
            itemDefinition = pTransaction.getTitemdefinitionwithoutstatus(pQuotasCategoriesAccount.getPk()
                    .getCategoria(), pQuotasCategoriesAccount.getPk().getCgrupobalance());
        } else {
            itemDefinition = pTransaction.getTitemdefinition(pQuotasCategoriesAccount.getPk().getCategoria(),
                    pQuotasCategoriesAccount.getPk().getCgrupobalance(), pQuotasCategoriesAccount.getQuotaStatus());
        }
        // The credit item uses the definition's item code and the category value, in the loan's
        // currency.
        ItemRequest itemCre = new ItemRequest(itemDefinition.getPk().getRubro(), pQuotasCategoriesAccount.getPk()
                .getCpersona_compania(), pQuotasCategoriesAccount.getPk().getCcuenta(), pQuotasCategoriesAccount.getPk()
                .getSubcuenta(), pQuotasCategoriesAccount.getValorcategoria(), loanData.getLoanAccount().getCmoneda());

        // setItemParameters fills the expiry flag through changeExpireBalance. isValidCategory
        // then overwrites it for receivable groups, and the flag is forced to false for any group
        // that is not receivable, capital, interest or default interest. Swapping these calls
        // would let changeExpireBalance undo that override.
        itemCre = setItemParameters(pQuotasCategoriesAccount, itemCre);
        Boolean categoryInBalance = false;
        categoryInBalance = isValidCategory(pQuotasCategoriesAccount, itemCre);
        if (!categoryInBalance) {
            itemCre.setExpirecategory(false);
        }

        pFinancialRequest.addItem(itemCre);
        // Own-interest categories in balance group "71" record their value under the subaccount
        // number followed by the category code; subaccount 3 gives a key starting with "3". A
        // later item with the same key replaces the earlier value.
        if ((pQuotasCategoriesAccount.getPk().getCategoria().compareTo(BalanceTypes.OWN_INTEREST.getCategory()) == 0)
                && (pQuotasCategoriesAccount.getPk().getCgrupobalance().compareTo("71") == 0)) {
            getMapCuotasIntpro().put(
                    pQuotasCategoriesAccount.getPk().getSubcuenta() + pQuotasCategoriesAccount.getPk().getCategoria(),
                    pQuotasCategoriesAccount.getValorcategoria());
        }

        // Loads the category detail that decides whether a paired counter item is also posted.
        TcategorydetailKey pk = new TcategorydetailKey(pQuotasCategoriesAccount.getPk().getCategoria(),
                pQuotasCategoriesAccount.getPk().getCgrupobalance(), pQuotasCategoriesAccount.getPk()
                        .getCpersona_compania());
        Tcategorydetail tcategorydetail = (Tcategorydetail) Helper.getBean(Tcategorydetail.class, pk);

        // Because && binds tighter than ||, a pair item is added in two cases: the detail has
        // balance type ACC in group ORDER_D, or the detail is in group ORDER_DC whatever its
        // balance type.
        if (tcategorydetail != null && tcategorydetail.getCtiposaldocategoria() != null
                && tcategorydetail.getCtiposaldocategoria().compareTo("ACC") == 0
                && tcategorydetail.getPk().getCgrupobalance().compareTo(BalancegroupTypes.ORDER_D.getCode()) == 0
                || tcategorydetail != null
                && tcategorydetail.getPk().getCgrupobalance().compareTo(BalancegroupTypes.ORDER_DC.getCode()) == 0) {

            // The counter item uses the definition's paired item code with the same amount, and
            // goes through the same parameter and category checks as the credit item.
            ItemRequest itemdeb = new ItemRequest(itemDefinition.getRubro_par(), pQuotasCategoriesAccount.getPk()
                    .getCpersona_compania(), pQuotasCategoriesAccount.getPk().getCcuenta(), pQuotasCategoriesAccount
                    .getPk().getSubcuenta(), pQuotasCategoriesAccount.getValorcategoria(), loanData.getLoanAccount()
                    .getCmoneda());

            itemdeb = setItemParameters(pQuotasCategoriesAccount, itemdeb);
            categoryInBalance = isValidCategory(pQuotasCategoriesAccount, itemdeb);
            if (!categoryInBalance) {
                itemdeb.setExpirecategory(false);
            }
            pFinancialRequest.addItem(itemdeb);
        }
    }

    /**
     * Colocamos bandera para vencer la categoria si la subcuenta se encuentra en Pagada
     * 
     * @param pQuotasCategoriesAccount
     * @param item
     * @return
     * @throws Exception
     */
    private ItemRequest setItemParameters(QuotaCategoryAccount pQuotasCategoriesAccount, ItemRequest item)
            throws Exception {
        // Every item is marked repeating and carries the quota's sub-subaccount, rounding flag,
        // start and due dates, status and term code. The expiry decision runs before these are set
        // and does not depend on them.
        item.setSSubaccount(pQuotasCategoriesAccount.getPk().getSsubcuenta());
        item.setRepeating(true);
        changeExpireBalance(pQuotasCategoriesAccount, item);
        item.setRoundbalance(pQuotasCategoriesAccount.isRoundbalance());
        item.setBeginningdate(pQuotasCategoriesAccount.getFInicio());
        item.setExpirationdate(pQuotasCategoriesAccount.getFVencimiento());
        item.setAccountstatus(pQuotasCategoriesAccount.getQuotaStatus());
        item.setTermcode(pQuotasCategoriesAccount.getCodigoplazo());
        return item;
    }

    /**
     * Se valida para colocar a expirar la categoria de la cuota en cada financial request de cada cuota vencida.
     * 
     * @param pQuotasCategoriesAccount
     * @param pItemRequest
     * @throws Exception
     */
    private void changeExpireBalance(QuotaCategoryAccount pQuotasCategoriesAccount, ItemRequest pItemRequest)
            throws Exception {
        // Holds the partly paid subaccounts; unless the payment is extra, a category belonging to
        // one of these keeps the item's expiry flag untouched.
        List<SubAccountHelper> list = loanData.getLIncompletePaymentSubAccounts();

        // Capital categories record their value as reduced capital before any of the early returns
        // below, so this happens for every capital item.
        if (pQuotasCategoriesAccount.isCapitalCategory()) {
            pItemRequest.setReducedCapital(pQuotasCategoriesAccount.getValorcategoria());
        }

        // Matching uses the subaccount number alone, so every sub-subaccount of a partly paid
        // quota number is exempted.
        if (!this.extraPayment) {
            for (SubAccountHelper subAccount : list) {
                if (Objects.equals(subAccount.getsubAccount(), pQuotasCategoriesAccount.getPk().getSubcuenta())) {
                    return;
                }
            }

        }

        // Fully paid quotas expire the category and reset its daily provision to zero, whatever
        // the category type.
        if (this.isPayedSubaccount(pQuotasCategoriesAccount.getSubAccount())) {
            pItemRequest.setUpdateDailyProvisionToZero(true);
            pItemRequest.setExpirecategory(true);
            return;
        }

        // A category not flagged as expired keeps the item's default expiry flag.
        if (!pQuotasCategoriesAccount.isExpiredCategory()) {
            return;
        }

        this.changeExpireBalanceCheckCategory(pQuotasCategoriesAccount, pItemRequest);

    }

    /**
     * Se valida para colocar a expirar la categoria de cada cuota vencida; para categorias de devengo valida que el
     * rango sea DESDE FIN HASTA FVE
     * 
     * @param pQuotasCategoriesAccount
     * @param pItemRequest
     * @throws Exception
     */
    private void changeExpireBalanceCheckCategory(QuotaCategoryAccount pQuotasCategoriesAccount,
            ItemRequest pItemRequest) throws Exception {
        // Non-accrual categories copy the expired flag, which is always true here because
        // changeExpireBalance returns earlier otherwise.
        if (!pQuotasCategoriesAccount.isAccrualCategory()) {
            pItemRequest.setExpirecategory(pQuotasCategoriesAccount.isExpiredCategory());
        } else {
            // Accrual categories expire only when their subsystem category group provisions from
            // FIN to FVE; any other range leaves the flag as it was.
            if (pQuotasCategoriesAccount.isExpiredCategory()) {
                Tsubsystemcategorygroup tsubsystemcategorygroup = FinancialHelper.getInstance()
                        .getTsubsystemcategorygroup(pQuotasCategoriesAccount.getPk().getCategoria(),
                                pQuotasCategoriesAccount.getPk().getCgrupobalance(),
                                loanData.getTaccount().getCsubsistema(),
                                loanData.getTaccount().getPk().getCpersona_compania());
                if (tsubsystemcategorygroup.getProvisionadesde().compareTo("FIN") == 0
                        && tsubsystemcategorygroup.getProvisionahasta().compareTo("FVE") == 0) {
                    pItemRequest.setExpirecategory(pQuotasCategoriesAccount.isExpiredCategory());
                }
            }
        }
    }

    /**
     * Valida si la cuota ya se encuentra dentro del conjunto de quotas en pago.
     * 
     * return true o false
     * 
     * @param pSubaccount
     * @return
     * @throws Exception
     */
    private boolean isPayedSubaccount(SubAccountHelper pSubaccount) throws Exception {
        List<SubAccountHelper> lPaymentSubAccounts = loanData.getLPaymentSubAccounts();
        // Lista de Quotas Totalmente Pagadas
        for (SubAccountHelper subaccount : lPaymentSubAccounts) {
            // Compares with SubAccountHelper.compareTo against the quota category's own subaccount
            // helper; the first equal entry ends the search.
            if (subaccount.compareTo(pSubaccount) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marca las cuotas pagadas total o parcialmente
     * 
     * @param pfinancialRequest
     * @param pBalanceData
     * @return
     * @throws Exception
     */
    private boolean markCancelledQuotas(FinancialRequest pfinancialRequest, BalanceData pBalanceData) throws Exception {
        boolean pCancelled = false;
        // Lista de Quotas Totalmente Pagadas
        List<SubAccountHelper> lPaymentSubAccounts = loanData.getLPaymentSubAccounts();

        // Lista de Quotas Pagadas Parcialmente
        List<SubAccountHelper> lIncompletePaymentSubAccounts = loanData.getLIncompletePaymentSubAccounts();

        // The same AccountBalances object serves both loops and the cancellation check that
        // follows.
        Taccount taccount = loanData.getTaccount();

        AccountBalances accountbalances = new AccountBalances(taccount);

        // For each fully paid subaccount, the current quota row is versioned as a complete payment
        // and the next quota is provisioned for the days not yet due.
        for (SubAccountHelper subaccount : lPaymentSubAccounts) {

            Tquotasaccount quotasAccount = LoanHelper.getInstance().getTquotasaccount(
                    taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), subaccount.getsubAccount(),
                    subaccount.getSsubAccount());

            // Actualiza el pago a las cuotas dependiendo de la transaccion.
            this.savePaymentDate(quotasAccount, pfinancialRequest.getMessageId(), true);

            accountbalances
                    .getTbalances()
                    .getBalanceBySubAccount(subaccount.getsubAccount(), subaccount.getSsubAccount());

            // Balances of the next quota number with the same sub-subaccount. An empty list makes
            // calculateProvisionByQuotaOutstanding return without work.
            BalanceList<Tbalance> balancesBySubaccountNext = accountbalances
                    .getTbalances()
                    .getBalanceBySubAccount(subaccount.getsubAccount() + 1, subaccount.getSsubAccount());

            calculateProvisionByQuotaOutstanding(pfinancialRequest, balancesBySubaccountNext);
        }

        // Partly paid subaccounts are saved as complete payments only when the incoming detail's
        // transaction code is "6015", and as partial payments otherwise. After that, the last
        // quota may give the account the pending-payment condition.
        for (SubAccountHelper subaccount : lIncompletePaymentSubAccounts) {

            Tquotasaccount quotasAccount = LoanHelper.getInstance().getTquotasaccount(
                    taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), subaccount.getsubAccount(),
                    subaccount.getSsubAccount());

            // Actualiza el pago a las cuotas dependiendo de la transaccion.
            this.savePaymentDate(quotasAccount, pfinancialRequest.getMessageId(), RequestData.getDetail()
                    .getTransaction().compareTo("6015") == 0);
            updateOperativeCondition(taccount, subaccount, accountbalances, pfinancialRequest.getAccountingDate(),
                    pfinancialRequest.getMessageId());
        }

        // Runs after both loops, so cancellation is decided once every quota row of this payment
        // has been versioned.
        pCancelled = this.processCancelation(pfinancialRequest, pCancelled, taccount, accountbalances);
        return pCancelled;
    }

    /**
     * Proceso de cancelacion
     * 
     * @param pfinancialRequest
     * @param pCancelled
     * @param taccount
     * @param accountbalances
     * @return
     * @throws Exception
     */
    private boolean processCancelation(FinancialRequest pfinancialRequest, boolean pCancelled, Taccount taccount,
            AccountBalances accountbalances) throws Exception {
        // Overdue and outstanding balances are both taken as of the request's accounting date.
        BalanceList<Tbalance> loverduebalances = accountbalances.getTbalances().getOverdueBalance(
                pfinancialRequest.getAccountingDate());

        BalanceList<Tbalance> loutstandingbalances = accountbalances.getTbalances().getOutstandingBalance(
                pfinancialRequest.getAccountingDate());

        // Overdue balances may still flag a return to active, but the loan is cancelled only when
        // both lists are null or empty. For example, no overdue balance plus one outstanding
        // balance leaves the loan open and returns false.
        if (loverduebalances != null) {
            validateReturnToVigent(taccount, loverduebalances);
        }

        if ((loverduebalances == null || loverduebalances.isEmpty())
                && (loutstandingbalances == null || loutstandingbalances.isEmpty())) {
            pCancelled = true;
            this.processCancelation(pfinancialRequest, taccount);
        }
        return pCancelled;
    }

    /**
     * Valida retorno a vigente
     * 
     * @param taccount
     * @param loverduebalances
     * @throws Exception
     */
    private void validateReturnToVigent(Taccount taccount, BalanceList<Tbalance> loverduebalances) throws Exception {
        // The check applies only when the numeric RETURNOFOVERDUE parameter exists and converts to
        // 1.
        Object param = ParameterHelper.getInstance().obtainNumericParameterObject("RETURNOFOVERDUE",
                taccount.getPk().getCpersona_compania());
        if (param != null
                && ((Integer) BeanManager.convertObject(param, Integer.class)).compareTo(Constant.BD_ONE_INTEGER) == 0) {
            // Flags a return to active only when the account has the expired status and the
            // overdue list reports no countable overdue subaccount for that status.
            String overstatusaccount = AccountStatusTypes.EXPIRED.getStatus();
            SubAccountHelper maxSubaccountOverdue = loverduebalances.verifyIsCountableOverdue(overstatusaccount);
            if (taccount.getCestatuscuenta().equals(overstatusaccount) && maxSubaccountOverdue == null) {
                this.returnToVigent = true;
            }
        }
    }

    /**
     * Realiza el proceso de cancelacion del prestamo
     * 
     * @throws Exception
     */
    private void processCancelation(FinancialRequest pfinancialRequest, Taccount taccount) throws Exception {
        // A cancelled loan must not go back to active, so the flag is cleared here, before the
        // private paymentProcess reads it.
        if (this.returnToVigent) {
            this.returnToVigent = false;
        }

        // Early cancellations skip both the promissory note step and the cancellation of the
        // operation.
        if (!this.earlyCancellation) {
            String pEvent = "AUTH_PROMISSORYNOTE";

            // When the AUTH_PROMISSORYNOTE parameter exists, whatever its value, the promissory
            // note process runs with the event name suffixed by _DEV and zero as the last
            // argument.
            Object authorizeNotePromissory = ParameterHelper.getInstance().obtainNumericParameterObject(pEvent,
                    pfinancialRequest.getCompany());
            if (authorizeNotePromissory != null) {
                new PromissoryNoteCreditsGranted().processPromissoryNote(pfinancialRequest, taccount.getPk()
                        .getCcuenta(), pEvent + "_DEV", Constant.BD_ZERO_INTEGER);
            }

            // realiza la cancelacion de la operacion
            this.cancelCreditPayed(pfinancialRequest);
        }
    }

    /**
     * Provisiona los saldos de la cuota siguiente mientras no esten vencidos a la fecha contable
     * 
     * @param pFinancialRequest
     * @param pBalanacesBySubaccount
     * @throws Exception
     */
    private void calculateProvisionByQuotaOutstanding(FinancialRequest pFinancialRequest,
            BalanceList<Tbalance> pBalanacesBySubaccount) throws Exception {

        // The date changes below are applied to this clone of the request. The clone is taken even
        // when validation ends the method early.
        FinancialRequest freq = pFinancialRequest.cloneMe();

        // Skips the step when the next quota has no balances or holds any own-interest balance.
        if (!this.validateGenerationProvision(pBalanacesBySubaccount))
            return;

        BalanceList<Tbalance> lbalancessubaccount = pBalanacesBySubaccount.getProvisionBalance();

        for (Tbalance tbalance : lbalancessubaccount) {

            BalanceList<Tbalance> lprovision = new BalanceList<Tbalance>();

            // Stops at the first provision balance due on or before the accounting date, so
            // balances after it in the list are not provisioned either. For example, with an
            // accounting date of the 10th and balances due the 30th and then the 5th, the first is
            // provisioned and the loop ends at the second.
            if (pFinancialRequest.getAccountingDate().compareTo(tbalance.getFvencimiento()) >= 0) {
                break;
            }

            freq.setAccountingDate(pFinancialRequest.getAccountingDate());

            freq.setProcessdate(pFinancialRequest.getAccountingDate());

            // Keeps the thread's accounting date equal to the clone's before provisioning.
            TransactionHelper.getTransactionData().setAccountingdate(pFinancialRequest.getAccountingDate());

            // Ya que se debe provisionar, la operacion no vigente se marca para regresar a vigente
            String activeAccount = AccountStatusTypes.ACTIVE.getStatus();
            if (!this.returnToVigent && loanData.getTaccount().getCestatuscuenta().compareTo(activeAccount) != 0) {
                this.returnToVigent = true;
            }
            // Each balance is provisioned on its own, and its result is saved and flushed before
            // the next balance is handled.
            lprovision.add(tbalance);
            new GeneralProvision(lprovision, freq, true);
            TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
            Helper.flushTransaction();
        }
    }

    /**
     * Indica si se debe generar provision: solo si hay saldos y ninguno es de la categoria de interes propio
     * 
     * @throws Exception
     */
    private Boolean validateGenerationProvision(BalanceList<Tbalance> pBalanacesBySubaccount) throws Exception {
        // Returns false for a null or empty list and for any list holding an own-interest balance,
        // and true otherwise; the first own-interest balance ends the scan.
        boolean calculate = true;

        if (pBalanacesBySubaccount == null || pBalanacesBySubaccount.isEmpty())
            return false;

        for (Tbalance tblance : pBalanacesBySubaccount) {

            if (tblance.getPk().getCategoria().equals(BalanceTypes.OWN_INTEREST.getCategory())) {
                calculate = false;
                break;
            }

        }

        return calculate;
    }

    /**
     * Si la cuenta fue cancelada y luego se realizo otro pago, deja el saldo a cero
     * 
     * @param tbalance
     * @throws Exception
     */
    private void expireBalance(Tbalance tbalance, FinancialRequest pFinancialRequest) throws Exception {

        // Balances of type SAL are deleted outright and flushed; any other type is expired through
        // an EXPIRE_CATEGORY posting.
        if (tbalance.getCtiposaldocategoria().compareTo("SAL") == 0) {
            Helper.getSession().delete(tbalance);
            Helper.flushTransaction();
            return;
        }
        Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(
                SubsystemTypes.LOAN.getCode(), "EXPIRE_CATEGORY",
                pFinancialRequest.getCompany());

        Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
                event.getVersiontransaccion());

        // Retargets and empties the request that was passed in, so the caller's request is
        // changed.
        pFinancialRequest.cleanItems();
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());

        Titemdefinition titemdefinition = transaction.getTitemdefinition(tbalance.getPk().getCategoria(), tbalance
                .getPk().getCgrupobalance(), tbalance.getCestatuscuenta());

        // A single zero-valued item in the balance's official currency, with category expiry and
        // daily-provision reset, performs the expiry.
        ItemRequest ir = new ItemRequest(titemdefinition.getPk().getRubro(), pFinancialRequest.getCompany(), tbalance
                .getPk().getCcuenta(), tbalance.getPk().getSubcuenta(), BigDecimal.ZERO, tbalance
                .getCmoneda_oficial());

        ir.setExpirecategory(true);
        ir.setUpdateDailyProvisionToZero(true);
        pFinancialRequest.addItem(ir);

        if (pFinancialRequest.getItems() != null) {
            new FinancialTransaction(pFinancialRequest);
        }
    }

    /**
     * Este metodo hace la provision de las cuotas que se quedaron en pago parcial
     * 
     * @param pFinancialRequest
     * @throws Exception
     */
    private void provisionIncompletePayment(FinancialRequest pFinancialRequest) throws Exception {

        List<SubAccountHelper> lIncompletePaymentSubAccounts = loanData.getLIncompletePaymentSubAccounts();

        Taccount taccount = loanData.getTaccount();

        AccountBalances accountbalances = new AccountBalances(taccount);

        // Each partly paid subaccount is recalculated through calculateProvisionByQuota, which
        // also resets the request's accounting date to the transaction's.
        for (SubAccountHelper subaccount : lIncompletePaymentSubAccounts) {

            BalanceList<Tbalance> balancesBySubaccount = accountbalances.getTbalances().getBalanceBySubAccount(
                    subaccount.getsubAccount(), subaccount.getSsubAccount());

            this.calculateProvisionByQuota(pFinancialRequest, balancesBySubaccount);
        }
    }

    /**
     * Marca la operacion como cancelada e inactiva las garantias si el parametro lo indica
     * 
     * @param pfinancialRequest
     * @throws Exception
     */
    public void cancelCreditPayed(FinancialRequest pfinancialRequest) throws Exception {

        // Works on two clones of the loan's account. The second is refreshed from the database
        // after the session's cached copy is evicted, so the changes below start from the stored
        // state.
        Taccount oldAccount = (Taccount) loanData.getTaccount().cloneMe();
        Taccount account = (Taccount) oldAccount.cloneMe();
        Helper.getSession().evict(Helper.getBean(Taccount.class, account.getPk()));
        Helper.getSession().refresh(account);
        // Restructuring skips the status update and the save, but the refreshed account is still
        // placed in the loan data.
        if (!this.isRestructuring()) {
            // Sets status code "006" and the cancelled motive. An existing cancellation date is
            // kept; otherwise the transaction's accounting date is used.
            account.setCestatuscuenta("006");
            account.setCmotivoestatuscuenta(LoanConstant.CANCELLED_MOTIVE);
            account.setFcancelacion(account.getFcancelacion() != null ? account.getFcancelacion() : TransactionHelper
                    .getTransactionData().getAccountingdate());
            account.setNumeromensaje(pfinancialRequest.getMessageId());
            // When reached through processCancelation, earlyCancellation is already false, so only
            // extraPayment can keep the cancellation operating condition from being set.
            if (!this.earlyCancellation && !this.extraPayment) {
                account.setCcondicionoperativa(OperativeConditionsTypes.CANCELATION.getStatus());
            }

            Helper.saveOrUpdate(account);
        }
        // Both loan data setters receive the same refreshed account.
        loanData.setTaccount(account);
        loanData.setTccount(account);

        // Warranties are updated whenever the INACTIVAR_GARANTIA parameter exists; its value is
        // not checked.
        Object inactivateWarranty = ParameterHelper.getInstance().obtainNumericParameterObject(
                "INACTIVAR_GARANTIA", pfinancialRequest.getCompany());

        // Se inactivan las garantias asociadas a la cuenta y sus beneficiarios
        if (inactivateWarranty != null) {
            new UpdateWarrantyStatus().process(pfinancialRequest, account, AccountStatusTypes.CANCELED.getStatus(),
                    "006");
        }
    }

    /**
     * Posts the loan's PRELEG balance in group "71" through the loan's normal-condition event. It
     * does not read instance state, because it fetches the loan data itself.
     */
    public void reverseLegalLoan(FinancialRequest pfinancialRequest) throws Exception {
        LoanData loan = (LoanData) TransactionHelper.getTransactionData().getSubsytemData(SubsystemTypes.LOAN);

        Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(
                loan.getTaccount().getCsubsistema(), LoanProcessTypes.LOAN_CONDITION_NORMAL.getProcess(),
                loan.getTaccount().getPk().getCpersona_compania());

        AccountBalances balances = new AccountBalances(loan.getTaccount());

        // The amount is the specific balance as of the request's accounting date.
        BigDecimal value = balances.getSpecificBalance("PRELEG", "71", pfinancialRequest.getAccountingDate());

        FinancialRequest request = pfinancialRequest.cloneMe();

        request.setAccountinNumber(loan.getTaccount().getPk().getCcuenta());
        // The request's current subsystem, transaction and version are recorded as the origin
        // before the event's values replace them.
        request.setOrigintransactionsubsystem(request.getSubsystem());
        request.setOrigintransactioncode(request.getTransaction());
        request.setOrigintransactionversion(request.getVersion());
        request.setSubsystem(event.getCsubsistema_transaccion());
        request.setTransaction(event.getCtransaccion());
        request.setVersion(event.getVersiontransaccion());
        request.setAccountingDate(request.getAccountingDate());
        // Value date and process date are aligned to the accounting date.
        request.setValuedate(request.getAccountingDate());
        request.setProcessdate(request.getAccountingDate());
        request.cleanItems();

        // A single item at subaccount 0, using the event's item code, carries the whole amount in
        // the account currency and status.
        ItemRequest item = new ItemRequest(event.getRubro(), loan.getTaccount().getPk().getCpersona_compania(), loan
                .getTaccount().getPk().getCcuenta(), Constant.BD_ZERO_INTEGER, value, loan.getTaccount().getCmoneda());

        item.setAccountstatus(loan.getTaccount().getCestatuscuenta());
        request.addItem(item);

        new FinancialTransaction(request, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
    }

    /**
     * Ejecuta las transacciones de transicion para recalcular los devengos y las provisiones de las cuotas que estan por
     * vencer
     * 
     * @param pFinancialRequest
     * @param pBalanacesBySubaccount
     * @throws Exception
     */
    private void calculateProvisionByQuota(FinancialRequest pFinancialRequest,
            BalanceList<Tbalance> pBalanacesBySubaccount) throws Exception {

        // Para forzar escribir la base de datos y traer saldos agregados
        Helper.flushTransaction();

        // Obtiene la fecha del dia
        pFinancialRequest.setAccountingDate(TransactionHelper.getTransactionData().getAccountingdate());
        // Taken after the accounting date is reset to the transaction's. It is the cutoff for
        // deleting projected provisions and future value-date balances.
        Date accountingDate = pFinancialRequest.getAccountingDate();

        // A missing process date defaults to the accounting date; an existing one is kept.
        if (pFinancialRequest.getProcessdate() == null) {
            pFinancialRequest.setProcessdate(pFinancialRequest.getAccountingDate());
        }

        FinancialRequest freq = pFinancialRequest.cloneMe();

        BalanceData balanceData = TransactionBalance.getBalanceData();

        // The provision list is taken before any deletion. A clone of the full list is iterated,
        // so removals from pBalanacesBySubaccount do not disturb the loop.
        BalanceList<Tbalance> lbalancessubaccount = pBalanacesBySubaccount.getProvisionBalance();
        BalanceList<Tbalance> lOriginalbalances = (BalanceList<Tbalance>) pBalanacesBySubaccount.clone();

        // Projected provisions are ACC balances starting after the accounting date, and the
        // deletion runs only if at least one exists.
        if (this.verifyBalance(accountingDate, lOriginalbalances))
            this.deleteProjectedProvision(pBalanacesBySubaccount, accountingDate, balanceData, lOriginalbalances);

        Taccount taccount = loanData.getTaccount();

        BalanceListValueDate<Tvaluedatebalance> tvaluedatebalances = balanceData.getValueDateBalance(taccount.getPk()
                .getCpersona_compania(), taccount.getPk().getCcuenta(), pFinancialRequest.getAccountingDate());

        // Value-date balances starting after the accounting date are removed from the balance
        // cache and deleted, flushing after each. A clone is iterated because the cached list
        // changes during the loop.
        if (tvaluedatebalances != null) {
            BalanceListValueDate<Tvaluedatebalance> ltvaluedatebalances = (BalanceListValueDate<Tvaluedatebalance>) tvaluedatebalances
                    .clone();
            for (Tvaluedatebalance obj : ltvaluedatebalances) {
                if (obj.getFvalordesde().compareTo(accountingDate) > 0) {
                    balanceData.removeVigentValueDateBalance(tvaluedatebalances, obj);
                    Helper.getSession().delete(obj);
                    Helper.flushTransaction();
                }
            }
            ltvaluedatebalances = null;
        }

        for (Tbalance tbalance : lbalancessubaccount) {

            BalanceList<Tbalance> lprovision = new BalanceList<Tbalance>();

            lprovision.add(tbalance);

            // Only balances whose principal flag is "1" are provisioned.
            if (tbalance.getPrincipal().compareTo("1") != 0) {
                continue;
            }

            // A balance that has not started yet is provisioned as of its start date, by moving
            // both the clone's dates and the thread's accounting date. For example, an accounting
            // date of the 10th and a start date of the 15th give a provision dated the 15th.
            if (pFinancialRequest.getAccountingDate().compareTo(tbalance.getFinicio()) < 0) {
                freq.setAccountingDate(tbalance.getFinicio());
                freq.setProcessdate(tbalance.getFinicio());
                TransactionHelper.getTransactionData().setAccountingdate(tbalance.getFinicio());
            }

            new GeneralProvision(lprovision, freq, true);

            TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
            Helper.flushTransaction();

        }
        // Puts the thread's accounting date back, undoing any move made for a balance that had not
        // started.
        TransactionHelper.getTransactionData().setAccountingdate(pFinancialRequest.getAccountingDate());
    }

    /**
     * Eliminar provision futura
     * 
     * @param pBalanacesBySubaccount
     * @param accountingDate
     * @param balanceData
     * @param lOriginalbalances
     * @throws Exception
     */
    private void deleteProjectedProvision(BalanceList<Tbalance> pBalanacesBySubaccount, Date accountingDate,
            BalanceData balanceData, BalanceList<Tbalance> lOriginalbalances) throws Exception {
        // Uses the same test as verifyBalance; matching balances are removed from the cached list
        // and from the session, flushing after each.
        for (Tbalance obj : lOriginalbalances) {

            if (obj.getCtiposaldocategoria().compareTo("ACC") == 0 && obj.getFinicio() != null
                    && obj.getFinicio().compareTo(accountingDate) > 0) {
                balanceData.removeVigentBalance(pBalanacesBySubaccount, obj);
                Helper.getSession().delete(obj);
                Helper.flushTransaction();
            }
        }

    }

    /**
     * Verifica el saldo de proviciones
     * 
     * @param accountingDate
     * @param lOriginalbalances
     * @throws Exception
     */
    private boolean verifyBalance(Date accountingDate, BalanceList<Tbalance> lOriginalbalances) throws Exception {
        // Becomes true as soon as one ACC balance starts after the accounting date. Balances with
        // no start date never match.
        boolean exist = false;

        for (Tbalance obj : lOriginalbalances) {
            if (obj.getCtiposaldocategoria().compareTo("ACC") == 0 && obj.getFinicio() != null
                    && obj.getFinicio().compareTo(accountingDate) > 0) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Actualiza la informacion en Tquotasaccount con la fecha de pago y datos sobre la cancelacion total o parcial de la
     * cuota
     * 
     * @param pTquotasaccount
     * @param pMessage
     * @param isCompletePayment
     * @throws Exception
     */
    private void savePaymentDate(Tquotasaccount pTquotasaccount, String pMessage, boolean isCompletePayment)
            throws Exception {
        // A missing quota row is skipped, so neither its history nor the payment counter is
        // updated.
        if (pTquotasaccount == null) {
            return;
        }
        // Actualiza la cuota de finalizacion a timestamp actual
        Tquotasaccount oldQuota = (Tquotasaccount) pTquotasaccount.cloneMe();
        TquotasaccountKey pOldQuotaKey = oldQuota.getPk();
        Timestamp dateBase = ApplicationDates.getDBTimestamp();
        pOldQuotaKey.setFhasta(dateBase);
        pOldQuotaKey.setFparticion(FormatDates.formatFPartition(dateBase));
        oldQuota.setNumeromensaje_caducidad(pMessage);
        oldQuota.setPk(pOldQuotaKey);
        Helper.getSession().save(oldQuota);

        // Actualiza la cuota con los valores del pago
        pTquotasaccount.setNumeromensaje(pMessage);
        // The live row starts its validity at the same timestamp that closes the history row.
        pTquotasaccount.setFdesde(dateBase);
        // A complete payment sets the payment date and status "P"; a partial one sets the
        // partial-payment date and status "A". Both use the transaction's accounting date.
        if (isCompletePayment) {
            pTquotasaccount.setFpago(TransactionHelper.getTransactionData().getAccountingdate());
            pTquotasaccount.setEstatuspago("P");
        } else {
            pTquotasaccount.setFabono(TransactionHelper.getTransactionData().getAccountingdate());
            pTquotasaccount.setEstatuspago("A");
        }

        // Only early cancellations write the totals. They hold the sums over every quota category
        // this instance has processed, not just this quota's.
        if (this.earlyCancellation) {
            pTquotasaccount.setSeguro(this.insurance);
            pTquotasaccount.setComision(this.comission);
            pTquotasaccount.setCargo(this.charge);
            pTquotasaccount.setAcciones(this.shares);
        }

        Helper.getSession().saveOrUpdate(pTquotasaccount);
        // Realizo Acumulacion de Contador.

        CounterAccountPayment count = new CounterAccountPayment();
        // Clears the counter when the payment date is after the due date and increases it
        // otherwise. Due the 10th and paid the 12th clears it, and paid the 9th adds to it; a row
        // without a payment date also adds to it.
        if (pTquotasaccount.getFpago() != null && pTquotasaccount.getFpago().compareTo(pTquotasaccount.getFvencimiento()) > 0) {
            count.cleanCounter(loanData.getLoanAccount());
        } else {
            count.addCounter(loanData.getLoanAccount());
        }
    }
    
    public boolean isExtraPayment() {
        return this.extraPayment;
    }

    public void setExtraPayment(boolean extraPayment) {
        this.extraPayment = extraPayment;
    }

    public Boolean isEarlyCancellation() {
        return this.earlyCancellation;
    }

    public void setEarlyCancellation(Boolean earlyCancellation) {
        this.earlyCancellation = earlyCancellation;
    }

    /**
     * Indica si el grupo de la categoria es por cobrar, capital, interes o interes de mora
     * 
     * @return
     */
    private boolean isValidCategory(QuotaCategoryAccount pQuotasCategoriesAccount, ItemRequest pItemRequest) {

        // Reads the current version of the category group for the loan subsystem and the account's
        // company.
        TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(pQuotasCategoriesAccount.getPk().getCategoria(),
                pQuotasCategoriesAccount.getPk().getCgrupobalance(), SubsystemTypes.LOAN.getCode(), loanData
                        .getTaccount().getPk().getCpersona_compania(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(
                Tsubsystemcategorygroup.class, key);

        // Receivable groups take the expiry flag from the quota category and count as valid.
        if (tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.RECEIVABLE.name()) == 0) {
            pItemRequest.setExpirecategory(pQuotasCategoriesAccount.isExpiredCategory());
            return true;
        }
        // Capital, interest and default-interest groups count as valid and keep the expiry flag
        // set earlier. Every other group returns false, and the caller then disables expiry.
        if ((tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.CAPITAL.name()) == 0)
                || (tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.INTEREST.name()) == 0)
                || (tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.DEFAULT_INTEREST.name()) == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Adds the category value to the commission, insurance, charge or share total matching its
     * group; other groups add nothing. CategoryGroupTypes.valueOf throws IllegalArgumentException
     * when the stored group name matches no constant.
     */
    private void addValueByCategories(QuotaCategoryAccount quotasCategoriesAccount) {

        TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(quotasCategoriesAccount.getPk().getCategoria(),
                quotasCategoriesAccount.getPk().getCgrupobalance(), SubsystemTypes.LOAN.getCode(), quotasCategoriesAccount
                        .getPk().getCpersona_compania(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

        Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(
                Tsubsystemcategorygroup.class, key);

        CategoryGroupTypes categoryGroupTypes = CategoryGroupTypes.valueOf(tsubsystemcategorygroup.getGrupocategoria());
        switch (categoryGroupTypes) {
        case COMMISSION:
            this.comission = this.comission.add(quotasCategoriesAccount.getValorcategoria());
            break;
        case INSURANCE:
            this.insurance = this.insurance.add(quotasCategoriesAccount.getValorcategoria());
            break;
        case CHARGE:
            this.charge = this.charge.add(quotasCategoriesAccount.getValorcategoria());
            break;
        case SHARES:
            this.shares = this.shares.add(quotasCategoriesAccount.getValorcategoria());
            break;
        default:
            break;
        }
    }

    /**
     * Returns the account's highest current subaccount number in the company, or null when the
     * query finds no row.
     */
    private Integer getLastQuota(String pCacount, Integer pCompany) {
        Integer value = null;
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_LASTQUOTA);
        utilHB.setString("cuenta", pCacount);
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilHB.setInteger("company", pCompany);
        value = (Integer) utilHB.getObject();
        return value;
    }

    /**
     * Acts only on the account's last quota, setting the pending-payment condition and cancelled
     * status when a capital balance is zero but another principal balance still has an amount at
     * the accounting date. For example, own capital at 0 with another principal balance of 12.50
     * triggers the update.
     */
    private void updateOperativeCondition(Taccount pAccount, SubAccountHelper pSubcuenta,
            AccountBalances pAccountBalances, Date pFcontable, String pMessageId) throws Exception {

        Integer lastQuota = this.getLastQuota(pAccount.getPk().getCcuenta(), pAccount.getPk().getCpersona_compania());
        if (lastQuota != null && lastQuota.compareTo(pSubcuenta.getsubAccount()) == 0) {
            BalanceList<Tbalance> balancesBySubaccount = pAccountBalances.getTbalances().getBalanceBySubAccount(
                    pSubcuenta.getsubAccount(), pSubcuenta.getSsubAccount());
            Boolean update = false;
            // Takes the first own-capital and the first write-off capital balance in the assets
            // group, or null when none exists.
            Tbalance tbalance = balancesBySubaccount.getBalanceByCategory(BalanceTypes.OWN_CAPITAL.getCategory(),
                    BalancegroupTypes.ASSETS.getCode()).isEmpty() ? null
                    : (Tbalance) balancesBySubaccount.getBalanceByCategory(BalanceTypes.OWN_CAPITAL.getCategory(),
                            BalancegroupTypes.ASSETS.getCode()).get(0);
            Tbalance tbalanceCast = balancesBySubaccount.getBalanceByCategory(
                    BalanceTypes.WRITEOFF_CAPITAL.getCategory(), BalancegroupTypes.ASSETS.getCode()).isEmpty() ? null
                    : (Tbalance) balancesBySubaccount.getBalanceByCategory(BalanceTypes.WRITEOFF_CAPITAL.getCategory(),
                            BalancegroupTypes.ASSETS.getCode()).get(0);
            // Either capital balance at zero starts the scan; any principal balance of another
            // category with a non-zero amount at the accounting date sets update.
            if ((tbalance != null && (tbalance.getSaldomonedacuenta().compareTo(BigDecimal.ZERO) == 0))
                    || (tbalanceCast != null && (tbalanceCast.getSaldomonedacuenta().compareTo(BigDecimal.ZERO) == 0))) {
                for (Tbalance tbalace : balancesBySubaccount) {
                    if ((tbalace.getPk().getCategoria().compareTo(BalanceTypes.OWN_CAPITAL.getCategory()) != 0)
                            && (tbalace.getPk().getCategoria().compareTo(BalanceTypes.WRITEOFF_CAPITAL.getCategory()) != 0)
                            && (tbalace.getPrincipal().compareTo("1") == 0)
                            && (BalanceHelper.getAmountFromBalance(tbalace, pFcontable, false, "")
                                    .compareTo(BigDecimal.ZERO) != 0)) {
                        update = true;
                    }
                }
            }
            if (update) {
                // The account is reloaded by key and written only if it does not already have the
                // pending-payment condition, so repeated partial payments leave it as it is.
                Taccount taccount = (Taccount) Helper.getBean(Taccount.class, pAccount.getPk());
                if (taccount != null
                        && taccount.getCcondicionoperativa().compareTo(
                                OperativeConditionsTypes.VALUE_PENDING_PAYMENT.getStatus()) != 0) {
                    taccount.setCcondicionoperativa(OperativeConditionsTypes.VALUE_PENDING_PAYMENT.getStatus());
                    taccount.setCestatuscuenta(AccountStatusTypes.CANCELED.getStatus());
                    taccount.setNumeromensaje(pMessageId);
                    taccount.setFcancelacion(pFcontable);
                    Helper.update(taccount);
                }
            }
        }
    }

    public boolean isRestructuring() {
        return this.isRestructuring;
    }

    public void setRestructuring(boolean isRestructuring) {
        this.isRestructuring = isRestructuring;
    }

    /**
     * @return the mapCuotasIntpro
     */
    public Map<String, BigDecimal> getMapCuotasIntpro() {
        // Returns the field itself, so the caller sees entries added later.
        return MapCuotasIntpro;
    }

    /**
     * @param mapCuotasIntpro
     *            the mapCuotasIntpro to set
     */
    public void setMapCuotasIntpro(Map<String, BigDecimal> mapCuotasIntpro) {
        // Replaces the map, and later own-interest entries are added to the map passed in.
        MapCuotasIntpro = mapCuotasIntpro;
    }

    /**
     * Reinicia el mapCuotasIntpro con un mapa vacio
     */
    public void newMapCuotasIntpro() {
        // Drops all earlier own-interest entries by swapping in an empty map.
        MapCuotasIntpro = new HashMap<String, BigDecimal>();
    }

}
