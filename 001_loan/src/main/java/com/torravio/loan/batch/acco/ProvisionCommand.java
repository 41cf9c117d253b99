/*
 * Calculates and saves provisions for one loan account, for each subaccount whose balances started
 * inside the current accounting window. execute loads the account and its balances once and
 * scrolls the subaccounts that SQL_PROVISION finds. For each subaccount it narrows the balances to
 * its provision balances and calls provisionByCategory on each. All calls share the batchrequest
 * field set by execute and one FinancialRequest whose dates are rewritten per balance, so
 * provisionByCategory and changeAccountingDate rely on execute having run first. Pending changes
 * are flushed once, after the loop.
 */
package com.torravio.loan.batch.acco;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;

/**
 *
 * This command calculate and save the accrual of all the operation associated with the provision date
 * 
 */
public class ProvisionCommand implements ProcessorAccountBatchCommand {

    private BatchRequest batchrequest;

    /**
     * Selects each subaccount above 1 whose SAL principal balance in the fixed partition is
     * unexpired and has one of the listed statuses. The balance must start on or after the
     * accounting date and before the next accounting date, and mature on or after the accounting
     * date. Grouping yields each subaccount once. Example: accounting date D with next date D+1
     * admits only balances started on D.
     */
    private static final String SQL_PROVISION = "select cast(sal.subcuenta as numeric) from tsaldos sal "

            + " where sal.fhasta = :v_timestamp and sal.particion =:vParticion "
            + " and sal.ctiposaldocategoria = 'SAL' and sal.cestatuscuenta in ('003', '004', '007', '005') "
            + " and sal.csubsistema = '06' and principal = '1' and ctiposaldocategoria != 'ACC' "
            + " and sal.finicio >= :accountingdate and sal.finicio < :dateto "
            + " and sal.fvencimiento >= :accountingdate and sal.subcuenta > 1 and ccuenta=:account and sal.cpersona_compania=:company "
            + " group by  sal.subcuenta ";

    /**
     * @see com.torravio.batch.helper.ProcessorAccountBatchCommand#execute(com.torravio.dto.GeneralRequest,
     * java.util.Map)
     */
    public void execute(GeneralRequest pGeneralRequest,
            Map<String, BatchActionBean> mProcess) throws Exception {

        BatchActionBean action = mProcess.get(ProcessTypes.PROVISION.getProcess());
        
        if (action == null) {
            return;
        }

		((Detail) pGeneralRequest).findFieldByNameCreate("_BATCHACTION")
				.setValue(ProcessTypes.PROVISION.getProcess());
		
        this.batchrequest = ((Detail) pGeneralRequest).getBatchrequest();
        FinancialRequest financialRequest = ((Detail) pGeneralRequest).toFinancialRequest()
                .cloneMe();
        
        Taccount taccount = TransactionHelper.getTransactionData().getAccount(batchrequest.getCompany(), batchrequest.getAccount());
        // Balances are loaded once for the whole account at the default expiry date, then filtered
        // in memory per subaccount.
        BalanceList<Tbalance> tbalances = TransactionBalance.getBalanceData().getAccountBalance(
                        taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), FormatDates.getDefaultExpiryDate());
    
        ScrollableResults rSet = this.getSubAccounts(this.batchrequest);

        while (rSet.next()) {
            Object[] obj = rSet.get();
            
            // The numeric column arrives as a BigDecimal and is converted through its string form,
            // so a value of 3 becomes Integer 3.
            Integer subacco = Integer.valueOf(((BigDecimal) obj[0]).toString());
            
            BalanceList<Tbalance> tbalancesbysubacco = tbalances
                    .getBalanceBySubAccount(subacco, Integer.valueOf(0));
            
            this.provisionBySubaccount(pGeneralRequest, financialRequest, tbalancesbysubacco);

        }
        
