/*
 * Consolidates a loan account at the quota of the first own-capital balance: later quotas are
 * expired and their balances are posted through a consolidation transaction. Maturities on the
 * consolidation quota are then brought back to the accounting date. executeNormal loads the
 * account and calls consolidate. consolidate closes provisions from that quota onward and runs
 * ConsolidateACC for accounts that are not active. It then historicizes later quota and
 * quota-category rows, posts the balance items and caps the due dates. The steps share the
 * account, accounting date, financed-charge list, accumulated category totals and firstExpire
 * through instance fields, so they must run in this order on one instance.
 */
package com.torravio.loan.writeoff;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionData;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;
import com.torravio.hb.persistence.trans.Transactionid;
import com.torravio.hb.persistence.trans.TransactionidKey;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.helper.InstallmentHelper;
import com.torravio.installment.ChargeValues;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.acco.regeneration.ConsolidateACC;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.common.LoanHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Maintenance command whose normal path consolidates the account named in the CCUENTA field of the
 * detail, and whose reverse path delegates to ReverseAccountQuotasCategory.
 */
public class ConsolidateWriteOffLoan extends MaintenanceCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Account being processed; processProvision, closeProvision and addItemRequest read this field
	 * rather than a parameter, so it must be set before consolidate runs.
	 */
	private Taccount taccount;

	/**
	 * Accounting date of the request; used as the cap for due dates and as the process and value
	 * date of provision items.
	 */
	private Date accountingDate;

	/**
	 * Category and balance-group pairs of liquidation charges flagged to be distributed over
	 * quotas; rebuilt by setCategoriesDistribution and consulted by financiado.
	 */
	protected List<ChargeValues> mOtherCharges = new ArrayList<ChargeValues>();

	/**
	 * Totals per category gathered from expired quota-category rows; not cleared in this class, so
	 * totals build up for the life of the instance.
	 */
	protected List<ChargeValues> calculateCharges = new ArrayList<ChargeValues>();

	private List<String> categories;

	/**
	 * Due date of the consolidation quota's balance, captured in expireFutureBalances and used as
	 * the expiry of paired debit items in addItem.
	 */
	private Date firstExpire = null;
	
	@Override
	public Detail executeNormal(Detail pDetail) throws Exception {

		// Thread-local state is prepared before any helper lookups or session work below.
		ThreadLocalManager.fillThreadLocal();
		
		getAccount(pDetail); // se setea en el taccount de la clase

		accountingDate = pDetail.getAccountingDate();

		consolidate(taccount, pDetail);

		Helper.flushTransaction();

		return pDetail;
	}

	/**
	 * Public entry point; pDetail supplies the accounting date, the financial request and the
	 * message id that marks expired rows.
	 */
	public void consolidate(Taccount taccount,Detail pDetail) throws Exception {
		accountingDate = pDetail.getAccountingDate();
		// A fresh TransactionData is installed so that postings from this run do not carry over
		// state from an earlier transaction.
		TransactionHelper.setTransactionData(new TransactionData());
		if(TransactionHelper.getTransactionData().getAccountingdate() == null){
			TransactionHelper.getTransactionData().setAccountingdate(accountingDate);
		}
		// Works on a clone, so the item and header changes made below do not alter the request
		// held by pDetail.
		FinancialRequest pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
		pFinancialRequest.setCalculateprovision(false);
		// isquota also posts the provision close, so provisions are settled before any quota rows
		// are touched.
		Integer cuota = isquota(taccount,pFinancialRequest);
		// For any status other than active, ConsolidateACC also runs; it runs before the zero
		// check, so it happens even when no quota was found.
		if(taccount.getCestatuscuenta().compareTo(AccountStatusTypes.ACTIVE.getStatus()) != 0){
			ConsolidateACC cacc = new ConsolidateACC();
			cacc.process(taccount, cuota, pFinancialRequest);
		}
		
		// A zero quota means no own-capital balance was found, and nothing is expired or posted.
		if(cuota.compareTo(Constant.BD_ZERO_INTEGER) != 0){
			consolidateAccountTables(taccount, cuota, pDetail.getMessageId(),accountingDate);
			Helper.flushTransaction();
			consolidateCapital(taccount, cuota, pFinancialRequest);
			Helper.flushTransaction();
			updateTables(taccount,cuota,accountingDate);
		}
		
	}
	
	/**
	 * Brings every due date on the consolidation quota back to the accounting date, so that quota
	 * falls due now. For example, with cuota 5, a balance or quota row on subaccount 5 that is due
	 * after the accounting date gets the accounting date instead.
	 */
	private void updateTables(Taccount taccount, Integer cuota,Date accountingDate)throws Exception{
		AccountBalances accountbalance = new AccountBalances(taccount);
		BalanceList<Tbalance> tbalances = accountbalance.getTbalances().getBalanceBySubAccount(cuota);
		for(Tbalance tsal:tbalances){
			// Only dates later than the accounting date change; earlier ones are left as they
			// were.
			if(tsal.getFvencimiento().compareTo(accountingDate) > 0){
				tsal.setFvencimiento(accountingDate);
				Helper.getSession().saveOrUpdate(tsal);
			}
		}
		List<Tquotasaccount> lTquotasaccount = LoanHelper.getInstance().getQuotasLoanAccount(taccount.getPk().getCpersona_compania(),taccount.getPk().getCcuenta());
		for(Tquotasaccount tcuotas:lTquotasaccount){
			// Rows before the consolidation quota are skipped; only the row equal to cuota is
			// updated.
			if(tcuotas.getPk().getSubcuenta().compareTo(cuota) < 0 ){
				continue;
			}else if(tcuotas.getPk().getSubcuenta().compareTo(cuota) == 0 &&
					tcuotas.getFvencimiento().compareTo(accountingDate) > 0){
				tcuotas.setFvencimiento(accountingDate);
				Helper.getSession().saveOrUpdate(tcuotas);
			}
			// The loop stops at the first row past cuota, which assumes the rows come in ascending
			// subaccount order.
			if(tcuotas.getPk().getSubcuenta().compareTo(cuota) > 0){
				break;
			}			
		}
		
	}
	
	/**
	 * Historicizes quota rows and quota-category rows after cuota, and rebuilds financed category
	 * totals as new rows on cuota itself.
	 */
	private void consolidateAccountTables(Taccount pTaccount,Integer cuota,String pMessageRegister, Date pFechaProceso)throws Exception
	{
		List<Tquotasaccount> lTquotasaccount = LoanHelper.getInstance().getQuotasLoanAccount(pTaccount.getPk().getCpersona_compania(), pTaccount.getPk().getCcuenta());
		List<Tquotascategoriesaccount> listTquotasaccountcategory = InstallmentHelper.getInstance().getListQuotasCategory(pTaccount);
		// Must run before expireQuotasCategory, because categoryUpdate uses mOtherCharges through
		// financiado.
		setCategoriesDistribution(pTaccount);
		BigDecimal totalValueQuota = null;
		expireQuotas(lTquotasaccount, cuota, totalValueQuota, pMessageRegister, pFechaProceso);
		expireQuotasCategory(listTquotasaccountcategory, cuota, pTaccount, pMessageRegister);		
	}
	
	/**
	 * Builds a request for the CONSOLIDATION_CAPITAL event of the account's subsystem and company,
	 * fills it with one item per future balance, and posts it only when at least one item was
	 * added.
	 */
	private void consolidateCapital(Taccount pTaccount,Integer cuota,FinancialRequest pFinancialRequest)throws Exception{
		String event = "CONSOLIDATION_CAPITAL";
		System.out.println("***** EarlyLoanCancellationCommand consolidateCapital ");
		Tsubsystemtransactionevent regenerationEvent = FinancialHelper.getInstance().getTsubsystemtransactionevent(pTaccount.getCsubsistema(),event,pTaccount.getPk().getCpersona_compania());
		Transaction transaction = new Transaction(regenerationEvent.getCsubsistema_transaccion(),regenerationEvent.getCtransaccion(),regenerationEvent.getVersiontransaccion());
		
		// A missing movement sequence defaults to 0; a value already set is kept.
		if (pFinancialRequest.getSequencemovement() == null) {
			pFinancialRequest.setSequencemovement(0);
		}
		pFinancialRequest.setMode("N");
		pFinancialRequest.setSubsystem(regenerationEvent.getCsubsistema_transaccion());
		pFinancialRequest.setTransaction(regenerationEvent.getCtransaccion());
		pFinancialRequest.setVersion(regenerationEvent.getVersiontransaccion());
		// Items left from the provision close in processProvision are dropped so they are not
		// posted a second time.
		pFinancialRequest.cleanItems();
		expireFutureBalances(pFinancialRequest, transaction, pTaccount, cuota, regenerationEvent.getRubro());
		pFinancialRequest.setCalculateprovision(false);
		if (!pFinancialRequest.getItems().isEmpty()) {
			new FinancialTransaction(pFinancialRequest,TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
			
		}
		
	}

	/**
	 * Adds an item for each balance on a quota after pBeginCalculationPeriod, iterating over a
	 * clone of the balance list.
	 */
	private void expireFutureBalances(FinancialRequest pFinancialRequest,Transaction pTransaction,Taccount pTaccount, Integer pBeginCalculationPeriod,Integer pRubro) throws Exception {

		AccountBalances accountBalances = new AccountBalances(pTaccount);
		BalanceList<Tbalance> lBalances = accountBalances.getTbalances();
		BalanceList<Tbalance> lOriginalbalances = (BalanceList<Tbalance>) lBalances.clone();
		String estatusCuenta = "";
		for (Tbalance obj : lOriginalbalances) {

			// The due date and status of a balance on the consolidation quota itself are
			// remembered; rows met after it use those values in addItem, so iteration order
			// matters. The balance is then skipped, as are earlier quotas, rows with ssubcuenta
			// above zero, and SAL balances whose amount is zero.
			if (obj.getPk().getSubcuenta().compareTo(pBeginCalculationPeriod) == 0) {
				firstExpire = obj.getFvencimiento();
				estatusCuenta = obj.getCestatuscuenta();
			}if (obj.getPk().getSubcuenta().intValue() <= pBeginCalculationPeriod.intValue()
					|| obj.getPk().getSsubcuenta().intValue() > 0
					|| (obj.getCtiposaldocategoria().compareTo("SAL") == 0 && obj
					.getSaldomonedacuenta().compareTo(Constant.BD_ZERO) == 0)) {
				continue;
			}
			addItem(pFinancialRequest, pTransaction, obj, pBeginCalculationPeriod, pRubro,estatusCuenta);
		}
	}
	
	/**
	 * Returns the subaccount of the first own-capital balance matched with flag "1", after closing
	 * provisions from that subaccount onward; returns zero when that first entry is null.
	 */
	private Integer isquota(Taccount taccount,FinancialRequest pFinancialRequest)throws Exception{
		AccountBalances accountbalances = new AccountBalances(taccount);
		BalanceList<Tbalance> listcapital = accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.OWN_CAPITAL.getCategory(),"1");
		Tbalance aux = listcapital.get(0);
		if(aux != null){
			processProvision(listcapital,pFinancialRequest,aux.getPk().getSubcuenta());
			return aux.getPk().getSubcuenta();	
		}else{
			return Constant.BD_ZERO_INTEGER;	
		}
		
	}

	/**
	 * Collects provision-close items for the accrual balances of every capital subaccount from
	 * quota onward, then posts them in one transaction and flushes.
	 */
	private void processProvision(BalanceList<Tbalance> listcapital,FinancialRequest pFinancialRequest,Integer quota)throws Exception{
		// Reads the field taccount rather than a parameter.
		AccountBalances accountbalances = new AccountBalances(taccount);
		BalanceList<Tbalance> acc = accountbalances.getTbalances().getBalanceAccCategory();
		pFinancialRequest.cleanItems();
		for(Tbalance balance:listcapital){

			// Capital rows on earlier subaccounts are ignored.
			if(balance.getPk().getSubcuenta().compareTo(quota) < 0 ){
				continue;
			}
			
			BalanceList<Tbalance> accquotas = acc.getBalanceBySubAccount(balance.getPk().getSubcuenta());
			if(!accquotas.isEmpty()){
				closeProvision(accquotas,pFinancialRequest);
			}
		
		}
		if(!pFinancialRequest.getItems().isEmpty()){
			new FinancialTransaction(pFinancialRequest,TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
			Helper.flushTransaction();
		}
	}
	
	/**
	 * Points the request at the CLOSE_PROVISION event and adds an item for each accrual balance
	 * that passes the checks in addItemRequest.
	 */
	private void closeProvision(BalanceList<Tbalance> accquotas,FinancialRequest pFinancialRequest)throws Exception{
		Tsubsystemtransactionevent event = FinancialHelper.getInstance().getTsubsystemtransactionevent(taccount.getCsubsistema(), ProcessTypes.CLOSE_PROVISION.getProcess(), taccount.getPk().getCpersona_compania());
		Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(), event.getVersiontransaccion());
		
		
		pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
		pFinancialRequest.setTransaction(event.getCtransaccion());
		pFinancialRequest.setVersion(event.getVersiontransaccion());
		for(Tbalance tbalance:accquotas){
			// Process and value dates are reset to the accounting date for each balance; the value
			// stays the same every time.
			pFinancialRequest.setProcessdate(accountingDate);
			pFinancialRequest.setValuedate(accountingDate);
			addItemRequest(pFinancialRequest, tbalance,transaction);
		}
		

	}
	
	/**
	 * Adds a zero-value accrual item that settles the daily provision of one balance. Only ACC
	 * balances flagged principal "1" qualify.
	 */
	private void addItemRequest(FinancialRequest pFinancialRequest, Tbalance pTbalance,Transaction pTransaction) throws Exception {
		if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0)
			return;

		if (pTbalance.getPrincipal().compareTo("1") != 0)
			return;
		Tsubsystemcategorygroup group = FinancialHelper	.getInstance()
		.getTsubsystemcategorygroup(pTbalance.getPk().getCategoria(),pTbalance.getPk().getCgrupobalance(),pTbalance.getCsubsistema(),pTbalance.getPk().getCpersona_compania());
		
		// Only groups that provision up to FVE or FPA qualify; any other value adds no item.
		if (group.getProvisionahasta().compareTo("FVE") != 0
					&& group.getProvisionahasta().compareTo("FPA") != 0)
						return;
		Titemdefinition titemdefinition = pTransaction.getTitemdefinition(pTbalance.getPk().getCategoria(),pTbalance.getPk().getCgrupobalance(),pTbalance.getCestatuscuenta());
			
		ItemRequest itemdeb = new ItemRequest(titemdefinition.getPk().getRubro(),taccount.getPk().getCpersona_compania(),taccount.getPk().getCcuenta(),
		pTbalance.getPk().getSubcuenta(),Constant.BD_ZERO,taccount.getCmoneda());
		itemdeb.setAccountstatus(pTbalance.getCestatuscuenta());
		// The item's expiry is the earlier of the balance's due date and the accounting date;
		// accrual is computed up to that maturity.
		if(pTbalance.getFvencimiento().compareTo(accountingDate) > 0){
			itemdeb.setExpirationdate(accountingDate);
		}else{
			itemdeb.setExpirationdate(pTbalance.getFvencimiento());
		}
		itemdeb.setAccrualTo(BalanceConstant.ACCRUAL_UP_MATURITY);
		itemdeb.setRoundbalance(true);
		itemdeb.setUpdateDailyProvisionToZero(true);
		itemdeb.setRepeating(true);
		pFinancialRequest.addItem(itemdeb);
		}
	
	/**
	 * Does not load the account from pDetail; it passes whatever taccount currently holds to the
	 * reverse command.
	 */
	@Override
	public Detail executeReverse(Detail pDetail) throws Exception {
		ReverseAccountQuotasCategory re = new ReverseAccountQuotasCategory();
		re.setpTaccount(taccount);
		re.executeNormal(pDetail);
		Helper.flushTransaction();
		return pDetail;
	}

	/**
	 * Sets taccount from the CCUENTA field and the company of the detail.
	 */
	private void getAccount(Detail pDetail) throws Exception {
		String account = pDetail.findFieldByName("CCUENTA").getStringValue();
		taccount = GeneralHelper.getInstance().getTaccount(account, pDetail.getCompany());
	}
	

	/**
	 * Rebuilds mOtherCharges from the account's liquidation entries whose distribuyecuota flag is
	 * "1". Each entry is resolved through its item definition to a category, balance group and
	 * company.
	 */
	private void setCategoriesDistribution(Taccount pTaccount)throws Exception{

		AccountHelper ach = new AccountHelper();
		mOtherCharges.clear();
		List<Tliquidationaccount> listliquidation = ach.getLiquidationAccount(pTaccount.getPk().getCpersona_compania(), pTaccount.getPk().getCcuenta());
		for(Tliquidationaccount liquidationaccount: listliquidation)
		{
			if(liquidationaccount.getDistribuyecuota().compareTo("1") == 0)
			{
				TitemdefinitionKey itemdefinitionKey = new TitemdefinitionKey(liquidationaccount.getCsubsistema(), liquidationaccount.getCtransaccion(), liquidationaccount.getVersiontransaccion(), liquidationaccount.getRubro());
				Titemdefinition itemdefinition = (Titemdefinition)Helper.getBean(Titemdefinition.class, itemdefinitionKey);
				ChargeValues chargeValue = new ChargeValues();
				chargeValue.setCategory(itemdefinition.getCategoria());
				chargeValue.setCbalanceGroup(itemdefinition.getCgrupobalance());
				chargeValue.setCompania(itemdefinition.getCpersona_compania());
				mOtherCharges.add(chargeValue);
			}
		}
	}
	
	/**
	 * Historicizes each quota row after pBeginCalculationPeriod whose ssubcuenta is zero. A clone
	 * stamped with the message id, an fhasta of now, the matching partition and a payment date of
	 * pFechaProceso is saved, and the current row is deleted.
	 */
	private void expireQuotas(List<Tquotasaccount> lTquotasaccount,Integer pBeginCalculationPeriod,BigDecimal totalValueQuota,String pMessageRegister, Date pFechaProceso) throws Exception
	{
		for (Tquotasaccount tquotasaccount : lTquotasaccount) 
		{
			if (tquotasaccount.getPk().getSubcuenta().intValue() <= pBeginCalculationPeriod.intValue()|| tquotasaccount.getPk().getSsubcuenta().intValue() > 0) 
			{
				continue;
			}
			if(totalValueQuota== null)
			{
				totalValueQuota = tquotasaccount.getCapital().add(tquotasaccount.getInteres());
			}
			// fhasta is part of the key, so the clone is a separate row and the save adds the
			// historical version rather than updating the current one.
			Tquotasaccount oldTquota =(Tquotasaccount)tquotasaccount.cloneMe();
			Timestamp dateTo = ApplicationDates.getDBTimestamp();
			oldTquota.setNumeromensaje_caducidad(pMessageRegister);
			oldTquota.getPk().setFhasta(dateTo);
			oldTquota.getPk().setFparticion(FormatDates.formatFPartition(dateTo));
			oldTquota.setFpago(pFechaProceso);
            Helper.getSession().saveOrUpdate(oldTquota);
			// Each row is flushed on its own, so the delete and the save are sent before the next
			// row is handled.
			Helper.getSession().delete(tquotasaccount);
            Helper.flushTransaction();
		}
	}

	/**
	 * For each category row after the consolidation quota, the amounts are gathered when
	 * isValidCategory rejects the category, and the row is then always historicized.
	 * addNewCategories then writes the gathered totals onto the consolidation quota.
	 */
	private void expireQuotasCategory(List<Tquotascategoriesaccount> listTquotasaccountcategory,Integer pBeginCalculationPeriod,Taccount pTaccount, String pMessageRegister) 
	throws Exception {
		for (Tquotascategoriesaccount tquotascategoriesaccount : listTquotasaccountcategory) {

			if (tquotascategoriesaccount.getPk().getSubcuenta().intValue() <= pBeginCalculationPeriod.intValue()
					|| tquotascategoriesaccount.getPk().getSsubcuenta().intValue() > 0) {
				continue;
			}
		if(!LoanHelper.getInstance().isValidCategory(tquotascategoriesaccount.getPk().getCategoria(), tquotascategoriesaccount.getPk().getCgrupobalance(), tquotascategoriesaccount.getPk().getCpersona_compania()))
		{
			categoryUpdate(tquotascategoriesaccount);
		}
		// Runs for every row that passes the skip test, whether or not its amounts were gathered.
		deleteQuotaCategory(tquotascategoriesaccount, pMessageRegister);
	}
		// Called once after the loop, so each category gets a single new row holding all the
		// amounts gathered from later quotas.
		addNewCategories(pTaccount.getPk().getCcuenta(), pBeginCalculationPeriod, pMessageRegister);
}
	
	/**
	 * Same clone-save-delete pattern as expireQuotas, without a payment date.
	 */
	private void deleteQuotaCategory(Tquotascategoriesaccount tquotascategoriesaccount,String pMessageRegister) throws Exception
	{
		Tquotascategoriesaccount oldcategory = (Tquotascategoriesaccount)tquotascategoriesaccount.cloneMe();
		Timestamp dateTo = ApplicationDates.getDBTimestamp();
		oldcategory.setNumeromensaje_caducidad(pMessageRegister);
		oldcategory.getPk().setFhasta(dateTo);
		oldcategory.getPk().setFparticion(FormatDates.formatFPartition(dateTo));
		Helper.getSession().saveOrUpdate(oldcategory);
		Helper.getSession().delete(tquotascategoriesaccount);
		Helper.flushTransaction();
	}

	/**
	 * True when the category and balance group match an entry of mOtherCharges.
	 */
	private Boolean financiado(String categoria,String cbalance)
	{
		for(ChargeValues calculateValue: this.mOtherCharges)
		{
			if (calculateValue.getCategory().compareTo(categoria) == 0
					&& calculateValue.getCbalanceGroup().compareTo(cbalance) == 0)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds the row's category value and debtor value to calculateCharges, but only for financed
	 * categories; other rows change nothing. Entries are matched on category alone. For example,
	 * rows of the same category worth 10 and 15 leave one entry of 25.
	 */
	private void categoryUpdate(Tquotascategoriesaccount tquotascategoriesaccount)
	{
		Boolean nuevo= false;
		Boolean fin = financiado(tquotascategoriesaccount.getPk().getCategoria(),tquotascategoriesaccount.getPk().getCgrupobalance()); 
		Integer cont = Constant.BD_ZERO_INTEGER;
		// An empty list means the first financed row always opens a new entry.
		if(calculateCharges.isEmpty() && fin)
		{
			nuevo= true;
		}
		if(fin && !nuevo)
		{
			for(ChargeValues chargeValue:calculateCharges)
			{
				
				// With entries A and B and a row of category B, A does not match and cont moves to
				// 1; B then matches, is updated in place at index 1 and the loop stops.
				if(tquotascategoriesaccount.getPk().getCategoria().compareTo(chargeValue.getCategory())==0)
				{
				 chargeValue.setValue(chargeValue.getValue().add(tquotascategoriesaccount.getValorcategoria()));
				 chargeValue.setTariffRate(chargeValue.getTariffRate().add(tquotascategoriesaccount.getValordeudorcategoria()));
				 calculateCharges.set(cont, chargeValue);
				 nuevo= false;
				 break;
				}
				else
				{
					nuevo= true;
					cont ++;
				}
				
			}
		}
		// Also reached when no existing entry shares the row's category.
		if(nuevo)
		{
			ChargeValues chargeValue = new ChargeValues();
			chargeValue.setValue(BigDecimal.ZERO);
			chargeValue.setTariffRate(BigDecimal.ZERO);
			chargeValue.setCategory(tquotascategoriesaccount.getPk().getCategoria());
			chargeValue.setCompania(tquotascategoriesaccount.getPk().getCpersona_compania());
			chargeValue.setCbalanceGroup(tquotascategoriesaccount.getPk().getCgrupobalance());
			chargeValue.setValue(tquotascategoriesaccount.getValorcategoria());
			chargeValue.setTariffRate(tquotascategoriesaccount.getValordeudorcategoria());
			calculateCharges.add(chargeValue);
		}
		
	}
		
	/**
	 * Writes one quota-category row per gathered total on quota pBeginCalculationPeriod with
	 * ssubcuenta 0 and the default expiry timestamp.
	 */
	private void addNewCategories(String cuenta,Integer pBeginCalculationPeriod,String pMessageRegister) throws Exception
	{
		for(ChargeValues chargeValue: calculateCharges)
		{
			 TquotascategoriesaccountKey key = new TquotascategoriesaccountKey(
					cuenta,
					pBeginCalculationPeriod,
					Constant.BD_ZERO_INTEGER, 
					"299912",
					chargeValue.getCategory(),
					chargeValue.getCbalanceGroup(), 
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
					chargeValue.getCompania());
					// If a current row already exists under that key, its amounts are added to the
					// total and the row is historicized before the new row is saved. For example,
					// a total of 25 and an existing 40 give a new row of 65. The addition is made
					// on the entry itself.
					Tquotascategoriesaccount actual = (Tquotascategoriesaccount)Helper.getBean(Tquotascategoriesaccount.class, key);
					if(actual != null)
					{
						chargeValue.setValue(chargeValue.getValue().add(actual.getValorcategoria()));
						chargeValue.setTariffRate(chargeValue.getTariffRate().add(actual.getValordeudorcategoria()));
						deleteQuotaCategory(actual, pMessageRegister);
						actual = null;
					}
					Tquotascategoriesaccount nuevo = new Tquotascategoriesaccount(key,ApplicationDates.getDBTimestamp());
					nuevo.setNumeromensaje(pMessageRegister);
					nuevo.setValorcategoria(chargeValue.getValue());
					nuevo.setValordeudorcategoria(chargeValue.getTariffRate());
	        		Helper.saveOrUpdate(nuevo);
	                Helper.flushTransaction();
		}
	}
	
	/**
	 * Builds a credit item for the full balance amount of a later quota. When the transaction's
	 * completarrubros flag is "1", a paired item on rubro_par is added before it.
	 */
	public void addItem(FinancialRequest pFinancialRequest,Transaction pTransaction, Tbalance pTbalance,Integer pSubaccount, Integer pRubro,String estatusCuenta) throws Exception {
		
		Titemdefinition itemDefinition = null;
		// For an active balance with the event's rubro given, that rubro's definition is used;
		// otherwise the definition is looked up by category, group and the balance's status.
		if (pTbalance.getCestatuscuenta().compareTo(AccountStatusTypes.ACTIVE.getStatus()) == 0 && pRubro != null) {
			itemDefinition = pTransaction.getTitemdefinition(pRubro);
		}else{
			itemDefinition = pTransaction.getTitemdefinition(pTbalance.getPk().getCategoria(),pTbalance.getPk().getCgrupobalance(),pTbalance.getCestatuscuenta());
		}
		ItemRequest itemcre = new ItemRequest(itemDefinition.getPk().getRubro(), pTbalance.getPk().getCpersona_compania(),
				pTbalance.getPk().getCcuenta(),pTbalance.getPk().getSubcuenta(),
				pTbalance.getSaldomonedacuenta(),pTbalance.getPk().getCmoneda_cuenta());
		
		itemcre.setRepeating(true);
		itemcre.setAccountstatus(pTbalance.getCestatuscuenta());
		itemcre.setExpirationdate(pTbalance.getFvencimiento());
		itemcre.setDebitcredit(itemDefinition.getDebitocredito());
		itemcre.setExpirecategory(true);
		
		TransactionidKey ttranskey = new TransactionidKey(pFinancialRequest.getSubsystem(), pFinancialRequest.getTransaction(), pFinancialRequest.getVersion());
		Transactionid transacid = (Transactionid) Helper.getBean(Transactionid.class, ttranskey);
		// With no Transactionid row, or a flag other than "1", only the credit item is added.
		if (transacid != null) {
			if (transacid.getCompletarrubros() != null && transacid.getCompletarrubros().compareTo("1") == 0) {
				ItemRequest itemdeb = new ItemRequest(itemDefinition.getRubro_par(), pTbalance.getPk().getCpersona_compania(),
						pTbalance.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(), pTbalance.getSaldomonedacuenta(),
						pTbalance.getPk().getCmoneda_cuenta());
				itemdeb.setRepeating(true);
				Titemdefinition coupleItem = pTransaction.getTitemdefinition(itemDefinition.getRubro_par());
				// A paired definition without a status keeps the balance's own status and quota.
				// One with a status books the amount on the consolidation quota pSubaccount, using
				// the status and due date captured in expireFutureBalances.
				if(coupleItem.getCestatuscuenta()==null){
					itemdeb.setAccountstatus(pTbalance.getCestatuscuenta());
					itemcre.setExpirecategory(true);
				}else{
					itemdeb.setAccountstatus(estatusCuenta);
					itemdeb.setExpirationdate(firstExpire);
					itemdeb.setSubaccount(pSubaccount);
					itemdeb.setSSubaccount(0);
					itemdeb.setDebitcredit(coupleItem.getDebitocredito());
				}
				pFinancialRequest.addItem(itemdeb);
			}
		}
		
		pFinancialRequest.addItem(itemcre);
	}

	public Taccount getTaccount() {
		return taccount;
	}
	
	/**
	 * Lets a caller set the account before calling consolidate or executeReverse directly, since
	 * neither of them loads it.
	 */
	public void setTaccount(Taccount taccount) {
		this.taccount = taccount;
	}

}
