/*
 * Computes daily interest provisions for the balances of a loan account and records them on the
 * provision item definitions of a transaction. calculate loads the loan account, sets the
 * calculation base and interest frequency days, picks the item definitions by account status and
 * balance group, and runs provision on each item. provision finds a rate through getTasa, which
 * uses either a default-rate path or an account-rate path. It then computes the daily interest,
 * builds a Tvaluedatebalance record and sets the value-date adjustment on the item.
 * fillCategoriesRates is a lighter path that only attaches the rate, calculation base and accrual
 * target to each item. Instance fields carry state from step to step within one item, and
 * dwellsweekend is static, so it is shared by every instance.
 */
package com.torravio.loan.acco;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.fin.helper.CommandProvision;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.FinancialParameters;
import com.torravio.fin.helper.Transaction;
import com.torravio.fin.helper.TransactionHelper;
import com.torravio.fin.tariff.Tariff;
import com.torravio.general.ParameterHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.fin.TvaluedatebalanceKey;
import com.torravio.hb.persistence.gene.Tfrecuencyid;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroupdefault;
import com.torravio.hb.persistence.loc.Tworkabledate;
import com.torravio.hb.persistence.loc.TworkabledateKey;
import com.torravio.hb.persistence.tariff.Taccountcategoryrate;
import com.torravio.hb.persistence.tariff.Tproductratetariff;
import com.torravio.hb.persistence.tariff.Treferentialrates;
import com.torravio.loan.common.LoanHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class Provision extends CommandProvision {

	/**
	 * Balances of the current account, rebuilt at the start of each provision and
	 * fillCategoriesRates call; getRealRate and getCapitalizeAmount read from it, so they must run
	 * after it is set.
	 */
	private AccountBalances accountbalances;

	/**
	 * Calculation base code from the loan account, set by fillCalculationBase; compared with the
	 * B365365 base to choose a divisor of 36500 or 36000.
	 */
	private String calculationbase;

	/**
	 * Whether setAdjustment adds interest for the days between value date and process date; reset
	 * to true for each item and cleared when the accrual target is not "FPA".
	 */
	private boolean applyValueDate = true;

	/**
	 * Date interest is accrued up to; starts as the transaction accounting date and can be
	 * replaced by setProcessDate or by getCapitalizeAmount.
	 */
	private Date processDate;

	/**
	 * When true, getRateFromMaturity does not save the default rate and provision skips the
	 * rate-change adjustment.
	 */
	private boolean consultant = false;

	/**
	 * Daily interest of the current item, reset to zero per item in calculate; a nonzero value set
	 * before the balance step makes provision skip the balance-based calculation.
	 */
	private BigDecimal interest = Constant.BD_ZERO;

	private BigDecimal adjustment = Constant.BD_ZERO;
	/**
	 * Tasa aplicada en la provision
	 */
	private BigDecimal rate;

	/**
	 * Dias de la frecuencia de interes
	 */
	private Integer frequencyDays;

	/**
	 * Existing interest balance for the item's category and subaccount; when found, grace days
	 * drop to zero.
	 */
	private Tbalance ibalance = null;

	/**
	 * Rate of the account category rate record expired in getRateFromMaturity; provision compares
	 * it with the new rate to size a rate-change adjustment.
	 */
	private BigDecimal oldRate = null;

	/**
	 * Value of the MORAFINSEMANA parameter, read with the company of the account being processed
	 * and then kept for all instances; while the parameter is missing it stays null and is read
	 * again on the next call.
	 */
	private static Integer dwellsweekend = null;

	/**
	 * Day count passed to getNominalRate in getCalculeteRate.
	 */
	private static final Integer baseDias = 365;

	/**
	 * Installment interest last read by getInterestByQuotaValue.
	 */
	private BigDecimal quotainterest = null;

	/**
	 * Binds the current transaction data and financial helper and starts the process date at the
	 * accounting date.
	 */
	public Provision() throws Exception {
		this.transactionData = TransactionHelper.getTransactionData();
		this.financialhelper = FinancialHelper.getInstance();
		processDate = transactionData.getAccountingdate();
	}

	/**
	 * Calcular las provisiones para cada sub cuenta impactada
	 * 
	 * @param pTransaction
	 * @param pTaccount
	 * @param pTbalance
	 * @param pValueDate
	 * @param pProvisionaNormal
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<ProvisionItem> calculate(Transaction pTransaction, Taccount pTaccount, Tbalance pTbalance,
			Date pValueDate, boolean pProvisionaNormal) throws Exception {
		this.taccount = pTaccount;
		// Default balance group for item definitions; accounts with an anticipated rate of "1" use
		// group "2" instead.
		String balanceGroup = "1";

		// Obtener la cuenta de credito
		Tloanaccount loanAccount = (Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
				pTaccount.getPk().getCpersona_compania(), pTaccount.getPk().getCcuenta(), pTaccount.getCsubsistema());

		if (loanAccount.getTasaanticipada() != null && loanAccount.getTasaanticipada().compareTo("1") == 0) {

			// The present-value flag additionally marks the superclass calculation as advanced
			// interest.
			if (loanAccount.getCalculavalorpresente().compareTo("1") == 0) {
				super.isAdvancedInterest = true;
			}
			balanceGroup = "2";
		}

		// Must run before the items are processed, because provision and the rate helpers read
		// calculationbase and frequencyDays.
		fillCalculationBase(loanAccount);

		List<ProvisionItem> lProvisionitems = pTransaction.getProvisionItemsdefinition(pTbalance.getCestatuscuenta(),
				balanceGroup);

		// A missing definition list becomes empty, so calculate returns an empty list instead of
		// null.
		if (lProvisionitems == null) {
			lProvisionitems = new ArrayList<ProvisionItem>();
		}

		for (ProvisionItem item : lProvisionitems) {
			// Per-item reset so interest and adjustment from the previous item do not carry into
			// this one.
			this.applyValueDate = true;
			this.interest = Constant.BD_ZERO;
			this.adjustment = Constant.BD_ZERO;
			this.provision(loanAccount, item, pTbalance, pTaccount, pValueDate, pProvisionaNormal, pTransaction);
		}

		return lProvisionitems;
	}

	/**
	 * Obtiene las provisiones asociadas a una sub cuenta
	 * 
	 * @param pLoanAccount
	 *            Cuenta de credito
	 * @param pProvisionItem
	 *            Definicion de la provision
	 * @param pTbalance
	 *            Sub cuenta que se está procesando
	 * @param pValuedate
	 *            Fecha valor
	 * @param pProvisionaNormal
	 * @throws Exception
	 */
	private void provision(Tloanaccount pLoanAccount, ProvisionItem pProvisionItem, Tbalance pTbalance,
			Taccount pTaccount, Date pValuedate, boolean pProvisionaNormal, Transaction pTransaction) throws Exception {

		// Rebuilt for each item so balance lookups see the current state of the account.
		this.accountbalances = new AccountBalances(taccount);

		Integer graceDays = pLoanAccount.getDiasgraciamora();

		// Obtengo el saldo de interes anterior para ver si tenemos q ajustar el calculo
		this.ibalance = (Tbalance) this.accountbalances.getTbalances().getBalanceByCategory(
				pProvisionItem.getTitemdefinition().getCategoria(),
				pProvisionItem.getTitemdefinition().getCgrupobalance(), pTbalance.getPk().getSubcuenta(),
				pTbalance.getPk().getSsubcuenta(), pTbalance.getPk().getCsucursal(), pTbalance.getPk().getCoficina(),
				pTbalance.getPk().getCmoneda_cuenta());

		TorravioLogger.getLogger().info("MQUOTAVALUE " + pTransaction.get("MQUOTAVALUE"));

		// With MQUOTAVALUE "Y" and an existing interest balance, its stored daily provision
		// becomes the interest, which skips the balance-based calculation below unless that stored
		// value is zero.
		if (pTransaction.get("MQUOTAVALUE") != null && pTransaction.get("MQUOTAVALUE").toString().compareTo("Y") == 0&&ibalance!=null) {
			this.interest = this.ibalance.getProvisiondia();
		}

		// Grace days apply only when no interest balance exists yet for this item.
		if (this.ibalance != null) {
			graceDays = 0;
		}

		// Calcular las provisones normales
		if (!this.calculateProvision(pProvisionItem, pTbalance, this.processDate, graceDays, pProvisionaNormal)) {
			return;
		}

		Tsubsystemcategorygroup subsystemCategoryGroup = FinancialHelper.getInstance().getTsubsystemcategorygroup(
				pProvisionItem.getTitemdefinition().getCategoria(),
				pProvisionItem.getTitemdefinition().getCgrupobalance(), pTaccount.getCsubsistema(),
				pTaccount.getPk().getCpersona_compania());

		// Read only while still null.
		if (dwellsweekend == null) {
			String parametro = (String) ParameterHelper.getInstance().obtainParameterObjectWithOutError("MORAFINSEMANA",
					pTaccount.getPk().getCpersona_compania());
			dwellsweekend = parametro != null ? Integer.valueOf(parametro) : null;
		}

		// When the category group's provisionadesde is "FVE" and the parameter equals 1, the item
		// is skipped whenever a Tworkabledate record exists for the account's branch, office and
		// accounting date.
		if (subsystemCategoryGroup.getProvisionadesde().compareTo("FVE") == 0
				&& (dwellsweekend != null) && dwellsweekend.compareTo(Integer.valueOf(1)) == 0) {
			TworkabledateKey key = new TworkabledateKey(taccount.getPk().getCpersona_compania(),
					taccount.getCsucursal(), taccount.getCoficina(), RequestData.getDetail().getAccountingDate(),
					ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);

			Tworkabledate tworkabledate = (Tworkabledate) Helper.getBean(Tworkabledate.class, key);

			if (tworkabledate != null) {
				return;
			}
		}

		String accrualTo = "";

		// Missing provisionahasta falls back to accrual up to payment.
		if (subsystemCategoryGroup.getProvisionahasta() != null) {
			accrualTo = subsystemCategoryGroup.getProvisionahasta();
		} else {
			accrualTo = BalanceConstant.ACCRUAL_UP_PAYMENT;
		}

		pProvisionItem.setAccrualTo(accrualTo);

		// Only the "FPA" target keeps the value-date adjustment in setAdjustment.
		if (accrualTo.compareTo("FPA") != 0) {
			this.applyValueDate = false;
		}

		BigDecimal amount = Constant.BD_ZERO;

		// Without a rate, the item ends without a record.
		this.rate = getTasa(pProvisionItem, pTbalance);
		if (this.rate == null) {
			return;
		}

		// For accrual up to maturity with no preset interest, the installment table is tried; it
		// returns null when its flag is off, which falls through to the balance calculation, while
		// a zero result ends the item.
		if (accrualTo.compareTo(BalanceConstant.ACCRUAL_UP_MATURITY) == 0 && this.interest.compareTo(BigDecimal.ZERO) == 0) {
			this.interest = getInterestByQuotaValue(pTransaction, rate, pTbalance);

			if (this.interest != null && this.interest.compareTo(BigDecimal.ZERO) == 0) {
				return;
			}
		}

		BigDecimal capitalizeamount = Constant.BD_ZERO;

		// Base amount is the subaccount's provisionable balance, plus the accumulated interest
		// balance unless the nominalrate setting is on; calculateInterestFreq then spreads the
		// rate over frequencyDays and the balance term.
		if (interest == null || interest.compareTo(BigDecimal.ZERO) == 0) {
			amount = this.accountbalances.getBalanceProvisionSubAccount(pTbalance.getPk().getSubcuenta(),
					pTbalance.getPk().getSsubcuenta(), pProvisionItem, pTbalance.getPk().getCgrupobalance(),
					pTbalance.getPk().getCategoria(), false);

			if (!FinancialParameters.getConfig().getBoolean("nominalrate")) {
				capitalizeamount = getCapitalizeAmount(pProvisionItem, pTbalance);
			}

			this.interest = Constant.BD_ZERO;
			this.adjustment = Constant.BD_ZERO;

			this.interest = super.calculateInterestFreq(amount.add(capitalizeamount), this.rate, this.calculationbase,
					pTbalance.getFinicio(), pTbalance.getFvencimiento(), this.frequencyDays, accrualTo);
		}

		Tvaluedatebalance tvaluedatebalprov = this.fillTvaluedatebalance(pProvisionItem, pTbalance, pLoanAccount);

		// The record keeps the base amount and, in its provisionayer field, the capitalized
		// interest added to it.
		tvaluedatebalprov.setMontoparaprovision(amount);
		tvaluedatebalprov.setProvisionayer(capitalizeamount);

		// ajuste de intereses
		this.setAdjustment(pProvisionItem, pValuedate);

		// When not consulting and ISPAYMENT is "0", a changed default rate replaces the item
		// adjustment with amount times days since maturity times the rate difference over 36500 or
		// 36000; for example 10000 × 10 days × 2 / 36500 gives 5.479452.
		if (!consultant && pTransaction.get("ISPAYMENT") != null
				&& ((String) pTransaction.get("ISPAYMENT")).compareTo("0") == 0) {
			if (this.oldRate != null && this.oldRate.compareTo(this.rate) != 0) {
				BigDecimal adjustmentRate = this.rate.subtract(this.oldRate);
				Dates dateto = new Dates(this.processDate, CalculationBase.B365365);
				Dates datefrom = new Dates(pTbalance.getFvencimiento(), CalculationBase.B365365);
				int days = dateto.substract(datefrom);
				BigDecimal adjustment = amount.multiply(new BigDecimal(days)).multiply(adjustmentRate);
				BigDecimal base;
				if (calculationbase.equals(CalculationBase.B365365.getBase())) {
					base = new BigDecimal("36500");
				} else {
					base = new BigDecimal("36000");
				}
				adjustment = adjustment.divide(base, 6, RoundingMode.HALF_UP);
				pProvisionItem.setAdjustment(adjustment);
			}
		}

		pProvisionItem.addTvaluedatebalance(tvaluedatebalprov);
	}

	/**
	 * Sets the item adjustment from the days between the value date and the process date, unless
	 * the target is not "FPA", the value date is null, or the request is a reversal; in those
	 * cases the item gets the current adjustment, zero after the per-item reset.
	 */
	private void setAdjustment(ProvisionItem pProvisionItem, Date pValuedate) throws Exception {
		int days = 0;

		boolean isrevers = false;
		if (RequestData.getOrigin() != null && "1".equals(RequestData.getOrigin().getReverse())) {
			isrevers = true;
		}

		if (this.applyValueDate && pValuedate != null && !isrevers) {
			Dates dateto = new Dates(this.processDate, CalculationBase.B365365);
			Dates datefrom = new Dates(pValuedate, CalculationBase.B365365);
			days = dateto.substract(datefrom);

			// Without the nominalrate setting the adjustment compounds through the daily rate;
			// with it, interest × days is added, so 1.50 over 3 days adds 4.50.
			if (!FinancialParameters.getConfig().getBoolean("nominalrate")) {
				this.adjustment = BalanceHelper.capitalizedInterest(super.dailyRate, days, interest);
			} else {
				this.adjustment = this.adjustment.add(this.interest.multiply(new BigDecimal(days)));
			}
		}

		pProvisionItem.setAdjustment(this.adjustment);
	}

	/**
	 * Builds the value-date balance record for the item, keyed by category, balance group,
	 * account, company and subaccounts and valid up to the default expiry date; it also copies
	 * interest, rate, daily rate, calculation base and operation status onto the item.
	 */
	private Tvaluedatebalance fillTvaluedatebalance(ProvisionItem pProvisionItem, Tbalance pTbalance,
			Tloanaccount pLoanAccount) throws Exception {
		TvaluedatebalanceKey valuedatebalanceKey = new TvaluedatebalanceKey();
		valuedatebalanceKey.setCategoria(pProvisionItem.getTitemdefinition().getCategoria());
		valuedatebalanceKey.setCcuenta(pLoanAccount.getPk().getCcuenta());
		valuedatebalanceKey.setCgrupobalance(pProvisionItem.getTitemdefinition().getCgrupobalance());
		valuedatebalanceKey.setCpersona_companiacuenta(pLoanAccount.getPk().getCpersona_compania());
		valuedatebalanceKey.setSubcuenta(pTbalance.getPk().getSubcuenta());
		valuedatebalanceKey.setSsubcuenta(pTbalance.getPk().getSsubcuenta());
		valuedatebalanceKey.setFvalorhasta(FormatDates.getDefaultExpiryDate());

		Tvaluedatebalance tvaluedatebalprov = new Tvaluedatebalance(valuedatebalanceKey, pLoanAccount.getCmoneda());

		tvaluedatebalprov.setFvalordesde(pTbalance.getFinicio());
		tvaluedatebalprov.setFvencimiento(pTbalance.getFvencimiento());
		tvaluedatebalprov.setTasadia(super.dailyRate);
		tvaluedatebalprov.setTasaaplicada(this.rate);
		tvaluedatebalprov.setProvisiondia(this.interest);
		// The record starts with a zero account-currency balance; only the daily provision and
		// rates are filled here.
		tvaluedatebalprov.setSaldomonedacuenta(Constant.BD_ZERO);
		tvaluedatebalprov.setPrincipal("1");

		pProvisionItem.setInterest(interest);
		pProvisionItem.setCalculationBase(this.calculationbase);
		pProvisionItem.setDailyRate(super.dailyRate);
		pProvisionItem.setRate(this.rate);
		pProvisionItem.setOperationstatus(pLoanAccount.getCestadooperacion());

		return tvaluedatebalprov;
	}

	/**
	 * Returns the accumulated interest balance to add to the base amount; as a side effect it
	 * moves processDate to the financial request's process date, which later day counts in
	 * provision and setAdjustment then use.
	 */
	private BigDecimal getCapitalizeAmount(ProvisionItem pProvisionItem, Tbalance pTbalance) throws Exception {
		BigDecimal capitalizeamount = Constant.BD_ZERO;

		if (transactionData.getFinancialTransaction() != null) {
			this.processDate = transactionData.getFinancialTransaction().getFinancialRequest().getProcessdate();
		}

		Tbalance tbalanceinteres = (Tbalance) this.accountbalances.getTbalances().getBalanceByCategory(
				pProvisionItem.getTitemdefinition().getCategoria(),
				pProvisionItem.getTitemdefinition().getCgrupobalance(), pTbalance.getPk().getSubcuenta(),
				pTbalance.getPk().getSsubcuenta(), pTbalance.getPk().getCsucursal(), pTbalance.getPk().getCoficina(),
				pTbalance.getPk().getCmoneda_cuenta());

		if (tbalanceinteres != null) {
			// A balance that starts on the process date uses its balance plus interest adjustment
			// minus the discharged provision, so 100 + 5 − 20 gives 85; otherwise BalanceHelper
			// computes the provision balance at that date.
			if (tbalanceinteres.getFdesde().compareTo(this.processDate) == 0) {
				capitalizeamount = tbalanceinteres.getSaldomonedacuenta();
				if (tbalanceinteres.getAjusteinteres() != null) {
					capitalizeamount = capitalizeamount.add(tbalanceinteres.getAjusteinteres());
				}
				capitalizeamount = capitalizeamount.subtract(tbalanceinteres.getMontodescargaprovision());
			} else {
				capitalizeamount = BalanceHelper.getProvisionBalance(tbalanceinteres, this.processDate, false);
			}
		}

		return capitalizeamount;
	}

	/**
	 * Obtener la tasa asignada al rubro.
	 * 
	 * @param pProvisionItem
	 *            Rubro procesado
	 * @param pTbalance
	 *            Sub cuenta que se esta procesando
	 * @return Tasa asignada
	 * @throws Exception
	 */
	private BigDecimal getTasa(ProvisionItem pProvisionItem, Tbalance pTbalance) throws Exception {

		// Chooses the rate source by where the category group starts accruing; either branch can
		// return null.
		BigDecimal rate = null;

		Tsubsystemcategorygroup subsystemCategoryGroup = FinancialHelper.getInstance().getTsubsystemcategorygroup(
				pProvisionItem.getTitemdefinition().getCategoria(),
				pProvisionItem.getTitemdefinition().getCgrupobalance(), this.taccount.getCsubsistema(),
				this.taccount.getPk().getCpersona_compania());

		if (subsystemCategoryGroup.getProvisionadesde().compareTo(BalanceConstant.ACCRUAL_FROM_MATURITY) == 0) {
			rate = this.getRateFromMaturity(pProvisionItem, pTbalance); // en caso de interes vencido se usa tasa de
																		// penalizacion o mora
		} else {
			// en caso de interes se usa la tasa de la cuenta
			String category = pProvisionItem.getTitemdefinition().getCategoria();

			// INTSUS reads its rate from the INTPRO category.
			if (category.compareTo("INTSUS") == 0) {
				category = "INTPRO";
			}

			Tcategoriesratesaccount categoriesRatesAccount = FinancialHelper.getInstance()
					.getTcategoriesratesaccount(pTbalance.getPk().getCpersona_compania(), pTbalance.getPk().getCcuenta(),
							category);

			rate = this.getRealRate(pTbalance, categoriesRatesAccount);
		}

		return rate;
	}

	/**
	 * Obtiene la tasa para interes vencido.
	 * 
	 * @param pProvisionItem
	 *            Rubro que se ésta procesando
	 * @param pTbalance
	 *            Sub cuenta que se está procesando
	 * @return
	 * @throws Exception
	 */
	private BigDecimal getRateFromMaturity(ProvisionItem pProvisionItem, Tbalance pTbalance) throws Exception {

		BigDecimal rate = null;

		Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault = FinancialHelper.getInstance()
				.getTsubsystemcategorygroupdefault(pProvisionItem.getTitemdefinition().getCategoria(),
						pProvisionItem.getTitemdefinition().getCgrupobalance(), pTbalance.getCsubsistema());

		// The superclass default rate only decides whether the existing account category rate
		// record is kept in oldRate and expired; the rate returned comes from the tariff or
		// account branch below.
		rate = super.getDefaultRate(tsubsystemcategorygroupdefault, pTbalance.getPk().getCcuenta(), pTbalance.getPk()
				.getSubcuenta(), pTbalance.getPk().getSsubcuenta());

		if (rate != null) { // si existe la tasa de mora se expira el registro de la tasa, para regenerarlo
			Taccountcategoryrate taccountcategoryrate = FinancialHelper.getInstance().getTaccountcategoryrate(
					tsubsystemcategorygroupdefault.getPk().getCategoria_mora(),
					tsubsystemcategorygroupdefault.getPk().getCgrupobalance_mora(), pTbalance.getPk().getCcuenta(),
					pTbalance.getPk().getSubcuenta(), pTbalance.getPk().getSsubcuenta(),
					tsubsystemcategorygroupdefault.getPk().getCpersona_compania());

			this.oldRate = taccountcategoryrate != null ? taccountcategoryrate.getTasa() : null;

			if (taccountcategoryrate != null) {
				Helper.expire(taccountcategoryrate);
			}
		}

		BigDecimal tasaBase;
		// Tariff path: days overdue count the maturity day, so a process date 10 days after
		// maturity gives 11; the tariff rate may be combined with the loan rate and is rounded to
		// 2 decimals, and tasaBase equals the final rate.
		if (tsubsystemcategorygroupdefault.getTienetarifario() != null
				&& tsubsystemcategorygroupdefault.getTienetarifario().compareTo("1") == 0) {
			FinancialRequest fr = new FinancialRequest();
			fr.setTransaction(pProvisionItem.getTitemdefinition().getPk().getCtransaccion());
			fr.setSubsystem(pProvisionItem.getTitemdefinition().getPk().getCsubsistema());
			fr.setVersion(pProvisionItem.getTitemdefinition().getPk().getVersiontransaccion());
			fr.setChannel(RequestData.getDetail().getChannel());

			Tariff tariff = new Tariff(this.taccount, fr, pProvisionItem.getTitemdefinition().getPk().getRubro(),
					pTbalance.getSaldomonedacuenta());

			Dates dates = new Dates(this.processDate);
			int days = dates.substract(new Dates(pTbalance.getFvencimiento())) + 1;

			rate = tariff.getRateToApply(days, tsubsystemcategorygroupdefault.getPk().getCategoria_mora(),
					tsubsystemcategorygroupdefault.getPk().getCgrupobalance_mora());

			rate = this.updateTariffRate(pTbalance, tsubsystemcategorygroupdefault, rate);

			rate = rate.divide(BigDecimal.ONE, 2, BigDecimal.ROUND_HALF_UP);
			tasaBase = rate;

		} else {
			// Account path: the account rate is rounded to 2 decimals and kept as tasaBase, then
			// the margin is added for "+" or multiplied for "*"; 12.345 rounds to 12.35 and with
			// "+" and margin 3 gives 15.35.
			Tcategoriesratesaccount categoriesRatest = FinancialHelper.getInstance().getTcategoriesratesaccount(
					pTbalance.getPk().getCpersona_compania(), pTbalance.getPk().getCcuenta(),
					tsubsystemcategorygroupdefault.getCgrupobalance(), tsubsystemcategorygroupdefault.getCategoria());

			rate = this.getRealRate(pTbalance, categoriesRatest);
			if (rate == null) {
				return null;
			}
			rate = rate.divide(BigDecimal.ONE, 2, BigDecimal.ROUND_HALF_UP);

			tasaBase = rate;
			if (tsubsystemcategorygroupdefault.getRelacionmatematica().compareTo("+") == 0) {
				rate = rate.add(tsubsystemcategorygroupdefault.getMargen());
			} else if (tsubsystemcategorygroupdefault.getRelacionmatematica().compareTo("*") == 0) {
				rate = rate.multiply(tsubsystemcategorygroupdefault.getMargen());
			}
		}

		// Stores both base and final rate unless only consulting.
		if (!this.consultant) {
			super.saveDefaultRate(tsubsystemcategorygroupdefault, pTbalance.getPk().getCcuenta(), pTbalance.getPk()
					.getSubcuenta(), pTbalance.getPk().getSsubcuenta(), tasaBase, rate, pTbalance.getPk()
					.getCmoneda_cuenta());
		}
		return rate;
	}

	/**
	 * When the TARIFFMIX parameter is "1", combines the loan rate with the tariff rate: "+" adds
	 * them, "*" multiplies and divides by 100, so 12 and 150 give 18; otherwise the tariff rate is
	 * returned unchanged.
	 */
	private BigDecimal updateTariffRate(Tbalance pTbalance,
			Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault, BigDecimal rate) throws Exception {

		Object parameter = ParameterHelper.getInstance().obtainParameterObjectWithOutError("TARIFFMIX",
				pTbalance.getPk().getCpersona_compania());

		if (parameter != null && parameter.toString().compareTo("1") == 0) {
			Tcategoriesratesaccount categoriesRatest = FinancialHelper.getInstance().getTcategoriesratesaccount(
					pTbalance.getPk().getCpersona_compania(), pTbalance.getPk().getCcuenta(),
					tsubsystemcategorygroupdefault.getCgrupobalance(), tsubsystemcategorygroupdefault.getCategoria());

			BigDecimal loanRate = this.getRealRate(pTbalance, categoriesRatest);

			if (tsubsystemcategorygroupdefault.getRelacionmatematica().compareTo("+") == 0) {
				rate = loanRate.add(rate);
			} else if (tsubsystemcategorygroupdefault.getRelacionmatematica().compareTo("*") == 0) {
				rate = loanRate.multiply(rate).divide(new BigDecimal("100"));
			}
		}

		return rate;
	}

	/**
	 * Sets calculationbase and frequencyDays from the loan account; a missing base raises DVI047
	 * with the account number.
	 */
	private void fillCalculationBase(Tloanaccount pLoanAccount) throws Exception {

		this.calculationbase = pLoanAccount.getCbasecalculo();

		if (this.calculationbase == null) {
			throw new TorravioException("DVI047", "BASE DE CALCULO ACTIVA NO DEFINIDA PARA LA CUENTA {0} ",
					new Object[] { this.taccount.getPk().getCcuenta() });
		}

		Tfrecuencyid frq = FinancialHelper.getInstance().getTfrecuencyid(pLoanAccount.getCfrecuencia_interes());

		this.frequencyDays = frq.getNumerodias();
	}

	/**
	 * Attaches rates, calculation base and accrual target to the items for the balance's status,
	 * without computing interest; this lookup passes no balance group.
	 */
	public List<ProvisionItem> fillCategoriesRates(Transaction pTransaction, Taccount pTaccount, Tbalance pTbalance)
			throws Exception {
		this.taccount = pTaccount;
		this.accountbalances = new AccountBalances(this.taccount);

		Tloanaccount loanAccount = (Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
				pTaccount.getPk().getCpersona_compania(), pTaccount.getPk().getCcuenta(), pTaccount.getCsubsistema());

		fillCalculationBase(loanAccount);

		List<ProvisionItem> lProvisionitems = pTransaction.getProvisionItemsdefinition(pTbalance.getCestatuscuenta());

		for (ProvisionItem item : lProvisionitems) {
			this.completeProvisionItem(item, pTbalance, pTaccount);
		}

		return lProvisionitems;
	}

	/**
	 * Completa el rubro con la tasa de la categoria, la base de calculo y el tipo de devengo.
	 * 
	 * @param pProvisionItem
	 * @param pTbalance
	 * @throws Exception
	 */
	private void completeProvisionItem(ProvisionItem pProvisionItem, Tbalance pTbalance, Taccount pTaccount)
			throws Exception {

		String calculationbase = this.calculationbase;
		BigDecimal rate = new BigDecimal(0);

		Tcategoriesratesaccount categoriesRatesAccount = FinancialHelper.getInstance().getTcategoriesratesaccount(
				pTbalance.getPk().getCpersona_compania(), pTbalance.getPk().getCcuenta(),
				pProvisionItem.getTitemdefinition().getCgrupobalance(), pProvisionItem.getTitemdefinition().getCategoria());

		if (categoriesRatesAccount == null) {
			return;
		}

		rate = categoriesRatesAccount.getTasa();

		TvaluedatebalanceKey valuedatebalanceKey = new TvaluedatebalanceKey();
		valuedatebalanceKey.setCategoria(pProvisionItem.getTitemdefinition().getCategoria());
		valuedatebalanceKey.setCgrupobalance(pProvisionItem.getTitemdefinition().getCgrupobalance());
		valuedatebalanceKey.setSubcuenta(pTbalance.getPk().getSubcuenta());

		Tvaluedatebalance tvaluedatebalprov = new Tvaluedatebalance(valuedatebalanceKey, null);

		Tsubsystemcategorygroup subsystemCategoryGroup = FinancialHelper.getInstance().getTsubsystemcategorygroup(
				tvaluedatebalprov.getPk().getCategoria(), tvaluedatebalprov.getPk().getCgrupobalance(),
				pTaccount.getCsubsistema(), pTaccount.getPk().getCpersona_compania());

		String accrualTo = "";
		if (subsystemCategoryGroup.getProvisionahasta() != null) {
			accrualTo = subsystemCategoryGroup.getProvisionahasta();
		} else {
			accrualTo = BalanceConstant.ACCRUAL_UP_PAYMENT;
		}

		pProvisionItem.addTvaluedatebalance(tvaluedatebalprov);

		pProvisionItem.setCalculationBase(calculationbase);
		pProvisionItem.setRate(rate);

		pProvisionItem.setAccrualTo(accrualTo);
	}

	/**
	 * Call before calculate to accrue to a date other than the accounting date.
	 */
	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}

	/**
	 * Call before calculate to compute without saving default rates.
	 */
	public void setConsultant(boolean consultant) {
		this.consultant = consultant;
	}

	/**
	 * Returns null when the account has no rate record for the category.
	 */
	private BigDecimal getRealRate(Tbalance pTbalance, Tcategoriesratesaccount categoriesRatest) throws Exception {
		String cgrupobalance = pTbalance.getPk().getCgrupobalance();
		if (categoriesRatest == null) {
			return null;
		}
		// For a non-active account, the interest balance is looked up in the ORDER_D group.
		if (pTbalance.getCestatuscuenta().compareTo(AccountStatusTypes.ACTIVE.getStatus()) != 0) {
			cgrupobalance = BalancegroupTypes.ORDER_D.getCode();
		}
		Tbalance tbalanceinteres = (Tbalance) this.accountbalances.getTbalances().getBalanceByCategory(
				categoriesRatest.getPk().getCategoria(), cgrupobalance, pTbalance.getPk().getSubcuenta(),
				pTbalance.getPk().getSsubcuenta(), pTbalance.getPk().getCsucursal(), pTbalance.getPk().getCoficina(),
				pTbalance.getPk().getCmoneda_cuenta());

		// A stored nonzero daily rate is annualized by 36500 or 36000 and rounded half-up to 2
		// decimals, so 0.00033 × 36500 = 12.045 gives 12.05.
		if (tbalanceinteres != null&&tbalanceinteres.getTasadia()!=null) {
			BigDecimal rateDay = tbalanceinteres.getTasadia();
			if (rateDay.compareTo(BigDecimal.ZERO) == 0) {
				return getCalculeteRate(categoriesRatest);
			}

			BigDecimal days = null;
			if (this.calculationbase.equals(CalculationBase.B365365.getBase())) {
				days = new BigDecimal("36500");
			} else {
				days = new BigDecimal("36000");
			}
			return (rateDay.multiply(days)).divide(BigDecimal.ONE, 2, BigDecimal.ROUND_HALF_UP);
		} else {
			// A zero daily rate, or a zero account rate when no daily rate is stored, falls back
			// to the product tariff rate.
			if (categoriesRatest.getTasa().compareTo(BigDecimal.ZERO) == 0) {
				return getCalculeteRate(categoriesRatest);
			}
			return categoriesRatest.getTasa();
		}
	}

	/**
	 * Only with the _accrualfrominstallmenttable flag "Y" is the installment's interest read and
	 * turned into daily interest by the superclass; otherwise null is returned.
	 */
	private BigDecimal getInterestByQuotaValue(Transaction pTransaction, BigDecimal rate, Tbalance pTbalance)
			throws Exception {
		String accrualfrominstallmenttable = (String) pTransaction.get("_accrualfrominstallmenttable");

		if (accrualfrominstallmenttable != null && accrualfrominstallmenttable.compareTo("Y") == 0) {
			BigDecimal value = null;

			value = LoanHelper.getInstance()
					.getTquotasaccount(pTbalance.getPk().getCpersona_compania(), pTbalance.getPk().getCcuenta(),
							pTbalance.getPk().getSubcuenta(), pTbalance.getPk().getSsubcuenta()).getInteres();

			quotainterest = value;

			value = super.calculateInterestByQuotaValue(value, rate, this.calculationbase, pTbalance.getFinicio(),
					pTbalance.getFvencimiento());

			return value;
		} else {
			return null;
		}
	}

	/**
	 * Finds the product tariff by amount, term and interest frequency, then applies the
	 * referential rate with the margin by "+", "-" or "%"; a frequency of 0 instead derives a
	 * nominal rate from the effective margin over the term and 365 days, and null is returned when
	 * no tariff matches.
	 */
	private BigDecimal getCalculeteRate(Tcategoriesratesaccount categoriesRatest) throws Exception {
		BigDecimal rate = null;
		Tloanaccount loanAccount = (Tloanaccount) TransactionHelper.getTransactionData().getProductAccount(
				taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(), taccount.getCsubsistema());
		Tproductratetariff tproductratetariff = financialhelper.getTproductratetarifffrecuency(taccount.getPk()
				.getCpersona_compania(), taccount.getCgrupoproducto(), taccount.getCproducto(), taccount.getCsubsistema(),
				taccount.getCmoneda(), BalanceTypes.OWN_INTEREST.getCategory(), BalancegroupTypes.ASSETS.getCode(),
				loanAccount.getMontoprestamo(), loanAccount.getPlazo(), loanAccount.getCfrecuencia_interes());
		if (tproductratetariff != null && categoriesRatest.getTasa().compareTo(BigDecimal.ZERO) == 0) {
			Treferentialrates treferencialrates = financialhelper.getTreferencialrates(taccount.getPk()
					.getCpersona_compania(), tproductratetariff.getCtasareferencial(), taccount.getCmoneda());
			BigDecimal baserate = treferencialrates.getTasa();
			if (loanAccount.getCfrecuencia_interes().intValue() != 0) {
				if (tproductratetariff.getRelacionmatematica().compareTo("+") == 0) {
					rate = baserate.add(tproductratetariff.getMargen());
				}
				if (tproductratetariff.getRelacionmatematica().compareTo("-") == 0) {
					rate = baserate.subtract(tproductratetariff.getMargen());
				}
				if (tproductratetariff.getRelacionmatematica().compareTo("%") == 0) {
					rate = baserate.multiply(tproductratetariff.getMargen());
				}
			} else {
				rate = LoanHelper
						.getInstance()
						.getNominalRate(tproductratetariff.getMargenefectiva(), loanAccount.getPlazo().intValue(),
								baseDias.intValue());
			}
		}
		return rate;
	}

}
