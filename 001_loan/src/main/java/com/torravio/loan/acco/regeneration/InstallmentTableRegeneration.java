/*
 * Regenerates a loan account's installment table from a given period onward, and expires or
 * rewrites the quota rows, quota categories and balances that lie beyond that period. process runs
 * consolidar and then generateFutureQuotas, and the order matters. consolidar totals the
 * outstanding principal and interest provision and derives any extra payment. It then calls
 * dropFutureSubaccounts, which expires quotas and categories, posts one financial transaction that
 * discharges future balances, and deletes future accrual balances. generateFutureQuotas passes the
 * principal, receivables, next due date and fixed quota value left in the instance fields to
 * RegenerateInstallment. Those fields carry state between steps and between calls, so one instance
 * should serve one account.
 */
package com.torravio.loan.acco.regeneration;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.BalanceListValueDate;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.CategoryGroupTypes;
import com.torravio.common.Helper;
import com.torravio.common.RegenerateInstallment;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tbalancegroupid;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.TitemdefinitionKey;
import com.torravio.hb.persistence.trans.Transactionid;
import com.torravio.hb.persistence.trans.TransactionidKey;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.helper.InstallmentHelper;
import com.torravio.installment.ChargeValues;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.common.LoanHelper;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process the account's regeneration
 */
public class InstallmentTableRegeneration {

	/**
	 * Balance category type compared with ctiposaldocategoria: such balances are left out of the
	 * principal sum and the receivable checks, and deleteForewardQuotas deletes the future ones.
	 */
	private static final String ACC = "ACC";

	/**
	 * Future non-ACC balances gathered by verifyCategory; generateFutureQuotas registers this list
	 * on the shared transaction data before regenerating.
	 */
	private List<Tbalance> lStatusSubAccounts = new ArrayList<Tbalance>();

	/**
	 * Receivable totals keyed as category^group^quota, filled by addChargeValues only when the
	 * readjustment flag is set, and handed to RegenerateInstallment.
	 */
	private Map<String, BigDecimal> listAccountsReceivable = new HashMap<String, BigDecimal>();
	/**
	 * Guard against counting the same receivable twice; the key adds subaccount and amount, so for
	 * example "X^1^4^10.00" is stored once and a second identical call returns early.
	 */
	private Map<String, BigDecimal> listCategoria_Receivable = new HashMap<String, BigDecimal>();

	/**
	 * Checked by addChargeValues; while false, no receivable totals are collected.
	 */
	private boolean isReadjustmentRate = false;
	/**
	 * Recomputed by every consolidar call as the sum of non-ACC capital balances; it becomes the
	 * principal of the regenerated table and the capital of an early-cancelled quota.
	 */
	private BigDecimal principal = Constant.BD_ZERO;
	/**
	 * Due date of the balance whose subaccount equals the (possibly shifted) begin period; used as
	 * the expiration date of paired items and as nextExpire when initInActualQuota is set.
	 */
	private Date firstExpire = null;
	/**
	 * First due date among the future balances handled by verifyCategory, kept once set; passed to
	 * RegenerateInstallment as the next due date.
	 */
	private Date nextExpire = null;
	private boolean initInActualQuota = false;
	/**
	 * Added to the number of remaining quotas in generateFutureQuotas, so a positive value
	 * lengthens the term and a negative one shortens it.
	 */
	private Integer variacionPlazo = 0;
	/**
	 * Fixed quota amount passed to RegenerateInstallment; seteQuotaValue fills it from the first
	 * future quota only when keepQuota is set and no value was given.
	 */
	private BigDecimal valueQuota = null;
	private boolean keepQuota;

	private Date firstPaymentdate;
	/**
	 * Capital paid since the first consolidar call: originalCapital minus principal, for example
	 * 1000 minus 800 gives 200; a non-zero value shifts the begin period back one quota and makes
	 * expireQuotas rewrite future quotas rather than delete them.
	 */
	private BigDecimal extraValuePayment = Constant.BD_ZERO;
	/**
	 * Read by deleteQuotas and expireQuotas; expireQuotas clears it after rewriting the first
	 * future quota, so later quotas of the same run are deleted unless an extra payment exists.
	 */
	private Boolean earlyCancellation = false; // cancelacion anticipada
	/**
	 * Set when the begin period was shifted back, so expireQuotasCategory adds one again for the
	 * quota that receives new categories; addNewCategories clears it.
	 */
	private Boolean changequota = false;
	/**
	 * Set by expireQuotas when a quota row was rewritten; while true, deleteQuotaCategory resets
	 * the category row of that quota instead of deleting it.
	 */
	private Boolean earlycategory = false;

	/**
	 * @param earlyCancellation
	 *            the earlyCancellation to set
	 */
	public void setEarlyCancellation(Boolean earlyCancellation) {
		// Must be set before process runs, since deleteQuotas reads it.
		this.earlyCancellation = earlyCancellation;
	}

	/**
	 * Zero means no baseline yet: the next consolidar call stores its principal here instead of
	 * computing an extra payment.
	 */
	private BigDecimal originalCapital = Constant.BD_ZERO;
	/**
	 * When true, expireQuotasCategory skips categoryUpdate, so no charge values are carried to the
	 * new categories.
	 */
	private Boolean extraordinaryPayment = false;
	/**
	 * Quota categories loaded by deleteQuotas; verifyinBalanceCategory reads it, so deleteQuotas
	 * must run before expireFutureBalances.
	 */
	private List<Tquotascategoriesaccount> listTquotasAccountCategory;
	/**
	 * Interest provision captured by the first interest balance met while this is still zero,
	 * rounded to the currency's decimals, and written as the interest of rewritten quotas.
	 */
	private BigDecimal amountInterest = Constant.BD_ZERO;
	/**
	 * Charges from liquidation rows built by setCategoriesDistribution; financiado searches it to
	 * tell whether a quota category is financed.
	 */
	protected List<ChargeValues> mOtherCharges = new ArrayList<ChargeValues>();
	/**
	 * Per-category value and debtor value collected from expired quota categories by
	 * categoryUpdate, then written as new categories by addNewCategories.
	 */
	protected List<ChargeValues> calculateCharges = new ArrayList<ChargeValues>();
	/**
	 * Liquidation rows of the account loaded by setCategoriesDistribution and searched again by
	 * isDistribution.
	 */
	private List<Tliquidationaccount> listliquidation;

	/**
	 * Joins the parts of the keys used in the two receivable maps.
	 */
	private final String separador = "^";

	/**
	 * Copy of the account balances taken by expireFutureBalances before any item is queued; each
	 * addItem variant reads subaccount statuses from it, so those methods need it set first.
	 */
	private AccountBalances accountBalancesOriginal = null;

	/**
	 * Query to sum the movement values of a category in a subaccount
	 * 
	 */
	private static final String HQL_MOVIMIENTOS = "select sum(m.valormonedacuenta) from "
			+ "com.torravio.hb.persistence.fin.Tmovement m where m.ccuenta=:ccuenta "
			+ "and m.ctransaccion=:ctransaccion "
			+ " and m.categoria=:categoria and m.subcuenta=:subcuenta and m.cpersona_compania=:cia and reverso=0 and "
			+ "numeromensaje_Reverso is null ";

	/**
	 * @param pFinancialRequest
	 *            financial transaction request
	 * @param pTaccount
	 *            Information about the account
	 * @param pTloanaccount
	 *            information about this type of account
	 * @param pRegenerationDate
	 *            Date of regeneration of the plan
	 * @param pBeginCalculationPeriod
	 *            Beginning period for generation
	 * @param pEvent
	 *            Event of regeneration
	 * @throws Exception
	 */
	public void process(FinancialRequest pFinancialRequest,
			Taccount pTaccount, Tloanaccount pTloanaccount,
			Date pRegenerationDate, Integer pBeginCalculationPeriod,
			String pEvent) throws Exception {

		// consolidar fills principal, nextExpire, valueQuota and the receivable map, which
		// generateFutureQuotas reads, so the two calls cannot be swapped; the begin period also
		// serves as the real current quota.
		consolidar(pFinancialRequest, pTaccount, pTloanaccount,
				pRegenerationDate, pBeginCalculationPeriod, pEvent,
				pBeginCalculationPeriod);
		generateFutureQuotas(pFinancialRequest, pTloanaccount, pTaccount,
				pBeginCalculationPeriod, pRegenerationDate);
	}

