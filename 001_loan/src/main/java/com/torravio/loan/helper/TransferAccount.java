/*
 * Moves a loan account's balances from one status category to another in a batch step, then
 * rebuilds interest provision for affected subaccounts. The caller first sets taccount and rSet,
 * whose rows carry subaccount and sub-subaccount numbers. process walks those rows, and for each
 * subaccount every configured category transfer builds reverse, credit and debit items that are
 * posted together as one FinancialTransaction. Own-interest amounts that fall outside the
 * accounting year are gathered in previousYearsQuotas and posted as a separate transfer.
 * Subaccounts whose principal matures after the accounting date are gathered in
 * lOutstandingSubbaccount; their future accrual and value-date rows are deleted and run again
 * through GeneralProvision quota by quota.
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
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategorytransfer;
import com.torravio.hb.persistence.fin.Tcategorytransferdetail;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Taccountingclassificationid;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.BalanceTypes;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.ScrollableResults;

/**
 * Proceso batch que transfiere fondos al cambiar de categoria
 * 
 */
@SuppressWarnings("unchecked")
public class TransferAccount {
	
	protected Taccount taccount;
	/**
	 * Detail rows for the category transfer being processed. process(FinancialRequest,
	 * Tcategorytransfer, ...) reloads it for each transfer, and geTcategorytransferdetail searches
	 * it, so that lookup only sees the current transfer's rows.
	 */
	private List<Tcategorytransferdetail> categories;
	/**
	 * Rows whose first two columns are the BigDecimal subaccount and sub-subaccount numbers;
	 * process reads it to the end and closes it.
	 */
	protected ScrollableResults rSet;
	protected Taccountingclassificationid taccountingclassificationid;	
	/**
	 * Subaccounts with a principal balance maturing after accountingDate, filled by
	 * processCategory and read by calculateProvision; calculateProvisionByQuota sets it to null
	 * once used.
	 */
	private List<SubAccountHelper>lOutstandingSubbaccount=new ArrayList<SubAccountHelper>();
	/**
	 * When true, addItemRequest targets status "003" without looking at grace days.
	 */
	protected boolean toVigent=false;

	/**
	 * Cut-off date set by process and used for maturity checks, accrued provision and deciding
	 * which future rows are deleted.
	 */
	public Date accountingDate;
	
	/**
	 * Own-interest amounts belonging to a year other than the request's accounting year, keyed by
	 * subaccount number alone; a later put for the same subaccount replaces the earlier amount.
	 */
	public HashMap<Integer, BigDecimal> previousYearsQuotas=new HashMap<Integer, BigDecimal>();
	
	public void process(FinancialRequest pFinancialRequest, Date pAccountingDate,boolean pToVigent) throws Exception {
		toVigent=pToVigent;
		// Loaded before any row is read because addItemRequest needs its pass-to-overdue and
		// grace-day settings.
		taccountingclassificationid = FinancialHelper.getInstance().getTaccountingclassificationid(taccount.getCsubsistema(), taccount.getCclasificacioncontable());
		accountingDate=pAccountingDate;

		//LEE LOS SALDOS DE LA CUENTA
		AccountBalances accountbalances = new AccountBalances(taccount);
		while (rSet.next()) {
			Object obj[] = (Object[]) rSet.get();
			// The BigDecimal columns are converted through their string form, so a value written
			// with a fraction such as 3.0 makes Integer.valueOf throw NumberFormatException.
			Integer subaccount = Integer.valueOf(((BigDecimal) obj[0]).toString());
			Integer sSubaccount = Integer.valueOf(((BigDecimal) obj[1]).toString());

			//LEE SUBCUENTA			
			BalanceList<Tbalance> lSubAccountBalances = accountbalances.getTbalances().getBalanceBySubAccount(subaccount, sSubaccount);
			processBySubaccount(pFinancialRequest, lSubAccountBalances,new SubAccountHelper(subaccount, sSubaccount));
		}
		rSet.close();
		// Provision is recalculated only after every row has been transferred.
		calculateProvision(pFinancialRequest);
	}

