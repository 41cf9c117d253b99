/*
 * Writes off a loan account by posting a chain of financial transactions against its balances. It
 * tops up the provision to cover the remaining capital and closes the interest accrual provision.
 * It then moves balances to write-off status using the category transfer configuration, books
 * capital to order accounts (item code 3) and clears it (code 2), and posts the remaining capital
 * (code 1) and a configured overdue residual. executeNormal runs this from a Detail carrying a
 * CCUENTA field. castigo runs a variant that also rewrites the rating, copies reduced capital,
 * regenerates the provision and marks the account with the CASTIGADO status. The steps share state
 * through the taccount, categories, accountingDate and maxDate fields, so fillRatings must run
 * before any step that reads maxDate, and loadCategories before any step that reads categories.
 */
package com.torravio.loan.writeoff;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.common.provision.GeneralProvision;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Taccountratings;
import com.torravio.hb.persistence.acco.TaccountratingsKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategorytransfer;
import com.torravio.hb.persistence.fin.Tcategorytransferdetail;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.batch.helper.ProcessTypes;
import com.torravio.loan.helper.ScoreHelper;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;

/**
 * Maintenance command whose fields carry per-account state between steps; each call to
 * executeNormal or castigo overwrites taccount (executeNormal only), categories, maxDate and
 * accountingDate (castigo only), so one instance handles one account at a time.
 */
public class WriteOffLoan extends MaintenanceCommand {
	/**
	 * Category of the already-booked provision; getReducedCapital reads it in balance group "1" on
	 * subaccount 0.
	 */
	private static final String PROVISIONCATEGORY = "PRVICB";
	/**
	 * The account every item is built for; helper methods read this field rather than any
	 * parameter, so it must point at the account being processed before castigo runs.
	 */
	private Taccount taccount;
	/**
	 * Result of the most recent loadCategories call; processCategory and transferDefaultOverdue
	 * read it, and each new load replaces it.
	 */
	private List<Tcategorytransferdetail> categories;
	/**
	 * Finds the transfer detail rows for one source category/group, company and current account
	 * status, limited to the given transaction event; subsystem and company come from taccount.
	 */
	private static final String CATEGORIES_TO_TRANSFER_HQL = "FROM com.torravio.hb.persistence.fin.Tcategorytransferdetail t WHERE t.pk.csubsistema = :subsistema AND t.pk.categoria = :categoria AND t.pk.cgrupobalance = :grupobalance AND t.pk.cpersona_compania = :compania AND t.pk.cestatuscuenta_actual = :estatusactual AND t.csubsistema_transaccion = :subtransaccion AND t.ctransaccion = :transaccion AND t.versiontransaccion = :vtransaccion";
	/**
	 * Same filter plus the detail category, group and company of one balance, so it is expected to
	 * resolve to a single row through getObject.
	 */
	private static final String SPECIFIC_CATEGORY_TO_TRANSFER_HQL = "FROM com.torravio.hb.persistence.fin.Tcategorytransferdetail t WHERE t.pk.csubsistema = :subsistema AND t.pk.categoria = :categoria AND t.pk.cgrupobalance = :grupobalance AND t.pk.cpersona_compania = :compania AND t.pk.categoria_detalle = :categoriadetalle AND t.pk.cgrupobalance_detalle = :grupobalancedetalle AND t.pk.cpersona_companiadetalle = :companiadetalle AND t.pk.cestatuscuenta_actual = :estatusactual AND t.csubsistema_transaccion = :subtransaccion AND t.ctransaccion = :transaccion AND t.versiontransaccion = :vtransaccion";
	/**
	 * Set only by castigo from the detail; drives process dates, value dates, rating dates and the
	 * write-off date in the castigo path.
	 */
	private Date accountingDate;
	/**
	 * Written to the loan account's numerooficio by updateTloanaccount; no code here assigns it
	 * after initialisation.
	 */
	private String oficio = "";
	/**
	 * Account status given to write-off items on non-zero subaccounts and, at the end of castigo,
	 * to the account itself.
	 */
	private static final String CASTIGADO="005";
	/**
	 * Filled by fillRatings from ScoreHelper; executeNormal matches capital balance maturities
	 * against it to find the balance that keeps the overdue residual.
	 */
	private Date maxDate;


