/*
 * Lists the account's transaction categories that carry a positive provision balance, each with
 * its balance in a parallel parameter table. It reads the account number from field NROCTA and
 * loads that account. It installs a fresh BalanceData and builds the account's balance list,
 * storing it and the accounting date in fields that getBalanceByCategory reads later. Each row of
 * TTRANSACCIONRUBROSDEFINICION is then either paired with a PARAMETRO1 row in
 * TCONSULTAREPORTEPARAMETROS or removed.
 */
package com.torravio.loan.query;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Iterator;

/**
 * Devuelve la lista de categorías que tiene la cuenta activa, en base al catálogo de transacción
 */
public class GetBalancesByCategory extends QueryCommand {

    private BalanceList <Tbalance> balances;
    private Date accountingDate;
    
	public Detail execute(Detail pDetail) throws Exception {
		accountingDate = pDetail.getAccountingDate();
        String pAccount = pDetail.findFieldByName("NROCTA").getStringValue();
		Taccount account = new AccountHelper().getAccount(pDetail.getCompany(),pAccount);
		TransactionBalance.setBalanceData(new BalanceData());
		balances = new AccountBalances(account).getTbalances();
		Table categories = pDetail.findTableByName("TTRANSACCIONRUBROSDEFINICION");
		Table parameters = pDetail.findTableByName("TCONSULTAREPORTEPARAMETROS");
		// Emptied first, so the parameter table holds only rows built in this run.
		parameters.clearRecords();
		BigDecimal balance = BigDecimal.ZERO;
		Iterator<Record> itr = categories.getRecords().iterator();
		while (itr.hasNext()) {
			Record rec = itr.next();
    
            String category = rec.findFieldByName("CATEGORIA").getStringValue(); 
            String balanceGroup = rec.findFieldByName("CGRUPOBALANCE").getStringValue();
            balance = getBalanceByCategory(category, balanceGroup, rec.findFieldByName("SUBCUENTA").getIntegerValue(), account);
			// Only strictly positive balances survive. For example, a category with balance 0 or
			// -5 is removed and gets no parameter row.
			if (balance.compareTo(BigDecimal.ZERO)>0) {
				// The parameter row takes the number of its category row, which ties each
				// PARAMETRO1 to its category before renumbering.
				Record par1 = new Record(rec.getNumber().intValue());
				par1.addField(new Field("PARAMETRO1",balance));
				parameters.addRecord(par1);
			} else {
				// Removal goes through the iterator, so the loop can keep walking the same record
				// collection.
				itr.remove();
			}
		}
		// Both tables are renumbered after the loop has removed category rows and added parameter
		// rows.
		categories.reassignRecordNumbers();
		parameters.reassignRecordNumbers();
		return pDetail;
	}

    /**
     * This depends on the balances and accountingDate fields that execute sets before the loop. If
     * no balance list was built, it returns zero, so execute drops the category. The lookup uses
     * the subaccount, a fixed 0, and the account's branch, office and currency.
     */
    private BigDecimal getBalanceByCategory(String category, String balanceGroup, Integer quota, Taccount account) throws Exception {
        BigDecimal bal = BigDecimal.ZERO;
        if (balances != null) {
            Tbalance balance = balances.getBalanceByCategory(category, balanceGroup, quota, 0, account.getCsucursal(), account.getCoficina(), account.getCmoneda());
            return BalanceHelper.getProvisionBalance(balance, accountingDate, false);
        }
        return bal;
    }

}