	/*
	 * PROCESA UNA SUBCUENTA DE LA CUENTA FINANCIERA
	 */
	private void processBySubaccount(FinancialRequest pFinancialRequest, BalanceList<Tbalance> lSubAccountBalances,SubAccountHelper pSubaccount) throws Exception {

		//LEE COMO AGRUPAR LOS SALDOS PARA PASAR A UNA CATEGORIA SUPERIOR
		List<Tcategorytransfer> tcategorytransfer = FinancialHelper.getInstance().getTcategorytransfer(taccount.getCsubsistema());
		// Each transfer is posted separately by process, so one subaccount can produce several
		// financial transactions.
		for (Tcategorytransfer obj : tcategorytransfer) {
			process(pFinancialRequest, obj, lSubAccountBalances,pSubaccount);
		}
			
				// The quota map is filled by processCategory during the loop above. Unlike
				// process, this block changes the caller's request itself, switching it to the
				// PREVIOUS_YEARS_TRANSFER event and clearing its items before adding one.
				if(previousYearsQuotas!=null&&!previousYearsQuotas.isEmpty()&&previousYearsQuotas.containsKey(pSubaccount.getsubAccount()))
				{
					Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(), "PREVIOUS_YEARS_TRANSFER", pFinancialRequest.getCompany());					
					pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
					pFinancialRequest.setTransaction(event.getCtransaccion());
					pFinancialRequest.setVersion(event.getVersiontransaccion());
					pFinancialRequest.cleanItems();
					
					
					
					Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(), event.getVersiontransaccion());
					Titemdefinition itemDefinition = transaction.getTitemdefinition(event.getRubro());
					
					// The single item takes account, currency and dates from the first balance of
					// the subaccount, so that list must not be empty; the amount is the stored
					// quota, e.g. 304.00 from the split in processCategory.
					ItemRequest item=new ItemRequest(itemDefinition.getPk().getRubro(), pFinancialRequest.getCompany(), 
							lSubAccountBalances.get(0).getPk().getCcuenta(), 
							pSubaccount.getsubAccount(), 
							previousYearsQuotas.get(pSubaccount.getsubAccount()), 
							lSubAccountBalances.get(0).getCmoneda_oficial());
					item.setSSubaccount(pSubaccount.getSsubAccount());
					item.setRepeating(true);
					
					item.setBeginningdate(lSubAccountBalances.get(0).getFinicio());
					item.setExpirationdate(lSubAccountBalances.get(0).getFvencimiento());
					item.setExpirecategory(false);	
					