	/**
	 * Computes principal and interest from balances at the regeneration date, derives
	 * extraValuePayment against the first call's principal, and then drops everything beyond the
	 * given quota.
	 */
	public void consolidar(FinancialRequest pFinancialRequest,
			Taccount pTaccount, Tloanaccount pTloanaccount,
			Date pRegenerationDate, Integer pBeginCalculationPeriod,
			String pEvent, Integer realActualQuota) throws Exception {
		// The event gives the transaction, version and item code used to post the discharge of
		// future balances.
		Tsubsystemtransactionevent event = FinancialHelper
				.getInstance()
				.getTsubsystemtransactionevent(
						pTaccount.getCsubsistema(),
						pEvent,
						pTaccount.getPk()
								.getCpersona_compania());

		AccountBalances accountBalances = new AccountBalances(pTaccount);
		boolean first = false;

		// Only balances still outstanding at the regeneration date count toward principal and
		// interest.
		BalanceList<Tbalance> lcapPrincipal = accountBalances.getTbalances().getOutstandingBalance(pRegenerationDate);

		// Reset so that repeated calls on the same instance do not add to an earlier total.
		principal = Constant.BD_ZERO;
		for (Tbalance obj : lcapPrincipal) {
			// Non-ACC balances in a CAPITAL group add to principal; interest is read only while
			// amountInterest is still zero, so the first interest balance wins.
			if ((obj.getCtiposaldocategoria().compareTo(ACC) != 0)
					&& isValidCategory(obj.getPk().getCategoria(), obj.getPk()
							.getCgrupobalance(), pTaccount.getPk().getCpersona_compania(),
							CategoryGroupTypes.CAPITAL.name())) {
				principal = principal.add(obj.getSaldomonedacuenta());

			} else if (amountInterest.compareTo(Constant.BD_ZERO) == 0
					&& isValidCategory(obj.getPk().getCategoria(), obj.getPk()
							.getCgrupobalance(), pTaccount.getPk().getCpersona_compania(),
							CategoryGroupTypes.INTEREST.name())) {
				final Tcurrencyid tci = FinancialHelper.getInstance().getTcurrencyid(pTaccount.getCmoneda());
				amountInterest = BalanceHelper
						.getProvisionBalance(obj, pRegenerationDate, false);
				// Dividing by one with the currency's decimal count rounds half up, for example
				// 12.3456 with two decimals gives 12.35.
				amountInterest = amountInterest.divide(BigDecimal.ONE, tci.getNumerodecimales().intValue(), BigDecimal.ROUND_HALF_UP);

			}
		}

		// The first call stores its principal as the baseline; if that principal is zero the
		// baseline stays zero and the next call is again treated as the first.
		if (originalCapital.compareTo(Constant.BD_ZERO) == 0) {
			first = true;
			originalCapital = principal;
		}
		if (!first)
			extraValuePayment = originalCapital.subtract(principal);

		// realActualQuota bounds the quota and accrual deletion, while the begin period bounds the
		// balances that are discharged.
		dropFutureSubaccounts(pFinancialRequest, pTaccount,
				pBeginCalculationPeriod, event, realActualQuota);
	}

	/**
	 * Turns the request into the regeneration transaction, expires quotas and categories, queues
	 * discharge items for future balances, posts them when any exist, and finally deletes future
	 * accrual balances.
	 */
	public void dropFutureSubaccounts(FinancialRequest financialRequest,
			Taccount pTaccount, Integer pBeginCalculationPeriod,
			Tsubsystemtransactionevent regenerationEvent, Integer realQuota)
			throws Exception {

		Transaction transaction = new Transaction(
				regenerationEvent.getCsubsistema_transaccion(),
				regenerationEvent.getCtransaccion(),
				regenerationEvent.getVersiontransaccion());

		// A missing movement sequence starts at zero so the posted items can be numbered.
		if (financialRequest.getSequencemovement() == null)
			financialRequest.setSequencemovement(0);
		// The request is reused: mode, subsystem, transaction and version are switched to the
		// regeneration event, and old items are cleared so only discharge items are posted.
		financialRequest.setMode("N");

		financialRequest
				.setSubsystem(regenerationEvent.getCsubsistema_transaccion());
		financialRequest.setTransaction(regenerationEvent.getCtransaccion());
		financialRequest.setVersion(regenerationEvent.getVersiontransaccion());
		financialRequest.cleanItems();

		// Runs before expireFutureBalances because it loads listTquotasAccountCategory and sets
		// earlycategory and changequota, which the later steps read.
		deleteQuotas(pTaccount, realQuota, financialRequest.getAccountingDate(),
				financialRequest.getMessageId());

		expireFutureBalances(financialRequest, transaction, pTaccount,
				pBeginCalculationPeriod, regenerationEvent.getRubro());

		// Provision calculation is off only while the discharge items are processed and is turned
		// back on afterward, even when no transaction was built.
		financialRequest.setCalculateprovision(false);
		// The transaction object is only built when at least one discharge item was queued.
		if (!financialRequest.getItems().isEmpty())
			new FinancialTransaction(financialRequest,
					TransactionHelper.getTransactionData(),
					TransactionBalance.getBalanceData());
		financialRequest.setCalculateprovision(true);

		// cuotas
		deleteForewardQuotas(pTaccount, realQuota);

	}

	/**
	 * Builds the new installment table for the remaining quotas from the principal and rates of
	 * the account's categories, starting after the begin period.
	 */
	public void generateFutureQuotas(FinancialRequest pFinancialRequest,
			Tloanaccount pTloanaccount, Taccount pTaccount,
			Integer pBeginCalculationPeriod, Date pRegenerationDate)
			throws Exception {

		// Instala la tabla de amortizacion por subcuentas
		List<Tcategoriesratesaccount> lTcategoriesratesaccount = FinancialHelper
				.getInstance().getListTcategoriesratesaccount(
						pTaccount.getPk().getCpersona_compania(),
						pTaccount.getPk().getCcuenta());

		// The category rates, calculation base, quota type and present-value flag all come from
		// the account and its loan record.
		RegenerateInstallment regenerateInstallment = new RegenerateInstallment(
				pTaccount, principal, lTcategoriesratesaccount,
				pTloanaccount.getCbasecalculo(), pTloanaccount.getCtipocuota(),
				pTloanaccount.getCalculavalorpresente());
		regenerateInstallment.setListAccountsReceivable(listAccountsReceivable);
		// Remaining quotas are the total minus the begin period plus the term variation, for
		// example 24 minus 6 plus 2 gives 20.
		Integer quotasquantuty = pTloanaccount.getNumerocuotas().intValue()
				- pBeginCalculationPeriod.intValue();
		// variacion de plazo
		quotasquantuty = quotasquantuty.intValue()
				+ variacionPlazo.intValue();
		Integer principalFrequency = pTloanaccount.getCfrecuencia_capital();
		String baseCal = pTloanaccount.getCbasecalculo();
		CalculationBase base = setCalculationBase(baseCal);
		Dates fvencimiento = new Dates(pTloanaccount.getFvencimiento(),
				base);
		Dates opendate = new Dates(pRegenerationDate, base);
		// Term is the Dates difference between the loan's maturity and the regeneration date under
		// the loan's calculation base.
		int term = fvencimiento.substract(opendate);
		Integer interestFrequency = pTloanaccount.getCfrecuencia_interes();
		Date generationDate = pRegenerationDate;
		Integer payday = pTloanaccount.getDiadepago();
		// Balances gathered by verifyCategory are published on the shared transaction data before
		// the table is generated.
		TransactionHelper.getTransactionData().setStatusSubAccounts(
				lStatusSubAccounts);
		// The first regenerated quota number is one past the begin period, for example period 6
		// starts at quota 7.
		regenerateInstallment.process(pFinancialRequest, term,
				quotasquantuty, principalFrequency, interestFrequency,
				generationDate, payday, pBeginCalculationPeriod.intValue() + 1,
				nextExpire, valueQuota);

	}
	