        Helper.flushTransaction();
    }

    private void provisionBySubaccount(GeneralRequest pGeneralRequest,FinancialRequest pFinancialRequest, BalanceList<Tbalance> pTbalanceBySubaccount) throws Exception {
        
    	BalanceList<Tbalance> lprovisionbalance = pTbalanceBySubaccount.getProvisionBalance();

        for (Tbalance tbalance : lprovisionbalance) {
            this.provisionByCategory(pGeneralRequest, pFinancialRequest, tbalance);
        }
    }
    /**
     *
     * @param pGeneralRequest general request
     * @param pFinancialRequest request
     * @param pTbalance balance to provision
     */
    public void provisionByCategory(GeneralRequest pGeneralRequest,FinancialRequest pFinancialRequest, Tbalance pTbalance) throws Exception {
        
    	// The balance's start date becomes both the value date and the process date of the
    	// posting.
    	Date pValuedate = pTbalance.getFinicio();

        // A balance that started after the previous accounting date, such as one started on the
        // current accounting day, moves the transaction's accounting date forward to the batch
        // accounting date before posting.
        if(pValuedate.compareTo(this.batchrequest.getPreviousaccountingdate())>0){
        	 this.changeAccountingDate(pGeneralRequest);
        }
        
        BalanceList<Tbalance> lbalance = new BalanceList<Tbalance>();
        lbalance.add(pTbalance);
        
 
        // An accounting date already set on the transaction data wins. Only when it is null is the
        // previous accounting date written both there and into the request, so later balances in
        // the same run reuse it.
        if (TransactionHelper.getTransactionData().getAccountingdate( ) != null) {
            pFinancialRequest.setAccountingDate(TransactionHelper.getTransactionData().getAccountingdate());
        } else{
            TransactionHelper.getTransactionData().setAccountingdate(this.batchrequest.getPreviousaccountingdate());
            pFinancialRequest.setAccountingDate(this.batchrequest.getPreviousaccountingdate());
        }
                
        pFinancialRequest.setValuedate(pValuedate);
        pFinancialRequest.setProcessdate(pValuedate);
        if (TransactionHelper.getTransactionData( ).getFinancialTransaction()!=null){
        	TransactionHelper.getTransactionData().getFinancialTransaction().getFinancialRequest().setValuedate(pValuedate);
        }

        // The _accrualfrominstallmenttable flag is set to Y on the shared request before
        // GeneralProvision runs over a list that holds only this balance.
        pFinancialRequest.put("_accrualfrominstallmenttable", "Y");
        new GeneralProvision(lbalance, pFinancialRequest, true);

        // After the provision, the financial transaction's request value date is reset to the
        // batch accounting date before its provision balances are saved.
        TransactionHelper.getTransactionData().getFinancialTransaction().getFinancialRequest().setValuedate(this.batchrequest.getAccountingdate());
        TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
    }

    
    /**
     * Puts the batch accounting date on the transaction data, on its financial transaction's
     * request when one exists, and on the Detail's financial request, as both accounting date and
     * value date.
     */
    private void changeAccountingDate(GeneralRequest pGeneralRequest) throws Exception{
    
        TransactionHelper.getTransactionData().setAccountingdate(this.batchrequest.getAccountingdate());
        if (TransactionHelper.getTransactionData( ).getFinancialTransaction()!=null){
        TransactionHelper.getTransactionData().getFinancialTransaction().getFinancialRequest().setAccountingDate(this.batchrequest.getAccountingdate());
        TransactionHelper.getTransactionData().getFinancialTransaction().getFinancialRequest().setValuedate(this.batchrequest.getAccountingdate());
        }
        FinancialRequest freq = ((Detail) pGeneralRequest).toFinancialRequest();
        freq.setAccountingDate(this.batchrequest.getAccountingdate());
        freq.setValuedate(this.batchrequest.getAccountingdate());
        
    }
    
    private ScrollableResults getSubAccounts(BatchRequest pBatchRequest) throws Exception {
        
    	
    	SQLQuery sql = Helper.getSession().createSQLQuery(
                this.SQL_PROVISION);
        
        ScrollableResults rs = null;
        
        sql.setDate("dateto", pBatchRequest.getNextaccountingdate());
        sql.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP );
        sql.setDate("accountingdate", pBatchRequest.getAccountingdate());
        sql.setString("vParticion", "299912");
        sql.setString("account", pBatchRequest.getAccount());
        sql.setInteger("company", pBatchRequest.getCompany());
        
        sql.setReadOnly(true);
        
        rs = sql.scroll();
        return rs;
    }

	/**
	 * The account-string variant does nothing; provisioning happens only through the map-based
	 * execute.
	 */
	@Override
	public void execute(GeneralRequest pGeneralRequest, String account)
			throws Exception {}
}
