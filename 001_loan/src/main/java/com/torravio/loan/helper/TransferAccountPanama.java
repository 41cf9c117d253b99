/*
 * Moves a loan account's balances from their current status to an expired or active status, then
 * rebuilds provisions for subaccounts whose principal is not yet due. The public process method
 * reads subaccount pairs from rSet. For each pair it walks every transfer category of the
 * account's subsystem. For each category it fills a cloned request with debit and credit items and
 * runs a FinancialTransaction when at least one item was added. The methods share state through
 * instance fields: accountingDate, toVigent, the current category's detail list and the list of
 * outstanding subaccounts. taccount and rSet must be set before process is called.
 */
package com.torravio.loan.helper;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.BalanceListValueDate;
import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategorytransfer;
import com.torravio.hb.persistence.fin.Tcategorytransferdetail;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Taccountingclassificationid;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.ScrollableResults;

public class TransferAccountPanama {

	/**
	 * Account being transferred; it supplies the subsystem, accounting classification, branch,
	 * office, currency and primary key used in every lookup and item. It is not assigned in this
	 * class, so a caller must set it before process.
	 */
	protected Taccount taccount;

	/**
	 * Detail rows of the category currently being processed. process(request, category, ...)
	 * reassigns it for each category, and geTcategorytransferdetail searches it, so that lookup is
	 * valid only inside that call.
	 */
	private List<Tcategorytransferdetail> categories;
	/**
	 * Rows whose first two columns are the subaccount and sub-subaccount as BigDecimal values;
	 * process consumes and closes it, so it cannot be reused.
	 */
	protected ScrollableResults rSet;
	/**
	 * Classification of taccount, loaded at the start of process; its day settings are read when
	 * the target status is chosen.
	 */
	protected Taccountingclassificationid taccountingclassificationid;
	/**
	 * Subaccounts holding a "SAL" balance that matures after the accounting date, filled during
	 * the transfer and read afterwards by calculateProvision.
	 */
	private List<SubAccountHelper> lOutstandingSubbaccount = new ArrayList<SubAccountHelper>();

	/**
	 * When true every balance is moved to the active status; otherwise the target is the expired
	 * status.
	 */
	protected Boolean toVigent = false;
	/**
	 * Fecha Contable
	 */
	public Date accountingDate;

	/**
	 * Traspasa los saldos desde un estatus. Este metodo ejecuta rubros
	 * contables para ser debitados y creditados
	 * 
	 * @param pFinancialRequest	
	 *            la solicitud financiero que contine la informacion al inicio
	 *            del procesamiento
	 * @throws Exception
	 */
	public void process(FinancialRequest pFinancialRequest,
			java.sql.Date pAccountingDate, boolean pToVigent) throws Exception {
		// These three assignments must run before the loop, because processCategory and
		// addItemRequest read the fields for every balance.
		toVigent = pToVigent;
		taccountingclassificationid = FinancialHelper.getInstance().getTaccountingclassificationid(taccount.getCsubsistema(), taccount.getCclasificacioncontable());
		accountingDate = pAccountingDate;
		AccountBalances accountbalances = new AccountBalances(taccount);
		while (rSet.next()) {
			Object[] obj = rSet.get();
			// The BigDecimal text is parsed as an Integer, so each value must be whole and written
			// without decimals: 3 works, but 3.0 would fail to parse.
			Integer subaccount = Integer.valueOf(((BigDecimal) obj[0])
					.toString());
			Integer sSubaccount = Integer.valueOf(((BigDecimal) obj[1])
					.toString());
			BalanceList<Tbalance> lSubAccountBalances = accountbalances
					.getTbalances().getBalanceBySubAccount(subaccount,
							sSubaccount);
			processBySubaccount(pFinancialRequest, lSubAccountBalances,
					new SubAccountHelper(subaccount, sSubaccount));
		}
		// Provisions are recalculated only after every subaccount has been transferred, because
		// the outstanding list is built during the loop.
		rSet.close();
		calculateProvision(pFinancialRequest);
	}

