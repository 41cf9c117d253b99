/*
 * Posts maturation movements for one loan account when the batch's process map contains the
 * maturation step. execute loads the account, the maturation category rows for its subsystem, and
 * its balances, and keeps them in fields that the private helpers read. Each helper is therefore
 * valid only after execute has set those fields. For every subaccount and every category and
 * balance-group pair, processCategory tests a positive "SAL" balance with verifyTerm. When the day
 * count to or past maturity falls in a classification range whose term code differs from the
 * balance's, addItemRequest adds a credit and debit pair. If any pair was added, a single
 * FinancialTransaction posts all items.
 */
package com.torravio.loan.batch.acco;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.common.Wildcard;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategorymaturation;
import com.torravio.hb.persistence.gene.Tclassificationrange;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MaturationCommand implements ProcessorAccountBatchCommand
{
	
	private Taccount taccount;
	
	private List<Tcategorymaturation> categories;
	
	private AccountBalances accountbalances;
	
	private BatchRequest batchrequest;
	
	public void execute(GeneralRequest pGeneralRequest,
		    Map<String, BatchActionBean> mProcess) throws Exception
	{
		
		BatchActionBean action = mProcess.get(ProcessTypes.MATURATION.getProcess());
		
		if (action == null)
			return;
		
		batchrequest = ((Detail)pGeneralRequest).getBatchrequest();

		FinancialRequest financialRequest=((Detail)pGeneralRequest).toFinancialRequest().cloneMe();;
  
	    taccount = TransactionHelper.getTransactionData().getAccount(batchrequest.getCompany(),batchrequest.getAccount());
	    
	    // If the list is empty, categories.get(0) below throws.
	    categories=FinancialHelper.getInstance().getTcategorymaturation(taccount.getCsubsistema());
	    
	    accountbalances = new AccountBalances(taccount);
	    
	    // The first category row supplies the subsystem, transaction and version for the whole
	    // request, so every item is posted in one transaction.
	    Tcategorymaturation categorymaturation=categories.get(0);
	    
	    financialRequest.setSubsystem(categorymaturation.getCsubsistema());
	    financialRequest.setTransaction(categorymaturation.getCtransaccion());
	    financialRequest.setVersion(categorymaturation.getVersiontransaccion());
	    
	    // The key joins category and balance group and leaves out account status, so rows
	    // differing only in status collapse to the last one put; each pair is checked once per
	    // subaccount.
	    Map<String,Tcategorymaturation> m=new HashMap<String, Tcategorymaturation>();
	    
	    for(Tcategorymaturation tcategorymaturation:categories)
	    {
	    	String key=tcategorymaturation.getPk().getCategoria()+tcategorymaturation.getPk().getCgrupobalance();
	    	m.put(key,tcategorymaturation);
	    }
	    
	    boolean process=false;
	    
	    
	   List<Integer> lSubacounts= accountbalances.getTbalances().getSubAccounts();
		   
	   for (Integer subacount:lSubacounts)
		{
		    Iterator<Tcategorymaturation> itr=m.values().iterator();
		
			while(itr.hasNext())
			{
				Tcategorymaturation tcategorymaturation=itr.next();
				// process becomes true once any category adds items and then stays true; all
				// categories are still evaluated.
				boolean execute=processCategory(tcategorymaturation,financialRequest,subacount);
				if (execute && !process)
					process=execute;
			}
		}
		
	   if (process)
	   {
		   // Provision calculation is turned off only around this posting; if the
		   // FinancialTransaction constructor throws, the flag is not restored on this request.
		   financialRequest.setCalculateprovision(false);
		   new FinancialTransaction(financialRequest, TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
		   financialRequest.setCalculateprovision(true);
		   
	   }
	}
	   
	   private boolean processCategory(Tcategorymaturation pTcategorymaturation,FinancialRequest pFinancialRequest,Integer pSubacount) throws Exception
	   {
		    // The lookup uses 0 plus the account's branch, office and currency alongside category,
		    // group and subaccount.
		    Tbalance tbalance=(Tbalance)accountbalances.getTbalances().getBalanceByCategory(pTcategorymaturation.getPk().getCategoria(),pTcategorymaturation.getPk().getCgrupobalance(),pSubacount,Integer.valueOf(0),taccount.getCsucursal(),taccount.getCoficina(),taccount.getCmoneda());
		    
			if (tbalance!=null)
			{
			
				BigDecimal amount=Constant.BD_ZERO;
				
				// Only balances of type "SAL" are considered; any other type returns false.
				if (tbalance.getCtiposaldocategoria().compareTo("SAL")==0)
				{
					amount=tbalance.getSaldomonedacuenta();
				
					// Zero or negative amounts skip the term check because of the short-circuit.
					if (amount.compareTo(Constant.BD_ZERO) > 0 && verifyTerm(tbalance))
					{
						addItemRequest(pTcategorymaturation.getPk().getCategoria(),pTcategorymaturation.getPk().getCgrupobalance(),pFinancialRequest,amount,tbalance);
						return true;
					}
				}
			}
			return false;
	   }
	   
	   private void addItemRequest(String pCategory,String pBalancegroup,FinancialRequest pFinancialRequest,BigDecimal pAmount,Tbalance pTbalance) throws Exception
	    {
		    // The row is resolved again with the balance's account status, because the map key
		    // ignores status; if no row matches, category is null and the next line throws a
		    // NullPointerException.
		    Tcategorymaturation category=getTcategorymaturation(pCategory,pBalancegroup,pTbalance.getCestatuscuenta());
			
		    // The credit item carries the balance's current term code; the debit item gets the
		    // same amount, maturity and status but no term code here.
		    ItemRequest itemcre = new ItemRequest(category.getRubro_credito(),taccount.getPk().getCpersona_compania(),taccount.getPk().getCcuenta(),pTbalance.getPk().getSubcuenta(),pAmount,taccount.getCmoneda());
			 
		    itemcre.setExpirationdate(pTbalance.getFvencimiento());
		    itemcre.setAccountstatus(pTbalance.getCestatuscuenta());
		    itemcre.setTermcode(pTbalance.getCodigoplazo());
		    itemcre.setRepeating(true);
		    pFinancialRequest.addItem(itemcre);
		    
		    ItemRequest itemdeb = new ItemRequest(category.getRubro_debito(),taccount.getPk().getCpersona_compania(),taccount.getPk().getCcuenta(),pTbalance.getPk().getSubcuenta(),pAmount,taccount.getCmoneda());
		    
		    itemdeb.setExpirationdate(pTbalance.getFvencimiento());
		    itemdeb.setAccountstatus(pTbalance.getCestatuscuenta());
		    itemdeb.setRepeating(true);
		    pFinancialRequest.addItem(itemdeb);

	    }
	   
	   private Tcategorymaturation getTcategorymaturation(String pCategory,String pBalancegroup,String pStatus) throws Exception
	   {
		   Tcategorymaturation tcategorymaturation=null;

		   for(Tcategorymaturation obj:categories)
		   {
			   // If several rows match, the last one in the list wins.
			   if (obj.getPk().getCategoria().compareTo(pCategory)==0 && obj.getPk().getCgrupobalance().compareTo(pBalancegroup)==0 && obj.getPk().getCestatuscuenta().compareTo(pStatus)==0)
				   tcategorymaturation=obj;

		   }
		   return tcategorymaturation;
	   }
	   
	   private boolean verifyTerm(Tbalance pTbalance) throws Exception
	   {
		   List<Tclassificationrange> ranges=FinancialHelper.getInstance().getTclassificationrange(pTbalance.getCsubsistema(),pTbalance.getCclasificacioncontable(),pTbalance.getCestatuscuenta(),pTbalance.getCestadooperacion());
		   
		   Dates datefrom=null;
		   Dates dateto=null;
		   Boolean vencido=false;
		   
		   // Example: a maturity 30 days after the accounting date gives days = 30, while a
		   // maturity 10 days before it swaps the endpoints and yields 10, then -10 after
		   // negation.
		   if ( pTbalance.getFvencimiento().compareTo(batchrequest.getAccountingdate())>=0)
		   {
			   dateto=new Dates(pTbalance.getFvencimiento());
			   datefrom=new Dates(batchrequest.getAccountingdate());
		   }
		   else
		   {
			   dateto=new Dates(batchrequest.getAccountingdate());
			   datefrom=new Dates(pTbalance.getFvencimiento());
			   vencido=true;
		   }
		   
		   // The 365/365 base is set on dateto, the instance whose substract computes the day
		   // count.
		   dateto.setBase(CalculationBase.B365365);
		   
		   int days=dateto.substract(datefrom);
		  
		   days=(vencido)?days*-1:days;
		   
		   Tclassificationrange tclassificationrange=Wildcard.getInstance().getTclassificationrange(ranges,days,null);
		   
		   // A day count outside every configured range posts nothing for this balance.
		   if (tclassificationrange==null)
			   return false;
		   
		   // A matching term code means no reclassification is needed, so the method returns true
		   // only when the range's code differs from the balance's code.
		   if (tclassificationrange.getPk().getCodigoplazo().compareTo(pTbalance.getCodigoplazo())==0)
			   return false;
		   
		   return true;
	   }
	   
	   
	   /**
	    * The overload taking an account string does nothing.
	    */
	   @Override
    public void execute(GeneralRequest pGeneralRequest, String account) throws Exception
    {
       
        
    }

}
