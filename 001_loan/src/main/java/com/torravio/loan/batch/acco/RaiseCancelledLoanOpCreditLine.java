/*
 * Releases from its credit line the amount a cancelled loan operation used, when the batch action
 * map holds the OPCANCELLED_CREDITLINE process. execute builds an item-free financial request from
 * the Detail and calls process. process finds the operation's unexpired link to a credit line and
 * loads the credit-line account. Only when that account's revolvente value is "1" does it post one
 * item for the used amount through a FinancialTransaction. The link record is expired in every
 * case once process reaches its end.
 */
package com.torravio.loan.batch.acco;

import com.torravio.balance.helper.TransactionBalance;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.loan.Tcreditlineaccount;
import com.torravio.hb.persistence.acco.loan.Toperationcreditline;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.batch.helper.ProcessTypes;

import java.util.Map;

public class RaiseCancelledLoanOpCreditLine implements ProcessorAccountBatchCommand{

	/**
	 * Set by execute and filled by process, so process must follow execute on the same instance.
	 */
	private FinancialRequest financialRequest;
	private static final String HQL_OPERATION = "from com.torravio.hb.persistence.acco.loan.Toperationcreditline where pk.ccuenta_operacion = :account and pk.cpersona_compania = :company and pk.fhasta = :expire";
	private static final String HQL_CREDIT_LINE = "from com.torravio.hb.persistence.acco.loan.Tcreditlineaccount where pk.ccuenta=:account and pk.cpersona_compania=:company and pk.fhasta=:expireDate";
	
	@Override
	public void execute(GeneralRequest pGeneralRequest, Map<String, BatchActionBean> mProcess)throws Exception{
		
		BatchActionBean action = mProcess.get(ProcessTypes.OPCANCELLED_CREDITLINE.getProcess());
		if (action==null) {
			return;
		}
		
		this.financialRequest = ((Detail) pGeneralRequest).toFinancialRequest();
		// Items are cleared so the posting carries only the item built in process.
		this.financialRequest.cleanItems();
		this.process(((Detail) pGeneralRequest).getBatchrequest());
	}
	
	public void process(BatchRequest pRequest) throws Exception{
		
		Toperationcreditline toperationcreditline =  this.getLoanOperation(pRequest.getAccount(), pRequest.getCompany());
		
		// The operation's ccuenta is the credit-line account; its Taccount supplies the subsystem,
		// company and currency for the posting.
		Taccount taccount = new AccountHelper().getAccount(toperationcreditline.getPk().getCpersona_compania(), toperationcreditline.getPk().getCcuenta());
		Tcreditlineaccount tcreditlineaccount = this.getCreditLine(taccount.getPk().getCcuenta(), taccount.getPk().getCpersona_compania());
		// Lines whose revolvente is not "1", or is null, get no posting, but the operation link is
		// still expired below.
		if(tcreditlineaccount.getRevolvente()!=null && tcreditlineaccount.getRevolvente().compareTo("1")==0){
			// The posting's subsystem, transaction and version come from the event configured for
			// the account's subsystem, this process code and the company.
			Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(taccount.getCsubsistema(), ProcessTypes.OPCANCELLED_CREDITLINE.getProcess(), taccount.getPk().getCpersona_compania());			
			
			this.financialRequest.setSubsystem(event.getCsubsistema_transaccion());
			this.financialRequest.setTransaction(event.getCtransaccion());
			this.financialRequest.setVersion(event.getVersiontransaccion());
			// One item on the credit-line account, under the event's rubro, carries the
			// operation's montoutilizado in the account currency.
			ItemRequest item = new ItemRequest(event.getRubro(), taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(),
					0, toperationcreditline.getMontoutilizado(),taccount.getCmoneda());
			this.financialRequest.addItem(item);
			this.financialRequest.setDescription("LEVANTAMIENTO PRESTAMO");
			
			new FinancialTransaction(this.financialRequest, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
		}
		
		Helper.expire(toperationcreditline);
	}
	
	   /**
	    * Reads the record whose operation account and company match and whose fhasta equals the
	    * default expiry timestamp; getObject returns a single result.
	    */
	   private Toperationcreditline getLoanOperation(String pAccount, Integer pCompany) throws Exception {
	        UtilHB utilHb = new UtilHB();
	        utilHb.setSentence(this.HQL_OPERATION);
	        utilHb.setString("account", pAccount);
	        utilHb.setInteger("company", pCompany);
	        utilHb.setTimestamp("expire", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        return (Toperationcreditline) utilHb.getObject();
	    }
	   
	   private Tcreditlineaccount getCreditLine(String pAccount, Integer pCompany) throws Exception{
		   UtilHB utilHb = new UtilHB();
	        utilHb.setSentence(this.HQL_CREDIT_LINE);
	        utilHb.setString("account", pAccount);
	        utilHb.setInteger("company", pCompany);
	        utilHb.setTimestamp("expireDate", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        return (Tcreditlineaccount) utilHb.getObject();
	   }

	/**
	 * Does nothing; work runs only through the map-based execute.
	 */
	@Override
	public void execute(GeneralRequest pGeneralRequest, String account)
			throws Exception { }

}