	/**
	 * @param pFinancialRequest
	 * @param lSubAccountBalances
	 * @param pSubaccount
	 * @throws Exception
	 */
	private void processBySubaccount(FinancialRequest pFinancialRequest,
			BalanceList<Tbalance> lSubAccountBalances,
			SubAccountHelper pSubaccount) throws Exception {
		// The category list is fetched again for each subaccount and depends only on the
		// subsystem, so every subaccount runs through the same categories.
		List<Tcategorytransfer> tcategorytransfer = FinancialHelper
				.getInstance().getTcategorytransfer(
						taccount.getCsubsistema());
		for (Tcategorytransfer obj : tcategorytransfer) {
			process(pFinancialRequest, obj, lSubAccountBalances, pSubaccount);
		}
		
	}

	/**
	 * Procesa un traspaso de un saldo
	 * 
	 * @param pFinancialrequest
	 *            la solicitud financiero que contine la informacion al inicio
	 *            del procesamiento
	 * @param pSubaccount
	 * @throws Exception
	 */
	private void process(FinancialRequest pFinancialrequest,
			Tcategorytransfer pTcategorytransfer,
			BalanceList<Tbalance> pSubAccountBalances, SubAccountHelper pSubaccount)
			throws Exception {
		// Reassigns the shared categories field, which geTcategorytransferdetail reads later
		// during this same call.
		categories = FinancialHelper.getInstance().getTcategorytransferdetail(
				pTcategorytransfer.getPk().getCategoria(),
				pTcategorytransfer.getPk().getCgrupobalance());
		// Each category works on its own clone, so the items and transaction settings of one
		// category do not carry into the next.
		FinancialRequest financialRequest = pFinancialrequest.cloneMe();
		
		// The first detail row decides the transaction, subsystem and version for the whole
		// category, so an empty detail list makes get(0) throw.
		Tcategorytransferdetail categorytransferdetail = categories.get(0);
		
		financialRequest.setSubsystem(categorytransferdetail.getCsubsistema_transaccion());
		financialRequest.setTransaction(categorytransferdetail.getCtransaccion());
		financialRequest.setVersion(categorytransferdetail.getVersiontransaccion());
		boolean execute;
		// Keyed by detail category concatenated with balance group, so rows that differ only by
		// status collapse into one entry and each pair is processed once. The row matching the
		// balance's status is looked up later in addItemRequest.
		Map<String,Tcategorytransferdetail> m = new HashMap<String, Tcategorytransferdetail>(); 	   
		for (Tcategorytransferdetail tcategorytransferdetail : categories) {
			String key = tcategorytransferdetail.getPk().getCategoria_detalle()+tcategorytransferdetail.getPk().getCgrupobalance_detalle();
			m.put(key, tcategorytransferdetail);
		}
		boolean process = false;
	    Iterator<Tcategorytransferdetail> itr = m.values().iterator();
	    while (itr.hasNext()) 
	    {
	    	Tcategorytransferdetail tcategorytransferdetail = itr.next();
	       execute = processCategory(tcategorytransferdetail, financialRequest, pSubAccountBalances, pSubaccount);
	       // Latches to true once any category detail produced items; later false results do not
	       // clear it.
	       if (execute && !process) {
	    	   process = execute;
	       }
	    }	
		
		// The transaction is built only when at least one item pair was added, using the thread's
		// current transaction and balance data.
		if (process) {
			new FinancialTransaction(financialRequest,
					TransactionHelper.getTransactionData(),
					TransactionBalance.getBalanceData());
		}
	}