	@Override
public Detail executeNormal(Detail pDetail) throws Exception {

		// Prepares the thread-local context that FinancialTransaction relies on; paired with
		// cleanThreadLocal at the end.
		ThreadLocalManager.fillThreadLocal();
		String account =pDetail.findFieldByName("CCUENTA").getStringValue();
		taccount = GeneralHelper.getInstance().getTaccount(account,pDetail.getCompany());

		// The loan account row currently in force is the one keyed with the default expiry
		// timestamp.
		TloanaccountKey tloanaccountKey = new TloanaccountKey(account,
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
				pDetail.getCompany());
		Tloanaccount tloanaccount = (Tloanaccount) Helper.getBean(Tloanaccount.class,
				tloanaccountKey);
		AccountBalances accountbalances = new AccountBalances(taccount);
		TaccountratingsKey key = new TaccountratingsKey(taccount.getPk()
				.getCcuenta(),
				taccount.getPk().getCpersona_compania(),
				FormatDates.getDefaultExpiryTimestamp());
		Taccountratings taccountratings = (Taccountratings) Helper
				.getBean(Taccountratings.class, key);
		// Besides returning the rating, fillRatings sets maxDate, which transferToOrder and
		// cleanBalance use below.
		taccountratings = fillRatings(taccountratings, account, key, pDetail, tloanaccount);
		// Capital is measured as of the day before the rating due date, e.g. a due date of 10
		// March reads the balance outstanding on 9 March.
		Dates dates = new Dates(taccountratings.getFvencimientocalificacion());
		dates.addField(Calendar.DAY_OF_YEAR, -1);
		BigDecimal capital = accountbalances.getOutstandingCategoryBalance(BalanceTypes.OWN_CAPITAL.getCategory(), dates.getDate());
		// Independent copy of capital, so getReducedCapital can replace it while capital keeps the
		// gross figure for cleanBalance.
		BigDecimal value = new BigDecimal(capital.toString());
		value = getReducedCapital(accountbalances, value, capital);
		// Posts the provision shortfall when value is positive and then raises the rating; must
		// run before the provision is closed below.
		completeProvision(value, pDetail, taccountratings);
		BigDecimal vencido = getDefaultOverdueValue(pDetail);
		// processProvision and the later steps build their own clones, so this reference keeps the
		// detail's original request data.
		FinancialRequest pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
		BalanceList<Tbalance> balanceList = accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.OWN_INTEREST.getCategory());
		Iterator<Tbalance> iterator = balanceList.iterator();
		Tbalance provisioningQuota = null;
		// Closes the accrual provision of every interest balance in status 003 or 004 and keeps
		// the last such balance.
		provisioningQuota = processProvision(iterator, pFinancialRequest, provisioningQuota, pDetail);
		Tsubsystemtransactionevent event=FinancialHelper.getInstance().getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(), "LOANWRITEOFF", pFinancialRequest.getCompany());
		// Mutates dates by one day, bringing it back to the rating due date.
		transferToWriteOffStatus(pDetail, event, dates, accountbalances);
		Tbalance mostOverdueBalance=null;
		// Books each capital balance to order; the one maturing on maxDate is returned as the
		// balance that keeps the overdue residual.
		mostOverdueBalance = transferToOrder(accountbalances, pDetail, event, new Dates(maxDate), vencido, mostOverdueBalance);
		// Re-read after the order postings so cleanBalance iterates the current capital balances
		// of group "1".
		balanceList = accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.OWN_CAPITAL.getCategory(), "1");
		Iterator<Tbalance> itr=balanceList.iterator();
		cleanBalance(itr, pFinancialRequest, pDetail, event, new Dates(maxDate), vencido, capital, mostOverdueBalance);
		// Posts the residual of the matched balance to its configured transfer category when the
		// parameter value is positive.
		transferDefaultOverdue(vencido, mostOverdueBalance, event, pFinancialRequest, pDetail);
		ThreadLocalManager.cleanThreadLocal();
		return pDetail;
	}

	/**
	 * Adds a reversal pair only when both reverse item codes are configured; both items use the
	 * same amount, subaccount, current status and maturity, and zero the daily provision.
	 */
	private void getReverseRecords(
			Tcategorytransferdetail categoryTransferDetail, Tbalance pBalance,
			BigDecimal pAmount, FinancialRequest pFinancialRequest) throws Exception {
		if (categoryTransferDetail.getRubro_reversodebito()!=null && categoryTransferDetail.getRubro_reversocredito()!=null)
        {
            if (categoryTransferDetail.getRubro_reversocredito() == null)
            	throw new TorravioException("FIN036", "RUBRO REVERSO NO PUEDE SER NULO EN TCATEGORIATRASPASOSDETALLE", new Object[0]);
            ItemRequest itemdeb_rev = new ItemRequest(categoryTransferDetail.getRubro_reversodebito(),
                                                      taccount.getPk().getCpersona_compania(),
                                                      taccount.getPk().getCcuenta(),
                                                      pBalance.getPk().getSubcuenta(),
                                                      pAmount,
                                                      taccount.getCmoneda());
            itemdeb_rev.setAccountstatus(categoryTransferDetail.getPk().getCestatuscuenta_actual());
            itemdeb_rev.setExpirationdate(pBalance.getFvencimiento());
            itemdeb_rev.setUpdateDailyProvisionToZero(true);
            ItemRequest itemcre_rev = new ItemRequest(categoryTransferDetail.getRubro_reversocredito(),
                                                      taccount.getPk().getCpersona_compania(),
                                                      taccount.getPk().getCcuenta(),
                                                      pBalance.getPk().getSubcuenta(),
                                                      pAmount,
                                                      taccount.getCmoneda());
            itemcre_rev.setAccountstatus(categoryTransferDetail.getPk().getCestatuscuenta_actual());
            itemcre_rev.setExpirationdate(pBalance.getFvencimiento());
            itemcre_rev.setUpdateDailyProvisionToZero(true);
            // The credit reversal goes in before the debit reversal.
            pFinancialRequest.addItem(itemcre_rev);
            pFinancialRequest.addItem(itemdeb_rev);
        }
	}

	/**
	 * For each loaded transfer detail, collects the account balances in its detail category and
	 * group and transfers each one.
	 */
	private void processCategory(AccountBalances accountbalances,
			FinancialRequest pFinancialRequest, Tcategorytransfer obj, Tsubsystemtransactionevent event) throws Exception {
		for (Tcategorytransferdetail categoryToTransfer : this.categories) {
			BalanceList<Tbalance> balanceList;
			balanceList = accountbalances.getTbalances().getBalanceByCategory(categoryToTransfer.getPk().getCategoria_detalle(),categoryToTransfer.getPk().getCgrupobalance_detalle());
			transfer(balanceList, pFinancialRequest, obj, event);
		}
	}

	/**
	 * Walks the interest balances; each one in status 003 or 004 gets its provision closed through
	 * a fresh clone of the detail's request, so no items carry over between closings. Returns the
	 * last matching balance, or the value passed in when none match; reassigning pFinancialRequest
	 * here does not change the caller's variable.
	 */
	private Tbalance processProvision(Iterator<Tbalance> iterator,
			FinancialRequest pFinancialRequest, Tbalance provisioningQuota, Detail pDetail) throws Exception {
		while (iterator.hasNext()) {
		    pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
		    pFinancialRequest.cleanItems();
		    Tbalance balance = iterator.next();
			if (balance.getCestatuscuenta().compareTo("003")==0 || balance.getCestatuscuenta().compareTo("004")==0) {
				provisioningQuota=balance;
				closeProvision(balance.getPk().getSubcuenta(), pFinancialRequest);
			}
		}
		return provisioningQuota;
	}

	private void regenerateProvision(AccountBalances accountbalances,
			Tbalance provisioningQuota, FinancialRequest pFinancialRequest) throws Exception {
		BalanceList<Tbalance> balanceList = accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.WRITEOFF_CAPITAL.getCategory(),"71");
		Tbalance quota = (Tbalance) balanceList.getBalanceByCategory(BalanceTypes.WRITEOFF_CAPITAL.getCategory(),provisioningQuota.getPk().getSubcuenta(), provisioningQuota.getPk().getSsubcuenta(), provisioningQuota.getPk().getCsucursal(), provisioningQuota.getPk().getCoficina(), provisioningQuota.getPk().getCmoneda_cuenta());
		balanceList.clear();
		balanceList.add(quota);
		pFinancialRequest.setProcessdate(pFinancialRequest.getAccountingDate());

		pFinancialRequest.setValuedate(pFinancialRequest.getAccountingDate());
		new GeneralProvision(balanceList, pFinancialRequest, false);
		quota = accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.OWN_INTEREST.getCategory(),"71").get(0);
		Helper.saveOrUpdate(quota);
	}

	/**
	 * Posts one FinancialTransaction per balance. The amount comes from BalanceHelper at the
	 * accounting date, bounded by the category group's provisionahasta setting.
	 */
	private void transfer(BalanceList<Tbalance> balanceList,FinancialRequest pFinancialRequest, Tcategorytransfer obj, Tsubsystemtransactionevent event) throws Exception {
		Iterator<Tbalance> itr = balanceList.iterator();
		while (itr.hasNext()) {
			Tbalance balance =itr.next();
		    TsubsystemcategorygroupKey key =
		 			new TsubsystemcategorygroupKey(balance.getPk().getCategoria(), balance.getPk().getCgrupobalance(),
		 					balance.getCsubsistema(), balance.getPk().getCpersona_compania(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			Tsubsystemcategorygroup tsubsystemcategorygroup=(Tsubsystemcategorygroup)Helper.getBean(Tsubsystemcategorygroup.class,key);
			BigDecimal saldo = BalanceHelper.getAmountFromBalance(balance, pFinancialRequest.getAccountingDate(), false, tsubsystemcategorygroup.getProvisionahasta());
		    // The request is reused across balances, so its items are cleared before each
		    // balance's postings are added.
		    pFinancialRequest.cleanItems();
		    // The detail row is keyed by both the target category (obj) and the source balance's
		    // own category, group, company and status.
		    Tcategorytransferdetail specificCategory = loadSpecificCategoryToTransfer(balance.getCsubsistema(), obj.getPk().getCategoria(),obj.getPk().getCgrupobalance(),obj.getPk().getCpersona_compania(),
		    		balance.getPk().getCategoria(), balance.getPk().getCgrupobalance(), balance.getPk().getCpersona_compania(), balance.getCestatuscuenta(),event.getCsubsistema_transaccion(),event.getCtransaccion(),event.getVersiontransaccion());
			addTransferItemRequest(pFinancialRequest, balance, saldo, specificCategory);
    		new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
		}
	}

	/**
	 * Only runs when the configured overdue value is positive. It uses the first transfer detail
	 * loaded for the matched balance's category, group and status, so at least one such row must
	 * exist, and posts that balance's full account-currency amount.
	 */
	private void transferDefaultOverdue(BigDecimal vencido, Tbalance mostOverdueBalance, Tsubsystemtransactionevent event, FinancialRequest pFinancialRequest, Detail pDetail) throws Exception {
		BigDecimal saldo;
		if (vencido.compareTo(BigDecimal.ZERO) > 0) {
			loadCategories(mostOverdueBalance.getPk().getCategoria(),mostOverdueBalance.getPk().getCgrupobalance(), mostOverdueBalance.getCestatuscuenta(), event.getCsubsistema_transaccion(), event.getCtransaccion(), event.getVersiontransaccion());
			Tcategorytransferdetail categoryToTransfer = this.categories.get(0);
	        pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
	        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
	        pFinancialRequest.setTransaction(event.getCtransaccion());
	        pFinancialRequest.setVersion(event.getVersiontransaccion());
	    	pFinancialRequest.cleanItems();
	    	saldo=mostOverdueBalance.getSaldomonedacuenta();
			addTransferItemRequest(pFinancialRequest, mostOverdueBalance, saldo, categoryToTransfer);
    		new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
		}
}

	/**
	 * Executed after transferToOrder. Each capital balance of group "1" gets a code-2 item for its
	 * amount. The balance maturing on the given date keeps the residual back, e.g. 1000 minus 50
	 * gives 950, and does not expire its category, while every other balance is posted whole and
	 * expires.
	 */
	private void cleanBalance(Iterator<Tbalance> itr, FinancialRequest pFinancialRequest, Detail pDetail, Tsubsystemtransactionevent event, Dates dates, BigDecimal vencido, BigDecimal capital, Tbalance mostOverdueBalance) throws Exception {
		BigDecimal saldo;
		boolean expireCategory=true;
		while (itr.hasNext()) {
	        pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
	        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
	        pFinancialRequest.setTransaction(event.getCtransaccion());
	        pFinancialRequest.setVersion(event.getVersiontransaccion());
	    	pFinancialRequest.cleanItems();
			Tbalance balance =itr.next();
			saldo=balance.getSaldomonedacuenta();
			if (balance.getFvencimiento().compareTo(dates.getDate())==0) {
				saldo=saldo.subtract(vencido);
				expireCategory=false;
			}
			addItemRequestExpDate(pFinancialRequest, saldo, 2, balance, balance.getPk().getSubcuenta(),expireCategory);
    		new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
			// Reset so only the matched balance is exempt from category expiry.
			expireCategory=true;
		}
		// The final code-1 item posts gross capital minus the residual on subaccount 0, e.g. 5000
		// minus 50 gives 4950, with the matched balance's maturity.
		capital=capital.subtract(vencido);
        pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());
    	pFinancialRequest.cleanItems();
		addItemRequest(pFinancialRequest, capital, 1, mostOverdueBalance.getFvencimiento());
		new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),
				TransactionBalance.getBalanceData());
	}

	/**
	 * Posts a code-3 item per capital balance of group "1", without category expiry and with
	 * status CASTIGADO on non-zero subaccounts. A balance maturing on the given date is reduced by
	 * the residual and becomes the returned balance. If several match, the last wins; if none
	 * match, the passed-in value is returned.
	 */
	private Tbalance transferToOrder(AccountBalances accountbalances, Detail pDetail, Tsubsystemtransactionevent event, Dates dates, BigDecimal vencido,Tbalance mostOverdueBalance) throws Exception {
		BigDecimal saldo;
		BalanceList<Tbalance> balanceList = accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.OWN_CAPITAL.getCategory(), "1");
		Iterator<Tbalance> itr2 = balanceList.iterator();
		while (itr2.hasNext()) {
			FinancialRequest pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
	        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
	        pFinancialRequest.setTransaction(event.getCtransaccion());
	        pFinancialRequest.setVersion(event.getVersiontransaccion());
	    	pFinancialRequest.cleanItems();
			Tbalance balance =itr2.next();
			saldo=balance.getSaldomonedacuenta();
			if (balance.getFvencimiento().compareTo(dates.getDate())==0) {
				saldo=saldo.subtract(vencido);
				mostOverdueBalance=balance;
			}
			addItemRequestExpDate(pFinancialRequest, saldo, 3, balance, balance.getPk().getSubcuenta(),false);
    		new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
		}
		return mostOverdueBalance;
	}

	/**
	 * Reads the numeric company parameter VALVENPRESCASTIGADO; a missing parameter row yields
	 * zero, which switches off the residual handling downstream.
	 */
	@SuppressWarnings("unchecked")
	private BigDecimal getDefaultOverdueValue(Detail pDetail) throws HibernateException {
		BigDecimal value;
		TsystemparametercompanyKey tsysparamcompKey = new TsystemparametercompanyKey(pDetail.getCompany(),
				"VALVENPRESCASTIGADO", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsystemparametercompany tsysparamcomp  = (Tsystemparametercompany) Helper.getSession().get(Tsystemparametercompany.class,  tsysparamcompKey);
		if (tsysparamcomp==null)
			value=Constant.BD_ZERO;
		else value=tsysparamcomp.getValornumerico();
		return value;
	}

	/**
	 * Subtracts the absolute value of the first PROVISIONCATEGORY balance on subaccount 0, e.g.
	 * capital 1000 and provision -300 give 700. Without such a balance the value passed in is
	 * returned unchanged, so the whole capital is treated as unprovisioned.
	 */
	private BigDecimal getReducedCapital(AccountBalances accountbalances,
			BigDecimal value, BigDecimal capital) throws Exception {
		BalanceList<Tbalance>  balanceList= accountbalances.getTbalances().getBalanceBySubAccount(0, 0);
		if (balanceList != null && !balanceList.isEmpty() && !balanceList.getBalanceByCategory(PROVISIONCATEGORY,"1").isEmpty()) {
			BigDecimal provisionedValue = balanceList.getBalanceByCategory(PROVISIONCATEGORY,"1").get(0).getSaldomonedacuenta();
			provisionedValue = provisionedValue.abs();
			value = capital.subtract(provisionedValue);
		}
		return value;
	}

	/**
	 * Sets maxDate as a side effect. A missing rating is built from the account and loan account
	 * data. The rating due date is always replaced by ScoreHelper's overdue date, but the rating
	 * is not saved here; completeProvision or updateTaccountratings does that.
	 */
	private Taccountratings fillRatings(Taccountratings taccountratings, String account, TaccountratingsKey key, Detail pDetail, Tloanaccount tloanaccount) {
		ScoreHelper sh=new ScoreHelper();
		sh.setFcontable(pDetail.getAccountingDate());
		Date scoreOverdueDate=sh.getScoreOverdueDate(account,taccount.getPk().getCpersona_compania());
		maxDate = sh.getMaxDateOverdueDate(account,taccount.getPk().getCpersona_compania(),pDetail.getAccountingDate());
		if (taccountratings == null){
			taccountratings = new Taccountratings(key,ApplicationDates.getDBTimestamp(), null, pDetail.getAccountingDate(), pDetail.getUser());
			taccountratings.setCclasificacioncontable(taccount.getCclasificacioncontable());
			taccountratings.setCestadooperacion(tloanaccount.getCestadooperacion());
			taccountratings.setCsubsistema(taccount.getCsubsistema());
		}
		taccountratings.setFvencimientocalificacion(scoreOverdueDate);
		return taccountratings;
	}

	/**
	 * Mutates the caller's dates forward one day. Then, for each category transfer configured for
	 * the account's subsystem, it loads the details matching the account's current status and the
	 * event and transfers the balances; one request is shared, and transfer clears its items per
	 * balance.
	 */
	private void transferToWriteOffStatus(Detail pDetail, Tsubsystemtransactionevent event, Dates dates, AccountBalances accountbalances) throws Exception {
		FinancialHelper helper = FinancialHelper.getInstance();
        FinancialRequest pFinancialRequest;
		pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());
		dates.addField(Calendar.DAY_OF_YEAR, 1);
		List<Tcategorytransfer> tcategorytransfer = helper
				.getTcategorytransfer(taccount.getCsubsistema());

		for (Tcategorytransfer obj : tcategorytransfer) {
			loadCategories(obj.getPk().getCategoria(), obj.getPk().getCgrupobalance(),
					taccount.getCestatuscuenta(), event.getCsubsistema_transaccion(),event.getCtransaccion(),event.getVersiontransaccion());
			processCategory(accountbalances, pFinancialRequest, obj, event);
		}
	}

	/**
	 * When value is positive, posts a SCORE_PROVISION code-1 item on subaccount 0 that expires on
	 * the rating due date, with provision calculation off for that transaction. Either way, the
	 * rating then moves to the MAXCALIFICATION text parameter, or "E" when the parameter is
	 * missing, with the previous rating kept, the accounting date stamped and 100 percent
	 * recorded.
	 */
	private void completeProvision(BigDecimal value, Detail pDetail, Taccountratings taccountratings) throws Exception {
		String calification=null;
		if (value.compareTo(BigDecimal.ZERO) > 0) {
		    FinancialRequest pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
		    Tsubsystemtransactionevent provEvent=FinancialHelper.getInstance().getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(), "SCORE_PROVISION", pFinancialRequest.getCompany());
		    pFinancialRequest.setSubsystem(provEvent.getCsubsistema_transaccion());
	        pFinancialRequest.setTransaction(provEvent.getCtransaccion());
	        pFinancialRequest.setVersion(provEvent.getVersiontransaccion());
	    	pFinancialRequest.cleanItems();
			addItemRequest(pFinancialRequest, value, 1, taccountratings.getFvencimientocalificacion());
			pFinancialRequest.setCalculateprovision(false);
    		new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
    		pFinancialRequest.setCalculateprovision(true);
		}
		TsystemparametercompanyKey tsysparamcompKey = new TsystemparametercompanyKey(pDetail.getCompany(),
				"MAXCALIFICATION", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		@SuppressWarnings("unchecked")
		Tsystemparametercompany tsysparamcomp  = (Tsystemparametercompany) Helper.getSession().get(Tsystemparametercompany.class,  tsysparamcompKey);
		if (tsysparamcomp!=null)
			calification=tsysparamcomp.getValortexto();
		else calification="E";

		taccountratings.setCcalificacioncreditoanterior(taccountratings.getCcalificacioncredito());
		taccountratings.setCcalificacioncredito(calification);
	    taccountratings.setFcalificacion(pDetail.getAccountingDate());
	    taccountratings.setPorcentajecalificacion(new BigDecimal(100));
	    Helper.saveOrUpdate(taccountratings);
	}

	/**
	 * Builds an item on subaccount 0 for the account's company, number and currency, with the
	 * given item code and maturity.
	 */
	private void addItemRequest(FinancialRequest pFinancialRequest,
			BigDecimal pAmount, Integer code, Date overdueDate) throws Exception {

		ItemRequest item = new ItemRequest(code,
				                           taccount.getPk().getCpersona_compania(),
				                           taccount.getPk().getCcuenta(),
                                           0,
				                           pAmount,
				                           taccount.getCmoneda());
		item.setExpirationdate(overdueDate);
		pFinancialRequest.addItem(item);
	}

	/**
	 * Builds an item on the given subaccount carrying the balance's start and maturity dates;
	 * status CASTIGADO is set only when the subaccount is non-zero, and the expire flag marks
	 * whether the item expires its category.
	 */
	private void addItemRequestExpDate(FinancialRequest pFinancialRequest,BigDecimal pAmount,Integer code, Tbalance pBalance, Integer subAccount,boolean expire) throws Exception {
		ItemRequest item = new ItemRequest(code,
				                           taccount.getPk().getCpersona_compania(),
				                           taccount.getPk().getCcuenta(),
				                           subAccount,
				                           pAmount,
				                           taccount.getCmoneda());
		item.setExpirationdate(pBalance.getFvencimiento());
		item.setBeginningdate(pBalance.getFinicio());
		if (subAccount != 0)
			item.setAccountstatus(CASTIGADO);
		item.setExpirecategory(expire);
		pFinancialRequest.addItem(item);
	}

	/**
	 * Adds reversal items first when configured, then the credit and debit pair. A "SAL" balance
	 * credits into the current status, while any other type credits into the transit status with
	 * the daily rate. The debit always uses the transit status and expires the category when a
	 * "SAL" amount is zero.
	 */
	private void addTransferItemRequest(FinancialRequest pFinancialRequest,
			Tbalance pBalance, BigDecimal pAmount,
			Tcategorytransferdetail categoryTransferDetail) throws Exception {
		getReverseRecords(categoryTransferDetail, pBalance, pAmount, pFinancialRequest);
        ItemRequest itemcre = new ItemRequest(categoryTransferDetail.getRubro_credito(),
				taccount.getPk().getCpersona_compania(),
				taccount.getPk().getCcuenta(),
				pBalance.getPk().getSubcuenta(),
				pAmount,
				taccount.getCmoneda());
        if (pBalance.getCtiposaldocategoria().compareTo("SAL") == 0)
		    itemcre.setAccountstatus(categoryTransferDetail.getPk().getCestatuscuenta_actual());
        else{
        	itemcre.setAccountstatus(categoryTransferDetail.getPk().getCestatuscuenta_paso());
        	itemcre.setDailyRate(pBalance.getTasadia());
        }

		itemcre.setExpirationdate(pBalance.getFvencimiento());
		itemcre.setBeginningdate(pBalance.getFinicio());

		ItemRequest itemdeb = new ItemRequest(categoryTransferDetail.getRubro_debito(),
				taccount.getPk().getCpersona_compania(),
				taccount.getPk().getCcuenta(),
				pBalance.getPk().getSubcuenta(),
				pAmount,
				taccount.getCmoneda());
		 if (pAmount.compareTo(Constant.BD_ZERO) == 0 && pBalance.getCtiposaldocategoria().compareTo("SAL") == 0){
			  itemdeb.setExpirecategory(true);
		 }
		itemdeb.setAccountstatus(categoryTransferDetail.getPk().getCestatuscuenta_paso());

		itemdeb.setExpirationdate(pBalance.getFvencimiento());
		itemdeb.setBeginningdate(pBalance.getFinicio());
		// Accrual ("ACC") balances carry their daily provision across the transfer, on both items.
		if (pBalance.getCtiposaldocategoria().compareTo("ACC") == 0) {
			itemdeb.setTransferDailyProvision(pBalance.getProvisiondia());
			itemcre.setTransferDailyProvision(pBalance.getProvisiondia());
			itemdeb.setDailyRate(pBalance.getTasadia());
			// Without nominal rate and with a non-zero amount, the daily provision becomes
			// provisiondia plus (amount minus saldo plus montodescargaprovision) times tasadia.
			// For example, amount 1000, saldo 1000, discharge 10, rate 0.0005 and provisiondia 0.5
			// give 0.505. Dividing by Constant.BD_ONE at scale 6 with rounding mode 4 (half-up)
			// fixes six decimals, and the debit gets the same figure.
			if (!FinancialParameters.getInstance().getBooleanValue("nominalrate")&& pAmount.compareTo(Constant.BD_ZERO) != 0) {
				BigDecimal newProvision = pAmount.subtract(pBalance.getSaldomonedacuenta()).add(pBalance.getMontodescargaprovision());
				newProvision = newProvision.multiply(pBalance.getTasadia());
				itemcre.setTransferDailyProvision(pBalance.getProvisiondia().add(newProvision));
				itemcre.setTransferDailyProvision(itemcre.getTransferDailyProvision().divide(Constant.BD_ONE, 6, 4));
				itemdeb.setTransferDailyProvision(itemcre.getTransferDailyProvision());
			}
		}
		 pFinancialRequest.addItem(itemcre);
		 pFinancialRequest.addItem(itemdeb);
	}

	/**
	 * Replaces this.categories with the matching transfer detail rows; the list can be empty, in
	 * which case processCategory transfers nothing.
	 */
	private void loadCategories(String pCategoria, String pGrupoBalance,
			String pEstatusActual, String pSubsistemaTransaccion,
			String pTransaccion, String pVtransaccion) {
		UtilHB utilHB = new UtilHB(CATEGORIES_TO_TRANSFER_HQL);
    	utilHB.setString("subsistema", taccount.getCsubsistema());
		utilHB.setString("categoria", pCategoria);
		utilHB.setString("grupobalance", pGrupoBalance);
		utilHB.setInteger("compania", taccount.getPk().getCpersona_compania());
		utilHB.setString("estatusactual", pEstatusActual);
		utilHB.setString("subtransaccion", pSubsistemaTransaccion);
		utilHB.setString("transaccion", pTransaccion);
		utilHB.setString("vtransaccion", pVtransaccion);
		this.categories = utilHB.getList();
	}

	/**
	 * Returns the single detail row for one target category and one source balance key.
	 */
	private Tcategorytransferdetail loadSpecificCategoryToTransfer(String pSubsistema,String pCategoria, String pGrupoBalance,
			Integer pCompania, String pCategoriaDetalle,String pGrupoBalanceDetalle, Integer pCompaniaDetalle,String pEstatusActual, String pSubsistemaTransaccion,
			String pTransaccion, String pVtransaccion) {
		UtilHB utilHB = new UtilHB(SPECIFIC_CATEGORY_TO_TRANSFER_HQL);
		utilHB.setString("subsistema", pSubsistema);
		utilHB.setString("categoria", pCategoria);
		utilHB.setString("grupobalance", pGrupoBalance);
		utilHB.setInteger("compania", pCompania);
		utilHB.setString("categoriadetalle", pCategoriaDetalle);
		utilHB.setString("grupobalancedetalle", pGrupoBalanceDetalle);
		utilHB.setInteger("companiadetalle", pCompaniaDetalle);
		utilHB.setString("estatusactual",pEstatusActual);
		utilHB.setString("subtransaccion", pSubsistemaTransaccion);
		utilHB.setString("transaccion", pTransaccion);
		utilHB.setString("vtransaccion", pVtransaccion);
		return (Tcategorytransferdetail) utilHB.getObject();
	}

	/**
	 * Uses the subsystem's CLOSE_PROVISION event and rereads the account balances, then builds
	 * closing items for the given subaccount (second-level subaccount 0). A transaction is posted
	 * only when at least one balance qualified.
	 */
	private void closeProvision(Integer actualQuota,FinancialRequest pFinancialRequest) throws Exception {
		pFinancialRequest.cleanItems();
		Tsubsystemtransactionevent event= FinancialHelper.getInstance().getTsubsystemtransactionevent(taccount.getCsubsistema(),
				ProcessTypes.CLOSE_PROVISION.getProcess(),taccount.getPk().getCpersona_compania());
		Transaction transaction=new Transaction(event.getCsubsistema_transaccion(),event.getCtransaccion(),event.getVersiontransaccion());
	    AccountBalances accountbalances=new AccountBalances(taccount);
		pFinancialRequest.cleanItems();
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());
		BalanceList<Tbalance> lTbalance=accountbalances.getTbalances().getBalanceBySubAccount(actualQuota,0);
	 	for (Tbalance tbalance : lTbalance) {
	    	addItemRequest(pFinancialRequest,tbalance,transaction);
		}
		if (!pFinancialRequest.getItems().isEmpty()) {
			new FinancialTransaction(pFinancialRequest,TransactionHelper.getTransactionData(), TransactionBalance.getBalanceData());
		}
	}

	/**
	 * Only principal accrual balances ("ACC", principal "1") whose category group provisions up to
	 * "FVE" qualify. Each gets a zero-amount item whose code comes from the transaction's item
	 * definition, accruing up to maturity, rounding the balance and zeroing the daily provision.
	 */
	private void addItemRequest(FinancialRequest pFinancialRequest,
			Tbalance pTbalance,Transaction pTransaction) throws Exception {
		if (pTbalance.getCtiposaldocategoria().compareTo("ACC") != 0)
			return;
		if (pTbalance.getPrincipal().compareTo("1") != 0)
			return;
		Tsubsystemcategorygroup group = FinancialHelper.getInstance().getTsubsystemcategorygroup(pTbalance.getPk().getCategoria(),
																								 pTbalance.getPk().getCgrupobalance(),
																								 pTbalance.getCsubsistema(),
																								 pTbalance.getPk().getCpersona_compania());
		if (group.getProvisionahasta().compareTo("FVE") != 0)
			return;
		Titemdefinition titemdefinition = pTransaction.getTitemdefinition(pTbalance.getPk().getCategoria(), pTbalance.getPk().getCgrupobalance(), pTbalance.getCestatuscuenta());
		ItemRequest itemdeb = new ItemRequest(titemdefinition.getPk().getRubro(),
				taccount.getPk().getCpersona_compania(),
				taccount.getPk().getCcuenta(),
				pTbalance.getPk().getSubcuenta(),
				Constant.BD_ZERO,
				taccount.getCmoneda());
		itemdeb.setAccountstatus(pTbalance.getCestatuscuenta());
		itemdeb.setExpirationdate(pTbalance.getFvencimiento());
		itemdeb.setAccrualTo(BalanceConstant.ACCRUAL_UP_MATURITY);
		itemdeb.setRoundbalance(true);
		itemdeb.setUpdateDailyProvisionToZero(true);
		pFinancialRequest.addItem(itemdeb);
	}


	/**
	 * Write-off variant that takes the account and detail directly; the helpers still read the
	 * taccount field, which must refer to the same account. Besides the postings, it rewrites the
	 * rating, copies reduced capital to the write-off balances, regenerates the provision and
	 * stamps the loan account and account.
	 */
	public void castigo(Taccount taccount,Detail pDetail) throws Exception {
		TloanaccountKey tloanaccountKey = new TloanaccountKey(
				taccount.getPk().getCcuenta(),
				ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
				taccount.getPk().getCpersona_compania());
		Tloanaccount tloanaccount = (Tloanaccount) Helper.getBean(Tloanaccount.class,
				tloanaccountKey);

		TaccountratingsKey key = new TaccountratingsKey(taccount.getPk()
				.getCcuenta(),
				taccount.getPk().getCpersona_compania(),
				FormatDates.getDefaultExpiryTimestamp());
		Taccountratings taccountratings = (Taccountratings) Helper
				.getBean(Taccountratings.class, key);
		// Must be set before updateTaccountratings, which reads accountingDate to stamp and cap
		// the rating.
		this.accountingDate=pDetail.getAccountingDate();
		taccountratings = fillRatings(taccountratings, taccount.getPk().getCcuenta(), key, pDetail, tloanaccount);

		// Persists rating "E" and caps the rating due date at the accounting date before any
		// posting uses that date.
		updateTaccountratings(taccountratings);
		Dates taccountratingsDate = new Dates(taccountratings.getFvencimientocalificacion());

		AccountBalances accountbalances = new AccountBalances(taccount);
	    FinancialRequest pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
	    // Provision calculation is switched off on the request shared with completeProvision and
	    // processProvision.
	    pFinancialRequest.setCalculateprovision(false);
        // Capital is read as of the day before the capped rating due date.
        taccountratingsDate.addField(Calendar.DAY_OF_YEAR, -1);
		BigDecimal capital = accountbalances.getOutstandingCategoryBalance(BalanceTypes.OWN_CAPITAL.getCategory(),taccountratingsDate.getDate());

		BigDecimal value = new BigDecimal(capital.toString());

			value = getReducedCapital(accountbalances, value, capital);

			// Posts the provision shortfall through the shared request, leaving it with the
			// SCORE_PROVISION event and provision calculation on when value is positive.
			completeProvision(value, pFinancialRequest,taccountratingsDate.getDate());

		BigDecimal vencido = getDefaultOverdueValue(pDetail);

		// Despite the method name, these are the interest balances whose provision gets closed:
		// group "1" for an active account, "71" otherwise.
		BalanceList<Tbalance> balanceList = getCapitalToClose(taccount, accountbalances);
		Iterator<Tbalance> iterator = balanceList.iterator();
		Tbalance provisioningQuota = null;
		provisioningQuota = processProvision(iterator, pFinancialRequest, provisioningQuota, pDetail);

		// Restores the date to the rating due date; castigo matches maturities against this date
		// rather than maxDate.
		taccountratingsDate.addField(Calendar.DAY_OF_YEAR, 1);

		Tsubsystemtransactionevent event=FinancialHelper.getInstance().getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(), "LOANWRITEOFF", pFinancialRequest.getCompany());

		transferToWriteOffStatus(pDetail, event, accountbalances);
		Tbalance mostOverdueBalance=null;
		mostOverdueBalance = transferToOrder(accountbalances, pDetail, event, taccountratingsDate, vencido, mostOverdueBalance);
		// Copies reduced capital to the write-off balances after the order postings.
		updateprovision(accountbalances);

		balanceList = accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.OWN_CAPITAL.getCategory(), "1");
		Iterator<Tbalance> itr=balanceList.iterator();
		// Receives the gross capital read earlier, so the final code-1 item is that capital minus
		// the residual.
		cleanBalance(itr, pFinancialRequest, pDetail, event, taccountratingsDate , vencido, capital);
		transferDefaultOverdue(vencido, mostOverdueBalance, event, pFinancialRequest, pDetail);

		// Pending writes are flushed before the provision is regenerated.
		Helper.flushTransaction();
		// Dereferences mostOverdueBalance, so some capital balance must have matured on the rating
		// due date for this call to proceed.
		regenerateProvision(accountbalances, provisioningQuota, pFinancialRequest,mostOverdueBalance.getPk().getSubcuenta());
		updateTloanaccount(tloanaccount, pDetail.getMessageId(),pDetail.getUser());
		updateTaccount(taccount, pDetail.getMessageId(),pDetail.getUser());
	}

	/**
	 * Same category transfer loop as executeNormal's, but it leaves the date untouched and
	 * switches provision calculation off on the shared request.
	 */
	private void transferToWriteOffStatus(Detail pDetail, Tsubsystemtransactionevent event,AccountBalances accountbalances) throws Exception {
		FinancialHelper helper = FinancialHelper.getInstance();
        FinancialRequest pFinancialRequest;
		pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());
		List<Tcategorytransfer> tcategorytransfer = helper.getTcategorytransfer(taccount.getCsubsistema());
		pFinancialRequest.setCalculateprovision(false);
		for (Tcategorytransfer obj : tcategorytransfer) {
			loadCategories(obj.getPk().getCategoria(), obj.getPk().getCgrupobalance(),
					           taccount.getCestatuscuenta(), event.getCsubsistema_transaccion(),
					           event.getCtransaccion(),event.getVersiontransaccion());
			processCategory(accountbalances, pFinancialRequest, obj, event);
		}
	}

	/**
	 * Keeps the old rating as the previous one, sets "E" at 100 percent, and pulls a due date
	 * later than the accounting date back to it, e.g. 20 May becomes 15 May when accounting on 15
	 * May; then saves and flushes.
	 */
	private void updateTaccountratings(Taccountratings taccountratings) throws Exception {
		taccountratings.setCcalificacioncreditoanterior(taccountratings.getCcalificacioncredito());
		taccountratings.setCcalificacioncredito("E");
	    taccountratings.setFcalificacion(this.accountingDate);
	    taccountratings.setPorcentajecalificacion(new BigDecimal(100));
	    if (taccountratings.getFvencimientocalificacion().compareTo(this.accountingDate)>0)
	    	taccountratings.setFvencimientocalificacion(this.accountingDate);
	    Helper.saveOrUpdate(taccountratings);
	    Helper.flushTransaction();
	}

	/**
	 * Chooses which interest balances processProvision examines, based on whether the account
	 * status is ACTIVE.
	 */
	private BalanceList<Tbalance> getCapitalToClose(Taccount taccount,
			AccountBalances accountbalances) throws Exception {
		if (taccount.getCestatuscuenta().compareTo(AccountStatusTypes.ACTIVE.getStatus()) == 0)
			return accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.OWN_INTEREST.getCategory(), "1");
		return accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.OWN_INTEREST.getCategory(), "71");
	}

	/**
	 * When value is positive, posts a SCORE_PROVISION code-1 item on subaccount 0 maturing on the
	 * given date, with EXPIRED status and the accounting date as process date. It mutates the
	 * caller's request, which afterwards carries that event and provision calculation on.
	 */
	private void completeProvision(BigDecimal value,
			FinancialRequest pFinancialRequest, Date date) throws Exception {
		if (value.compareTo(BigDecimal.ZERO) > 0) {
		    Tsubsystemtransactionevent provEvent=FinancialHelper.getInstance().getTsubsystemtransactionevent(SubsystemTypes.LOAN.getCode(), "SCORE_PROVISION", pFinancialRequest.getCompany());
		    pFinancialRequest.setSubsystem(provEvent.getCsubsistema_transaccion());
	        pFinancialRequest.setTransaction(provEvent.getCtransaccion());
	        pFinancialRequest.setVersion(provEvent.getVersiontransaccion());
	    	pFinancialRequest.cleanItems();
	    	// Set before the item is added; the first (and only) item gets EXPIRED status below.
	    	pFinancialRequest.setProcessdate(accountingDate);
			addItemRequest(pFinancialRequest, value, 1, date);
			pFinancialRequest.getItems().get(0).setAccountstatus(AccountStatusTypes.EXPIRED.getStatus());
			pFinancialRequest.setCalculateprovision(false);
    		new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
    		pFinancialRequest.setCalculateprovision(true);
		   Helper.flushTransaction();
		}
	}


	/**
	 * castigo's counterpart of cleanBalance. Each code-2 posting uses accountingDate as process
	 * date and is flushed at once. The final code-1 item (capital minus residual) matures on
	 * accountingDate with EXPIRED status and provision calculation off.
	 */
	private void cleanBalance(Iterator<Tbalance> itr, FinancialRequest pFinancialRequest, Detail pDetail, Tsubsystemtransactionevent event, Dates dates, BigDecimal vencido, BigDecimal capital) throws Exception {
		BigDecimal saldo;
		boolean expireCategory=true;
		while (itr.hasNext()) {
	        pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
	        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
	        pFinancialRequest.setTransaction(event.getCtransaccion());
	        pFinancialRequest.setVersion(event.getVersiontransaccion());
	        pFinancialRequest.setProcessdate(accountingDate);
	    	pFinancialRequest.cleanItems();
			Tbalance balance =itr.next();
			saldo=balance.getSaldomonedacuenta();
			if (balance.getFvencimiento().compareTo(dates.getDate())==0) {
				saldo=saldo.subtract(vencido);
				expireCategory=false;
			}
			addItemRequestExpDate(pFinancialRequest, saldo, 2, balance, balance.getPk().getSubcuenta(),expireCategory);
    			new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
    			Helper.flushTransaction();
			expireCategory=true;
		}
		capital=capital.subtract(vencido);
        pFinancialRequest = pDetail.toFinancialRequest().cloneMe();
        pFinancialRequest.setSubsystem(event.getCsubsistema_transaccion());
        pFinancialRequest.setTransaction(event.getCtransaccion());
        pFinancialRequest.setVersion(event.getVersiontransaccion());
    	pFinancialRequest.cleanItems();
		addItemRequest(pFinancialRequest, capital, 1, accountingDate);
		pFinancialRequest.getItems().get(0).setAccountstatus(AccountStatusTypes.EXPIRED.getStatus());
		pFinancialRequest.setCalculateprovision(false);
		new FinancialTransaction(pFinancialRequest, TransactionHelper.getTransactionData(),TransactionBalance.getBalanceData());
		Helper.flushTransaction();
	}

	/**
	 * For each write-off capital balance of group "71", copies capitalreducido from the capital
	 * balance of group "1" on the same subaccount to it and to the group "72" balance of that
	 * subaccount. Each subaccount must exist in all three lists, since the first entry is taken
	 * without checks.
	 */
	private void updateprovision(AccountBalances accountbalances) throws Exception{
		BalanceList<Tbalance> pBalanacesBySubaccount;
		BalanceList<Tbalance>  balanceCapital =  accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.OWN_CAPITAL.getCategory(), "1");
		pBalanacesBySubaccount=accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.WRITEOFF_CAPITAL.getCategory(),"71");
		 BalanceList<Tbalance> BalanceContra= accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.WRITEOFF_CAPITAL.getCategory(),"72");

			 for (Tbalance reg : pBalanacesBySubaccount ) {
				 BigDecimal value=balanceCapital.getBalanceBySubAccount(reg.getPk().getSubcuenta()).get(0).getCapitalreducido();
				 Tbalance contra=BalanceContra.getBalanceBySubAccount(reg.getPk().getSubcuenta()).get(0);
				 reg.setCapitalreducido(value);
				 contra.setCapitalreducido(value);
				 Helper.getSession().saveOrUpdate(reg);
				 Helper.getSession().saveOrUpdate(contra);
			}
			 Helper.flushTransaction();
	}

	/**
	 * Regenerates the provision on one write-off capital balance. With no provisioning quota, it
	 * takes the group "71" balance on the given subaccount and adds Constant.BD_ONE to both of its
	 * amounts. Otherwise it looks the balance up by the quota's full key.
	 */
	@SuppressWarnings("unchecked")
	private void regenerateProvision(AccountBalances accountbalances, Tbalance provisioningQuota, FinancialRequest pFinancialRequest, Integer quota) throws Exception {
		BalanceList<Tbalance> pBalanacesBySubaccount = accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.WRITEOFF_CAPITAL.getCategory(),"71");
		Tbalance tbalance=null;
		if (provisioningQuota==null) {
			// Without a provisioning quota, use the write-off balance of the given subaccount
			 for (Tbalance reg : pBalanacesBySubaccount ) {
					if (reg.getPk().getSubcuenta().compareTo(quota)==0) {
					 tbalance=reg;
					 tbalance.setSaldomonedacuenta(tbalance.getSaldomonedacuenta().add(Constant.BD_ONE));
					 tbalance.setSaldomonedaoficial(tbalance.getSaldomonedaoficial().add(Constant.BD_ONE));
						break;
					}
			 	}
		}else
			tbalance = (Tbalance) accountbalances.getTbalances().getBalanceByCategory(BalanceTypes.WRITEOFF_CAPITAL.getCategory(),provisioningQuota.getPk().getSubcuenta(), provisioningQuota.getPk().getSsubcuenta(), provisioningQuota.getPk().getCsucursal(), provisioningQuota.getPk().getCoficina(), provisioningQuota.getPk().getCmoneda_cuenta());

		// Takes the accounting date currently held by the thread's transaction data.
		pFinancialRequest.setAccountingDate(TransactionHelper.getTransactionData().getAccountingdate());

		if (pFinancialRequest.getProcessdate() == null)
			pFinancialRequest.setProcessdate(pFinancialRequest.getAccountingDate());
		// Cloned before any date shift, so the adjustment below applies to the clone used for
		// provisioning.
		FinancialRequest freq=pFinancialRequest.cloneMe();
		BalanceList<Tbalance> lprovision = new BalanceList<Tbalance>();
		lprovision.add(tbalance);
		// The provision cannot be calculated before the balance starts
		if (pFinancialRequest.getAccountingDate().compareTo(tbalance.getFinicio())<0) {
			freq.setAccountingDate(tbalance.getFinicio());
			freq.setProcessdate(tbalance.getFinicio());
			// The shared transaction data is also moved to the balance start; it is reset to
			// accountingDate after the provision is saved.
			TransactionHelper.getTransactionData().setAccountingdate(tbalance.getFinicio());
		}
		freq.setValuedate(accountingDate);
		pFinancialRequest.setCalculateprovision(true);
		// Computes the provision on the single chosen balance; saveProvisionBalances on the
		// thread's current transaction persists the result.
		new GeneralProvision(lprovision, freq, true);
		TransactionHelper.getTransactionData().getFinancialTransaction().saveProvisionBalances();
		Helper.flushTransaction();
		TransactionHelper.getTransactionData().setAccountingdate(this.accountingDate);
	}

	/**
	 * Stamps the loan account with the write-off date, the user, the message number and oficio,
	 * then saves and flushes.
	 */
	private void updateTloanaccount(Tloanaccount tloanaccount,String messageId,String user) throws Exception {
		tloanaccount.setFdesde(ApplicationDates.getDBTimestamp());
		tloanaccount.setCusuario_modificacion(user);
		tloanaccount.setNumeromensaje(messageId);
		tloanaccount.setFcastigo(this.accountingDate);
		tloanaccount.setNumerooficio(oficio);
		Helper.saveOrUpdate(tloanaccount);
		Helper.flushTransaction();
	}

	/**
	 * Gives the account status CASTIGADO and stamps the user and message number, then saves and
	 * flushes.
	 */
	private void updateTaccount(Taccount taccount,String messageId,String user) throws Exception {
		taccount.setFdesde(ApplicationDates.getDBTimestamp());
		taccount.setCestatuscuenta(CASTIGADO);
		taccount.setCusuario_modificacion(user);
		taccount.setNumeromensaje(messageId);
		Helper.saveOrUpdate(taccount);
		Helper.flushTransaction();
	}

	public Taccount getTaccount() {
		return taccount;
	}

	public void setTaccount(Taccount taccount) {
		this.taccount = taccount;
	}

	/**
	 * Reversal does nothing: the detail is returned as received and no postings are undone.
	 */
	@Override
    public Detail executeReverse(Detail detail) throws Exception
    {
        return detail;
    }
}
