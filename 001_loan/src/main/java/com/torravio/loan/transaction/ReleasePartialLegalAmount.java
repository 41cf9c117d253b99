/*
 * Moves part of a loan account's "PRELEG" balance after a voucher is posted. It takes the account
 * from the voucher's first credit movement and adds up the credit movements whose category is
 * flagged principal and grouped as CAPITAL. It caps that sum at the account's "PRELEG" balance for
 * code "71" on the accounting date. It then submits a follow-up financial request with two items
 * for that amount, using the transaction configured for the RELEASE_LEGAL_AMOUNT event.
 * executeNormal stores the account in a field that addItemRequest later reads.
 */
package com.torravio.loan.transaction;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.common.Item;
import com.torravio.fin.common.Voucher;
import com.torravio.fin.helper.ProcessTransactionCommand;
import com.torravio.fin.helper.Transaction;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.hb.persistence.trans.TsubsystemtransactioneventKey;
import com.torravio.loan.acco.AccountBalances;

import java.math.BigDecimal;

public class ReleasePartialLegalAmount implements ProcessTransactionCommand {
    /**
     * Set by executeNormal and read by addItemRequest, which takes the company, account number and
     * currency for both items from it.
     */
    private Taccount taccount;

    public void executeNormal(Voucher pVoucher) throws Exception {
        
        // The first movement marked "C" decides the account, and the loop stops there. The second
        // loop still goes over every credit movement but builds its lookup keys with this
        // account's company and subsystem.
        for (Item item : pVoucher.getItems()) {
            if (item.getMovement().getDebitocredito().compareTo("C") == 0) {
                taccount = item.getMovement().getTaccount();
                break;
            }
        }
        if (taccount == null) {
            return;
        }
        AccountBalances accountBalances = new AccountBalances(taccount);
        BigDecimal value = accountBalances.getSpecificBalance(Constant.BD_ZERO_INTEGER,
                                                              Constant.BD_ZERO_INTEGER,
                                                              "PRELEG");
        // Work goes on only when the "PRELEG" balance is strictly positive. A null, zero or
        // negative balance ends the call with nothing posted.
        if (value != null && value.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal amount = BigDecimal.ZERO;

            for (Item item : pVoucher.getItems()) {
                if (item.getMovement().getDebitocredito().compareTo("C") == 0) {
                    TcategorydetailKey key = new TcategorydetailKey(item.getMovement().getCategoria(),
                                                                    item.getMovement().getCgrupobalance(),
                                                                    taccount.getPk().getCpersona_compania());
                    Tcategorydetail tcategorydetail = (Tcategorydetail) Helper.getBean(Tcategorydetail.class, key);

                    // Only a principal flag of exactly "1" counts. A null flag is treated as not
                    // principal.
                    if (tcategorydetail.getPrincipal() != null && "1".compareTo(tcategorydetail.getPrincipal()) == 0) {
                        TsubsystemcategorygroupKey groupKey = new TsubsystemcategorygroupKey(item.getMovement()
                                                                                                 .getCategoria(),
                                                                                             item.getMovement()
                                                                                                 .getCgrupobalance(),
                                                                                             taccount.getCsubsistema(),
                                                                                             taccount.getPk()
                                                                                                     .getCpersona_compania(),
                                                                                             ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
                        Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(Tsubsystemcategorygroup.class,
                                                                                                                   groupKey);

                        // The group row is keyed by category, balance group, account subsystem,
                        // company and the default expiry timestamp. A missing row, a null group or
                        // any group other than CAPITAL leaves the movement out of the sum.
                        if (tsubsystemcategorygroup != null &&
                            tsubsystemcategorygroup.getGrupocategoria() != null &&
                            tsubsystemcategorygroup.getGrupocategoria().compareTo("CAPITAL") == 0) {
                            amount = amount.add(item.getMovement().getValormonedacuenta());
                        }
                    }
                }
            }
            // When no capital was credited, the sum is exactly zero and nothing is posted.
            if (amount.compareTo(BigDecimal.ZERO) == 0) {
                return;
            }
            // The release never goes above the "71" balance. For example, capital credits of 500
            // against a balance of 300 give 300, and credits of 120 against the same balance stay
            // 120.
            amount = amount.min(accountBalances.getSpecificBalance("PRELEG", "71", pVoucher.getFinancialRequest().getAccountingDate()));
            TsubsystemtransactioneventKey key = new TsubsystemtransactioneventKey("RELEASE_LEGAL_AMOUNT",
                                                                                  taccount.getCsubsistema(),
                                                                                  taccount.getPk().getCpersona_compania(),
                                                                                  ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Tsubsystemtransactionevent tsubsystemtransactionevent = (Tsubsystemtransactionevent) Helper.getBean(Tsubsystemtransactionevent.class,
                                                                                                                key);

            // With no event row for this subsystem and company, nothing is posted.
            if (tsubsystemtransactionevent != null) {
                // Builds on the result of cloneMe, not on the voucher's own request, and then
                // overwrites its sequence, subsystem, transaction, version and items.
                FinancialRequest freq = pVoucher.getFinancialRequest().cloneMe();
                Integer sequenceMovement = 0;
                // The movement sequence follows the voucher's sequence: 4 becomes 5. When the
                // voucher has none, the sequence starts at 0.
                if (freq.getSequencemovement() != null) {
                    sequenceMovement = freq.getSequencemovement().intValue() + 1;
                }
                freq.setSequencemovement(sequenceMovement);

                Transaction transaction = new Transaction(tsubsystemtransactionevent.getCsubsistema_transaccion(),
                                                          tsubsystemtransactionevent.getCtransaccion(),
                                                          tsubsystemtransactionevent.getVersiontransaccion());
                Titemdefinition titemdefinition = transaction.getTitemdefinition(tsubsystemtransactionevent.getRubro());

                // set parameters needed for request
                freq.setSubsystem(tsubsystemtransactionevent.getCsubsistema_transaccion());
                freq.setTransaction(tsubsystemtransactionevent.getCtransaccion());
                freq.setVersion(tsubsystemtransactionevent.getVersiontransaccion());
                // Items are cleared first so the request carries only the two items for this
                // amount.
                freq.cleanItems();
                addItemRequest(freq, amount, titemdefinition);
                if (!freq.getItems().isEmpty()) {
                    // The request is passed to the FinancialTransaction constructor, and no
                    // reference to the object is kept.
                    new FinancialTransaction(freq);
                }

            }

        }
    }

    /**
     * Adds two items with the same company, account, amount and currency. They differ only in
     * rubro: the first uses the item definition's own rubro and the second uses its rubro_par.
     */
    private void addItemRequest(FinancialRequest freq, BigDecimal amount, Titemdefinition titemdefinition) throws Exception {

        ItemRequest itemdeb = new ItemRequest(titemdefinition.getPk().getRubro(),
                                              taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), 0, amount,
                                              taccount.getCmoneda());

        itemdeb.setAccount(taccount.getPk().getCcuenta());
        freq.addItem(itemdeb);

        ItemRequest itemcre = new ItemRequest(titemdefinition.getRubro_par(), taccount.getPk().getCpersona_compania(),
                                              taccount.getPk().getCcuenta(), 0, amount, taccount.getCmoneda());
        itemcre.setAccount(taccount.getPk().getCcuenta());
        freq.addItem(itemcre);

    }

    public void executeReverse(Voucher pVoucher) throws Exception {

    }
}
