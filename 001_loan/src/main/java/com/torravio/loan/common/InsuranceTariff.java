/*
 * Computes a loan account's monthly insurance charge as an annual percentage rate applied to a
 * balance. When the company parameter MONTHLYINSURANCE is "1", the constructors resolve
 * "category^balanceGroup" keys for the INSURANCE and INSURANCE_RECEIVABLE events. The account
 * constructor also loads the balances and the safe-account row. calculateRealInsurance(String)
 * checks the client with ValidateInsurancePerson, sums the matching balances and passes them to
 * the rate formula. The rate comes from the safe-account row when one was loaded, otherwise from a
 * matching liquidation entry. Helpers also sum posted movements and count months between two
 * dates.
 */
package com.torravio.loan.common;

import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.fin.helper.AccountHelper;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.Transaction;
import com.torravio.general.ParameterHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tliquidationaccount;
import com.torravio.hb.persistence.acco.loan.Tsafeaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.trans.Titemdefinition;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.loan.query.ValidateInsurancePerson;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.LockMode;

public class InsuranceTariff {
	/**
	 * The caret is escaped because String.split takes a regular expression, in which a bare "^" is
	 * an anchor and would not split the keys.
	 */
	private static final String REGEX = "\\^";
	private Tsafeaccount tsafeaccount = null;
	private Taccount taccount;
	private static final String INSURANCE = "INSURANCE";
	private static final String INSURANCE_REAL = "INSURANCE_RECEIVABLE";
	public String ctgSure;
	public String ctgSureReal;
	public Map<String, BigDecimal> amoutInsurance = new HashMap<String, BigDecimal>();
	private BalanceList<Tbalance> tbalances;
	/**
	 * Set on the first call of calculateRealInsurance(BigDecimal) from the currency's decimal
	 * count, then reused for every later call on this instance.
	 */
	private Integer precision;
	/**
	 * Selects the safe-account row whose fhasta equals ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP
	 * for the account and company.
	 */
	private final static String HQL_SAFE = "from com.torravio.hb.persistence.acco.loan.Tsafeaccount ts "
			+ " where ts.pk.ccuenta = :account and ts.pk.fhasta = :fhasta and ts.pk.cpersona_compania = :cia";
	/**
	 * NVL turns an empty match into 0, so the sum is zero rather than null when no movement
	 * exists.
	 */
	private static final String HQL_VALUE_PAYMENTSECURE = "Select NVL(SUM(tm.valormonedacuenta),0) from com.torravio.hb.persistence.fin.Tmovement tm"
			+ " where tm.ccuenta = :account and tm.ssubcuenta = :ssubaccount and tm.subcuenta = :subaccount"
			+ " and tm.categoria = :category and tm.cgrupobalance = :balanceGroup and tm.csubsistema = :subsystem"
			+ " and tm.ctransaccion = :transaction ";

	private FinancialHelper financialHelper = null;

	public InsuranceTariff(Taccount taccount) throws Exception {
		this.taccount = taccount;
		financialHelper = FinancialHelper.getInstance();
		if (isActiveParameterInsurance()) {
			ctgSure = getCategoryInsurance(InsuranceTariff.INSURANCE);// Categ,GrupoBalance
			ctgSureReal = getCategoryInsurance(InsuranceTariff.INSURANCE_REAL);
		}
		Date fHasta = FormatDates.getDefaultExpiryDate();
		this.tbalances = TransactionBalance.getBalanceData().getAccountBalance(this.taccount.getPk()
				.getCpersona_compania(), this.taccount.getPk().getCcuenta(),fHasta);
		this.tsafeaccount = getSafeAccount();
	}

	/**
	 * Leaves tsafeaccount, ctgSure and ctgSureReal unset, so getRate falls back to the liquidation
	 * entries for accounts built this way.
	 */
	public InsuranceTariff(BalanceList<Tbalance> tbal, Taccount ta) throws Exception {
		this.taccount = ta;
		this.tbalances = tbal;
		financialHelper = FinancialHelper.getInstance();
	}

	public InsuranceTariff() throws Exception {
		if (isActiveParameterInsurance()) {
			ctgSure = getCategoryInsurance(InsuranceTariff.INSURANCE);// Categ,GrupoBalance
			ctgSureReal = getCategoryInsurance(InsuranceTariff.INSURANCE_REAL);
		}
		financialHelper = FinancialHelper.getInstance();

	}