    /**
     * Maps the loan's base text to an enum value; any text other than the three listed, including
     * unknown codes, becomes 365/365.
     */
    public CalculationBase setCalculationBase(String base) {
    	if(base.compareTo("360/360")==0){
    		return CalculationBase.B360360;
    	}else if(base.compareTo("365/360")==0){
    		return CalculationBase.B365360;
    	}else if(base.compareTo("360/365")==0){
    		return CalculationBase.B360365;
    	}else{
    		return CalculationBase.B365365;
    	}
    }

	/**
	 * Snapshots the balances, records firstExpire, and sends each qualifying future balance to
	 * verifyCategory, which queues discharge items on the request.
	 */
	private void expireFutureBalances(FinancialRequest pFinancialRequest,
			Transaction pTransaction, Taccount pTaccount,
			Integer pBeginCalculationPeriod, Integer pRubro) throws Exception {

		AccountBalances accountBalances = new AccountBalances(pTaccount);
		// Kept so that the addItem methods read statuses from balances as they were before any
		// discharge.
		accountBalancesOriginal = accountBalances.cloneMe();
		BalanceList<Tbalance> lBalances = accountBalances.getTbalances();
		BalanceList<Tbalance> lOriginalbalances = (BalanceList<Tbalance>) lBalances
				.clone();

		// Caducar los subsidios futuros posteriores al actual
		if (extraValuePayment.compareTo(Constant.BD_ZERO) != 0)
			pBeginCalculationPeriod = pBeginCalculationPeriod - 1;

		// Iterates over a copy of the balance list rather than the live one.
		for (final Tbalance obj : lOriginalbalances) {
			if (obj.getPk().getSubcuenta().compareTo(pBeginCalculationPeriod) == 0)
				firstExpire = obj.getFvencimiento();

			// Qualifies balances beyond the period at the subaccount level (ssubcuenta zero or
			// less), leaving out SAL rows with a zero balance and SAL rows whose principal flag
			// differs from the text of Constant.BD_ONE_INTEGER.
			if (obj.getPk().getSubcuenta().intValue() > pBeginCalculationPeriod
					.intValue()
					&& obj.getPk().getSsubcuenta().intValue() <= 0
					&& !(obj.getCtiposaldocategoria().compareTo("SAL") == 0 && obj
							.getSaldomonedacuenta().compareTo(
									Constant.BD_ZERO) == 0)
					&& !(obj.getCtiposaldocategoria().compareTo("SAL") == 0 && obj
							.getSaldomonedacuenta().compareTo(
									Constant.BD_ZERO) == 0)
					&& !(obj.getCtiposaldocategoria().compareTo("SAL") == 0 && obj
							.getPrincipal().compareTo(
									Constant.BD_ONE_INTEGER.toString()) != 0)) {

				verifyCategory(pTaccount, obj, pFinancialRequest,
						pTransaction, pBeginCalculationPeriod, pRubro);

			}
		}
	}

	/**
	 * verificando la categoria
	 * 
	 * @param pTaccount
	 * @param obj
	 * @param pFinancialRequest
	 * @param pTransaction
	 * @param pBeginCalculationPeriod
	 * @param pRubro
	 * @throws Exception
	 */
	private void verifyCategory(Taccount pTaccount, final Tbalance obj,
			FinancialRequest pFinancialRequest, Transaction pTransaction,
			Integer pBeginCalculationPeriod, Integer pRubro) throws Exception {
		Boolean addItem;
		// Non-ACC balances outside group "05" are recorded for the new table and can set
		// nextExpire; the full balance is then discharged only when verifyinBalanceCategory
		// returns true.
		if (obj.getCtiposaldocategoria().compareTo(ACC) != 0
				&& obj.getPk().getCgrupobalance().compareTo("05") != 0) {
			lStatusSubAccounts.add(obj);
			if (nextExpire == null) {
				nextExpire = obj.getFvencimiento();
				// With initInActualQuota the next due date is the current quota's date rather than
				// that of the first future balance.
				if (isInitInActualQuota())
					nextExpire = firstExpire;

			}

						addItem = verifyinBalanceCategory(pTaccount, obj, pFinancialRequest, pTransaction,
								pBeginCalculationPeriod, pRubro);
						if (addItem) {
							addItem(pFinancialRequest, pTransaction, obj,
									pBeginCalculationPeriod, pRubro);
							}

		}

		// Receivable balances are handled separately and may also have passed the first branch.
		if ((obj.getCtiposaldocategoria().compareTo(ACC) != 0)
				&& isValidCategory(obj.getPk().getCategoria(), obj
						.getPk().getCgrupobalance(), pTaccount
						.getPk().getCpersona_compania(),
						CategoryGroupTypes.RECEIVABLE.name())) {

			Titemdefinition currentQuota = null, futureQuota = null;
			// The side here is the balance group's own side, D for debtor groups, which is the
			// opposite of the side addItem asks for.
			String creditoDebito = isDebtor(obj.getPk()
					.getCgrupobalance()) ? "D" : "C";
			currentQuota = pTransaction.getTitemdefinitionByDebitCredit(obj
					.getPk().getCategoria(), obj.getPk().getCgrupobalance(),
					pTaccount.getCestatuscuenta(), creditoDebito);

			consolidateCharges(obj, pFinancialRequest, pTransaction,
					pBeginCalculationPeriod, futureQuota, currentQuota);

		}
	}

	/**
	 * Queues a charge item for the full balance using the current quota's item code; nothing is
	 * added when no item definition was found, and futureQuota is not read.
	 */
	private void consolidateCharges(final Tbalance obj,
			FinancialRequest pFinancialRequest, Transaction pTransaction,
			Integer pBeginCalculationPeriod, Titemdefinition futureQuota,
			Titemdefinition currentQuota) throws Exception {
		// FALSE puts the item on the begin period rather than on the balance's own subaccount.
		if (currentQuota != null)
			addItemCharges(
					pFinancialRequest,
					pTransaction,
					obj,
					pBeginCalculationPeriod,
					currentQuota.getPk().getRubro(),
					obj.getSaldomonedacuenta(),
					Boolean.FALSE);
	}

	/**
	 * Consolidar capital
	 * 
	 * @param obj
	 * 
	 * @param pTaccount
	 * @param pFinancialRequest
	 * @param pTransaction
	 * @param pBeginCalculationPeriod
	 * @param pRubro
	 * @throws Exception
	 */
	private Boolean verifyinBalanceCategory(Taccount pTaccount,
			final Tbalance obj, FinancialRequest pFinancialRequest,
			Transaction pTransaction, Integer pBeginCalculationPeriod,
			Integer pRubro) throws Exception {

		// Categories outside the capital, interest, receivable and default-interest groups are not
		// discharged in full; only the amount by which the quota category's value exceeds the
		// balance is queued, for example 50 against a balance of 30 queues 20, and 50 against 60
		// queues nothing. Such categories return false so the caller adds no full-balance item.
		if (!isValidCategory(obj.getPk().getCategoria(), obj.getPk()
				.getCgrupobalance(), obj.getPk().getCpersona_compania())) {
			for (final Tquotascategoriesaccount categoryQuota : listTquotasAccountCategory) {

				if (categoryQuota.getPk().getSubcuenta().intValue() == obj
						.getPk().getSubcuenta().intValue()
						&& categoryQuota
								.getPk()
								.getCategoria()
								.compareTo(obj.getPk().getCategoria()) == 0) {

					final BigDecimal amount = categoryQuota.getValorcategoria()
							.subtract(obj.getSaldomonedacuenta());
					if (amount.compareTo(Constant.BD_ZERO) > 0)
						addItem(pFinancialRequest, pTransaction, obj,
								pBeginCalculationPeriod, pRubro, amount);
				}

			}
			return Boolean.FALSE;
		}

		return Boolean.TRUE;

	}