	/**
	 * Procesa los rubros contables y debitara y acreditara un saldo
	 * 
	 * @param pTcategorytransferdetail
	 *            Contiene la informacion para debitar y acreditar el saldo
	 * @param pFinancialRequest
	 *            la solicitud financiero que contine la informacion al inicio
	 *            del procesamiento
	 * @param pSubaccount
	 * @throws Exception
	 */
	private boolean processCategory(Tcategorytransferdetail pTcategorytransferdetail, FinancialRequest pFinancialRequest, BalanceList<Tbalance> pSubAccountBalances, SubAccountHelper pSubaccount) throws Exception {
		// Finds the balance of this detail's category and group for the given subaccount and the
		// account's branch, office and currency; null means the subaccount has no such balance,
		// and nothing is added.
		Tbalance tbalance = (Tbalance) pSubAccountBalances.getBalanceByCategory(
				pTcategorytransferdetail.getPk().getCategoria_detalle(),
				pTcategorytransferdetail.getPk().getCgrupobalance_detalle(),
				pSubaccount.getsubAccount(), pSubaccount.getSsubAccount(),
				taccount.getCsucursal(), taccount.getCoficina(),
				taccount.getCmoneda());
		if (tbalance == null) {
			return false;
		}
		BigDecimal amount = Constant.BD_ZERO;
		// For "SAL" balances the whole account-currency balance moves.
		if (tbalance.getCtiposaldocategoria().compareTo("SAL") == 0) {			
				amount = tbalance.getSaldomonedacuenta();
				// A principal balance maturing after the accounting date marks its subaccount for
				// provision recalculation; contains keeps it from being added twice, which depends
				// on how SubAccountHelper defines equality.
				if(tbalance.getFvencimiento().compareTo(accountingDate)>0 && !lOutstandingSubbaccount.contains(pSubaccount))
				{
					lOutstandingSubbaccount.add(pSubaccount);
				}
		} else {
			// Balances of other types that start after the accounting date have not begun to
			// accrue and are skipped.
			if(tbalance.getFinicio().compareTo(accountingDate)>0){
				return false;
			}
			// The amount is the provision accrued up to the accounting date rather than the stored
			// balance.
			amount = BalanceHelper.getProvisionBalance(tbalance, accountingDate,false);
                      
		}
		// The result of addItemRequest is what processCategory returns.
		boolean add = addItemRequest(pTcategorytransferdetail.getPk().getCategoria_detalle(), pTcategorytransferdetail.getPk().getCgrupobalance_detalle(), pFinancialRequest, amount, tbalance);
		if (!add) {
			return add;
		}
		return true;
	}
	