	/**
	 * @throws Exception
	 * @return Tliquidationaccount
	 */
	public Tliquidationaccount getInsuranceTariff() throws Exception {
		// Returns the first liquidation entry whose item category equals the insurance category,
		// whose distribuyecuota is non-null, not the string "1" and numerically zero (so "0" or
		// "0.00" pass), and whose cuota is "1"; null if none matches.
		List<Tliquidationaccount> listliquidation = new AccountHelper().getLiquidationAccount(this.taccount.getPk()
				.getCpersona_compania(), this.taccount.getPk().getCcuenta());
		Tliquidationaccount tliquidationaccount = null;
		for (Tliquidationaccount liquidationaccount : listliquidation) {
			Transaction transaction = new Transaction(liquidationaccount.getCsubsistema(), liquidationaccount
					.getCtransaccion(), liquidationaccount.getVersiontransaccion());
			Titemdefinition titemdefinition = transaction.getTitemdefinition(liquidationaccount.getRubro());
			// Only the category half of the "category^balanceGroup" key is compared.
			String[] category = (getCategoryInsurance(InsuranceTariff.INSURANCE)).split(InsuranceTariff.REGEX);
			if (category[0].compareTo((titemdefinition.getCategoria())) == 0)
				if ((liquidationaccount.getDistribuyecuota() != null)
						&& ((0 != liquidationaccount.getDistribuyecuota().compareTo("1")))
						&& ((((BigDecimal) BeanManager.convertObject(liquidationaccount.getDistribuyecuota(),
								BigDecimal.class)).compareTo(Constant.BD_ZERO) == 0) && ((liquidationaccount
								.getCuota().compareTo("1")) == 0))) {
					tliquidationaccount = liquidationaccount;
					break;
				}
		}
		return tliquidationaccount;
	}

	// Returns "category^balanceGroup" of the item bound to the given event
	private String getCategoryInsurance(String pEvent) throws Exception {
		Tsubsystemtransactionevent event = this.financialHelper.getTsubsystemtransactionevent(this.taccount
				.getCsubsistema(), pEvent, this.taccount.getPk().getCpersona_compania());
		Transaction transaction = new Transaction(event.getCsubsistema_transaccion(), event.getCtransaccion(), event
				.getVersiontransaccion());
		Titemdefinition titemdefinition = transaction.getTitemdefinition(event.getRubro());
		return titemdefinition.getCategoria() + "^" + titemdefinition.getCgrupobalance();
	}

	/**
	 * Requires tbalances to be set, which only the two account-based constructors do.
	 */
	public BigDecimal getBalance(String pCategory, String pBalanceGroup) throws Exception {

		BalanceList<Tbalance> balanceList = this.tbalances.getBalanceByCategory(pCategory, pBalanceGroup);
		BigDecimal amount = Constant.BD_ZERO;
		if ((balanceList != null) && (!balanceList.isEmpty())) {
			for (Tbalance tbalance : balanceList) {
				// Only rows of category-balance type "SAL" add to the sum; other types for the
				// same category and group are ignored.
				if (tbalance.getCtiposaldocategoria().compareTo("SAL") == 0)
					amount = amount.add(tbalance.getSaldomonedacuenta());
			}
		} else
			return Constant.BD_ZERO;
		return amount;
	}

	public BigDecimal calculateRealInsurance(String key) throws Exception {
		// key must hold both parts, as "category^balanceGroup", or data[1] is out of range.
		String[] data = key.split(InsuranceTariff.REGEX);

		if ((new ValidateInsurancePerson()).validateInsurance(this.taccount.getCpersona_cliente())) {
			BigDecimal amountPay = getBalance(data[0], data[1]);
			return this.calculateRealInsurance(amountPay);
		}
		return Constant.BD_ZERO;
	}

	public BigDecimal calculateRealInsurance(BigDecimal pAmount) throws Exception {
		BigDecimal value = Constant.BD_ZERO;
		// Worked example: rate 0.6 on amount 10000 gives 6000 after rounding to six decimals, then
		// 6000 / 1200 = 5.00 for a currency with two decimals.
		BigDecimal pRate = getRate();
		Tcurrencyid tcurrencyid = null;
		String currency = null;
		// With no account the currency code stays null and is passed as such to the currency
		// lookup.
		if (this.taccount != null)
			currency = this.taccount.getCmoneda();
		tcurrencyid = financialHelper.getTcurrencyid(currency);
		if (this.precision == null)
			this.precision = tcurrencyid.getNumerodecimales();
		// Twelve months times 100 turns an annual percentage into a monthly fraction.
		BigDecimal pyear = BigDecimal.valueOf(12l).multiply(BigDecimal.valueOf(100));
		// rate * amount / 1200 (monthly share of an annual percentage)
		BigDecimal prodc = pRate.multiply(pAmount);
		value = prodc.divide(Constant.BD_ONE, 6, BigDecimal.ROUND_HALF_UP);
		value = value.divide(pyear, this.precision, BigDecimal.ROUND_HALF_UP);
		return value;
	}

