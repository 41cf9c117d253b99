/*
 * Consolidates accrued provision balances of a loan account onto one installment. process takes
 * the accounting date from the request and walks the category transfers configured for the
 * account's subsystem. For each transfer, loadCategories fills the categories field and
 * processCategory uses it. For each detail row, deleteACC posts item pairs against matching
 * balances of later installments and returns their summed provision, and addACC posts that sum as
 * one item pair on the given installment. Both steps share the caller's FinancialRequest, clearing
 * its items before they build and post it.
 */
package com.torravio.loan.acco.regeneration;

import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategorytransfer;
import com.torravio.hb.persistence.fin.Tcategorytransferdetail;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-run state in two fields that process overwrites on every call, so the private methods
 * rely on process having set them first.
 */
public class ConsolidateACC {

    /**
     * Lists the only category codes the item mapping accepts; getRubro resolves detail categories
     * with valueOf, so any other code raises IllegalArgumentException.
     */
    public enum provisionCategory {
        INTPRO,
        INTMOR,
        ISCVPR
    }

    /**
     * Selects detail rows for one source category, balance group, company, current account status
     * and transaction; descending order on the detail balance group means, for example, group "2"
     * rows are handled before group "1".
     */
    private static final String CATEGORIES_TO_TRANSFER_HQL = "FROM com.torravio.hb.persistence.fin.Tcategorytransferdetail t "
            + "WHERE "
            + " t.pk.csubsistema = :subsistema "
            + " AND t.pk.categoria = :categoria "
            + " AND t.pk.cgrupobalance = :grupobalance "
            + " AND t.pk.cpersona_compania = :compania "
            + " AND t.pk.cestatuscuenta_actual = :estatusactual "
            + " AND t.csubsistema_transaccion = :subtransaccion "
            + " AND t.ctransaccion = :transaccion "
            + " AND t.versiontransaccion = :vtransaccion "
            + " ORDER BY t.pk.cgrupobalance_detalle desc";

    /**
     * Replaced on each loadCategories call and read by processCategory, so it only ever holds the
     * rows for the transfer currently being processed.
     */
    private List<Tcategorytransferdetail> categories;
    /**
     * Caps the expiration dates of posted items and is the date passed to the provision balance
     * calculation.
     */
    private Date accountingDate;