	/**
	 * Delete future accrual balances and value date balances for this loan
	 * account
	 * 
	 * @param pTaccount
	 *            loan account information
	 * @param pBeginCalculationPeriod
	 *            Beginning period for generation
	 * @throws Exception
	 * 
	 */
	private void deleteForewardQuotas(Taccount pTaccount,
			Integer pBeginCalculationPeriod) throws Exception {
		// Deletes ACC balances and every value-date balance beyond the period at the subaccount
		// level, removing each from the in-memory lists as well as from the session.
		AccountBalances accountBalances = new AccountBalances(pTaccount);
		BalanceList<Tbalance> lBalances = accountBalances.getTbalances();
		// The loop walks a copy because removeVigentBalance changes the live list it is given.
		BalanceList<Tbalance> lOriginalbalances = (BalanceList<Tbalance>) lBalances
				.clone();
		BalanceData balanceData = TransactionBalance.getBalanceData();

		for (final Tbalance obj : lOriginalbalances) {
			// Se verifica la siguiente subcuenta
			if (obj.getPk().getSubcuenta().intValue() > pBeginCalculationPeriod
					.intValue()
					&& obj.getPk().getSsubcuenta().intValue() <= 0) {

				if (obj.getCtiposaldocategoria().compareTo(ACC) == 0) {
					balanceData.removeVigentBalance(lBalances, obj);
					Helper.getSession().delete(obj);
				}
			}

		}
		// Releases the balance lists before the value-date pass.
		lBalances = null;
		lOriginalbalances = null;

		BalanceListValueDate<Tvaluedatebalance> tvaluedatebalances = accountBalances
				.getTvaluedatebalances();
		// Accounts without value-date balances skip the second pass.
		if (tvaluedatebalances != null) {
			// Copied for the same reason as the balance list: removal edits tvaluedatebalances
			// while the loop runs.
			BalanceListValueDate<Tvaluedatebalance> ltvaluedatebalances = (BalanceListValueDate<Tvaluedatebalance>) tvaluedatebalances
					.clone();

			for (final Tvaluedatebalance obj : ltvaluedatebalances) {
				// Se baja la categoría del balance
				if (obj.getPk().getSubcuenta().intValue() > pBeginCalculationPeriod
						.intValue()
						&& obj.getPk().getSsubcuenta().intValue() <= 0) {

					balanceData.removeVigentValueDateBalance(
							tvaluedatebalances, obj);
					Helper.getSession().delete(obj);

				}
			}
			ltvaluedatebalances = null;
		}
	}

	/**
	 * Expire future quotas and quota categories for this loan account
	 * 
	 * @param pTaccount
	 *            loan account information
	 * @param pBeginCalculationPeriod
	 *            Beginning period for generation
	 * @param pFechaProceso
	 * @param pMessageRegister
	 * @throws Exception
	 */
	private void deleteQuotas(Taccount pTaccount,
			Integer pBeginCalculationPeriod, Date pFechaProceso,
			String pMessageRegister) throws Exception {

		// Expires the quota rows and quota categories beyond the period, captures the first future
		// quota's total for keepQuota, and prepares the charge values used for new categories.
		List<Tquotasaccount> lTquotasaccount = LoanHelper.getInstance()
				.getQuotasLoanAccount(
						pTaccount.getPk().getCpersona_compania(),
						pTaccount.getPk().getCcuenta());
		// Two separate loads: this list is walked for expiry while the field keeps another for
		// verifyinBalanceCategory.
		List<Tquotascategoriesaccount> listTquotasaccountcategory = InstallmentHelper
				.getInstance().getListQuotasCategory(pTaccount);
		listTquotasAccountCategory = InstallmentHelper.getInstance()
				.getListQuotasCategory(pTaccount);
		// Must run before expireQuotasCategory, because categoryUpdate and isDistribution read
		// mOtherCharges and listliquidation.
		setCategoriesDistribution(pTaccount);
		BigDecimal totalValueQuota = null;

		// An extra payment or early cancellation shifts the period back one quota so the current
		// quota is rewritten, and marks the shift through changequota.
		if (extraValuePayment.compareTo(Constant.BD_ZERO) != 0
				|| earlyCancellation) {
			setChangequota(true);
			pBeginCalculationPeriod = pBeginCalculationPeriod - 1;
		}

		// Starts from null so that only the first future quota's capital plus interest is kept.
		totalValueQuota = expireQuotas(lTquotasaccount, pBeginCalculationPeriod,
				totalValueQuota, pMessageRegister, pFechaProceso);
		seteQuotaValue(totalValueQuota);
		expireQuotasCategory(listTquotasaccountcategory, pBeginCalculationPeriod, pTaccount,
				pMessageRegister);

	}

	private void expireQuotasCategory(
			List<Tquotascategoriesaccount> listTquotasaccountcategory,
			Integer pBeginCalculationPeriod, Taccount pTaccount,
			String pMessageRegister) throws Exception {
		// The quota that gets new categories and may keep its reset category row is the unshifted
		// one, for example period 5 shifted to 4 gives quota 5.
		Integer cuota = pBeginCalculationPeriod;
		if (getChangequota())
			cuota = cuota + 1;

		for (final Tquotascategoriesaccount tquotascategoriesaccount : listTquotasaccountcategory) {

			// Caducar desde la siguiente cuota proyectada
			if (tquotascategoriesaccount.getPk().getSubcuenta().intValue() > pBeginCalculationPeriod
					.intValue()
					&& tquotascategoriesaccount.getPk().getSsubcuenta().intValue() <= 0) {
				/*
				 * actualizando el valor pagado en la categoria
				 */
				if (!extraordinaryPayment
						&& !isValidCategory(tquotascategoriesaccount.getPk()
								.getCategoria(), tquotascategoriesaccount.getPk()
								.getCgrupobalance(), tquotascategoriesaccount.getPk()
								.getCpersona_compania()))
					categoryUpdate(tquotascategoriesaccount);
				deleteQuotaCategory(tquotascategoriesaccount,
						pMessageRegister, cuota);
			}
		}

		// Cleared so deleteQuotaCategory calls made from addNewCategories delete rows instead of
		// resetting them.
		earlycategory = false;

		addNewCategories(pTaccount.getPk().getCcuenta(), cuota, pMessageRegister);

	}

