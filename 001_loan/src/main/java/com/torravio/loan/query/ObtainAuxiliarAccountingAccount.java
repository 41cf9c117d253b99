/*
 * Lists the accounting-subsystem accounts in status "001" of a set of clients that hold a nonzero
 * "SAL" balance for a given accounting code, and returns them as rows of the
 * TCONSULTAREPORTEPARAMETROS table. getParameters reads the criteria into instance fields and
 * clears the table's rows. obtainAccountDebtors then queries the matching accounts and filters
 * them through checkBalance. fillDataTable writes the survivors back into the same table.
 * getParameters must run first, because the query and the balance check read the fields it sets.
 */
package com.torravio.loan.query;

import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.person.Tpersonaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.processor.query.QueryCommand;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class get the information of the accounts with balance
 * */
public class ObtainAuxiliarAccountingAccount extends QueryCommand {    	

    private static final long serialVersionUID = 1L;    
    /**
     * The statement ends without a client condition because obtainAccountDebtors appends the
     * persons clause to it.
     */
    private final String HQL_ACCOUNT_DEBTORS="from Taccount ta where ta.pk.fhasta=:fhasta and cestatuscuenta=:estatuscuenta and csubsistema=:csubsistema";
    private final String HQL_ACCOUNT_OWNERS="from Tpersonaccount tpa where tpa.pk.fhasta=:fhasta and tpa.pk.ccuenta=:ccuenta";  
    /**
     * Shared state that getParameters writes and the query methods read, so each execute call
     * overwrites the values left by the previous one.
     */
    private String ccuenta,persons,accountingcode,status,subsystem;
    private Date accountingdate;
    private final BalanceHelper balanceHelper=new BalanceHelper();
    
	/**
	 * (non-Javadoc)
	 * @see com.torravio.processor.query.QueryCommand#execute(com.torravio.dto.management.Detail)
	 */    
    public Detail execute(Detail pDetail) throws Exception {
    	List<Taccount> laccountswithbalance;
    	
    	this.getParameters(pDetail);
    	laccountswithbalance=this.obtainAccountDebtors();
    	
    	// When no account qualifies, the table keeps no rows, since getParameters already cleared
    	// it.
    	if(laccountswithbalance!=null && !laccountswithbalance.isEmpty())
    		this.fillDataTable(laccountswithbalance,pDetail);
		
        return pDetail;
    }
    
    /**
     * This method receives the parameters of the query
     * @param pDetail with parameters
     * @throws Exception 
     * */
    private void getParameters(Detail pDetail) throws Exception
    {
    	Table tresults=pDetail.findTableByName("TCONSULTAREPORTEPARAMETROS");
    	
    	// For a "Join" process the client list is derived from the owners of the account in
    	// PARAMETRO6; otherwise PARAMETRO4 supplies the clause ready-made.
    	if(pDetail.getProcessType().compareTo("Join")==0)
    	{
    		this.ccuenta=(String)tresults.findCriterionByName("PARAMETRO6").getValue();
    		this.persons=obtainAccountOwners();    		
    	}    		
    	else
    	{
    		this.persons=(String)tresults.findCriterionByName("PARAMETRO4").getValue();
    		// Case-insensitively accepts either "IN (" with one or more comma-separated integers
    		// and ")", or "=" with one integer, with optional spaces; "in (12, 34)" and "= 7"
    		// pass, while null, "12" or "IN ()" throw GEN058.
    		if(this.persons==null || !this.persons.matches("(?i)\\s*(IN\\s*\\(\\s*\\d+(\\s*,\\s*\\d+)*\\s*\\)|=\\s*\\d+)\\s*"))
    			throw new TorravioException("GEN058", "VALOR NO VALIDO EN EL PARAMETRO {0}", new Object[] { "PARAMETRO4" });
    	}
    	
    	this.accountingcode=(String)tresults.findCriterionByName("PARAMETRO5").getValue();
    	this.status="001";
    	this.subsystem=SubsystemTypes.ACCOUNTING.getCode();
    	// The company's current accounting date is the date at which checkBalance reads balances.
    	this.accountingdate=FinancialHelper.getInstance().getAccountingdate(pDetail.getCompany(), Constant.BD_ZERO_INTEGER).getFcontable();
    	
    	// Removes the incoming parameter rows so that only the result rows written by
    	// fillDataTable are returned.
    	tresults.clearRecords();    	
    }
    
