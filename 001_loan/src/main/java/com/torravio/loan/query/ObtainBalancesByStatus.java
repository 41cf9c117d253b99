/*
 * Fills TSALDOS with the nonzero balances of the account in CCUENTA, one row per category, balance
 * group, account status and balance type. getCategory loads the grouped principal balances into
 * data. getCategoryBalance replaces the amount of rows of type "ACC" with provision balances at
 * the accounting date. execute then skips zero amounts and adds category and status descriptions.
 * Because data is shared between these steps, they must run in that order.
 */
package com.torravio.loan.query;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Taccountstatus;
import com.torravio.hb.persistence.acco.TaccountstatusKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategories;
import com.torravio.hb.persistence.fin.TcategoriesKey;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.validate.VerifyControlField;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

import org.hibernate.SQLQuery;

public class ObtainBalancesByStatus extends QueryCommand {
   

    private static final long serialVersionUID = 1L;

    /**
     * Columns are read by position elsewhere: 0 category, 1 balance group, 2 account status, 3
     * summed amount, 4 balance type. CONPAG balances and non-principal rows are excluded, and the
     * outer join adds no selected column.
     */
    private static final String SQL_SALDOS_ACC = " SELECT TS.CATEGORIA, TS.CGRUPOBALANCE, "+
												" TS.CESTATUSCUENTA, "+
												" SUM(TS.SALDOMONEDACUENTA) SALDO, "+
												" TS.CTIPOSALDOCATEGORIA "+
												"FROM TSALDOS TS "+
												" LEFT OUTER JOIN TGRUPOCATEGORIASUBSISTEMA TG "+
												" ON tg.categoria          = ts.categoria "+
												" AND tg.cgrupobalance     = ts.cgrupobalance "+
												" AND TG.CPERSONA_COMPANIA = 2 "+
												" AND TG.FHASTA            = :fhasta "+
												" where TS.CCUENTA   = :ccuenta "+
												" and TS.PRINCIPAL = '1' "+
												" and TS.FHASTA    = :fhasta "+
												" and TS.CATEGORIA != 'CONPAG'"+
												" group by TS.CATEGORIA, TS.CGRUPOBALANCE, TS.CESTATUSCUENTA,TS.CTIPOSALDOCATEGORIA"+
												" ORDER BY TS.CATEGORIA";

	
	/**
	 * Loaded anew by getCategory on each call and changed in place by getCategoryBalance.
	 */
	private List<Object[]> data;

    public Detail execute(Detail pDetail) throws Exception { 
    	
    	TransactionHelper.setTransactionData(new TransactionData());
    	TransactionBalance.setBalanceData(new BalanceData());    	
    	
    	VerifyControlField controlField = new VerifyControlField();
    	controlField.existField(pDetail, "CCUENTA");
    	controlField.existField(pDetail, "FECHAHOY");
    	controlField.existTable(pDetail, "TSALDOS");
    	
    	String ccuenta=pDetail.findFieldByName("CCUENTA").getStringValue();
    	BigDecimal sal;
    	Table table=pDetail.findTableByName("TSALDOS");
    	// Existing rows are cleared so the table holds only this call's results.
    	table.clearRecords();
    	
    	getCategory(ccuenta);
    	getCategoryBalance(ccuenta,pDetail.getCompany(),pDetail.getAccountingDate());
    	
    	for (Object[] o:data){
    		sal=(BigDecimal)o[3];
    		// Zero amounts are omitted, including "ACC" rows whose provision balance came out as
    		// zero.
    		if (sal.compareTo(BigDecimal.ZERO)!=0){
    			Record record= new Record();
    	        record.findFieldByNameCreate("CATEGORIA").setValue((String)o[0]);
    	        record.findFieldByNameCreate("CGRUPOBALANCE").setValue((String)o[1]);
    	        
    	        TcategoriesKey tcategoriesKey = new TcategoriesKey((String) o[0], (String) o[1], pDetail.getCompany(), pDetail.getLanguage(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		        Tcategories tcategories = (Tcategories) Helper.getBean(Tcategories.class, tcategoriesKey);
		        // Falls back to the category code when no description exists for the language.
		        record.findFieldByNameCreate("DCATEGORIA").setValue(tcategories == null ? (String) o[0] : tcategories.getDescripcion());
    	        
    	        record.findFieldByNameCreate("CESTATUSCUENTA").setValue((String)o[2]);
    	        
    	        //STATE
    	        TaccountstatusKey taccountstatusKey = new TaccountstatusKey(pDetail.getLanguage(), pDetail.getSubsystem(), (String)o[2], ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
    	        Taccountstatus taccountstatus = (Taccountstatus)Helper.getBean(Taccountstatus.class, taccountstatusKey);
    	        
    	        record.findFieldByNameCreate("DESTATUS").setValue(taccountstatus.getDescripcion());
    	        // For "ACC" rows this is the provision amount written by getCategoryBalance, not
    	        // the SQL sum.
    	        record.findFieldByNameCreate("SALDOMONEDACUENTA").setValue(o[3]);
    	        table.addRecord(record);
    		}
    	}

        return pDetail;
    }
    
    // Para categorias de tipo ACC reemplaza el saldo consultado por el saldo de provision a la fecha contable
    private void getCategoryBalance(String ccuenta, Integer company, Date accountingDate) throws Exception { 
    	AccountHelper accounthelper = new AccountHelper();
    	Taccount pTaccount = accounthelper.getAccount(company,ccuenta);
    	AccountBalances account = new AccountBalances(pTaccount);
    	BigDecimal saldo;

    	
    	// The category's balance records are fetched for every row, but only rows whose balance
    	// type is "ACC" have their amount rewritten.
    	for (int i = 0; i < data.size();i++) {
    		Object [] o = data.get(i);
    		saldo = BigDecimal.ZERO;
    		String tipo = (String)o[4];
    		List<Tbalance> registros = account.getTbalances().getBalanceByCategory((String)o[0], (String)o[1]);

    		if (tipo.compareTo("ACC")==0){

    			saldo = getBalance(registros, (String)o[2], accountingDate); 
    			// Writing into the array held by data is what makes execute see the replaced
    			// amount.
    			data.get(i)[3]=saldo;

    		}
    	}	


    }
    /**
     * Sums provision balances at the accounting date for records in the given status. With records
     * in "002" providing 10 and 5 and one in "001", a request for "002" returns 15; an empty list
     * returns 0.
     */
    private BigDecimal getBalance(List<Tbalance> registros, String cestatus, Date accountingDate) throws Exception {
    	BigDecimal saldo=BigDecimal.ZERO; 
    	for (Tbalance reg:registros){
    	  if (reg.getCestatuscuenta().compareTo(cestatus)==0){
    		  saldo= saldo.add(BalanceHelper.getProvisionBalance(reg,accountingDate,false));
    	  }
    	}
    	return saldo;
    }
    	
    private void getCategory(String ccuenta) { 

    	SQLQuery utilHB = Helper.getSession().createSQLQuery(SQL_SALDOS_ACC);

        utilHB.setString("ccuenta", ccuenta);
        utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        // Each element is an Object[] in the column order of SQL_SALDOS_ACC.
        data = utilHB.list();
    }
}