	private BigDecimal getRate() throws Exception {
		if (this.tsafeaccount != null) {
			// Equals tasaseguro * (1 + tasaextraprima); for example 0.5 with a 0.2 extra premium
			// gives 0.6.
			return tsafeaccount.getTasaseguro().multiply(tsafeaccount.getTasaextraprima()).add(
					tsafeaccount.getTasaseguro());
		}
		// With neither a safe-account row nor a matching liquidation entry, the rate and hence the
		// charge are zero.
		return (getInsuranceTariff() != null) ? getInsuranceTariff().getTasataaplicada() : Constant.BD_ZERO;
	}

	private Tsafeaccount getSafeAccount() {
		UtilHB utilhb = new UtilHB(InsuranceTariff.HQL_SAFE);
		utilhb.setString("account", this.taccount.getPk().getCcuenta());
		utilhb.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
		utilhb.setInteger("cia", this.taccount.getPk().getCpersona_compania());
		return (Tsafeaccount) utilhb.getObject();
	}

	public boolean isActiveParameterInsurance() {
		try {
			// Any lookup failure is logged as a warning and treated as the parameter being off.
			Object parameter = ParameterHelper.getInstance().obtainParameterObjectWithOutError("MONTHLYINSURANCE",
					this.taccount.getPk().getCpersona_compania());
			if ((parameter != null) && (parameter.toString().compareTo("1") == 0)) {
				return true;
			}
		} catch (Exception e) {
			TorravioLogger.getLogger().warn(e.getMessage());
		}
		return false;
	}

	public BigDecimal getAmountPayment(String pCategory, String pBalanceGroup, Integer pSubaccount,
			Integer pSsubAccount) {
		UtilHB utilhb = new UtilHB(InsuranceTariff.HQL_VALUE_PAYMENTSECURE, LockMode.READ, "t");
		utilhb.setString("account", this.taccount.getPk().getCcuenta());
		utilhb.setString("category", pCategory);
		utilhb.setString("balanceGroup", pBalanceGroup);
		utilhb.setInteger("company", this.taccount.getPk().getCpersona_compania());
		utilhb.setInteger("subaccount", pSubaccount);
		utilhb.setInteger("ssubaccount", pSsubAccount);
		utilhb.setString("subsystem", this.taccount.getCsubsistema());
		// Only movements of transaction 6014 are summed.
		utilhb.setString("transaction", "6014");
		return (BigDecimal) utilhb.getObject();
	}

	/**
	 * Returns the whole months pDateFrom lies after pDateTo, ignoring days. Same year with to in
	 * month 3 and from in month 7 gives 4. To in month 2 of one year and from in month 5 of the
	 * next gives 5 + 12 - 2 = 15. Zero when pDateFrom is not in a later month.
	 */
	public BigDecimal getEndMonth(Date pDateTo, Date pDateFrom) throws Exception {
		Calendar dateTo = GregorianCalendar.getInstance();
		dateTo.setTime(pDateTo);
		Calendar dateFrom = GregorianCalendar.getInstance();
		dateFrom.setTime(pDateFrom);
		Integer monthTo = dateTo.get(Calendar.MONTH);
		Integer monthFrom = dateFrom.get(Calendar.MONTH);
		Integer yearTo = dateTo.get(Calendar.YEAR);
		Integer yearFrom = dateFrom.get(Calendar.YEAR);
		if (yearTo.compareTo(yearFrom) == 0 && monthTo.compareTo(monthFrom) < 0)
			return (BigDecimal) BeanManager.convertObject(monthFrom - monthTo, BigDecimal.class);
		if (yearTo.compareTo(yearFrom) < 0) {
			return (BigDecimal) BeanManager.convertObject(monthFrom + 12 * (yearFrom - yearTo) - monthTo,
					BigDecimal.class);
		}
		return Constant.BD_ZERO;
	}

	public Map<String, BigDecimal> getAmoutInsurance() {
		return amoutInsurance;
	}

}