	/**
	 * Construir un item request para acreditar el un rubro contable
	 * 
	 * @param pCategory
	 *            Categoria
	 * @param pBalancegroup
	 *            Grupo balance
	 * @param pFinancialRequest
	 *            la solicitud financiero que contine la informacion al inicio
	 *            del procesamiento
	 * @param pAmount
	 *            Monto en afectar
	 * @param pTbalance
	 *            Saldo actual
	 * @throws Exception
	 */
	private boolean addItemRequest(String pCategory, String pBalancegroup,
			FinancialRequest pFinancialRequest, BigDecimal pAmount,
			Tbalance pTbalance) throws Exception {		
		// The target status starts as expired and becomes active when toVigent is set.
		String statusTo = AccountStatusTypes.EXPIRED.getStatus();
		if(toVigent){
			statusTo = AccountStatusTypes.ACTIVE.getStatus();
		}
		else if(taccountingclassificationid.getDiaspasoavencido()!=null && taccountingclassificationid.getDiaspasoavencido().intValue()>0){
			Dates d = new Dates(pTbalance.getFvencimiento());			
			// 6: campo de dias del calendario
			d.addField(6, taccountingclassificationid.getDiasgracia());
			if(d.getDate().compareTo(accountingDate)>0){
				statusTo=AccountStatusTypes.EXPIRED.getStatus();
			}
			
		}
		// Returns null when the balance already has the target status or no detail row matches its
		// current and target status; in that case no items are added and the method reports false.
		Tcategorytransferdetail category = geTcategorytransferdetail(pCategory,pBalancegroup,pTbalance.getCestatuscuenta(), statusTo);
		if(category==null) {
			return false;
		}
		
		ItemRequest itemcre = new ItemRequest(category.getRubro_credito(),
				taccount.getPk().getCpersona_compania(), taccount.getPk()
						.getCcuenta(), pTbalance.getPk().getSubcuenta(),
				pAmount, taccount.getCmoneda());
		
		// A principal credit keeps the balance's current status. Any other type is credited under
		// the target status and carries the daily rate.
		if (pTbalance.getCtiposaldocategoria().compareTo("SAL") == 0) {
			itemcre.setAccountstatus(category.getPk().getCestatuscuenta_actual());
		} else {
			itemcre.setAccountstatus(category.getPk().getCestatuscuenta_paso());
			itemcre.setDailyRate(pTbalance.getTasadia());
		}
		itemcre.setExpirationdate(pTbalance.getFvencimiento());
		itemcre.setBeginningdate(pTbalance.getFinicio());

		ItemRequest itemdeb = new ItemRequest(category.getRubro_debito(),
				taccount.getPk().getCpersona_compania(), taccount.getPk()
						.getCcuenta(), pTbalance.getPk().getSubcuenta(),
				pAmount, taccount.getCmoneda());

		// A zero principal debit is flagged to expire its category.
		if (pAmount.compareTo(Constant.BD_ZERO) == 0
				&& pTbalance.getCtiposaldocategoria().compareTo("SAL") == 0) {
			itemdeb.setExpirecategory(true);
		}
		// The debit always lands in the target status, whatever the balance type.
		itemdeb.setAccountstatus(category.getPk().getCestatuscuenta_paso());
	    itemdeb.setExpirationdate(pTbalance.getFvencimiento());
		itemdeb.setBeginningdate(pTbalance.getFinicio());

		// Accrual balances pass their daily provision to both sides so the accrual continues in
		// the new status.
		if (pTbalance.getCtiposaldocategoria().compareTo("ACC") == 0) 
		{
			itemdeb.setTransferDailyProvision(pTbalance.getProvisiondia());
			itemcre.setTransferDailyProvision(pTbalance.getProvisiondia());
			itemdeb.setDailyRate(pTbalance.getTasadia());

			// When the nominal-rate parameter is off and the amount is not zero, the daily
			// provision is increased by the difference between the transferred amount and the
			// stored balance, plus the discharged provision, multiplied by the daily rate.
			if (!FinancialParameters.getInstance().getBooleanValue("nominalrate") && pAmount.compareTo(Constant.BD_ZERO) != 0 ) 
			{
				// Example: an amount of 105, a balance of 100 and a discharge of 0 give 5; at a
				// daily rate of 0.0002 this adds 0.001, so a daily provision of 0.02 becomes
				// 0.021000.
				BigDecimal newProvision = pAmount.subtract(pTbalance.getSaldomonedacuenta()).add(pTbalance.getMontodescargaprovision());
				
				newProvision = newProvision.multiply(pTbalance.getTasadia());
				

				itemcre.setTransferDailyProvision( (pTbalance.getProvisiondia()).add(newProvision));
				

				// Dividing by one with scale 6 and HALF_UP rounding fixes the result to six
				// decimals.
				itemcre.setTransferDailyProvision(itemcre.getTransferDailyProvision().divide(Constant.BD_ONE,6,BigDecimal.ROUND_HALF_UP));

				// The debit copies the rounded credit value, so both sides carry the same daily
				// provision.
				itemdeb.setTransferDailyProvision(itemcre.getTransferDailyProvision());

			}

		}

		// Items are added in a fixed order: credit, then debit, then the two reversal items if
		// present.
		pFinancialRequest.addItem(itemcre);
		pFinancialRequest.addItem(itemdeb);

		// Reversal accounts are optional, but a detail row must define both or neither; having
		// only one raises FIN036.
		if(category.getRubro_reversodebito()!=null || category.getRubro_reversocredito()!=null){
			if(category.getRubro_reversodebito()==null || category.getRubro_reversocredito()==null )
			{
				throw new TorravioException("FIN036", "RUBRO REVERSO NO PUEDE SER NULO EN TCATEGORIATRASPASOSDETALLE", new Object[0]);
			}
			ItemRequest itemdeb_rev = new ItemRequest(category.getRubro_reversodebito(),taccount.getPk().getCpersona_compania(), taccount.getPk()
					.getCcuenta(), pTbalance.getPk().getSubcuenta(),
					pAmount, taccount.getCmoneda());
			// Both reversal items stay in the current status, expire their category and set the
			// daily provision to zero.
			itemdeb_rev.setAccountstatus(category.getPk().getCestatuscuenta_actual());
			itemdeb_rev.setExpirationdate(pTbalance.getFvencimiento());
			itemdeb_rev.setExpirecategory(true);
			itemdeb_rev.setUpdateDailyProvisionToZero(true);
			System.out.println("ITEM DEB "+itemdeb_rev.isUpdateDailyProvisionToZero() );
			System.out.println("ITEM DEB EXP "+itemdeb_rev.isExpirecategory() );

			ItemRequest itemcre_rev = new ItemRequest(category.getRubro_reversocredito(), taccount.getPk().getCpersona_compania(), taccount.getPk()
					.getCcuenta(), pTbalance.getPk().getSubcuenta(),
					pAmount, taccount.getCmoneda());
			itemcre_rev.setAccountstatus(category.getPk().getCestatuscuenta_actual());
			itemcre_rev.setExpirationdate(pTbalance.getFvencimiento());
			itemcre_rev.setExpirecategory(true);
			itemcre_rev.setUpdateDailyProvisionToZero(true);
			System.out.println("ITEM CRE "+itemcre_rev.isUpdateDailyProvisionToZero() );
			System.out.println("ITEM CRE EXP "+itemcre_rev.isExpirecategory() );
			pFinancialRequest.addItem(itemdeb_rev);
			pFinancialRequest.addItem(itemcre_rev);
		}

		return true;
	}