	private void deleteQuotaCategory(
			final Tquotascategoriesaccount tquotascategoriesaccount,
			String pMessageRegister, Integer cuota) throws Exception {
		// A clone with fhasta set to now, its partition and the expiring message is saved as
		// history before the live row is reset or deleted.
		final Tquotascategoriesaccount oldcategory = (Tquotascategoriesaccount) tquotascategoriesaccount
				.cloneMe();
		Timestamp dateTo = ApplicationDates.getDBTimestamp();
		oldcategory.setNumeromensaje_caducidad(pMessageRegister);
		oldcategory.getPk().setFhasta(dateTo);
		oldcategory.getPk().setFparticion(
				FormatDates.formatFPartition(dateTo));
		Helper.getSession().saveOrUpdate(oldcategory);
		// The row of the rewritten quota is kept with a zero value and a fresh validity from now;
		// any other row is deleted.
		if (earlycategory
				&& tquotascategoriesaccount.getPk().getSubcuenta()
						.compareTo(cuota) == 0) {
			tquotascategoriesaccount
					.getPk()
					.setFhasta(ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
			tquotascategoriesaccount.setFdesde(ApplicationDates
					.getDBTimestamp());
			tquotascategoriesaccount.setNumeromensaje(pMessageRegister);
			tquotascategoriesaccount.setNumeromensaje_caducidad(null);
			tquotascategoriesaccount.setValorcategoria(Constant.BD_ZERO);
			Helper.getSession().saveOrUpdate(tquotascategoriesaccount);
		} else {
			Helper.getSession().delete(tquotascategoriesaccount);
		}
		// Flushed per row so later lookups by key see the change.
		Helper.flushTransaction();
	}

	/**
	 * Rebuilds mOtherCharges from the account's liquidation rows that distribute over quotas, or
	 * that are both quota and discount.
	 */
	private void setCategoriesDistribution(Taccount pTaccount) throws Exception {

		// valores por cargos // convertir distribucion a formato manejable
		AccountHelper ach = new AccountHelper();
		mOtherCharges.clear();
		listliquidation = ach.getLiquidationAccount(pTaccount.getPk()
				.getCpersona_compania(), pTaccount.getPk().getCcuenta());
		for (final Tliquidationaccount liquidationaccount : listliquidation) {
			if (liquidationaccount.getDistribuyecuota().compareTo("1") == 0
					|| (liquidationaccount.getCuota().compareTo("1") == 0
					&& liquidationaccount.getDescuento().compareTo("1") == 0)) {
				// valores por cargos
				TitemdefinitionKey itemdefinitionKey = new TitemdefinitionKey(
						liquidationaccount.getCsubsistema(), liquidationaccount
								.getCtransaccion(), liquidationaccount
								.getVersiontransaccion(), liquidationaccount
								.getRubro());
				Titemdefinition itemdefinition = (Titemdefinition) Helper.getBean(Titemdefinition.class, itemdefinitionKey);
				ChargeValues chargeValue = new ChargeValues();
				// Receivable charges are expired at once and not carried; all others become a
				// charge value with its distribution flag.
				if (isValidCategory(itemdefinition.getCategoria(), itemdefinition
						.getCgrupobalance(), pTaccount.getPk()
						.getCpersona_compania(),
						CategoryGroupTypes.RECEIVABLE.name())) {
					Helper.expire(liquidationaccount);
					continue;
				} else {

					chargeValue.setCategory(itemdefinition.getCategoria());
					chargeValue.setCbalanceGroup(itemdefinition
							.getCgrupobalance());
					chargeValue
							.setCompania(itemdefinition.getCpersona_compania());
					final Boolean distribuye = (liquidationaccount
							.getDistribuyecuota().compareTo("1") == 0);
					chargeValue.setDistribuyeencuotas(distribuye);
					mOtherCharges.add(chargeValue);
				}

			}
		}
	}

	/**
	 * Linear search: true once a charge in mOtherCharges matches both category and balance group.
	 */
	private Boolean financiado(final String categoria, final String cbalance) {
		Boolean distribuye = false;
		for (ChargeValues calculateValue : mOtherCharges) {

			if (calculateValue.getCategory().compareTo(categoria) == 0
					&& calculateValue.getCbalanceGroup().compareTo(cbalance) == 0) {
				distribuye = true;
				break;
			}
		}

		return distribuye;

	}

	/**
	 * Adds a financed quota category to calculateCharges: a matching category, by category code
	 * only, accumulates the row's value and debtor value, for example 10 plus 5 gives 15; an empty
	 * list or no match appends a new entry, and a non-financed row adds nothing.
	 */
	private void categoryUpdate(
			Tquotascategoriesaccount tquotascategoriesaccount) {
		Boolean nuevo = false, fin;
		fin = financiado(tquotascategoriesaccount.getPk()
				.getCategoria(), tquotascategoriesaccount.getPk()
				.getCgrupobalance());

		// Index of the entry being checked, so the updated value replaces it in place.
		Integer cont = Constant.BD_ZERO_INTEGER;
		if (calculateCharges.isEmpty() && fin)
			nuevo = true;
		if (fin && !nuevo) {
			for (final ChargeValues chargeValue : calculateCharges) {

				if (tquotascategoriesaccount.getPk().getCategoria()
						.compareTo(chargeValue.getCategory()) == 0) {
					chargeValue.setValue(chargeValue.getValue().add(
							tquotascategoriesaccount.getValorcategoria()));
					chargeValue.setTariffRate(chargeValue.getTariffRate()
							.add(tquotascategoriesaccount
									.getValordeudorcategoria()));
					calculateCharges.set(cont, chargeValue);
					nuevo = false;
					break;
				}

				nuevo = true;
				cont = cont + 1;

			}
		}
		if (nuevo) {
			ChargeValues chargeValue = new ChargeValues();
			chargeValue.setValue(Constant.BD_ZERO);
			chargeValue.setTariffRate(Constant.BD_ZERO);
			chargeValue.setCategory(tquotascategoriesaccount.getPk()
					.getCategoria());
			chargeValue.setCompania(tquotascategoriesaccount.getPk()
					.getCpersona_compania());
			chargeValue.setCbalanceGroup(tquotascategoriesaccount.getPk()
					.getCgrupobalance());
			chargeValue.setValue(tquotascategoriesaccount.getValorcategoria());
			chargeValue.setTariffRate(tquotascategoriesaccount
					.getValordeudorcategoria());
			chargeValue
					.setDistribuyeencuotas(isDistribution(
							tquotascategoriesaccount.getPk().getCategoria(), tquotascategoriesaccount.getPk()
									.getCgrupobalance()));
			calculateCharges.add(chargeValue);
		}

	}

	/**
	 * True when some liquidation row with distribuyecuota "1" has an item definition with this
	 * category and balance group.
	 */
	private Boolean isDistribution(String category, String Balance) {
		Boolean distribuye = false;
		for (final Tliquidationaccount liquidationaccount : listliquidation) {
			TitemdefinitionKey itemdefinitionKey = new TitemdefinitionKey(
					liquidationaccount.getCsubsistema(),
					liquidationaccount.getCtransaccion(),
					liquidationaccount.getVersiontransaccion(),
					liquidationaccount.getRubro());
			Titemdefinition itemdefinition = (Titemdefinition) Helper.getBean(Titemdefinition.class, itemdefinitionKey);
			if (category.compareTo(itemdefinition.getCategoria()) == 0
					&& Balance.compareTo(itemdefinition.getCgrupobalance()) == 0
					&& liquidationaccount.getDistribuyecuota().compareTo("1") == 0) {
				distribuye = true;
				break;
			}
		}
		return distribuye;
	}

	/**
	 * Writes one category row per distributing charge at the given quota, folding in and expiring
	 * any row already there, then clears changequota.
	 */
	private void addNewCategories(String cuenta,
			Integer pBeginCalculationPeriod, String pMessageRegister)
			throws Exception {

		for (ChargeValues chargeValue : calculateCharges) {

			// The key uses a fixed partition and the default expiry timestamp, so it addresses the
			// currently valid row of that quota.
			TquotascategoriesaccountKey key = new TquotascategoriesaccountKey(
					cuenta,
					pBeginCalculationPeriod, Constant.BD_ZERO_INTEGER, "299912",
					chargeValue.getCategory(),
					chargeValue.getCbalanceGroup(),
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP,
					chargeValue.getCompania());
			Tquotascategoriesaccount actual = (Tquotascategoriesaccount) Helper
					.getBean(Tquotascategoriesaccount.class, key);
			// Charges that do not distribute over quotas are skipped, after their row was looked
			// up.
			if (!chargeValue.isDistribuyeencuotas()) {
				continue;
			}

			// An existing row's amounts are added to the charge before that row is expired, so its
			// value is not lost.
			if (actual != null) {
				chargeValue.setValue(chargeValue.getValue().add(
						actual.getValorcategoria()));
				chargeValue
						.setTariffRate(chargeValue.getTariffRate().add(
								actual.getValordeudorcategoria()));
				deleteQuotaCategory(actual, pMessageRegister,
						pBeginCalculationPeriod);
				actual = null;
			}
			Tquotascategoriesaccount nuevo = new Tquotascategoriesaccount(key,
					ApplicationDates.getDBTimestamp());
			nuevo.setNumeromensaje(pMessageRegister);
			nuevo.setValorcategoria(chargeValue.getValue());
			nuevo.setValordeudorcategoria(chargeValue.getTariffRate());
			Helper.saveOrUpdate(nuevo);
			Helper.flushTransaction();
		}

		setChangequota(false);
	}

	/**
	 * keepQuota freezes the quota value; a value already set by the caller is not replaced.
	 */
	private void seteQuotaValue(BigDecimal totalValueQuota) {
		if (isKeepQuota()) {
			if (valueQuota == null) {
				valueQuota = totalValueQuota;
			}
		}

	}

	/**
	 * For each quota beyond the period, saves a dated history clone and then deletes the live row,
	 * unless there is an extra payment or early cancellation, in which case the row becomes a
	 * truncated quota due on the process date. Returns capital plus interest of the first such
	 * quota, or the value given when none qualifies.
	 */
	private BigDecimal expireQuotas(List<Tquotasaccount> lTquotasaccount,
			Integer pBeginCalculationPeriod, BigDecimal totalValueQuota,
			String pMessageRegister, Date pFechaProceso) throws Exception {
		for (final Tquotasaccount tquotasaccount : lTquotasaccount) {
			// si se afecta la siguiente cuota por abono
			if (tquotasaccount.getPk().getSubcuenta().intValue() > pBeginCalculationPeriod
					.intValue()
					&& tquotasaccount.getPk().getSsubcuenta().intValue() <= 0) {
				if (totalValueQuota == null)
					totalValueQuota = tquotasaccount.getCapital().add(tquotasaccount.getInteres());
				final Tquotasaccount oldTquota = (Tquotasaccount) tquotasaccount.cloneMe();
				Timestamp dateTo = ApplicationDates.getDBTimestamp();
				oldTquota.setNumeromensaje_caducidad(pMessageRegister);
				oldTquota.getPk().setFhasta(dateTo);
				oldTquota.getPk().setFparticion(FormatDates.formatFPartition(dateTo));
				oldTquota.setFpago(pFechaProceso);
				Helper.getSession().saveOrUpdate(oldTquota);
				// Without extra payment or early cancellation the quota is simply removed.
				if (extraValuePayment.compareTo(Constant.BD_ZERO) == 0
						&& !earlyCancellation) {
					Helper.getSession().delete(tquotasaccount);
					Helper.flushTransaction();
					continue;
				}
				Helper.getSession().saveOrUpdate(oldTquota);
				/* Truncar quotas futuras */
				final UtilHB utilHB = new UtilHB();
				// The capital of a truncated quota is taken from the summed movements of that
				// subaccount for a fixed category and transaction, falling back to
				// extraValuePayment when no movement exists.
				utilHB.setSentence(HQL_MOVIMIENTOS);
				utilHB.setInteger("cia", oldTquota.getPk().getCpersona_compania());
				utilHB.setInteger("subcuenta", tquotasaccount.getPk().getSubcuenta());
				utilHB.setString("categoria", "CAPPRO");
				utilHB.setString("ccuenta", oldTquota.getPk().getCcuenta());
				utilHB.setString("ctransaccion", "6014");
				final Object objsuma = utilHB.getObject();
				final BigDecimal suma = objsuma != null ? (BigDecimal) BeanManager.convertObject(objsuma, BigDecimal.class) : null;
				if (suma != null) {
					tquotasaccount.setCapital(suma);
				} else {
					tquotasaccount.setCapital(extraValuePayment);
				}
				// Early cancellation overrides the capital with the whole outstanding principal,
				// only for the first rewritten quota because the flag is cleared below.
				if (earlyCancellation) {
					tquotasaccount.setCapital(principal);
				}
				/* endTruncar */
				tquotasaccount.setFpago(pFechaProceso);
				tquotasaccount.setInteres(amountInterest);
				Dates dates = new Dates(tquotasaccount.getFvencimiento());
				Dates datesproceso = new Dates(pFechaProceso);
				// Provision days drop by the Dates difference between the old due date and the
				// process date, for example 30 days with a due date 10 days after processing gives
				// 20.
				tquotasaccount.setNumerodiasprovision(tquotasaccount
						.getNumerodiasprovision().intValue()
						- dates.substract(datesproceso));
				tquotasaccount.setFvencimiento(pFechaProceso);
				// Insurance, commission and charges are zeroed, so the truncated quota carries
				// only capital and interest.
				tquotasaccount.setSeguro(BigDecimal.ZERO);
				tquotasaccount.setComision(BigDecimal.ZERO);
				tquotasaccount.setCargo(BigDecimal.ZERO);
				tquotasaccount.setNumeromensaje(pMessageRegister);
				tquotasaccount.setFdesde(dateTo);
				Helper.getSession().saveOrUpdate(tquotasaccount);
				// Tells deleteQuotaCategory to keep and reset the category row of this quota;
				// clearing earlyCancellation means later quotas are deleted unless an extra
				// payment exists.
				earlycategory = true;
				earlyCancellation = false;
			}
		}
		return totalValueQuota;
	}

	/**
	 * Indica si la categoría es de capital, interés, cuentas por cobrar o
	 * interés de mora
	 * 
	 * @param category
	 *            Categoria del balance
	 * @param balanceGroup
	 *            Grupo de balance al que pertenece la categoria
	 * @param company
	 *            compania
	 * @return True si la categoría pertenece a alguno de esos grupos
	 */
	private boolean isValidCategory(String category, String balanceGroup,
			Integer company) {
		// Looks up the loan subsystem's category group valid at the default expiry; a missing
		// record or any group outside capital, interest, receivable and default interest gives
		// false.
		Boolean valida = true;
		TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(category, balanceGroup, SubsystemTypes.LOAN.getCode(), company, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(Tsubsystemcategorygroup.class, key);

		if (tsubsystemcategorygroup == null || !((tsubsystemcategorygroup.getGrupocategoria()
				.compareTo(CategoryGroupTypes.CAPITAL.name()) == 0)
				|| (tsubsystemcategorygroup.getGrupocategoria()
						.compareTo(CategoryGroupTypes.INTEREST.name()) == 0)
				|| (tsubsystemcategorygroup.getGrupocategoria()
						.compareTo(CategoryGroupTypes.RECEIVABLE.name()) == 0) || (tsubsystemcategorygroup
				.getGrupocategoria().compareTo(
						CategoryGroupTypes.DEFAULT_INTEREST.name()) == 0)))
			valida = false;
		return valida;
	}

	/**
	 * Identifica la categoría es del tipo especificado
	 * 
	 * @param pCategory
	 *            Categoria del balance
	 * @param pBalanceGroup
	 *            Grupo de balance al que pertenece la categoria
	 * @param pCompany
	 *            compania
	 * @param pType
	 *            Tipo de categoria a verificar
	 * @return True si la categoría pertenece al tipo especificado
	 */
	private boolean isValidCategory(String pCategory, String pBalanceGroup,
			Integer pCompany, String pType) {
		// True only when the record exists and its group equals pType exactly.
		final TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(
				pCategory, pBalanceGroup, SubsystemTypes.LOAN.getCode(),
				pCompany, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(Tsubsystemcategorygroup.class, key);
		return tsubsystemcategorygroup != null
				&& tsubsystemcategorygroup.getGrupocategoria().compareTo(pType) == 0;
	}

	/**
	 * Agregar items para descargar saldos
	 * 
	 * @param pFinancialRequest
	 *            TFinancialFields
	 * @param pTransaction
	 *            Util para localizar rubros
	 * @param pTbalance
	 *            Tbalance - objeto que contiene informacion del balance
	 * @param pSubaccount
	 *            numero de subcuenta
	 * @param pRubro
	 *            rubro
	 * 
	 * @throws Exception
	 */
	public void addItem(FinancialRequest pFinancialRequest,
			Transaction pTransaction, Tbalance pTbalance, Integer pSubaccount,
			Integer pRubro) throws Exception {

		// Queues an item that discharges the whole balance on the balance's own subaccount, plus a
		// paired item when the transaction completes items; the pair is added before the main
		// item.
		Titemdefinition itemDefinition = null;
		// String comparison: groups sorting after "5" use the balance's subaccount, others the
		// given one; for example "05" sorts before "5" and takes pSubaccount.
		Integer subaccount = pTbalance.getPk().getCgrupobalance().compareTo("5") > 0 ? pTbalance.getPk().getSubcuenta() :

		pSubaccount;

		// The opposite side of the balance group is requested, C for debtor groups, to take the
		// balance out.
		final String creditoDebito = isDebtor(pTbalance.getPk()
				.getCgrupobalance()) ? "C" : "D";

		itemDefinition = pTransaction.getTitemdefinitionByDebitCredit(pTbalance
				.getPk().getCategoria(), pTbalance.getPk().getCgrupobalance(),
				pTbalance.getCestatuscuenta(), creditoDebito);

		final ItemRequest itemcre = new ItemRequest(itemDefinition.getPk()
				.getRubro(), pTbalance.getPk().getCpersona_compania(),

		pTbalance.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(),
				pTbalance.getSaldomonedacuenta(), pTbalance.getPk()
						.getCmoneda_cuenta());

		itemcre.setRepeating(true);

		itemcre.setAccountstatus(pTbalance.getCestatuscuenta());

		// The status for the paired item comes from the pre-discharge snapshot at the chosen
		// subaccount.
		String status = accountBalancesOriginal.getSpecificStatusBalance(
				subaccount, 0, pTbalance.getPk().getCategoria(), pTbalance
						.getPk().getCgrupobalance());

		itemcre.setExpirationdate(pTbalance.getFvencimiento());

		itemcre.setDebitcredit(itemDefinition.getDebitocredito());
		itemcre.setExpirecategory(true);
		TransactionidKey ttranskey = new TransactionidKey(pFinancialRequest
				.getSubsystem(), pFinancialRequest.getTransaction(),
				pFinancialRequest.getVersion());
		Transactionid transacid = (Transactionid) Helper.getBean(Transactionid.class, ttranskey);
		// Paired items are only built when the transaction's completarrubros is "1" and the item
		// defines a pair.
		if (transacid != null && transacid.getCompletarrubros() != null
				&& transacid.getCompletarrubros().compareTo("1") == 0) {

			if (itemDefinition.getRubro_par() != null) {

				final ItemRequest itemdeb = new ItemRequest(itemDefinition
						.getRubro_par(), pTbalance.getPk()
						.getCpersona_compania(), pTbalance.getPk().getCcuenta(),
						subaccount, pTbalance.getSaldomonedacuenta(),
						pTbalance.getPk().getCmoneda_cuenta());
				itemdeb.setRepeating(true);

				final Titemdefinition coupleItem = pTransaction.getTitemdefinition(itemDefinition.getRubro_par());

				// A pair without its own account status keeps its defaults apart from the status;
				// otherwise it is placed on firstExpire, the chosen subaccount and the pair's own
				// debit or credit side.
				if (coupleItem.getCestatuscuenta() == null) {
					itemdeb.setAccountstatus(status);
					itemcre.setExpirecategory(true);
				} else {
					itemdeb.setAccountstatus(status);
					itemdeb.setExpirationdate(firstExpire);
					itemdeb.setSubaccount(subaccount);
					itemdeb.setSSubaccount(0);
					itemdeb.setDebitcredit(coupleItem.getDebitocredito());
				}

				pFinancialRequest.addItem(itemdeb);

			}

		}

		pFinancialRequest.addItem(itemcre);
	}

	/**
	 * Agregar items para descargar saldos
	 * 
	 * @param pFinancialRequest
	 *            TFinancialFields
	 * @param pTransaction
	 *            Util para localizar rubros
	 * @param pTbalance
	 *            Tbalance - objeto que contiene informacion del balance
	 * @param pSubaccount
	 *            numero de subcuenta
	 * @param pRubro
	 *            rubro
	 * 
	 * @throws Exception
	 */
	public void addItem(FinancialRequest pFinancialRequest,
			Transaction pTransaction, Tbalance pTbalance, Integer pSubaccount,
			Integer pRubro, BigDecimal pAmount) throws Exception {
		// Same as the full-balance variant, but the main and paired items carry pAmount and the
		// main item gets no account status.
		final Integer subaccount = pTbalance.getPk().getCgrupobalance()
				.compareTo("5") > 0 ? pTbalance.getPk().getSubcuenta() :

		pSubaccount;
		Titemdefinition itemDefinition = null;
		String creditoDebito = isDebtor(pTbalance.getPk().getCgrupobalance()) ? "C"
				: "D";
		itemDefinition = pTransaction.getTitemdefinitionByDebitCredit(pTbalance
				.getPk().getCategoria(), pTbalance.getPk().getCgrupobalance(),
				pTbalance.getCestatuscuenta(), creditoDebito);

		final ItemRequest itemcre = new ItemRequest(itemDefinition.getPk()
				.getRubro(), pTbalance.getPk().getCpersona_compania(),

		pTbalance.getPk().getCcuenta(), pTbalance.getPk().getSubcuenta(),
				pAmount, pTbalance.getPk().getCmoneda_cuenta());

		itemcre.setRepeating(true);
		final String status = accountBalancesOriginal.getSpecificStatusBalance(
				subaccount, 0, pTbalance.getPk().getCategoria(), pTbalance
						.getPk().getCgrupobalance());
		itemcre.setExpirationdate(pTbalance.getFvencimiento());

		itemcre.setDebitcredit(itemDefinition.getDebitocredito());
		itemcre.setExpirecategory(true);

		TransactionidKey ttranskey = new TransactionidKey(pFinancialRequest
				.getSubsystem(), pFinancialRequest.getTransaction(),
				pFinancialRequest.getVersion());
		final Transactionid transacid = (Transactionid) Helper.getBean(Transactionid.class, ttranskey);
		// The pair is built only when the transaction completes items and the item defines one.
		if (transacid != null && transacid.getCompletarrubros() != null
				&& transacid.getCompletarrubros().compareTo("1") == 0
				&& itemDefinition.getRubro_par() != null) {

			final ItemRequest itemdeb = new ItemRequest(itemDefinition
					.getRubro_par(), pTbalance.getPk()
					.getCpersona_compania(), pTbalance.getPk().getCcuenta(),
					subaccount,

			pAmount, pTbalance.getPk()
					.getCmoneda_cuenta());

			itemdeb.setRepeating(true);

			final Titemdefinition coupleItem = pTransaction.getTitemdefinition(itemDefinition.getRubro_par());

			// Pair placement follows the same rule as in the full-balance variant.
			if (coupleItem.getCestatuscuenta() == null) {
				itemdeb.setAccountstatus(status);
				itemcre.setExpirecategory(true);
			} else {
				itemdeb.setAccountstatus(status);
				itemdeb.setExpirationdate(firstExpire);
				itemdeb.setSubaccount(subaccount);
				itemdeb.setSSubaccount(0);
				itemdeb.setDebitcredit(coupleItem.getDebitocredito());
			}

			pFinancialRequest.addItem(itemdeb);

		}

		pFinancialRequest.addItem(itemcre);
	}

	/**
	 * Agregar items para descargar saldos
	 * 
	 * @param pFinancialRequest
	 *            TFinancialFields
	 * @param pTransaction
	 *            Util para localizar rubros
	 * @param pTbalance
	 *            Tbalance - objeto que contiene informacion del balance
	 * @param pSubaccount
	 *            numero de subcuenta
	 * @param pRubro
	 *            rubro
	 * @param pAmount
	 *            valor del rubro
	 * @param pFutureSubaccount
	 *            Indica si tendra subcuentas futuras
	 * @throws Exception
	 */
	public void addItemCharges(FinancialRequest pFinancialRequest,
			Transaction pTransaction, Tbalance pTbalance, Integer pSubaccount,
			Integer pRubro, BigDecimal pAmount, Boolean pFutureSubaccount)
			throws Exception {
		// Subcuenta del balance si es futura, si no la indicada
		final Integer subaccount = pFutureSubaccount ? pTbalance.getPk()
				.getSubcuenta() :

		pSubaccount;
		// Rubro del item
		Titemdefinition itemDefinition = null;
		// Debito o crédito para tomar el rubro adecuado de los items
		String creditoDebito = isDebtor(pTbalance.getPk().getCgrupobalance()) ? "D"
				: "C";

		// Obtiene el rubro
		itemDefinition = pTransaction.getTitemdefinitionByDebitCredit(pTbalance
				.getPk().getCategoria(), pTbalance.getPk().getCgrupobalance(),
				pTbalance.getCestatuscuenta(), creditoDebito);

		// Configuración del item correspondiente al crédito de la cuota
		final ItemRequest itemcre = new ItemRequest(itemDefinition.getPk()
				.getRubro(), pTbalance.getPk().getCpersona_compania(),

		pTbalance.getPk().getCcuenta(), subaccount, pAmount,
				pTbalance.getPk().getCmoneda_cuenta());

		itemcre.setRepeating(true);
		// Status is read from the pre-discharge snapshot at the chosen subaccount.
		final String status = accountBalancesOriginal.getSpecificStatusBalance(
				subaccount, 0, pTbalance.getPk().getCategoria(), pTbalance
						.getPk().getCgrupobalance());

		itemcre.setAccountstatus(status);
		itemcre.setBeginningdate(pTbalance.getFinicio());
		itemcre.setExpirationdate(pTbalance.getFvencimiento());
		itemcre.setDebitcredit(itemDefinition.getDebitocredito());

		/**
		 * Se envia el parametro Categor a esperar para pagar la cuota cuando
		 * sea una categora futura
		 */
		if (pFutureSubaccount)
			itemcre.setExpirecategory(true);

		TransactionidKey ttranskey = new TransactionidKey(pFinancialRequest
				.getSubsystem(), pFinancialRequest.getTransaction(),
				pFinancialRequest.getVersion());
		final Transactionid transacid = (Transactionid) Helper.getBean(Transactionid.class, ttranskey);

		// configura el rubro par si es necesario
		if (transacid != null && transacid.getCompletarrubros() != null
				&& transacid.getCompletarrubros().compareTo("1") == 0) {

			if (itemDefinition.getRubro_par() != null) {

				// The paired item always uses pSubaccount and its status, even when the main item
				// sits on the balance's own subaccount.
				final ItemRequest itemdeb = new ItemRequest(itemDefinition
						.getRubro_par(), pTbalance.getPk()
						.getCpersona_compania(), pTbalance.getPk().getCcuenta(),
						pSubaccount, pAmount, pTbalance.getPk()
								.getCmoneda_cuenta());

				String specificStatus = accountBalancesOriginal
						.getSpecificStatusBalance(pSubaccount, 0, pTbalance.getPk()
								.getCategoria(), pTbalance.getPk()
								.getCgrupobalance());

				itemdeb.setRepeating(true);

				final Titemdefinition coupleItem = pTransaction.getTitemdefinition(itemDefinition.getRubro_par());

				if (coupleItem.getCestatuscuenta() == null) {
					itemdeb.setAccountstatus(specificStatus);
					itemcre.setExpirecategory(true);
				} else {
					itemdeb.setAccountstatus(specificStatus);
					itemdeb.setExpirationdate(firstExpire);
					itemdeb.setSubaccount(pSubaccount);
					itemdeb.setSSubaccount(0);
					itemdeb.setDebitcredit(coupleItem.getDebitocredito());
				}

				pFinancialRequest.addItem(itemdeb);

			}
		}
		pFinancialRequest.addItem(itemcre);
		// Records the amount against the balance's subaccount, keyed by the given quota, for
		// readjusted-rate regeneration.
		addChargeValues(pTbalance.getPk().getCategoria(), pTbalance.getPk()
				.getCgrupobalance(), pTbalance.getPk().getSubcuenta(),
				pAmount, pSubaccount);

	}

	/**
	 * Adds pAmount to the receivable total of category, group and quota, only when readjustment is
	 * on; a repeat with the same category, group, subaccount and amount is ignored.
	 */
	public void addChargeValues(String pCategoria, String pCgrupoBalance,
			int subcuenta, BigDecimal pAmount, Integer cuotaActual) {
		if (!isReadjustmentRate())
			return;
		BigDecimal totalAmount = null;
		String key = pCategoria + separador + pCgrupoBalance + separador
				+ cuotaActual;
		// The amount's text is part of the key, so the same category with a different amount
		// counts as a new entry.
		String keyCategoria = pCategoria + separador + pCgrupoBalance + separador + subcuenta + separador + pAmount;
		if (listCategoria_Receivable.get(keyCategoria) != null)
			return;
		listCategoria_Receivable.put(keyCategoria, pAmount);
		// A missing total starts at pAmount; an existing one is increased by it.
		if (!listAccountsReceivable.isEmpty())
			totalAmount = listAccountsReceivable.get(key);
		listAccountsReceivable
				.put(key, totalAmount == null ? pAmount : totalAmount
						.add(pAmount));

	}

	public BigDecimal getPrincipal() {
		return principal;
	}

	public void setPrincipal(BigDecimal principal) {
		this.principal = principal;
	}

	public Date getNextExpire() {
		return nextExpire;
	}

	public void setNextExpire(Date nextExpire) {
		this.nextExpire = nextExpire;
	}

	public Integer getVariacionPlazo() {
		return variacionPlazo;
	}

	public void setVariacionPlazo(Integer variacionPlazo) {
		this.variacionPlazo = variacionPlazo;
	}

	public Date getFirstExpire() {
		return firstExpire;
	}

	public void setFirstExpire(Date firstExpire) {
		this.firstExpire = firstExpire;
	}

	public boolean isInitInActualQuota() {
		return initInActualQuota;
	}

	public void setInitInActualQuota(boolean initInActualQuota) {
		this.initInActualQuota = initInActualQuota;
	}

	public boolean isKeepQuota() {
		return keepQuota;
	}

	public void setKeepQuota(boolean keepQuota) {
		this.keepQuota = keepQuota;
	}

	public List<Tbalance> getLStatusSubAccounts() {
		return lStatusSubAccounts;
	}

	public void setLStatusSubAccounts(List<Tbalance> statusSubAccounts) {
		lStatusSubAccounts = statusSubAccounts;
	}

	public Date getFirstPaymentdate() {
		return firstPaymentdate;
	}

	public void setFirstPaymentdate(Date firstPaymentdate) {
		this.firstPaymentdate = firstPaymentdate;
	}

	public Boolean getExtraordinaryPayment() {
		return extraordinaryPayment;
	}

	public void setExtraordinaryPayment(Boolean extraordinaryPayment) {
		this.extraordinaryPayment = extraordinaryPayment;
	}

	public BigDecimal getValueQuota() {
		return valueQuota;
	}

	public void setValueQuota(BigDecimal valueQuota) {
		this.valueQuota = valueQuota;
	}

	public boolean isReadjustmentRate() {
		return isReadjustmentRate;
	}

	public void setReadjustmentRate(boolean isReadjustmentRate) {
		this.isReadjustmentRate = isReadjustmentRate;
	}

	public Boolean getChangequota() {
		return changequota;
	}

	public void setChangequota(Boolean changequota) {
		this.changequota = changequota;
	}

	/**
	 * Determina si el grupo de balance dado es deudor o no
	 * 
	 * @param pBalancegroup
	 *            Id del grupo de balance
	 * @return Si es deudor o no
	 * @throws Exception
	 */
	private boolean isDebtor(String pBalancegroup) throws Exception {
		// A group counts as debtor when its suma field equals "D".
		final Tbalancegroupid tblancegroup = FinancialHelper.getInstance()
				.getBalancegroup(pBalancegroup);
		return "D".equals(tblancegroup.getSuma());
	}
}
