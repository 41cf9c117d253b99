/*
 * Forgives amounts per balance category of a loan account, capping each amount at what is still
 * pending in that category. For each E-CATEGORIAS record it finds the account's balance for the
 * record's category and subaccount, and computes that balance's pending provision amount at the
 * accounting date. It then posts the smaller of the requested VALOR and that amount to the
 * record's RUBRO. One financial request built from the detail is reused across records, cleared
 * before each one, and sent only when it holds an item; executeReverse returns the detail
 * unchanged.
 */
package com.torravio.loan.moratorium;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.util.Iterator;

public class DebtForgivenessByCategory extends MaintenanceCommand
{
    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * 
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeNormal(com.torravio.dto.management.Detail)
     */
    @Override
    public Detail executeNormal(Detail pDetail) throws Exception
    {
        // Fresh transaction and balance holders go into the thread-local slots before any posting,
        // and these same instances are passed to every transaction in the loop.
        TransactionData transactionData = new TransactionData();
        BalanceData balanceData = new BalanceData();
        TransactionHelper.setTransactionData(transactionData);
        TransactionBalance.setBalanceData(balanceData);

        String vAccount = pDetail.findFieldByName("NROCTA").getStringValue();
        // The account is loaded once; its branch, office and currency select the category balance,
        // and its currency is also used for each item.
        TaccountKey taccountkey = new TaccountKey(vAccount, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, pDetail.getCompany());
        Taccount taccount = (Taccount) Helper.getBean(Taccount.class, taccountkey);

        Table tabla = pDetail.findTableByAlias("E-CATEGORIAS");
        Iterator fee = tabla.getRecords().iterator();
        FinancialRequest freq = pDetail.toFinancialRequest();
        while (fee.hasNext())
        {
            // Clearing first keeps an item from an earlier record from being posted again with
            // this record.
            freq.cleanItems();
            Record registro = (Record) fee.next();
            String category = registro.findFieldByName("CATEGORIA").getStringValue();
            BigDecimal value = registro.findFieldByName("VALOR").getBigDecimalValue();
            Integer vRubro = registro.findFieldByName("RUBRO").getIntegerValue();
            Integer subAccount = registro.findFieldByName("SUBCUENTA").getIntegerValue();

            AccountBalances accountBalances = new AccountBalances(taccount);
            // The balance is looked up with the record's category and subaccount, zero as the
            // third key value, and the account's branch, office and currency.
            Tbalance pendingBalance = (Tbalance) accountBalances.getTbalances().getBalanceByCategory(category, subAccount,
                    Constant.BD_ZERO_INTEGER, taccount.getCsucursal(), taccount.getCoficina(), taccount.getCmoneda());
            BigDecimal pendingAmount = BalanceHelper.getProvisionBalance(pendingBalance, pDetail.getAccountingDate(), false);
            // With VALOR 50 and 30 pending, 30 is posted; with VALOR 20 and 30 pending, 20 is
            // posted; when the pending amount is zero or less, nothing is posted.
            BigDecimal vValor = (value.compareTo(pendingAmount) > 0 ? pendingAmount : value);
            if (vValor.compareTo(BigDecimal.ZERO) > 0)
            {
                freq.setMode("N");
                ItemRequest item = new ItemRequest(vRubro, pDetail.getCompany(), vAccount, subAccount, vValor, taccount.getCmoneda());
                // The item carries the due date of the balance it draws from.
                item.setExpirationdate(pendingBalance.getFvencimiento());
                // The expire-category flag is set only when the request covers the whole pending
                // amount: it is set in the 50-over-30 case and not in the 20-over-30 case.
                if (value.compareTo(pendingAmount) >= 0)
                    item.setExpirecategory(true);
                freq.addItem(item);
                value = value.subtract(vValor);
            }
            // A record with nothing to post leaves the request empty after cleanItems, so no
            // transaction is made for it.
            if (freq.getItems().size() > 0)
            {
                // solo cuando exista items realiza la transaccion
                new FinancialTransaction(freq, transactionData, balanceData);
            }

        }

        return pDetail;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torravio.processor.maintenance.MaintenanceCommand#executeReverse(com.torravio.dto.management.Detail)
     */
    @Override
    public Detail executeReverse(Detail pDetail) throws Exception
    {
        return pDetail;
    }
}