					pFinancialRequest.addItem(item);
					if (!pFinancialRequest.getItems().isEmpty()) {
				        new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());		       
				    }
				}
				
	}

	/*
	 * PROCESA LA TRANSFERENCIA DE SALDOS DE UNA CATEGORIA HACIA OTRA CATEGORIA
	 */
	private void process(FinancialRequest pFinancialrequest, Tcategorytransfer pTcategorytransfer, BalanceList<Tbalance> pSubAccountBalances,SubAccountHelper pSubaccount)
			throws Exception {
		
		//LEE EL DETALLE DE LA CATEGORIA
		categories = FinancialHelper.getInstance().getTcategorytransferdetail(pTcategorytransfer.getPk().getCategoria(), pTcategorytransfer.getPk().getCgrupobalance());
		
		// This transfer's items and event codes go on the request returned by cloneMe, not on the
		// caller's request.
		FinancialRequest financialRequest = pFinancialrequest.cloneMe();
		// The first detail row decides the event for the whole transfer; an empty detail list
		// makes get(0) throw IndexOutOfBoundsException.
		Tcategorytransferdetail categorytransferdetail = categories.get(0);
		Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(categorytransferdetail.getCsubsistema_transaccion(), "TRANSFER_DEFAULT",categorytransferdetail.getPk().getCpersona_compania());
		financialRequest.setSubsystem(event.getCsubsistema_transaccion());
		financialRequest.setTransaction(event.getCtransaccion());
		financialRequest.setVersion(event.getVersiontransaccion());

		// Keying by category and balance group concatenated (category "X" with group "Y" gives
		// "XY") keeps one row per pair: several status rows for the same pair collapse to the
		// last, so processCategory runs once per pair and the real target row is found again by
		// status in geTcategorytransferdetail.
		Map<String, Tcategorytransferdetail> m = new HashMap<String, Tcategorytransferdetail>();
		for (Tcategorytransferdetail tcategorytransferdetail : categories) {
			String key = tcategorytransferdetail.getPk().getCategoria_detalle() + tcategorytransferdetail.getPk().getCgrupobalance_detalle();
			m.put(key, tcategorytransferdetail);
		}

		//ITERA LOS DETALLES DE LA CATEGORIA
		boolean process=false;
		// HashMap iteration order, not list order, decides the order in which item pairs are
		// added.
		for (Iterator<Tcategorytransferdetail> itr = m.values().iterator(); itr.hasNext();) {
			Tcategorytransferdetail tcategorytransferdetail = itr.next();
			boolean execute=processCategory(tcategorytransferdetail,financialRequest, pSubAccountBalances,pSubaccount);
			if(execute&&!process)
				process=execute;
		}
		
		
		// All pairs of the transfer are posted in one FinancialTransaction; if no category found
		// both a balance and a target row, nothing is posted.
		if (process) {
			//REGISTRA LOS ITEMS EN LA TRANSACCION
			financialRequest.setCompletecoupleaccountingcode(true);
	        new FinancialTransaction(financialRequest, TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());		       
	    }
	}

	/*
	 * PROCESA UNA CATEGORIA EN UNA SUBCUENTA
	 */
	private boolean processCategory(Tcategorytransferdetail pTcategorytransferdetail, FinancialRequest pFinancialRequest, BalanceList<Tbalance> pSubAccountBalances,SubAccountHelper pSubaccount)
			throws Exception {
		
		// The balance is matched on category, balance group and subaccount, and also on the
		// account's branch, office and currency.
		Tbalance tbalance = pSubAccountBalances.getBalanceByCategory(pTcategorytransferdetail.getPk().getCategoria_detalle(), pTcategorytransferdetail.getPk().getCgrupobalance_detalle(),
				pSubaccount.getsubAccount(), pSubaccount.getSsubAccount(), taccount.getCsucursal(), taccount.getCoficina(), taccount.getCmoneda());
		if (tbalance == null) {
			return false;
			
		}

		BigDecimal amount = BigDecimal.ZERO;
		// SAL balances move their stored account-currency amount; every other type moves the
		// provision accrued to accountingDate as BalanceHelper computes it.
		if (tbalance.getCtiposaldocategoria().compareTo("SAL") == 0) {
			amount = tbalance.getSaldomonedacuenta();
			
			// A principal still maturing after accountingDate marks the subaccount for provision
			// recalculation; the same SubAccountHelper object is passed for every category of one
			// row, so contains keeps it listed once for that row.
			if(tbalance.getFvencimiento().compareTo(accountingDate)>0 && !lOutstandingSubbaccount.contains(pSubaccount))
				lOutstandingSubbaccount.add(pSubaccount);
		}
		else
			amount = BalanceHelper.getProvisionBalance(tbalance, accountingDate,false);
		

		// The year split below runs only when items were actually added for this pair.
		boolean add=addItemRequest(pTcategorytransferdetail.getPk().getCategoria_detalle(), pTcategorytransferdetail.getPk().getCgrupobalance_detalle(), pFinancialRequest, amount,tbalance);
		if(!add)
			return add;
		
		/*
		 * CASO PARA INTERESES DESFASADOS		  
		 * QUEDAN COTAS DE INTERESES EN DIFERENTE AÑO, SE TIENE QUE 
		 * QUEDAR RECONOCIDOS EN EL AÑO CORRESPONDIENTE. 
		 * */		
		Calendar accountingCalendar = Calendar.getInstance();
		accountingCalendar.setTime(pFinancialRequest.getAccountingDate());
		int accountingYear = accountingCalendar.get(Calendar.YEAR);
		
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(tbalance.getFinicio());
		int startYear = startCalendar.get(Calendar.YEAR);
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(tbalance.getFvencimiento());
		int endYear = endCalendar.get(Calendar.YEAR);
		
		// Own interest whose period crosses a year is split by days: the part from the date built
		// below up to maturity stays, and the rest becomes a previous-year quota.
		if(startYear!=endYear&&tbalance.getPk().getCategoria().compareTo(BalanceTypes.OWN_INTEREST.getCategory())==0)
		{	
			int days=new Dates(tbalance.getFvencimiento()).substract(new Dates(tbalance.getFinicio()));	
			
			// Per-day share at six decimals. Example: 365.00 over 365 days gives 1.000000; if the
			// date built below is 61 days before maturity, 61.00 stays and 304.00 is stored for
			// the subaccount.
			BigDecimal provision = (amount).divide(new BigDecimal(days),6,BigDecimal.ROUND_HALF_UP);
			
			Dates dates=new Dates(tbalance.getFvencimiento());
			// Built from the maturity date by setting MONTH and then DAY_OF_YEAR; newYearDays
			// counts the days from that date to maturity.
			dates.setField(Calendar.MONTH, 1);
			dates.setField(Calendar.DAY_OF_YEAR, 1);		
			
			int newYearDays=new Dates(tbalance.getFvencimiento()).substract(dates);
			
			BigDecimal provisionActualYear = provision.multiply(new BigDecimal(newYearDays));
			
			// Dividing by Constant.BD_ONE at scale 2 rounds the in-year part to two decimals with
			// HALF_UP.
			provisionActualYear = provisionActualYear.divide(Constant.BD_ONE, 2, BigDecimal.ROUND_HALF_UP);
			
			BigDecimal value=amount.subtract(provisionActualYear);
			
			previousYearsQuotas.put(tbalance.getPk().getSubcuenta(), value);			
				
		}
		else if(startYear==endYear&&endYear!=accountingYear&&tbalance.getPk().getCategoria().compareTo(BalanceTypes.OWN_INTEREST.getCategory())==0)
			previousYearsQuotas.put(tbalance.getPk().getSubcuenta(), amount);
		
		return true;

	}

	/*
	 * AGREGA LOS ITEMS REQUEST
	 */
	protected boolean addItemRequest(String pCategory, String pBalancegroup, FinancialRequest pFinancialRequest, BigDecimal pAmount, Tbalance pTbalance) throws Exception {
		// Target status is "004" by default, "003" when toVigent is set, and "007" when the
		// classification has pass-to-overdue days and maturity plus grace days still lies after
		// accountingDate. Example: maturity on day 10 plus 5 grace days gives day 15, so an
		// accounting date on day 12 selects "007".
		String a_statusTo = "004";
		if(toVigent)
			a_statusTo = "003";
		else if(taccountingclassificationid.getDiaspasoavencido()!=null&&taccountingclassificationid.getDiaspasoavencido().intValue()>0)
		{
			Dates d= new Dates(pTbalance.getFvencimiento());
			d.addField(Calendar.DAY_OF_YEAR, taccountingclassificationid.getDiasgracia());
			if(d.getDate().compareTo(accountingDate)>0)			
			a_statusTo = "007";
		}		
		// A null result, including when the balance already has the target status, skips the pair
		// and makes processCategory return false.
		Tcategorytransferdetail category = geTcategorytransferdetail(pCategory, pBalancegroup, pTbalance.getCestatuscuenta(), a_statusTo);
		if (category == null)
			return false;
		// Reverse items go into the request before the credit and debit pair.
		addReverseitems(pFinancialRequest, pTbalance, category, pAmount);
		addItems(pFinancialRequest, pTbalance, category, pAmount);
		return true;

	}

	/*
	 * AGREGA LOS ITEMS REQUEST DE REVERSO: CREDITO Y DEBITO
	 */
	protected void addReverseitems(FinancialRequest pFinancialRequest, Tbalance pTbalance, Tcategorytransferdetail category, BigDecimal pAmount) throws Exception {
		// Reverse items are optional, but a row naming one reverse rubro must name both or FIN036
		// is thrown.
		if (category.getRubro_reversodebito() != null || category.getRubro_reversocredito() != null) {
			if (category.getRubro_reversodebito() == null || category.getRubro_reversocredito() == null)
				throw new TorravioException("FIN036", "RUBRO REVERSO NO PUEDE SER NULO EN TCATEGORIATRASPASOSDETALLE", new Object[] {});
			// REVERSO
			ItemRequest itemdeb_rev = new ItemRequest(category.getRubro_reversodebito(), taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(),
					pAmount, taccount.getCmoneda());
			itemdeb_rev.setAccountstatus(category.getPk().getCestatuscuenta_actual());
			itemdeb_rev.setExpirationdate(pTbalance.getFvencimiento());
			itemdeb_rev.setUpdateDailyProvisionToZero(true);
			ItemRequest itemcre_rev = new ItemRequest(category.getRubro_reversocredito(), taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(),
					pAmount, taccount.getCmoneda());
			itemcre_rev.setAccountstatus(category.getPk().getCestatuscuenta_actual());
			itemcre_rev.setExpirationdate(pTbalance.getFvencimiento());
			itemcre_rev.setUpdateDailyProvisionToZero(true);
			// Reverse items close the category unless the balance group is ORDER_D or ORDER_DC;
			// for those two groups they close it only when the target status is ACTIVE.
			if ((pTbalance.getPk().getCgrupobalance().compareTo(BalancegroupTypes.ORDER_D.getCode()) != 0 && pTbalance.getPk().getCgrupobalance().compareTo(
					BalancegroupTypes.ORDER_DC.getCode()) != 0)
					|| category.getPk().getCestatuscuenta_paso().compareTo(AccountStatusTypes.ACTIVE.getStatus()) == 0) {
				itemdeb_rev.setExpirecategory(true);
				itemcre_rev.setExpirecategory(true);
			}
			itemcre_rev.setRepeating(true);
			itemdeb_rev.setRepeating(true);
			// Credit is added before debit, as in addItems.
			pFinancialRequest.addItem(itemcre_rev);
			pFinancialRequest.addItem(itemdeb_rev);
		}

	}

	/*
	 * AGREGA LOS ITEMS REQUEST DE CREDITO Y DEBITO
	 */
	protected void addItems(FinancialRequest pFinancialRequest, Tbalance pTbalance, Tcategorytransferdetail category, BigDecimal pAmount) throws Exception {
		// CREDITO
		ItemRequest itemcre = new ItemRequest(category.getRubro_credito(), taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(), pAmount,
				taccount.getCmoneda());
		// SAL credits keep the current status and carry the term code; other credits take the
		// target status and the daily rate.
		if (pTbalance.getCtiposaldocategoria().compareTo("SAL") == 0) {
			itemcre.setAccountstatus(category.getPk().getCestatuscuenta_actual());
			itemcre.setTermcode(pTbalance.getCodigoplazo());
		} else {
			itemcre.setAccountstatus(category.getPk().getCestatuscuenta_paso());
			itemcre.setDailyRate(pTbalance.getTasadia());

		}
		itemcre.setExpirationdate(pTbalance.getFvencimiento());
		itemcre.setBeginningdate(pTbalance.getFinicio());
		// DEBITO
		ItemRequest itemdeb = new ItemRequest(category.getRubro_debito(), taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(), pAmount,
				taccount.getCmoneda());
		// A zero SAL amount makes the debit close its category.
		if (pAmount.compareTo(BigDecimal.ZERO) == 0&&pTbalance.getCtiposaldocategoria().compareTo("SAL") == 0)
			itemdeb.setExpirecategory(true);
		// The debit always carries the target status.
		itemdeb.setAccountstatus(category.getPk().getCestatuscuenta_paso());		
		itemdeb.setExpirationdate(pTbalance.getFvencimiento());
		itemdeb.setBeginningdate(pTbalance.getFinicio());
		// For ACC balances both sides carry the balance's daily provision, and the debit also
		// takes the daily rate.
		if(pTbalance.getCtiposaldocategoria().compareTo("ACC") == 0)
		{
			itemdeb.setTransferDailyProvision(pTbalance.getProvisiondia());			
			itemdeb.setDailyRate(pTbalance.getTasadia());
			
			itemcre.setTransferDailyProvision(pTbalance.getProvisiondia());
			//ESTE BLOQUE RECALCULA LA PROVISION CUANDO LA TASA NO ES NOMINAL
			if(!FinancialParameters.getConfig().getBoolean("nominalrate")&&pAmount.compareTo(Constant.BD_ZERO)!=0)
			{			
				BigDecimal newProvision=pAmount.subtract(pTbalance.getSaldomonedacuenta()).add(pTbalance.getMontodescargaprovision());
				newProvision=newProvision.multiply(pTbalance.getTasadia());				
				itemcre.setTransferDailyProvision(pTbalance.getProvisiondia().add(newProvision));				
				itemcre.setTransferDailyProvision(itemcre.getTransferDailyProvision().divide(Constant.BD_ONE, 6, BigDecimal.ROUND_HALF_UP));				
				itemdeb.setTransferDailyProvision(itemcre.getTransferDailyProvision());
			}
		}		
		pFinancialRequest.addItem(itemcre);
		pFinancialRequest.addItem(itemdeb);
	}

	/*
	 * BUSCA EL STATUS DESTINO DE UN CATEGORIA
	 */
	protected Tcategorytransferdetail geTcategorytransferdetail(String pCategory, String pBalancegroup, String pStatusFrom, String pStatusTo) throws Exception {

		Tcategorytransferdetail tcategorytransferdetail = null;
		// Equal source and target status needs no transfer, so null is returned before searching.
		if (pStatusFrom.compareTo(pStatusTo) == 0)
			return tcategorytransferdetail;

		// The first row in categories matching category, balance group, current and target status
		// is returned; no match gives null.
		for (Tcategorytransferdetail obj : categories) {
			if (obj.getPk().getCategoria_detalle().compareTo(pCategory) == 0 && obj.getPk().getCgrupobalance_detalle().compareTo(pBalancegroup) == 0
					&& obj.getPk().getCestatuscuenta_actual().compareTo(pStatusFrom) == 0 && obj.getPk().getCestatuscuenta_paso().compareTo(pStatusTo) == 0) {
				tcategorytransferdetail = obj;
				break;
			}
		}
		return tcategorytransferdetail;

	}

	private void calculateProvision(FinancialRequest pFinancialRequest) throws Exception{

	

		// A new AccountBalances is built here rather than reusing the one from process, so it is
		// built after the transfers were posted.
		AccountBalances accountbalances = new AccountBalances(taccount);
		

		// The for-each holds its own iterator, so calculateProvisionByQuota setting the field to
		// null does not stop this loop.
		for (SubAccountHelper obj : lOutstandingSubbaccount) {
			
			BalanceList<Tbalance> balancesBySubaccount=accountbalances.getTbalances().getBalanceBySubAccount(obj.getsubAccount(), obj.getSsubAccount()); 
			BalanceList<Tbalance> tbalances=balancesBySubaccount.getProvisionBalance();
						
			for (Tbalance tbalance : tbalances) {
				
				// Recalculation runs once per subaccount, triggered by the first provision balance
				// starting on or before accountingDate; if none has started, the subaccount is
				// left as is.
				if(tbalance.getFinicio().compareTo(accountingDate)<=0)				
				{				
					calculateProvisionByQuota(pFinancialRequest, balancesBySubaccount);
					break;
				}					
			}
		}		
	}
	private void calculateProvisionByQuota(FinancialRequest pFinancialRequest, BalanceList<Tbalance> pBalanacesBySubaccount) throws Exception {
		// Transaction data takes the request's accounting date; calculateProvisionQuota may move
		// it to a quota start date, so it is set back at the end.
		TransactionHelper.getTransactionData().setAccountingdate(pFinancialRequest.getAccountingDate());
		// A missing process date defaults to the accounting date before cloneMe is called.
		if (pFinancialRequest.getProcessdate() == null)
			pFinancialRequest.setProcessdate(pFinancialRequest.getAccountingDate());
		FinancialRequest freq = pFinancialRequest.cloneMe();
		BalanceData balanceData = TransactionBalance.getBalanceData();
		// Provision balances are taken before the deletions below.
		BalanceList<Tbalance> lbalancessubaccount = pBalanacesBySubaccount.getProvisionBalance();
				
		// Deletions walk a cloned list while removeVigentBalance is given the subaccount's own
		// list.
		BalanceList<Tbalance> lOriginalbalances=(BalanceList<Tbalance>)pBalanacesBySubaccount.clone();
		
		for (Tbalance obj : lOriginalbalances) {
			// Accrual rows starting after accountingDate are removed from the in-memory balance
			// data and deleted, each flushed at once.
			if (obj.getCtiposaldocategoria().compareTo("ACC") == 0&&obj.getFinicio().compareTo(accountingDate) > 0) {
				balanceData.removeVigentBalance(pBalanacesBySubaccount, obj);					
				Helper.getSession().delete(obj);
				Helper.flushTransaction();
			}
		}	

		lOutstandingSubbaccount=null;

		// Projected value-date rows are deleted before provision is run again.
		deleteProyectedQuota(pFinancialRequest, balanceData);
		calculateProvisionQuota(pFinancialRequest, freq, lbalancessubaccount);
		TransactionHelper.getTransactionData().setAccountingdate(pFinancialRequest.getAccountingDate());
	}

	private void calculateProvisionQuota(FinancialRequest pFinancialRequest, FinancialRequest freq, BalanceList<Tbalance> lbalancessubaccount) throws Exception {
		// Each provision balance runs through GeneralProvision on its own and is saved and flushed
		// before the next.
		for (Tbalance tbalance : lbalancessubaccount) {
			BalanceList<Tbalance> lprovision = new BalanceList<Tbalance>();
			lprovision.add(tbalance);
			// Quotas starting after the request's accounting date are provisioned as of their
			// start date; the test reads the original request, so freq keeps the last such start
			// date for later balances that start earlier.
			if (pFinancialRequest.getAccountingDate().compareTo(tbalance.getFinicio()) < 0) {
				freq.setAccountingDate(tbalance.getFinicio());
				freq.setProcessdate(tbalance.getFinicio());
				TransactionHelper.getTransactionData().setAccountingdate(tbalance.getFinicio());
			}
			freq.setValuedate(tbalance.getFinicio());
			freq.put("MQUOTAVALUE", "Y");
			freq.put("_accrualfrominstallmenttable", "Y");
			new GeneralProvision(lprovision, freq, true);
			TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
			Helper.flushTransaction();
		}
	}
	private void deleteProyectedQuota(FinancialRequest pFinancialRequest, BalanceData balanceData)	throws Exception {

		// Rows are fetched at the request's accounting date but filtered against the
		// accountingDate field; a null result leaves nothing to delete.
		BalanceListValueDate<Tvaluedatebalance> tvaluedatebalances= balanceData.getValueDateBalance(taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), pFinancialRequest.getAccountingDate());
		if(tvaluedatebalances!=null)
		{
			
			BalanceListValueDate<Tvaluedatebalance> ltvaluedatebalances=(BalanceListValueDate<Tvaluedatebalance>)tvaluedatebalances.clone();
	
			for (Tvaluedatebalance obj : ltvaluedatebalances) {
				// Only rows valid from a date after accountingDate are removed from balance data
				// and deleted, through the clone as in calculateProvisionByQuota.
				if(obj.getFvalordesde().compareTo(accountingDate)>0)
				{
					balanceData.removeVigentValueDateBalance(tvaluedatebalances, obj);
					Helper.getSession().delete(obj);
					Helper.flushTransaction();	
				}
					
			}
			ltvaluedatebalances=null;
		}
	}

}
