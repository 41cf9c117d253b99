/*
 * Writes a receivable amount into each installment row. For the account in field NROCTA, execute
 * loads the account's balances once into the balances field. Then, for each record of the E-CUOTAS
 * table, getReceiveBalance takes the balance of that record's CUOTA sub-account in category CXC1
 * and group 71, and execute stores it in the record's CXC field. getReceiveBalance reads balances,
 * so it must run only after execute has set that field.
 */
package com.torravio.loan.query;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.util.Iterator;

public class GetQuotasReceiveAccount extends QueryCommand{

    private BalanceList<Tbalance> balances;
    private static String category = "CXC1";
    private static String cbalanceGroup = "71";
    
    @Override
    public Detail execute(Detail pDetail) throws Exception {
        Table quotas = pDetail.findTableByAlias("E-CUOTAS");
        String pAccount = pDetail.findFieldByName("NROCTA").getStringValue();
        TransactionBalance.setBalanceData(new BalanceData());
        Taccount account = new AccountHelper()
                .getAccount(pDetail.getCompany(), pAccount);
        this.balances = (new AccountBalances(account))
                .getTbalances();
        for (Record record : quotas.getRecords()) {
            Integer quota = record.findFieldByNameCreate("CUOTA").getIntegerValue();
            BigDecimal value = getReceiveBalance(quota);
            record.findFieldByNameCreate("CXC").setValue(value);
        }
        return pDetail;
    }

    private BigDecimal getReceiveBalance(Integer pQuota) throws Exception {
        
        // The result stays zero when the sub-account has no balance in the category or its
        // account-currency amount is null. For example, a CUOTA of 3 with no matching balance row
        // gets CXC = 0.
        BigDecimal bal = new BigDecimal("0");
        Iterator<Tbalance> iterator = this.balances.getBalanceBySubAccount(pQuota)
                .getBalanceByCategory(category, cbalanceGroup).iterator();
        
        // Only the first balance of the category is taken
        if (iterator.hasNext()) {
            Tbalance balance = (Tbalance)iterator.next();
            bal = (balance.getSaldomonedacuenta()!=null)?balance.getSaldomonedacuenta():bal;
        }
        
        return bal;

    }
}
