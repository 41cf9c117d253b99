/*
 * Posts default provisions for one loan account in a batch run. execute stops unless the process
 * map holds a DEFAULT action. It then opens a forward-only scroll of the account's principal
 * portfolio subaccounts into the rSet field, and process walks that scroll. For each provision
 * balance, process sets a value date from the due date plus grace days and calls GeneralProvision.
 * rSet is shared state: getAccounts must fill it before process runs, and process closes it. Last,
 * if the loan account's esballoom flag is "1", a TRANSFER batch record is saved and added to the
 * process map.
 */
package com.torravio.loan.batch.acco;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tprocessbatchaccount;
import com.torravio.hb.persistence.acco.TprocessbatchaccountKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.prod.loan.Tloancurrency;
import com.torravio.hb.persistence.prod.loan.TloancurrencyKey;
import com.torravio.hb.persistence.prod.loan.Tloanproduct;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.common.LoanHelper;
import com.torravio.uci.common.Parameters;

import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.internal.SessionFactoryImpl;

public class DefaultProvisionCommandCol implements ProcessorAccountBatchCommand
{
	/**
	 * Scroll over distinct subaccount pairs, assigned in execute and read and closed by process.
	 */
	private ScrollableResults rSet;

	
	/**
	 * Base query: current rows only (fhasta equals the expiry timestamp), statuses 003, 004 and
	 * 007, balance category SAL, subaccount above zero. Text read from configuration is appended
	 * to it in getAccounts.
	 */
	private static final String SQL_DEFAULT = "select distinct sal.subcuenta, sal.ssubcuenta " +
		  "  from tsaldos sal, tcuentacolocaciones c "+
		  "where sal.ccuenta = :account " +
		  "\tand sal.fhasta = :v_timestamp " +
		  "and c.fhasta = :v_timestamp " +
		  "and sal.particion = :partition " +
		  "   and sal.cpersona_compania = :company " +
		  "and sal.cestatuscuenta in ('003', '004', '007') " +
		  "  and sal.ccuenta = c.ccuenta " +
		  "and sal.cpersona_compania = c.cpersona_compania " +
		  "  and sal.csubsistema = '06' " + // Préstamos
		  "and sal.cgrupobalance ='1' " + // Cartera
		  "and sal.principal = '1' " + // Principal
		  "   and sal.subcuenta > 0 " +
		  "and sal.ctiposaldocategoria = 'SAL' ";