    private String obtainAccountOwners()throws Exception
    {   
        Tpersonaccount tpAccount=null;
        String sentence=HQL_ACCOUNT_OWNERS;
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(sentence);
        utilHB.setString("ccuenta", this.ccuenta);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setReadonly(true);
        
        List<Tpersonaccount> lpersons=utilHB.getList(false);
        Collection <String> cpersonas = new LinkedList<String>();
        
        for(Iterator it=lpersons.iterator();it.hasNext();)
        {
               tpAccount=(Tpersonaccount)it.next();               
                
               cpersonas.add(String.valueOf(tpAccount.getPk().getCpersona()));
        }

        // Owners 10 and 25 give "IN (10, 25)", which obtainAccountDebtors appends after the client
        // column.
        return "IN ("+StringUtils.join(cpersonas,", ")+")";
    }     
    
    private List<Taccount> obtainAccountDebtors()throws Exception
    {    	
        Taccount taccount;
        // Produces for example "... and ta.cpersona_client IN (10, 25)" or "... and
        // ta.cpersona_cliente = 7".
        String sentence=this.HQL_ACCOUNT_DEBTORS.concat(" and ta.cpersona_cliente ".concat(this.persons));

        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(sentence);
        utilHB.setString("estatuscuenta", this.status);
        utilHB.setString("csubsistema", this.subsystem);
        utilHB.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        utilHB.setReadonly(true);
        
        List<Taccount> accounts=utilHB.getList(false);
        List<Taccount> accountswithbalance=new ArrayList<Taccount>();
        
        for(Iterator it=accounts.iterator();it.hasNext();)
        {
            taccount=(Taccount)it.next();
            
            // Keeps the order returned by the query and drops accounts without a qualifying
            // balance.
            if(this.checkBalance(taccount))
            	accountswithbalance.add(taccount);
        }
        
        return accountswithbalance;
    }
    
    /**
     * Returns true at the first balance row of category type "SAL" whose account-currency amount
     * is nonzero; returns false for a null or empty list or when no row qualifies.
     */
    private Boolean checkBalance(Taccount taccount)throws Exception
    {
    	BalanceList<Tbalance> listbalance=balanceHelper.getBalanceWithAccountingCode(
    			taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), this.accountingdate, this.accountingcode);
    	
    	if(listbalance!=null && !listbalance.isEmpty())
    	{
    		for(Tbalance tbalance:listbalance)
    		{
    			// BigDecimal.compareTo ignores scale, so an amount of 0.00 also counts as zero.
    			if(tbalance.getCtiposaldocategoria().compareTo("SAL")==0
    					&& tbalance.getSaldomonedacuenta().compareTo(Constant.BD_ZERO)!=0)
    			{
    				return true;
    			}
    		}
    	}    	
    	return false;
    }
    
    private void fillDataTable(List<Taccount> laccountswithbalance,Detail pDetail)
    {
    	Table tresults=pDetail.findTableByName("TCONSULTAREPORTEPARAMETROS");
    	// Record numbers start at 0 and rise by one per account in list order.
    	Integer reccounter=0;
    	    	    	
    	for(Taccount tcuenta:laccountswithbalance)
    	{
    		Record registro = new Record(reccounter++);
    		// PARAMETRO1 to PARAMETRO3 carry the account code, account name and currency.
    		registro.addField(new Field("PARAMETRO1",tcuenta.getPk().getCcuenta()));
    		registro.addField(new Field("PARAMETRO2",tcuenta.getNombrecuenta()));
    		registro.addField(new Field("PARAMETRO3",tcuenta.getCmoneda()));

    		tresults.addRecord(registro);
    	}    	
    }
}