    /**
     * Entry point: the request must carry the accounting date and company; cuota is the
     * installment that receives the consolidated amounts.
     */
    public void process(Taccount taccount, Integer cuota, FinancialRequest pFinancialRequest) throws Exception {
        accountingDate = pFinancialRequest.getAccountingDate();
        AccountBalances accountbalances = new AccountBalances(taccount);
        // The transaction codes of this event serve as the filter for the detail rows, so those
        // rows must be configured under it.
        Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(),
                "CONSOLIDATELOANWRITEOFF", pFinancialRequest.getCompany());

        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());

        List<Tcategorytransfer> tcategorytransfer = FinancialHelper.getInstance()
                .getTcategorytransfer(taccount.getCsubsistema());
        pFinancialRequest.cleanItems();
        for (Tcategorytransfer obj : tcategorytransfer) {

            // The current status filter is fixed to the expired status, so only detail rows set up
            // for expired accounts are used.
            loadCategories(obj.getPk().getCategoria(),
                    obj.getPk().getCgrupobalance(),
                    AccountStatusTypes.EXPIRED.getStatus(),
                    event.getCsubsistema_transaccion(),
                    event.getCtransaccion(),
                    event.getVersiontransaccion(),
                    taccount.getCsubsistema(),
                    taccount.getPk().getCpersona_compania());
            // Must follow loadCategories, since processCategory iterates the rows it just stored.
            processCategory(taccount, accountbalances, cuota, pFinancialRequest);
        }
    }

    /**
     * Resolves the CONSOLIDATEACC event for the account's own subsystem and sets its codes on the
     * request, so items post under that transaction rather than the one set in process.
     */
    private void processCategory(Taccount taccount, AccountBalances accountbalances,
            Integer cuota, FinancialRequest pFinancialRequest) throws Exception {
        String eventname = "CONSOLIDATEACC";
        Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(taccount.getCsubsistema(), eventname,
                taccount.getPk().getCpersona_compania());
        Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(),
                event.getVersiontransaccion());
        pFinancialRequest.cleanItems();
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());

        // Each detail row selects the balances of its category and group across all installments;
        // deleteACC must run first because its returned sum is the amount addACC posts.
        for (Tcategorytransferdetail categoryToTransfer : categories) {
            BigDecimal saldo = Constant.BD_ZERO;
            pFinancialRequest.cleanItems();
            BalanceList<Tbalance> balanceList = accountbalances.getTbalances().getBalanceByCategory(
                    categoryToTransfer.getPk().getCategoria_detalle(), categoryToTransfer.getPk().getCgrupobalance_detalle());

            saldo = deleteACC(pFinancialRequest, transaction, categoryToTransfer, balanceList, taccount, cuota);

            addACC(pFinancialRequest, transaction, categoryToTransfer, balanceList, taccount, cuota, saldo);
        }
    }

    /**
     * Uses the mapping with operation true; for example INTPRO in group "1" posts items 1 and 2
     * for saldo on installment cuota.
     */
    private void addACC(FinancialRequest pFinancialRequest, Transaction pTransaction, Tcategorytransferdetail categoryToTransfer,
            BalanceList<Tbalance> balanceList, Taccount taccount, Integer cuota, BigDecimal saldo) throws Exception {
        pFinancialRequest.cleanItems();
        List<Integer> rubros = getRubro(categoryToTransfer.getPk().getCategoria_detalle(),
                categoryToTransfer.getPk().getCgrupobalance_detalle(),
                true);
        BalanceList<Tbalance> accList = balanceList.getBalanceBySubAccount(cuota)
                .getBalanceByCategory(categoryToTransfer.getPk().getCategoria_detalle(),
                        categoryToTransfer.getPk().getCgrupobalance_detalle());
        // A zero sum, including the case where deleteACC found no qualifying balance, ends here
        // with nothing posted.
        if (saldo.compareTo(Constant.BD_ZERO) == 0) {
            return;
        }
        // The first balance of the target installment for this category supplies the account
        // status and due date, so at least one such balance must exist when saldo is nonzero.
        Tbalance acc = accList.get(0);
        Titemdefinition itemDefinition = pTransaction.getTitemdefinition(rubros.get(0));
        ItemRequest itemdeb = new ItemRequest(rubros.get(0), taccount.getPk().getCpersona_compania(),
                taccount.getPk().getCcuenta(), cuota, saldo, taccount.getCmoneda());
        // Expiration is the earlier of the balance due date and the accounting date; a due date
        // after the accounting date yields the accounting date.
        if (acc.getFvencimiento().compareTo(accountingDate) > 0) {
            itemdeb.setExpirationdate(accountingDate);
        } else {
            itemdeb.setExpirationdate(acc.getFvencimiento());
        }

        itemdeb.setAccountstatus(acc.getCestatuscuenta());
        itemdeb.setDebitcredit(itemDefinition.getDebitocredito());

        itemDefinition = pTransaction.getTitemdefinition(rubros.get(1));
        ItemRequest itemcre = new ItemRequest(rubros.get(1), taccount.getPk().getCpersona_compania(),
                taccount.getPk().getCcuenta(), cuota, saldo, taccount.getCmoneda());
        if (acc.getFvencimiento().compareTo(accountingDate) > 0) {
            itemcre.setExpirationdate(accountingDate);
        } else {
            itemcre.setExpirationdate(acc.getFvencimiento());
        }

        itemcre.setAccountstatus(acc.getCestatuscuenta());
        itemcre.setDebitcredit(itemDefinition.getDebitocredito());

        pFinancialRequest.addItem(itemdeb);
        pFinancialRequest.addItem(itemcre);

        // Provision calculation is off, so the items post with the amounts given here.
        pFinancialRequest.setCalculateprovision(false);
        if (!pFinancialRequest.getItems().isEmpty()) {
            // Posting happens once per detail row, followed by a flush, before the loop moves to
            // the next row.
            new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),
                    com.torravio.balance.helper.TransactionBalance.getBalanceData());
            Helper.flushTransaction();
        }
    }

    /**
     * Returns the total provision of the balances it posts against; zero if none qualify.
     */
    private BigDecimal deleteACC(FinancialRequest pFinancialRequest, Transaction transaction,
            Tcategorytransferdetail categoryToTransfer, BalanceList<Tbalance> balanceList, Taccount taccount,
            Integer cuota) throws Exception {
        BigDecimal saldo = Constant.BD_ZERO;
        pFinancialRequest.cleanItems();
        List<Integer> rubros = getRubro(categoryToTransfer.getPk().getCategoria_detalle(),
                categoryToTransfer.getPk().getCgrupobalance_detalle(),
                false);
        for (Tbalance acc : balanceList) {
            // A balance qualifies only if its installment comes after cuota, its category balance
            // type is ACC and its principal flag is "1"; with cuota 3, installments 4 and 5
            // qualify and 1 to 3 do not.
            if (acc.getPk().getSubcuenta().compareTo(cuota) > 0
                    && acc.getCtiposaldocategoria().compareTo("ACC") == 0
                    && acc.getPrincipal().compareTo("1") == 0) {
                // The sum uses the provision balance as of the accounting date, while each item
                // pair carries the balance's saldomonedacuenta amount.
                saldo = saldo.add(BalanceHelper.getProvisionBalance(acc, accountingDate, false));
                additem(acc, taccount, pFinancialRequest, transaction, rubros);
            }
        }
        pFinancialRequest.setCalculateprovision(false);
        if (!pFinancialRequest.getItems().isEmpty()) {
            new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),
                    com.torravio.balance.helper.TransactionBalance.getBalanceData());
            Helper.flushTransaction();
        }
        return saldo;
    }

    /**
     * Adds one item pair for a single balance, on that balance's own installment, flagged as
     * repeating and as expiring the category.
     */
    private void additem(Tbalance acc, Taccount taccount, FinancialRequest pFinancialRequest,
            Transaction pTransaction, List<Integer> rubros) throws Exception {
        Titemdefinition itemDefinition = pTransaction.getTitemdefinition(rubros.get(0));
        ItemRequest itemdeb = new ItemRequest(rubros.get(0), taccount.getPk().getCpersona_compania(),
                taccount.getPk().getCcuenta(), acc.getPk().getSubcuenta(), acc.getSaldomonedacuenta(),
                taccount.getCmoneda());
        if (acc.getFvencimiento().compareTo(accountingDate) > 0) {
            itemdeb.setExpirationdate(accountingDate);
        } else {
            itemdeb.setExpirationdate(acc.getFvencimiento());
        }
        itemdeb.setRepeating(true);
        itemdeb.setAccountstatus(acc.getCestatuscuenta());
        itemdeb.setExpirationdate(acc.getFvencimiento());
        itemdeb.setDebitcredit(itemDefinition.getDebitocredito());
        itemdeb.setExpirecategory(true);
        itemDefinition = pTransaction.getTitemdefinition(rubros.get(1));
        ItemRequest itemcre = new ItemRequest(rubros.get(1), taccount.getPk().getCpersona_compania(),
                taccount.getPk().getCcuenta(), acc.getPk().getSubcuenta(), acc.getSaldomonedacuenta(),
                taccount.getCmoneda());
        if (acc.getFvencimiento().compareTo(accountingDate) > 0) {
            itemcre.setExpirationdate(accountingDate);
        } else {
            itemcre.setExpirationdate(acc.getFvencimiento());
        }
        itemcre.setRepeating(true);
        itemcre.setAccountstatus(acc.getCestatuscuenta());
        itemcre.setExpirationdate(acc.getFvencimiento());
        itemcre.setDebitcredit(itemDefinition.getDebitocredito());
        itemcre.setExpirecategory(true);
        pFinancialRequest.addItem(itemdeb);
        pFinancialRequest.addItem(itemcre);
    }

    /**
     * Maps category, balance group and operation to a pair of item codes; operation true is used
     * when adding on the target installment and false when posting against later ones, and index 0
     * and 1 become the two items of the pair.
     */
    private List<Integer> getRubro(String category, String balancegroup, Boolean operation) {
        List<Integer> rubros = new ArrayList<Integer>();
        rubros.clear();
        // Any category outside the enum raises IllegalArgumentException here, before any item is
        // built.
        provisionCategory categoryGroupTypes = provisionCategory.valueOf(category);
        switch (categoryGroupTypes) {
        case INTPRO:
            rubros = getINTPRO(balancegroup, operation, rubros);
            return rubros;
        case INTMOR:
            rubros = getINTMOR(operation, rubros);
            return rubros;
        case ISCVPR:
            rubros = getISCVPR(balancegroup, operation, rubros);
            return rubros;
        }
        // No enum constant reaches this line, since every case returns; the language still needs a
        // return after a switch with no default.
        return rubros;
    }

    /**
     * Group "1" gives 1 and 2 when adding or 5 and 6 otherwise; every other group gives 3 and 4 or
     * 7 and 8.
     */
    private List<Integer> getINTPRO(String balancegroup, Boolean operation, List<Integer> rubros) {
        if (balancegroup.compareTo("1") == 0) {
            if (operation) {
                rubros.add(1);
                rubros.add(2);
                return rubros;
            }
            rubros.add(5);
            rubros.add(6);
            return rubros;
        }
        if (operation) {
            rubros.add(3);
            rubros.add(4);
            return rubros;
        }
        rubros.add(7);
        rubros.add(8);
        return rubros;
    }

    /**
     * Ignores the balance group: 9 and 10 when adding, 11 and 12 otherwise.
     */
    private List<Integer> getINTMOR(Boolean operation, List<Integer> rubros) {
        if (operation) {
            rubros.add(9);
            rubros.add(10);
            return rubros;
        }
        rubros.add(11);
        rubros.add(12);
        return rubros;
    }

    /**
     * Group "1" gives 13 and 14 when adding or 17 and 18 otherwise; every other group gives 15 and
     * 16 or 19 and 20.
     */
    private List<Integer> getISCVPR(String balancegroup, Boolean operation, List<Integer> rubros) {
        if (balancegroup.compareTo("1") == 0) {
            if (operation) {
                rubros.add(13);
                rubros.add(14);
                return rubros;
            }
            rubros.add(17);
            rubros.add(18);
            return rubros;
        }
        if (operation) {
            rubros.add(15);
            rubros.add(16);
            return rubros;
        }
        rubros.add(19);
        rubros.add(20);
        return rubros;
    }

    /**
     * Binds every named parameter of the query and replaces categories with the result list.
     */
    private void loadCategories(String pCategoria, String pGrupoBalance, String pEstatusActual,
            String pSubsistemaTransaccion, String pTransaccion, String pVtransaccion, String subsystem, Integer company) {
        
        UtilHB utilHB = new UtilHB(CATEGORIES_TO_TRANSFER_HQL);
        utilHB.setString("subsistema", subsystem);
        utilHB.setString("categoria", pCategoria);
        utilHB.setString("grupobalance", pGrupoBalance);
        utilHB.setInteger("compania", company);
        utilHB.setString("estatusactual", pEstatusActual);
        utilHB.setString("subtransaccion", pSubsistemaTransaccion);
        utilHB.setString("transaccion", pTransaccion);
        utilHB.setString("vtransaccion", pVtransaccion);
        categories = utilHB.getList();
    }

}