	public void execute(GeneralRequest pGeneralRequest,
			Map<String, BatchActionBean> mProcess) throws Exception
	{
		BatchActionBean action = mProcess.get(ProcessTypes.DEFAULT.getProcess());
		
		// No DEFAULT action for this run means no query and no postings.
		if (action == null)
			return;
		
		BatchRequest br = ((Detail)pGeneralRequest).getBatchrequest();

		// Must run before process, which reads rSet and fails on a null scroll.
		rSet = this.getAccounts(br);
		
	    // Set before toFinancialRequest so the request is built under the batch accounting date.
	    TransactionHelper.getTransactionData().setAccountingdate(br.getAccountingdate());

		FinancialRequest freq = ((Detail)pGeneralRequest).toFinancialRequest();
		
	    process(br,freq);
	        
	    TloanaccountKey tlak=new TloanaccountKey(br.getAccount(),ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,pGeneralRequest.getCompany());
		
	    Tloanaccount tla=(Tloanaccount)Helper.getBean(Tloanaccount.class,tlak);
	    
	    // Needs a current loan account row with the flag exactly "1"; a null account or any other
	    // value skips the TRANSFER record.
	    if (tla != null && "1".equals(tla.getEsballoom()))
	    { 
			// One TRANSFER record per account, company, accounting date and loan subsystem.
			TprocessbatchaccountKey tpbak = new TprocessbatchaccountKey(br.getAccount(),pGeneralRequest.getCompany(),pGeneralRequest.getAccountingDate(),ProcessTypes.TRANSFER.getProcess(),SubsystemTypes.LOAN.getCode());
			
			Tprocessbatchaccount tpba = new Tprocessbatchaccount(tpbak);
			
			tpba.setCsubsistema_transaccion(pGeneralRequest.getSubsystem());
			tpba.setCtransaccion(pGeneralRequest.getTransaction());
			tpba.setVersiontransaccion(pGeneralRequest.getVersion());
					
			Helper.saveOrUpdate(tpba);		
	
			((Map) mProcess).put(ProcessTypes.TRANSFER.getProcess(),tpba);
		}
	}
	
	
   public void process(BatchRequest pBatchRequest,FinancialRequest pFinancialRequest) throws Exception {
		try 
		{
		 // All balances of the account are loaded once; each scroll row is then filtered in memory
		 // instead of queried again.
		 BalanceList<Tbalance> lbalances = TransactionBalance.getBalanceData().getAccountBalance(pBatchRequest.getCompany(),pBatchRequest.getAccount(),ApplicationDates.DEFAULT_EXPIRY_DATE);
		 while (rSet.next())
		 {
		    Object[] obj = rSet.get();
		    Integer subaccount = (Integer)BeanManager.convertObject(obj[0],
			    Integer.class);
		    Integer sSubaccount = (Integer)BeanManager.convertObject(obj[1],
			    Integer.class);
		    // Narrows first to the subaccount pair, then to its provision balances only.
		    BalanceList<Tbalance> lbalancessubaccount=lbalances.getBalanceBySubAccount(subaccount, sSubaccount).getProvisionBalance();
		    processBySubAccount(pBatchRequest,pFinancialRequest,lbalancessubaccount);
		 }
		}
		finally 
		{
			
			// Runs even when a posting throws, so the database cursor is released.
			if (rSet != null) 
			{
				rSet.close();

			}
		}
 }
   /**
    * Posts each balance on its own: a one-element list, a GeneralProvision, a save and a flush, so
    * each balance is written before the next is computed.
    */
   private void processBySubAccount(BatchRequest pBatchRequest,FinancialRequest pFinancialRequest,BalanceList<Tbalance> pLbalancesSubaccount) throws Exception
   {
	   for (Tbalance tbalance: pLbalancesSubaccount)
		{
		    BalanceList<Tbalance> lprovision=new BalanceList<Tbalance>();
		   
			lprovision.add(tbalance);
			pFinancialRequest.setAccountingDate(pBatchRequest.getAccountingdate());
			pFinancialRequest.setProcessdate(pBatchRequest.getAccountingdate());
			TransactionHelper.getTransactionData().setAccountingdate(pBatchRequest.getAccountingdate());
			
			TloanaccountKey key=new TloanaccountKey(pBatchRequest.getAccount(),ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,pBatchRequest.getCompany());
			
			Tloanaccount tloanaccount=(Tloanaccount)Helper.getBean(Tloanaccount.class, key);
			
			// Value date rule. A null account flag defers to the product flag. A flag of "1" uses
			// the due date as is. Any other value adds grace days, e.g. due 10 March with 5 grace
			// days gives 15 March.
			if(tloanaccount.getAjustediasgraciamora()==null)
			{
			 Taccount taccount=GeneralHelper.getInstance().getTaccount(pBatchRequest.getAccount(), pBatchRequest.getCompany());
			 Tloanproduct tloanproduct=LoanHelper.getInstance().getTloanproduct(pBatchRequest.getCompany(), taccount.getCsubsistema(), taccount.getCgrupoproducto(), taccount.getCproducto());
			 
			 if(tloanproduct.getAjustediasgraciamora()!=null && tloanproduct.getAjustediasgraciamora().equals("1"))
				 pFinancialRequest.setValuedate(tbalance.getFvencimiento());
			 else
			 {
				 Dates dates=new Dates(tbalance.getFvencimiento(),CalculationBase.B360365);
				 // Null account grace days count as zero here, so the value date equals the due
				 // date.
				 dates.addField(java.util.Calendar.DAY_OF_YEAR,tloanaccount.getDiasgraciamora()==null?Constant.BD_ZERO_INTEGER:tloanaccount.getDiasgraciamora());
				 pFinancialRequest.setValuedate(dates.getDate());
			 }
			}
			else if ("1".equals(tloanaccount.getAjustediasgraciamora()))
			{
				pFinancialRequest.setValuedate(tbalance.getFvencimiento());
			}
			else
			{
				Integer days=Constant.BD_ZERO_INTEGER;
				
				// Account grace days take precedence; only a null value falls back to the
				// currency-level setting.
				if(tloanaccount.getDiasgraciamora()!=null)
					days=tloanaccount.getDiasgraciamora();
				else
				{
					Taccount taccount=GeneralHelper.getInstance().getTaccount(pBatchRequest.getAccount(), pBatchRequest.getCompany());
					TloancurrencyKey keyLoanCurrency=new TloancurrencyKey(pFinancialRequest.getCompany(), taccount.getCsubsistema(), taccount.getCgrupoproducto(), taccount.getCproducto(), taccount.getCtipobanca(),taccount.getCmoneda(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
					Tloancurrency tloancurrency=(Tloancurrency)Helper.getBean(Tloancurrency.class, keyLoanCurrency);
		        	// A null currency-level value also means zero days.
		        	days=tloancurrency.getDiasgraciamora()==null?Constant.BD_ZERO_INTEGER:tloancurrency.getDiasgraciamora();
				}
				Dates dates=new Dates(tbalance.getFvencimiento(),CalculationBase.B360365);
				dates.addField(java.util.Calendar.DAY_OF_YEAR,days);
				pFinancialRequest.setValuedate(dates.getDate());
			}

			new GeneralProvision(lprovision, pFinancialRequest,true);

			// Persists the provision balances produced by GeneralProvision for this one balance.
			TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
						
			Helper.flushTransaction();
		
		}	
		// Restores the batch accounting date after the loop, including when the list was empty.
		TransactionHelper.getTransactionData().setAccountingdate(pBatchRequest.getAccountingdate());

   }

   private ScrollableResults getAccounts(BatchRequest pBatchRequest)
   throws Exception {
   SessionFactoryImpl imp = (SessionFactoryImpl) Helper.getSession()
	 .getSessionFactory();
   // The key is the dialect class name plus ".DefaultProvisionLoanAcco", so each database dialect
   // reads its own query suffix.
   String key = imp.getDialect().getClass().getName()+".DefaultProvisionLoanAcco";
   
   String sql = (String) Parameters.getConfig("sqlbatch").getString(
		   key);
   SQLQuery sqlq = Helper.getSession().createSQLQuery(SQL_DEFAULT + sql);
   sqlq.setString("account", pBatchRequest.getAccount());
   sqlq.setInteger("company", pBatchRequest.getCompany());
   // dateto and datefrom do not appear in the base text; they are bound for the appended
   // configured text.
   sqlq.setDate("dateto", pBatchRequest.getAccountingdate());
   sqlq.setDate("datefrom", pBatchRequest.getPreviousaccountingdate());
   // Fixed partition literal matched against sal.particion.
   sqlq.setString("partition","299912");
   sqlq.setTimestamp("v_timestamp", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
   // Forward-only, so the rows can be read once, in order.
   return sqlq.scroll(ScrollMode.FORWARD_ONLY);
   }
   
   
    /**
     * The overload that takes an account string does nothing.
     */
    @Override
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception
    {
    }
}