	/**
	 * Obtiene la informacion del trapaso
	 * 
	 * @param pCategory
	 *            Categoria
	 * @param pBalancegroup
	 *            Grupo Balance
	 * @return Informacion de la transaccion, rubros, monedas, etc
	 * @throws Exception
	 */
	protected Tcategorytransferdetail geTcategorytransferdetail(
			String pCategory, String pBalancegroup,String pStatusFrom,String pStatusTo)
			throws Exception {
		Tcategorytransferdetail tcategorytransferdetail = null;
		// No transfer row is needed when the source and target status are the same, so null is
		// returned.
		if(pStatusFrom.compareTo(pStatusTo)==0)
		{
			return tcategorytransferdetail;
		}
		// Takes the first row in the current category's list whose category, balance group,
		// current status and target status all match.
		for (Tcategorytransferdetail obj : categories) {
			if (obj.getPk().getCategoria_detalle().compareTo(pCategory) == 0
					&& obj.getPk().getCgrupobalance_detalle().compareTo(
							pBalancegroup) == 0
					&& obj.getPk().getCestatuscuenta_actual().compareTo(pStatusFrom)==0
					&& obj.getPk().getCestatuscuenta_paso().compareTo(pStatusTo)==0)
					
					{
				tcategorytransferdetail = obj;
				break;
			}
		}
		return tcategorytransferdetail;
	}
	
	private void calculateProvision(FinancialRequest pFinancialRequest)throws Exception{
		// Balances are loaded again here, so this pass sees the state left by the transfers.
		AccountBalances accountbalances = new AccountBalances(taccount);
		for(SubAccountHelper obj:lOutstandingSubbaccount) {
			BalanceList<Tbalance> balancesBySubaccount = accountbalances.getTbalances().getBalanceBySubAccount(obj.getsubAccount(),obj.getSsubAccount());
			BalanceList<Tbalance> tbalances=  balancesBySubaccount.getProvisionBalance();
			// Recalculation runs for a subaccount only when at least one of its provision balances
			// has already started; the break keeps it to a single run per subaccount.
			for(Tbalance tbalance:tbalances){
				if(tbalance.getFinicio().compareTo(accountingDate)<=0){
					calculateProvisionByQuota(pFinancialRequest, balancesBySubaccount);
					break;
				}
			}
		}
	}

	private void calculateProvisionByQuota(FinancialRequest pFinancialRequest,
			BalanceList<Tbalance> pBalanacesBySubaccount) throws Exception{
		// The shared transaction data takes the request's accounting date, and a missing process
		// date defaults to that same date on the caller's request.
		TransactionHelper.getTransactionData().setAccountingdate(pFinancialRequest.getAccountingdate());		
		if(pFinancialRequest.getProcessdate()==null)
		{
			pFinancialRequest.setProcessdate(pFinancialRequest.getAccountingdate());			
		}
		FinancialRequest freq = pFinancialRequest.cloneMe();
		BalanceData balanceData = TransactionBalance.getBalanceData();
		// The provision list is taken before any deletion. The loop below iterates a clone,
		// because removeVigentBalance changes the list it was given.
		BalanceList<Tbalance> lbalancessubaccount =pBalanacesBySubaccount.getProvisionBalance();
		BalanceList<Tbalance> lOriginalbalances = (BalanceList<Tbalance>)pBalanacesBySubaccount.clone();
		for(Tbalance obj:lOriginalbalances){
			// Accrual balances that start after the accounting date are removed from the in-memory
			// data and deleted, and each deletion is flushed on its own.
			if(obj.getCtiposaldocategoria().compareTo("ACC")==0 &&
				obj.getFinicio().compareTo(accountingDate)>0){
				balanceData.removeVigentBalance(pBalanacesBySubaccount, obj);
				Helper.getSession().delete(obj);
				Helper.flushTransaction();
			}
		}
		lOutstandingSubbaccount = null;
		// Value-date balances of the account whose start date is after the accounting date are
		// removed and deleted in the same way; the step is skipped when there are none.
		BalanceListValueDate<Tvaluedatebalance> tvaluedatebalances = balanceData.getValueDateBalance(taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), pFinancialRequest.getAccountingDate());
		BalanceListValueDate<Tvaluedatebalance> ltvaluedatebalances=null;
		if(tvaluedatebalances!=null){
		ltvaluedatebalances = (BalanceListValueDate<Tvaluedatebalance>)tvaluedatebalances.clone();
		for(Tvaluedatebalance obj:ltvaluedatebalances){
			if(obj.getFvalordesde().compareTo(accountingDate)>0){
				balanceData.removeVigentValueDateBalance(tvaluedatebalances, obj);
				Helper.getSession().delete(obj);
				Helper.flushTransaction();
			}
		}
		ltvaluedatebalances=null;
		}
		for(Tbalance tbalance : lbalancessubaccount) {
			BalanceList<Tbalance> lprovision = new BalanceList<Tbalance>();
			lprovision.add(tbalance);
			// For a balance starting after the request's accounting date, the cloned request and
			// the shared transaction data move their dates to that start date.
			if(pFinancialRequest.getAccountingDate().compareTo(tbalance.getFinicio())<0){
				freq.setAccountingDate(tbalance.getFinicio());
				freq.setProcessdate(tbalance.getFinicio());
				TransactionHelper.getTransactionData().setAccountingdate(tbalance.getFinicio());
			}
			freq.setValuedate(tbalance.getFinicio());			
			// Each balance is provisioned on its own, in a one-element list valued at its start
			// date, and the results are saved and flushed before the next balance.
			new GeneralProvision(lprovision, freq,true);
			
			TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
			Helper.flushTransaction();
		}
		// Restores the shared transaction data's accounting date, which the loop may have moved
		// forward.
		TransactionHelper.getTransactionData().setAccountingdate(pFinancialRequest.getAccountingDate());	
	}
}
