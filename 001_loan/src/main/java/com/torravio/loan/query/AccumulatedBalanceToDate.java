/*
 * Builds, for one loan account and the calculation date in FECHA, a breakdown of unpaid charges by
 * category and balance group, split into overdue, current and not-yet-due amounts. execute loads
 * the account, loan record, balances and unpaid quotas through fillData, then walks each quota's
 * principal balances and its quota category rows. Each amount goes through registerMap, which
 * sends insurance categories to registerInsurance and every other amount to registerMapData, where
 * it lands in one of three shared maps by date. Overdue amounts can add default interest, and an
 * external collection manager adds a collection charge per matured quota. After the loop,
 * regenerateInsurance adjusts the insurance totals, formatData writes the SALDOS table and header
 * totals, and the accounts-payable balance goes into CUENTASXPAGAR.
 */
package com.torravio.loan.query;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.CategoryGroupTypes;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.CalculationBase;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.helper.SqlHelper;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.fin.helper.BalancegroupTypes;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.fin.helper.SubsystemTypes;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.fin.tariff.Rate;
import com.torravio.fin.tariff.Tariff;
import com.torravio.general.ParameterHelper;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.Tcategoriesratesaccount;
import com.torravio.hb.persistence.acco.Tcollectionmanager;
import com.torravio.hb.persistence.acco.TcollectionmanagerKey;
import com.torravio.hb.persistence.acco.loan.Tloanaccount;
import com.torravio.hb.persistence.acco.loan.TloanaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotasaccount;
import com.torravio.hb.persistence.acco.loan.TquotasaccountKey;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategories;
import com.torravio.hb.persistence.fin.TcategoriesKey;
import com.torravio.hb.persistence.fin.Tcategorydetail;
import com.torravio.hb.persistence.fin.TcategorydetailKey;
import com.torravio.hb.persistence.gene.Taccountingclassificationid;
import com.torravio.hb.persistence.gene.Tcurrencyid;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroup;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupKey;
import com.torravio.hb.persistence.gene.Tsubsystemcategorygroupdefault;
import com.torravio.hb.persistence.gene.TsubsystemcategorygroupdefaultKey;
import com.torravio.hb.persistence.prod.loan.Tloancurrency;
import com.torravio.hb.persistence.prod.loan.TloancurrencyKey;
import com.torravio.loan.acco.AccountBalances;
import com.torravio.loan.acco.AccountStatusTypes;
import com.torravio.loan.acco.BalanceTypes;
import com.torravio.loan.common.InsuranceTariff;
import com.torravio.loan.common.LoanHelper;
import com.torravio.loan.helper.AccountPayment;
import com.torravio.loan.helper.LoanThreadLocalManager;
import com.torravio.processor.query.QueryCommand;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Calcula/recalcula los cargos pendientes de pago a una fecha.
 * 
 */
public class AccumulatedBalanceToDate extends QueryCommand {

    /**
     * Balance type given to amounts from quota category rows. registerDefaultInterest adds default
     * interest only for overdue entries of this type, so entries registered with other types
     * ("ACC") do not add more.
     */
    private static final String SAL = "SAL";

    /**
     * String.split takes a regex and a bare "^" is an anchor, so it is escaped. The
     * "categoria^cgrupobalance" map keys split into exactly two parts: category and balance group.
     */
    private static final String REGEX = "\\^";

    /**
     * Field for the not-yet-due amount on each SALDOS row, filled from overcomeMap.
     */
    private static final String SALDOPORVENCER = "SALDOPORVENCER";

    /**
     * Row field that holds the category; formatData and formatOverdueData match on it together
     * with CGRUPOBALANCE when merging maps into one row.
     */
    private static final String CATEGORIA = "CATEGORIA";

    private static final String CGRUPOBALANCE = "CGRUPOBALANCE";

    /**
     * Overdue amount, set per row and as the header total in formatOverdueData.
     */
    private static final String SALDOVENCIDO = "SALDOVENCIDO";

    /**
     * Current amount, set per row and as a running header total in formatData.
     */
    private static final String SALDOVIGENTE = "SALDOVIGENTE";

    private static final long serialVersionUID = 1L;

    /**
     * Reference date for every classification: an amount ending before it is overdue, one starting
     * before it and ending on or after it is current, and anything else is not yet due.
     */
    private Date calculationDate;

    /**
     * Balances of taccount, built once in fillData and searched by subaccount and by category
     * throughout the calculation.
     */
    private AccountBalances accountBalances;

    private Taccount taccount;

    private Tloanaccount tloanaccount;

    /**
     * Unpaid quotas ordered by subcuenta; getOverdueDays depends on the first element being the
     * lowest unpaid subaccount.
     */
    private List<Tquotasaccount> quotas;

    /**
     * Current amounts keyed "categoria^cgrupobalance". Besides registerMapData, it also takes
     * interest accrued in processQuotaBalance and current insurance.
     */
    private Map<String, BigDecimal> actualMap = new HashMap<String, BigDecimal>();

    /**
     * Overdue amounts, same key format; regenerateInsurance may replace the insurance entry after
     * the loop.
     */
    private Map<String, BigDecimal> overdueMap = new HashMap<String, BigDecimal>();

    /**
     * Amounts whose period has not started by calculationDate, same key format.
     */
    private Map<String, BigDecimal> overcomeMap = new HashMap<String, BigDecimal>();

    /**
     * Insurance helper for this account. Its ctgSure and ctgSureReal keys decide which categories
     * registerMap diverts, and amoutInsurance accumulates paid amounts per state ("OVER" or
     * "ACT").
     */
    private InsuranceTariff insuranceTariff;

    /**
     * Own capital category with group "1", for example "CAP^1" if the category code were CAP;
     * getBalanceBySubaccount uses only the category part.
     */
    private String keyCapital;

    /**
     * Becomes true when the first overdue insurance entry is recorded, so registerInsurance skips
     * every later overdue insurance entry.
     */
    private Boolean insurance;

    /**
     * Start date of the first overdue insurance period; regenerateInsurance counts months from it
     * up to calculationDate.
     */
    private Date payDate;

    /**
     * Start and end (next field) of the last current insurance period seen; regenerateInsurance
     * counts months between them.
     */
    private Date beginPayDate;

    private Date endPayDate;

    /**
     * Calculation base code taken from the loan account; fillCalculationBase rejects a null value.
     */
    private String calculationbase;

    /**
     * Request detail kept so that registerDefaultInterest can compare calculationDate with the
     * accounting date.
     */
    private Detail pDetailF;

	/**
	 * Collection manager code from the newest open portfolio cut of the account, or null when none
	 * exists.
	 */
	private String gestor;

    /**
     * True only when the collection manager record has management type "E"; it switches on the
     * per-quota collection charge in execute.
     */
    private Boolean hasExternalGestor = false;


    /**
     * Entry point. fillData must run first because every other step reads the fields it sets. The
     * maps fill during the quota loop and are only read afterwards, when insurance is adjusted and
     * the table is built.
     */
    public Detail execute(Detail pDetail) throws Exception {
        pDetailF = pDetail;
        fillData(pDetail);
        // Each quota is processed in two passes: its own principal balances, then its stored
        // category rows.
        for (Tquotasaccount tquota : quotas) {
            BalanceList<Tbalance> balanceList = accountBalances.getTbalances().getBalanceBySubAccount(
                    tquota.getPk().getSubcuenta(), tquota.getPk().getSsubcuenta());
            for (Tbalance tbalance : balanceList) {
                // Only principal balances ("1") are taken; other balance rows of the subaccount
                // are ignored here.
                if (tbalance.getPrincipal().compareTo("1") == 0) {
                    String category = tbalance.getPk().getCategoria();
                    TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(category,
                            tbalance.getPk().getCgrupobalance(), tbalance.getCsubsistema(),
                            tbalance.getPk().getCpersona_compania(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
                    Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper
                            .getBean(Tsubsystemcategorygroup.class, key);
                    // A missing category group counts as valid, as do the capital, interest,
                    // default interest and receivable groups.
                    if (validateCategory(tsubsystemcategorygroup)) {
                        BigDecimal value = getValor(tbalance, tsubsystemcategorygroup, tbalance.getPk().getCategoria());
                        // getValor returns zero for categories that have a default mapping, so
                        // these are skipped here and their interest comes only from
                        // registerDefaultInterest.
                        if (value.compareTo(BigDecimal.ZERO) == 0) {
                            continue;
                        }
                        String keyMap = tbalance.getPk().getCategoria() + "^" + tbalance.getPk().getCgrupobalance();
                        processQuotaBalance(tbalance, value, keyMap);
                    }
                }
            }
            // Second pass: the quota's stored category rows give the amounts for categories not
            // taken from balances.
            List<Tquotascategoriesaccount> quotasCategoiesList = LoanHelper.getInstance()
                    .getListTquotascategoriesAccount(taccount.getPk().getCcuenta(), pDetail.getCompany(),
                            tquota.getPk().getSubcuenta(), tquota.getPk().getSsubcuenta());
            for (Tquotascategoriesaccount tquotas : quotasCategoiesList) {
                TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(tquotas.getPk().getCategoria(),
                        tquotas.getPk().getCgrupobalance(), SubsystemTypes.LOAN.getCode(), tquotas.getPk()
                                .getCpersona_compania(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
                Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(
                        Tsubsystemcategorygroup.class, key);
                // The test is the reverse of the first pass, so a category in one of the four
                // groups comes from balances and any other category comes from these rows.
                if (!validateCategory(tsubsystemcategorygroup)) {
                    String keyMap = tquotas.getPk().getCategoria() + "^" + tquotas.getPk().getCgrupobalance();
                    BigDecimal value = tquotas.getValordeudorcategoria();
                    validateMap(keyMap, value, tquotas);
                }
            }
            if(hasExternalGestor){
				// Own capital balance first, penalized capital as fallback; the charge is
				// registered only if one of them exists.
				Tbalance capitalBalance = (Tbalance) balanceList.getBalanceByCategory(BalanceTypes.OWN_CAPITAL.getCategory(),tquota.getPk().getSubcuenta(), tquota.getPk().getSsubcuenta(),taccount.getCmoneda());
            	if(capitalBalance==null){
					capitalBalance = (Tbalance) balanceList.getBalanceByCategory(BalanceTypes.PENALIZE_CAPITAL.getCategory(),tquota.getPk().getSubcuenta(), tquota.getPk().getSsubcuenta(),taccount.getCmoneda());
					}
	                // Only quotas maturing on or before calculationDate. With maturity equal to
	                // calculationDate, registerMapData files the charge as current, not overdue,
	                // because its end date is not before the calculation date.
	                if (capitalBalance != null && tquota.getFvencimiento().compareTo(calculationDate)<=0) {
					// Base of the charge, e.g. capital 800 + interest 150 + insurance 50 = 1000.
					BigDecimal total = tquota.getCapital().add(tquota.getInteres()).add(tquota.getSeguro());
					BigDecimal value = obtainGestorChargues(tquota.getPk().getSubcuenta(),tquota.getPk().getSsubcuenta(),tquota.getFvencimiento(),total);
					// Registered directly through registerMapData, so the insurance diversion of
					// registerMap does not apply to this key.
					registerMapData("CXCGC^2", value, capitalBalance.getFinicio(),
							tquota.getFvencimiento(), tquota.getPk().getSubcuenta(), tquota.getPk().getSsubcuenta(),
							capitalBalance.getCtiposaldocategoria());
               }
            }
        }
        // Runs after all quotas because it needs payDate, beginPayDate and endPayDate and the paid
        // amounts collected during the loop.
        regenerateInsurance();
        // Maps are complete here; formatData turns them into the SALDOS table and header totals.
        formatData(pDetail);
        LoanThreadLocalManager th = new LoanThreadLocalManager();
        // AccountPayment works from thread-local context, so it is filled with the accounting date
        // and account before the call and cleaned right after it.
        ThreadLocalManager.fillThreadLocal();
        th.fillAccountingDate(pDetail);
        th.fillTaccount(pDetail);
        AccountPayment accountPayment = new AccountPayment();
        pDetail.findFieldByNameCreate("CUENTASXPAGAR").setValue(accountPayment.getAcountPaymentBalance());
        ThreadLocalManager.cleanThreadLocal();
        return pDetail;
    }

	/**
	 * Collection charge for one matured quota. Days past due are counted under a 365/365 base;
	 * LoanHelper.getValues returns, for the manager, amount and days, a list whose first element
	 * is the percentage. With value 1000 and 5 in that slot the charge is 1000*5/100 = 50.00, then
	 * clamped by calculateMinMax. Already collected CXCGC for the subaccount is subtracted, e.g.
	 * 50 - 20 = 30, and a result of zero or less gives zero.
	 */
	private BigDecimal obtainGestorChargues(Integer subAccount,Integer sSubAccount, Date expireDate,BigDecimal value) throws Exception{
		Dates dates = new Dates(calculationDate,CalculationBase.B365365);
		// Positive when calculationDate is after the maturity date; the caller passes only quotas
		// maturing on or before it.
		Integer days = dates.substract(new Dates(expireDate,CalculationBase.B365365));
		List<BigDecimal> list = LoanHelper.getInstance().getValues(gestor,value,days);
		// Rounded to two decimals, half up.
		value = value.multiply(list.get(0)).divide(Constant.BD_ONE_HUNDRED,2,RoundingMode.HALF_UP);
		value = LoanHelper.getInstance().calculateMinMax(value,list);
		BigDecimal paidvalue = getPaidValues(accountBalances.getTbalances().getBalanceBySubAccount(subAccount));
		BigDecimal totalCollection =  value.subtract(paidvalue);
		if(totalCollection.compareTo(BigDecimal.ZERO)<=0){
			totalCollection = BigDecimal.ZERO;
		}
		return totalCollection;
	}
	
    /**
     * Collected amount for the CXCGC category in the list. When several CXCGC rows exist, the last
     * one found wins rather than being summed; with none, the result is zero.
     */
    private BigDecimal getPaidValues(BalanceList<Tbalance> list){
		BigDecimal value = Constant.BD_ZERO;
		for(Tbalance balance:list){
			if(balance.getPk().getCategoria().compareTo("CXCGC")==0){
				value = balance.getSaldomonedacuenta();
			}
		}
		return value;
	}

    /**
     * Registers one principal balance over its own start and maturity dates, then may add accrued
     * interest for a current period.
     */
    private void processQuotaBalance(Tbalance tbalance, BigDecimal value, String keyMap) throws Exception {
        Date pDateFrom = tbalance.getFinicio();
        Date pDateTo = tbalance.getFvencimiento();
        registerMap(keyMap, value, pDateFrom, pDateTo, tbalance.getPk().getSubcuenta(), tbalance.getPk().getSsubcuenta(),
                tbalance.getCtiposaldocategoria());
        // Interest is added only when the balance period spans calculationDate and the subaccount
        // has no accrued-category balances yet, so it is computed here from the rate instead.
        if (pDateFrom.compareTo(calculationDate) < 0
                && pDateTo.compareTo(calculationDate) >= 0
                && accountBalances.getTbalances()
                        .getBalanceBySubAccount(tbalance.getPk().getSubcuenta(), tbalance.getPk().getSsubcuenta())
                        .getBalanceAccCategory().isEmpty()) {
            Tcategoriesratesaccount categoriesRatesAccount = FinancialHelper.getInstance().getTcategoriesratesaccount(
                    tbalance.getPk().getCpersona_compania(), tbalance.getPk().getCcuenta(),
                    tbalance.getPk().getCategoria(), true);
            if (categoriesRatesAccount != null) {
                // Interest key: the rate's own balance group for an active account, otherwise the
                // ORDER_D group.
                String keyInteres = categoriesRatesAccount.getPk().getCategoria()
                        + "^"
                        + ((taccount.getCestatuscuenta().compareTo(AccountStatusTypes.ACTIVE.getStatus()) == 0) ? categoriesRatesAccount
                                .getPk().getCgrupobalance() : BalancegroupTypes.ORDER_D.getCode());
                TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(categoriesRatesAccount.getPk()
                        .getCategoria(), categoriesRatesAccount.getPk().getCgrupobalance(),
                        tbalance.getCsubsistema(), tbalance.getPk().getCpersona_compania(),
                        ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
                // Provision on the reduced capital of the balance with the account rate (no
                // default mapping is passed); see getProvisionBalance.
                BigDecimal interes = getProvisionBalance(
                        (Tsubsystemcategorygroup) Helper.getBean(Tsubsystemcategorygroup.class, key), null, tbalance,
                        categoriesRatesAccount, tbalance.getCapitalreducido());
                addOvercomeInterest(keyInteres, interes);
            }
        }
    }

    /**
     * Adds to actualMap, not overcomeMap: the interest is for the current period.
     */
    private void addOvercomeInterest(String keyMap, BigDecimal pInteres) throws Exception {
        if (actualMap.containsKey(keyMap)) {
            actualMap.put(keyMap, actualMap.get(keyMap).add(pInteres));
        } else {
            actualMap.put(keyMap, pInteres);
        }
    }

    /**
     * Returns the annual rate from getRealRate, or null when the account has no rate record.
     */
    private BigDecimal getTasa(Tbalance pTbalance, Tcategoriesratesaccount categoriesRatesAccount) throws Exception {
        return getRealRate(pTbalance, categoriesRatesAccount);
    }

    /**
     * Adds default interest for an overdue entry. The flow is entered from registerMapData, which
     * registers through registerMap again; those nested calls pass "ACC" or a balance's own type
     * and stop here unless that type is SAL.
     */
    private void registerDefaultInterest(String category, Integer subaccount, Integer ssubaccount, String balanceType)
            throws Exception {
        String[] data = category.split(REGEX);
        TcategorydetailKey keyTcategorydetail = new TcategorydetailKey(data[0], data[1], taccount.getPk()
                .getCpersona_compania());
        Tcategorydetail tcategorydetail = (Tcategorydetail) Helper.getBean(Tcategorydetail.class, keyTcategorydetail);
        // Only SAL entries whose category detail has provisiona "1".
        if (balanceType.compareTo(SAL) == 0 && tcategorydetail.getProvisiona().compareTo("1") == 0) {
            Tbalance tbalance = (Tbalance) accountBalances.getTbalances().getBalanceByCategory(data[0], data[1],
                    subaccount, ssubaccount, taccount.getCsucursal(), taccount.getCoficina(), taccount.getCmoneda());
            if (tbalance == null) {
                return;
            }
            // Only balances that matured before calculationDate can have default interest.
            if (tbalance.getFvencimiento().compareTo(calculationDate) >= 0) {
                return;
            }
            // A penalized account adds no default interest for balances in the assets group.
            if (taccount.getCestatuscuenta().compareTo(AccountStatusTypes.PENALIZE.getStatus()) == 0
                    && tbalance.getPk().getCgrupobalance().compareTo(BalancegroupTypes.ASSETS.getCode()) == 0) {
                return;
            }
            List<Tcategoriesratesaccount> categoriesList = FinancialHelper.getInstance()
                    .getListTcategoriesratesaccount(taccount.getPk().getCpersona_compania(),
                            taccount.getPk().getCcuenta());
            // Every rate category of the account is checked against its default mappings, each
            // giving a default category and group.
            for (Tcategoriesratesaccount tcategories : categoriesList) {
                List<Tsubsystemcategorygroupdefault> list = FinancialHelper.getInstance()
                        .getTsubsystemcategorygroupdefaultList(taccount.getCsubsistema(),
                                tcategories.getPk().getCategoria(), tcategories.getPk().getCgrupobalance());
                for (Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault : list) {
                    String keyMap = tsubsystemcategorygroupdefault.getPk().getCategoria_mora() + "^"
                            + tsubsystemcategorygroupdefault.getPk().getCgrupobalance_mora();
                    TsubsystemcategorygroupKey key = new TsubsystemcategorygroupKey(tsubsystemcategorygroupdefault
                            .getPk().getCategoria_mora(), tsubsystemcategorygroupdefault.getPk()
                            .getCgrupobalance_mora(), tbalance.getCsubsistema(), tbalance.getPk()
                            .getCpersona_compania(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
                    Tsubsystemcategorygroup tsubsystemcategorygroup = (Tsubsystemcategorygroup) Helper.getBean(
                            Tsubsystemcategorygroup.class, key);
                    // When a default balance already exists, its amount is registered and the
                    // computed value is skipped, even if the stored amount is zero.
                    if (getRealBalanceOverdue(subaccount, ssubaccount, tsubsystemcategorygroupdefault,
                            tsubsystemcategorygroup, keyMap)) {
                        continue;
                    }
                    // When calculationDate is not after the accounting date, no default interest
                    // is computed; only stored default balances count.
                    if(calculationDate.compareTo(pDetailF.getAccountingDate())<=0){
                        continue;
                    }
                    balanceOverdue(tsubsystemcategorygroup, tsubsystemcategorygroupdefault, tbalance, keyMap,
                            subaccount, ssubaccount);
                }
            }
        }
    }

    /**
     * Returns true when a stored default balance exists for the mapping; it registers that amount
     * only when positive. False means no such balance, and the caller may compute one.
     */
    private Boolean getRealBalanceOverdue(Integer subaccount, Integer ssubaccount,
            Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault,
            Tsubsystemcategorygroup tsubsystemcategorygroup, String keyMap) throws Exception {
        Tbalance tbalanceover = (Tbalance) accountBalances.getTbalances().getBalanceByCategory(
                tsubsystemcategorygroupdefault.getPk().getCategoria_mora(),
                tsubsystemcategorygroupdefault.getPk().getCgrupobalance_mora(), subaccount, ssubaccount,
                taccount.getCsucursal(), taccount.getCoficina(), taccount.getCmoneda());
        if (tbalanceover == null) {
            return false;
        }
        BigDecimal defaultInterst = BalanceHelper.getAmountFromBalance(tbalanceover, calculationDate, false,
                tsubsystemcategorygroup.getProvisionahasta());
        if (defaultInterst.compareTo(Constant.BD_ZERO) > 0) {
            registerMap(keyMap, defaultInterst, tbalanceover.getFinicio(), tbalanceover.getFvencimiento(), subaccount,
                    ssubaccount, tbalanceover.getCtiposaldocategoria());
        }
        return true;
    }

    /**
     * Decides if computed default interest applies to a matured balance, based on the accounting
     * classification of the account.
     */
    private void balanceOverdue(Tsubsystemcategorygroup tsubsystemcategorygroup,
            Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault, Tbalance tbalance, String keyMap,
            Integer subaccount, Integer ssubaccount) throws Exception {
        // This default category is registered without the days-past-due test.
        if (BalanceTypes.DWELLS_INTEREST.getCategory().equals(
                tsubsystemcategorygroupdefault.getPk().getCategoria_mora())) {
            registerDefaultValue(tsubsystemcategorygroup, tsubsystemcategorygroupdefault, tbalance, keyMap, subaccount,
                    ssubaccount);
            return;
        }
        Taccountingclassificationid taccountingclassificationid = FinancialHelper.getInstance()
                .getTaccountingclassificationid(taccount.getCsubsistema(),
                        taccount.getCclasificacioncontable());
        // A null or non-positive days-to-overdue threshold adds no default interest for other
        // categories.
        if (taccountingclassificationid.getDiaspasoavencido() == null
                || taccountingclassificationid.getDiaspasoavencido().intValue() <= 0) {
            return;
        }
        // Reference date: the balance maturity moved by the classification's grace days through
        // addField.
        Dates d = new Dates(tbalance.getFvencimiento());
        d.addField(6, taccountingclassificationid.getDiasgracia());
        Dates dateTo = new Dates(calculationDate);
        Integer dateovercome;
        // Signed day count; e.g. calculationDate five days before the reference date gives -5.
        if (dateTo.compareTo(d) >= 0) {
            dateovercome = dateTo.substract(d);
        } else {
            dateovercome = d.substract(dateTo) * -1;
        }
        String assets = BalancegroupTypes.ASSETS.getCode();
        processAccountingClassification(tsubsystemcategorygroup, tsubsystemcategorygroupdefault, tbalance, keyMap,
                subaccount, ssubaccount, assets, taccountingclassificationid, dateovercome);
    }

    /**
     * Groups are exclusive: the assets group is registered only while days past due stay below
     * diaspasoavencido, every other group only once they reach it. E.g. a threshold of 90 with 95
     * days registers only non-assets groups.
     */
    private void processAccountingClassification(Tsubsystemcategorygroup tsubsystemcategorygroup,
            Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault, Tbalance tbalance, String keyMap,
            Integer subaccount, Integer ssubaccount, String assets,
            Taccountingclassificationid taccountingclassificationid, Integer dateovercome) throws Exception {
        // An assets entry on an account not active is reported under the ORDER_D group of the same
        // category.
        if (tsubsystemcategorygroupdefault.getPk().getCgrupobalance_mora().equals(assets)
                && !tbalance.getCestatuscuenta().equals(AccountStatusTypes.ACTIVE.getStatus())) {
            keyMap = tsubsystemcategorygroupdefault.getPk().getCategoria_mora().concat("^")
                    .concat(BalancegroupTypes.ORDER_D.getCode());
        }
        if ((dateovercome.compareTo(taccountingclassificationid.getDiaspasoavencido()) >= 0)
                && !tsubsystemcategorygroupdefault.getPk().getCgrupobalance_mora().equals(assets)) {
            registerDefaultValue(tsubsystemcategorygroup, tsubsystemcategorygroupdefault, tbalance, keyMap, subaccount,
                    ssubaccount);
        } else if (dateovercome.compareTo(taccountingclassificationid.getDiaspasoavencido()) < 0
                && tsubsystemcategorygroupdefault.getPk().getCgrupobalance_mora().equals(assets)) {
            registerDefaultValue(tsubsystemcategorygroup, tsubsystemcategorygroupdefault, tbalance, keyMap, subaccount,
                    ssubaccount);
        }
    }

    /**
     * Registers with type "ACC" so that registerDefaultInterest does not add interest on this
     * interest.
     */
    private void registerDefaultValue(Tsubsystemcategorygroup tsubsystemcategorygroup,
            Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault, Tbalance tbalance, String keyMap,
            Integer subaccount, Integer ssubaccount) throws Exception {
        if (validateCategory(tsubsystemcategorygroup)) {
            BigDecimal interest = getProvisionBalance(tsubsystemcategorygroup, tsubsystemcategorygroupdefault, tbalance,
                    null, tbalance.getSaldomonedacuenta());
            registerMap(keyMap, interest, tbalance.getFinicio(), tbalance.getFvencimiento(), subaccount, ssubaccount,
                    "ACC");
        }
    }

    /**
     * Computes interest on value from the balance start up to calculationDate. The rate comes from
     * the default mapping when one is given, otherwise from the account rate.
     * Rate.calculateDailyprovision gives a daily amount; days lose the default grace only on the
     * default path, then the product is rounded to the currency's decimals. E.g. 1.2345 a day for
     * 10 days is 12.345, rounded half up to two decimals as 12.35.
     */
    private BigDecimal getProvisionBalance(Tsubsystemcategorygroup tsubsystemcategorygroup,
            Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault, Tbalance tbalance,
            Tcategoriesratesaccount categoriesRatesAccount, BigDecimal value) throws Exception {
        int days = getDays(tbalance, calculationDate, tsubsystemcategorygroup.getProvisionahasta());
        BigDecimal rateValue = (tsubsystemcategorygroupdefault != null) ? getDefaultRate(tsubsystemcategorygroupdefault,
                tbalance, days) : getTasa(tbalance, categoriesRatesAccount);
        Rate rates = new Rate(getCalculationBase());
        BigDecimal pProvisionDay = rates
                .calculateDailyprovision(value, rateValue, tbalance.getFinicio(), calculationDate,
                        taccount.getCmoneda(), tsubsystemcategorygroup.getProvisionahasta());
        // The grace subtraction comes after the rate lookup, so tariff bands see the full day
        // count.
        days = (tsubsystemcategorygroupdefault != null) ? subtractDaysGrace(tsubsystemcategorygroupdefault, days) : days;
        BigDecimal interest = pProvisionDay.multiply(new BigDecimal(days));
        Tcurrencyid tcurrencyid = SqlHelper.getInstance().getTcurrencyid(tbalance.getPk().getCmoneda_cuenta());
        // Dividing by one only rounds to the currency's decimal count.
        interest = interest.divide(Constant.BD_ONE, tcurrencyid.getNumerodecimales(), BigDecimal.ROUND_HALF_UP);
        return interest;
    }

    /**
     * Day count under a 365/365 base. With start day 0, maturity day 30 and calculation day 45:
     * ACCRUAL_UP_PAYMENT counts from maturity, 15; ACCRUAL_UP_MATURITY stops at maturity, 30; any
     * other value gives 45.
     */
    private int getDays(Tbalance pTbalance, Date pDate, String pAccrualTo) throws Exception {
        Dates datefrom = new Dates(pTbalance.getFinicio());
        Dates dates = new Dates(pDate, CalculationBase.B365365);
        if (pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_PAYMENT) == 0) {
            datefrom = new Dates(pTbalance.getFvencimiento());
        } else if (pAccrualTo.compareToIgnoreCase(BalanceConstant.ACCRUAL_UP_MATURITY) == 0) {
            if (pTbalance.getFvencimiento().compareTo(pDate) <= 0) {
                dates = new Dates(pTbalance.getFvencimiento(), CalculationBase.B365365);
            }
        }

        return dates.substract(datefrom);
    }

    private CalculationBase getCalculationBase() throws Exception {
        return CalculationBase.getCalculationBase(calculationbase);
    }

    /**
     * Removes default grace days when the mapping's graciaenmora is "1". Grace comes from the loan
     * account, or from the product currency record when the account has none, and is zero when
     * neither exists. E.g. 10 days minus 15 grace gives -5, which is floored to 0.
     */
    private int subtractDaysGrace(Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault, int days) {
        Integer defaultDays = tloanaccount.getDiasgraciamora();
        if (defaultDays == null) {
            TloancurrencyKey tloancurrencyKey = new TloancurrencyKey(taccount.getPk().getCpersona_compania(),
                    taccount.getCsubsistema(), taccount.getCgrupoproducto(), taccount.getCproducto(),
                    taccount.getCtipobanca(), taccount.getCmoneda(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Tloancurrency tloancurrency = (Tloancurrency) Helper.getBean(Tloancurrency.class, tloancurrencyKey);
            if (tloancurrency != null) {
                defaultDays = tloancurrency.getDiasgraciamora();
            }
        }
        if ((tsubsystemcategorygroupdefault.getGraciaenmora() != null)
                && (tsubsystemcategorygroupdefault.getGraciaenmora().compareTo("1") == 0)) {
            days -= defaultDays == null ? 0 : defaultDays.intValue();
        }
        return days < 0 ? 0 : days;
    }

    /**
     * Default rate. With a tariff ("1"), Tariff.getRateToApply chooses the rate for the days and
     * the default category, then updateTariffRate may combine it with the loan rate. Without one,
     * the account rate is adjusted by the margin: "+" with 15 and margin 2 gives 17, "*" with
     * margin 1.5 gives 22.5; any other relation leaves it unchanged.
     */
    private BigDecimal getDefaultRate(Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault,
            Tbalance pTbalance, Integer days) throws Exception {
        Tcategoriesratesaccount categoriesRatest = FinancialHelper.getInstance().getTcategoriesratesaccount(
                taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(),
                tsubsystemcategorygroupdefault.getCgrupobalance(), tsubsystemcategorygroupdefault.getCategoria());
        BigDecimal rate = getRealRate(pTbalance, categoriesRatest);
        if ("1".equals(tsubsystemcategorygroupdefault.getTienetarifario())) {
            FinancialRequest fr = new FinancialRequest();

            Tariff tar = new Tariff(taccount, fr, Constant.BD_ZERO_INTEGER, pTbalance.getSaldomonedacuenta());

            rate = tar.getRateToApply(days, tsubsystemcategorygroupdefault.getPk().getCategoria_mora(),
                    tsubsystemcategorygroupdefault.getPk().getCgrupobalance_mora());
            rate = updateTariffRate(tsubsystemcategorygroupdefault, rate);
        } else if (rate == null) {
            return null;
        } else if (tsubsystemcategorygroupdefault.getRelacionmatematica().compareTo("+") == 0) {
            rate = rate.add(tsubsystemcategorygroupdefault.getMargen());
        } else if (tsubsystemcategorygroupdefault.getRelacionmatematica().compareTo("*") == 0) {
            rate = rate.multiply(tsubsystemcategorygroupdefault.getMargen());
        }
        return rate;
    }

    /**
     * Period of a quota category row: from the previous quota's maturity to this quota's maturity,
     * or from the disbursement date for the first quota. E.g. quota 3 spans quota 2's maturity to
     * quota 3's maturity.
     */
    private void validateMap(String keyMap, BigDecimal value, Tquotascategoriesaccount tquotas) throws Exception {

        // The previous quota is looked up by subcuenta minus one under the same partition and
        // expiry keys as the quota queries.
        TquotasaccountKey previousKey = new TquotasaccountKey(tquotas.getPk().getCcuenta(), tquotas.getPk()
                .getSubcuenta().intValue() - 1, tquotas.getPk().getSsubcuenta(), "299912",
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, tquotas.getPk().getCpersona_compania());
        Tquotasaccount quotaPrevious = (Tquotasaccount) Helper.getBean(Tquotasaccount.class, previousKey);
        TquotasaccountKey actualKey = new TquotasaccountKey(tquotas.getPk().getCcuenta(), tquotas.getPk()
                .getSubcuenta(), tquotas.getPk().getSsubcuenta(), "299912",
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, tquotas.getPk().getCpersona_compania());
        Tquotasaccount quotaActual = (Tquotasaccount) Helper.getBean(Tquotasaccount.class, actualKey);
        if (quotaPrevious == null) {
            registerMap(keyMap, value, tloanaccount.getFdesembolso(), quotaActual.getFvencimiento(), tquotas.getPk()
                    .getSubcuenta(), tquotas.getPk().getSsubcuenta(), SAL);
        } else {
            registerMap(keyMap, value, quotaPrevious.getFvencimiento(), quotaActual.getFvencimiento(), tquotas.getPk()
                    .getSubcuenta(), tquotas.getPk().getSsubcuenta(), SAL);
        }
    }

    /**
     * When the insurance parameter is active, both insurance keys go to registerInsurance and
     * never reach registerMapData.
     */
    private void registerMap(String keyMap, BigDecimal value, Date beginDate, Date endDate, Integer subaccount,
            Integer ssubaccount, String balanceType) throws Exception {
        if (insuranceTariff.isActiveParameterInsurance()
                && (keyMap.equals(insuranceTariff.ctgSure) || (keyMap.equals(insuranceTariff.ctgSureReal)))) {
            registerInsurance(keyMap, beginDate, endDate, subaccount, ssubaccount, value);
            return;
        }
        registerMapData(keyMap, value, beginDate, endDate, subaccount, ssubaccount, balanceType);
    }

    // Clasifica el valor como vencido, vigente o por vencer segun la fecha de calculo
    private void registerMapData(String keyMap, BigDecimal value, Date beginDate, Date endDate, Integer subaccount,
            Integer ssubaccount, String balanceType) throws Exception {
        // Zero amounts create no map entry, so no empty rows reach formatData.
        if (value.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        // Overdue: the period ended before calculationDate. E.g. with the calculation date on day
        // 20, a period from day 1 to day 10 is overdue, day 15 to day 25 is current, and day 20 to
        // day 30 is not yet due.
        if (endDate.compareTo(calculationDate) < 0) {
            if (overdueMap.containsKey(keyMap)) {
                overdueMap.put(keyMap, overdueMap.get(keyMap).add(value));
            } else {
                overdueMap.put(keyMap, value);
            }
            // Default interest is checked after the overdue amount is stored;
            // registerDefaultInterest then filters by balance type.
            registerDefaultInterest(keyMap, subaccount, ssubaccount, balanceType);
        } else if (beginDate.compareTo(calculationDate) < 0 && endDate.compareTo(calculationDate) >= 0) {
            // Current: started before calculationDate and ends on or after it.
            if (actualMap.containsKey(keyMap)) {
                actualMap.put(keyMap, actualMap.get(keyMap).add(value));
            } else {
                actualMap.put(keyMap, value);
            }
        } else {
            // Not yet due: the period begins on or after calculationDate.
            if (overcomeMap.containsKey(keyMap)) {
                overcomeMap.put(keyMap, overcomeMap.get(keyMap).add(value));
            } else {
                overcomeMap.put(keyMap, value);
            }
        }

    }

    /**
     * Rebuilds the SALDOS table: current entries make the first rows, overdue entries are merged
     * next and not-yet-due entries last. Rows match on category and balance group; unmatched keys
     * get new rows. HashMap iteration gives no fixed row order.
     */
    private void formatData(Detail detail) {
        BigDecimal saldovigente = BigDecimal.ZERO;
        Table table = detail.findTableByAlias("SALDOS");
        // Old rows are removed so repeated runs on the same detail do not add duplicates.
        table.clearRecords();
        Set<String> set = actualMap.keySet();
        for (String key : set) {
            // Zero totals, e.g. insurance reduced to zero by regenerateInsurance, get no row.
            if (verifyBalance(actualMap.get(key))) {
                continue;
            }
            String[] data = key.split(REGEX);
            // Description in the request language; the category code is used when no description
            // exists.
            TcategoriesKey tcategorieskey = new TcategoriesKey(data[0], data[1], detail.getCompany(),
                    detail.getLanguage(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Tcategories tcategories = (Tcategories) Helper.getBean(Tcategories.class, tcategorieskey);
            Record record = new Record();
            record.findFieldByNameCreate(CATEGORIA).setValue(data[0]);
            record.findFieldByNameCreate(CGRUPOBALANCE).setValue(data[1]);
            record.findFieldByNameCreate("DCATEGORIA").setValue(
                    tcategories == null ? data[0] : tcategories.getDescripcion());
            record.findFieldByNameCreate(SALDOVIGENTE).setValue(actualMap.get(key));
            saldovigente = saldovigente.add(actualMap.get(key));
            // The header total is rewritten each pass, so after the loop it holds the sum of all
            // nonzero current amounts.
            detail.findFieldByNameCreate(SALDOVIGENTE).setValue(saldovigente);
            record.findFieldByNameCreate(SALDOVENCIDO);
            record.findFieldByNameCreate(SALDOPORVENCER);
            record.findFieldByNameCreate("TOTAL");
            table.addRecord(record);
        }
        // Overdue merge runs before the not-yet-due merge so that both can find rows created
        // earlier.
        formatOverdueData(table, detail);
        Boolean insert = false;
        set = overcomeMap.keySet();
        for (String key : set) {
            if (verifyBalance(overcomeMap.get(key))) {
                continue;
            }
            String[] data = key.split(REGEX);
            TcategoriesKey tcategorieskey = new TcategoriesKey(data[0], data[1], detail.getCompany(),
                    detail.getLanguage(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Tcategories tcategories = (Tcategories) Helper.getBean(Tcategories.class, tcategorieskey);
            for (Record r : table.getRecords()) {
                String category = r.findFieldByName(CATEGORIA).getStringValue();
                String balanceGroup = r.findFieldByName(CGRUPOBALANCE).getStringValue();
                // Existing row for the same category and group gets the not-yet-due amount instead
                // of a new row.
                if (category.compareTo(data[0]) == 0 && balanceGroup.compareTo(data[1]) == 0) {
                    r.findFieldByNameCreate(SALDOPORVENCER).setValue(overcomeMap.get(key));
                    insert = true;
                }
            }
            if (!insert) {
                Record recordAux = new Record(table.getRecordCount());
                recordAux.findFieldByNameCreate(CATEGORIA).setValue(data[0]);
                recordAux.findFieldByNameCreate(CGRUPOBALANCE).setValue(data[1]);
                recordAux.findFieldByNameCreate("DCATEGORIA").setValue(
                        tcategories == null ? data[0] : tcategories.getDescripcion());
                recordAux.findFieldByNameCreate(SALDOVIGENTE);
                recordAux.findFieldByNameCreate(SALDOVENCIDO);
                recordAux.findFieldByNameCreate(SALDOPORVENCER).setValue(overcomeMap.get(key));
                recordAux.findFieldByNameCreate("TOTAL");
                table.addRecord(recordAux);
            }
            // Reset per key so each key is matched on its own.
            insert = false;
        }
    }

    /**
     * Merges overdueMap into the table: a matching row gets the amount, otherwise a new row is
     * added. The header SALDOVENCIDO is the sum of all nonzero overdue amounts, and is written as
     * zero when there are none.
     */
    private void formatOverdueData(Table table, Detail detail) {
        BigDecimal saldovencido = BigDecimal.ZERO;
        boolean insert = false;
        Set<String> set = overdueMap.keySet();
        for (String key : set) {
            if (verifyBalance(overdueMap.get(key))) {
                continue;
            }
            String[] data = key.split(REGEX);
            TcategoriesKey tcategorieskey = new TcategoriesKey(data[0], data[1], detail.getCompany(),
                    detail.getLanguage(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            Tcategories tcategories = (Tcategories) Helper.getBean(Tcategories.class, tcategorieskey);

            for (Record r : table.getRecords()) {
                String category = r.findFieldByName(CATEGORIA).getStringValue();
                String balanceGroup = r.findFieldByName(CGRUPOBALANCE).getStringValue();
                if (category.compareTo(data[0]) == 0 && balanceGroup.compareTo(data[1]) == 0) {
                    r.findFieldByNameCreate(SALDOVENCIDO).setValue(overdueMap.get(key));
                    // Counted once per matching row; keys are unique in the map, so the total
                    // equals the sum of the nonzero overdue amounts.
                    saldovencido = saldovencido.add(overdueMap.get(key));
                    insert = true;
                }
            }
            if (!insert) {
                Record recordAux = new Record(table.getRecordCount());
                recordAux.findFieldByNameCreate(CATEGORIA).setValue(data[0]);
                recordAux.findFieldByNameCreate(CGRUPOBALANCE).setValue(data[1]);
                recordAux.findFieldByNameCreate("DCATEGORIA").setValue(
                        tcategories == null ? data[0] : tcategories.getDescripcion());
                recordAux.findFieldByNameCreate(SALDOVIGENTE);
                recordAux.findFieldByNameCreate(SALDOVENCIDO).setValue(overdueMap.get(key));

                saldovencido = saldovencido.add(overdueMap.get(key));
                recordAux.findFieldByNameCreate(SALDOPORVENCER);
                recordAux.findFieldByNameCreate("TOTAL");
                table.addRecord(recordAux);
            }
            insert = false;
        }
        detail.findFieldByNameCreate(SALDOVENCIDO).setValue(saldovencido);
    }

    // Sin grupo de categoria, o con grupo de capital, interes, mora o cuentas por cobrar
    private boolean validateCategory(Tsubsystemcategorygroup tsubsystemcategorygroup) {
        // No group record is treated like an accepted group.
        if (tsubsystemcategorygroup == null) {
            return true;
        }
        if ((tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.CAPITAL.name()) == 0)
                || (tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.INTEREST.name()) == 0)
                || (tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.DEFAULT_INTEREST.name()) == 0)
                || (tsubsystemcategorygroup.getGrupocategoria().compareTo(CategoryGroupTypes.RECEIVABLE.name()) == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Loads all state for one request: date, account, loan account, calculation base, balances,
     * insurance helper, collection manager and unpaid quotas. fillCalculationBase throws before
     * any balance work when the loan account has no calculation base.
     */
    private void fillData(Detail pDetail) throws Exception {
        // The thread-local context is filled before the helpers that read it are built.
        ThreadLocalManager.fillThreadLocal();
        Field faccount = pDetail.findFieldByName("CCUENTA");
        String account = (String) BeanManager.convertObject(faccount.getValue(), String.class);
        Integer cia = pDetail.getCompany();
        Field fdate = pDetail.findFieldByName("FECHA");
        // Created if missing, so an absent control value counts as blank below.
        Field externalPaymentControlValue = pDetail.findFieldByNameCreate("EXTERNALPAYMENT-CONTROLVALUE");
        calculationDate = (Date) BeanManager.convertObject(fdate.getValue(), Date.class);
        taccount = GeneralHelper.getInstance().getTaccount(account, cia);
        TloanaccountKey loanAccountKey = new TloanaccountKey(account,
                ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, cia);
        tloanaccount = (Tloanaccount) Helper.getBean(Tloanaccount.class, loanAccountKey);
        UtilHB utilhb = new UtilHB();
        fillCalculationBase();
        accountBalances = new AccountBalances(taccount);
        insuranceTariff = new InsuranceTariff(taccount);
        // Capital key with group "1", used by insurance calculations.
        keyCapital = BalanceTypes.OWN_CAPITAL.getCategory().concat("^").concat("1");
        insurance = false;
        gestor = obtainGestor(account,cia);
        if(gestor!=null){
	        TcollectionmanagerKey key = new TcollectionmanagerKey(gestor,ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
	        Tcollectionmanager tcollectionmanager = (Tcollectionmanager)Helper.getBean(Tcollectionmanager.class,key);
	        // Only management type "E" turns on the external collection charge.
	        if(tcollectionmanager!=null && "E".compareTo(tcollectionmanager.getTipogestion())==0){
	        	hasExternalGestor = true;
	        }
        }
        // Blank control value loads every unpaid quota; 1 loads only unpaid quotas maturing up to
        // FECHA; other values run neither query.
        if (StringUtils.isBlank(externalPaymentControlValue.getStringValue())) {
            getAccountQuota(account, cia, utilhb);
        } else if (externalPaymentControlValue.getIntegerValue() == 1) {
            getAccountDueQuotas(account, cia, fdate.getRealTimestampValue(), utilhb);
        }
    }

    /**
     * Newest open, unclosed portfolio entry first, so obtainGestor gets the latest cut.
     */
    private String HQL_GESTOR = "select c.cgestorcobranzas from Tcollectionmanagementportfolio c "
			+ " where c.pk.ccuenta = :account and c.pk.cpersona_compania = :company " + " and c.cerrado = '0' and c.fcierre is null order by c.pk.fcorte desc ";

    /**
     * Unpaid quotas of the account ordered by subaccount; the partition and expiry keys match
     * those used in validateMap.
     */
    private static final String HQL_QUOTAS = "from Tquotasaccount t where t.pk.ccuenta = :account  and t.pk.fparticion = :partition and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :company and  t.fpago is null order by t.pk.subcuenta ";

	/**
	 * Same as HQL_QUOTAS, limited to quotas maturing on or before the given date.
	 */
	private static final String HQL_DUEQUOTAS = "from Tquotasaccount t where t.pk.ccuenta = :account  and t.pk.fparticion = :partition and t.pk.fhasta = :fhasta and t.pk.cpersona_compania = :company and  t.fpago is null and t.fvencimiento<=:tfvencimiento order by t.pk.subcuenta ";
    

	/**
	 * First row of HQL_GESTOR, i.e. the newest cut, or null for an empty result.
	 */
	private String obtainGestor(String account, Integer company) {
		UtilHB utilHB = new UtilHB(HQL_GESTOR);
		utilHB.setString("account", account);
		utilHB.setInteger("company", company);
		List<String> lgestor = utilHB.getList(false);
		if (!lgestor.isEmpty()) {
			return lgestor.get(0);
		}
		return null;
	}
    
	private void getAccountQuota(String account, Integer cia, UtilHB utilhb) {
		utilhb.setSentence(HQL_QUOTAS);
        utilhb.setString("account", account);
        utilhb.setString("partition", "299912");
        utilhb.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilhb.setInteger("company", cia);
        utilhb.setDate("consultationDate", calculationDate);
        quotas = utilhb.getList(false);
    }

	private void getAccountDueQuotas(String account, Integer cia, Timestamp fechaVencimiento, UtilHB utilhb) {
		utilhb.setSentence(HQL_DUEQUOTAS);
        utilhb.setString("account", account);
        utilhb.setString("partition", "299912");
        utilhb.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        utilhb.setInteger("company", cia);
        utilhb.setDate("consultationDate", calculationDate);
        utilhb.setTimestamp("tfvencimiento", fechaVencimiento);
        quotas = utilhb.getList(false);
    }

    /**
     * Amount of a balance at calculationDate. Categories with a default mapping return zero, which
     * makes execute skip them, so their default interest comes only from registerDefaultInterest.
     */
    public BigDecimal getValor(Tbalance tbalance, Tsubsystemcategorygroup tsubsystemcategorygroup, String category)
            throws Exception {

        TsubsystemcategorygroupdefaultKey tsubsystemcategorygroupdefaultKey = new TsubsystemcategorygroupdefaultKey(
                category, tbalance.getPk().getCgrupobalance(), tbalance.getPk().getCpersona_compania(),
                tbalance.getCsubsistema(), ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault = (Tsubsystemcategorygroupdefault) Helper
                .getBean(Tsubsystemcategorygroupdefault.class, tsubsystemcategorygroupdefaultKey);
        if (tsubsystemcategorygroupdefault != null) {
            return BigDecimal.ZERO;
        }
        // Amount as of calculationDate, limited by the group's provisionahasta setting.
        BigDecimal value = BalanceHelper.getAmountFromBalance(tbalance, calculationDate, false,
                tsubsystemcategorygroup.getProvisionahasta());
        return value;
    }

    /**
     * Insurance amounts are replaced by the tariff value, not the stored one. The first overdue
     * period sets payDate and adds to overdueMap; later overdue periods are skipped. A current
     * period sets its bounds and overwrites the current entry using the reduced capital of its
     * subaccount. Not-yet-due periods add nothing.
     */
    private void registerInsurance(String keyMap, Date beginDate, Date endDate, Integer subaccount,
            Integer ssubaccount, BigDecimal value) throws Exception {
        if (endDate.compareTo(calculationDate) < 0 && !insurance) {
            payDate = beginDate;
            insurance = true;
            keyMap = verifyAmountSecure(keyMap, "OVER", subaccount, ssubaccount);
            // The real insurance is computed from the capital key, not from the value passed in.
            value = insuranceTariff.calculateRealInsurance(keyCapital);
            if (overdueMap.containsKey(keyMap)) {
                overdueMap.put(keyMap, overdueMap.get(keyMap).add(value));
            } else {
                overdueMap.put(keyMap, value);
            }

        } else if (beginDate.compareTo(calculationDate) < 0 && endDate.compareTo(calculationDate) >= 0) {
            beginPayDate = beginDate;
            endPayDate = endDate;
            keyMap = verifyAmountSecure(keyMap, "ACT", subaccount, ssubaccount);
            // put, not add: the last current period seen replaces any earlier one.
            actualMap.put(keyMap,
                    insuranceTariff.calculateRealInsurance(getBalanceBySubaccount(subaccount, ssubaccount)));
        }
    }

    /**
     * Adds the payment made for the insurance category of this subaccount to the total for the
     * state, and returns the key to store under, with ctgSureReal folded into ctgSure so both
     * share one entry.
     */
    private String verifyAmountSecure(String keyMap, String state, Integer pSubaccount, Integer pSsubAccount) {
        String[] data = keyMap.split(REGEX);
        BigDecimal value = insuranceTariff.getAmountPayment(data[0], data[1], pSubaccount, pSsubAccount);
        if (keyMap.compareTo(insuranceTariff.ctgSureReal) == 0) {
            keyMap = insuranceTariff.ctgSure;
        }
        if (insuranceTariff.amoutInsurance.containsKey(state)) {
            BigDecimal amountPayment = insuranceTariff.amoutInsurance.get(state).add(value);
            insuranceTariff.amoutInsurance.put(state, amountPayment);
        } else {
            insuranceTariff.amoutInsurance.put(state, value);
        }
        return keyMap;
    }

    /**
     * Turns the single-period insurance into the amount owed: multiply by the months given by
     * getEndMonth, then subtract the paid total for the state. E.g. 25 per month, 4 months overdue
     * and 30 paid gives 25*4 - 30 = 70.
     */
    private void regenerateInsurance() throws Exception {
        String keyMap = insuranceTariff.ctgSure;
        if (insuranceTariff.isActiveParameterInsurance()) {
            if (overdueMap.containsKey(keyMap)) {
                BigDecimal nmonth = (BigDecimal) BeanManager.convertObject(
                        insuranceTariff.getEndMonth(payDate, calculationDate), BigDecimal.class);
                BigDecimal amount = overdueMap.get(keyMap).multiply(nmonth);
                overdueMap.put(keyMap, getPayAmount("OVER", amount));
            }
            if (actualMap.containsKey(keyMap)) {
                BigDecimal nmonth = (BigDecimal) BeanManager.convertObject(
                        insuranceTariff.getEndMonth(beginPayDate, endPayDate), BigDecimal.class);
                BigDecimal amount = actualMap.get(keyMap).multiply(nmonth);
                actualMap.put(keyMap, getPayAmount("ACT", amount));
            }
        }
    }

    /**
     * Paid total for the state is subtracted, zero when none; the result can be negative.
     */
    private BigDecimal getPayAmount(String state, BigDecimal pAmount) {
        BigDecimal amount = insuranceTariff.amoutInsurance.get(state);
        BigDecimal paymetAmoutn = pAmount.subtract((amount != null) ? amount : Constant.BD_ZERO);
        return paymetAmoutn;
    }

    /**
     * Reduced capital of the first principal capital balance in the subaccount, or zero when none
     * is found.
     */
    private BigDecimal getBalanceBySubaccount(Integer subaccount, Integer ssubaccount) throws Exception {
        BalanceList<Tbalance> balanceList = accountBalances.getTbalances().getBalanceBySubAccount(subaccount,
                ssubaccount);
        String[] data = keyCapital.split(REGEX);
        BigDecimal reduceCapital = Constant.BD_ZERO;
        for (Tbalance tbalance : balanceList) {
            if (tbalance.getPrincipal().compareTo("1") == 0) {
                if (tbalance.getPk().getCategoria().compareTo(data[0]) == 0) {
                    reduceCapital = tbalance.getCapitalreducido();
                    break;
                }
            }
        }
        return reduceCapital;
    }

    /**
     * With parameter TARIFFMIX set to "1", combines the tariff rate with the loan rate: "+" gives
     * 15 + 3 = 18, "*" gives 15 * 120 / 100 = 18. Any exception is logged as a warning and the
     * tariff rate is returned unchanged.
     */
    private BigDecimal updateTariffRate(Tsubsystemcategorygroupdefault tsubsystemcategorygroupdefault, BigDecimal rate) {
        try {

            Object parameter = ParameterHelper.getInstance().obtainParameterObjectWithOutError("TARIFFMIX",
                    taccount.getPk().getCpersona_compania());

            if ((parameter != null) && (parameter.toString().compareTo("1") == 0)) {
                // obtengo la tasa de prestamo
                Tcategoriesratesaccount categoriesRatest = FinancialHelper.getInstance().getTcategoriesratesaccount(
                        taccount.getPk().getCpersona_compania(), taccount.getPk().getCcuenta(),
                        tsubsystemcategorygroupdefault.getCgrupobalance(),
                        tsubsystemcategorygroupdefault.getCategoria());
                BigDecimal loanRate = categoriesRatest.getTasa();
                // opero las tasas
                if (tsubsystemcategorygroupdefault.getRelacionmatematica().compareTo("+") == 0) {
                    rate = loanRate.add(rate);
                } else if (tsubsystemcategorygroupdefault.getRelacionmatematica().compareTo("*") == 0) {
                    // Divided by 100 with no scale given.
                    rate = loanRate.multiply(rate).divide(new BigDecimal("100"));
                }
            }
        } catch (Exception e) {
            TorravioLogger.getLogger().warn(e.getMessage());
        }
        return rate;
    }

    /**
     * Days from the first unpaid quota's maturity to calculationDate under a 365/365 base, e.g.
     * maturity day 10 and calculation day 25 give 15; zero when there are no quotas or the
     * maturity is still ahead.
     */
    public Integer getOverdueDays() throws Exception {
        if (quotas.isEmpty()) {
            // se retorna 0 cuando ya no hay cuotas
            return Constant.BD_ZERO_INTEGER;
        }
        Dates fdateFrom = new Dates(calculationDate, CalculationBase.B365365);
        Dates fdateTo = new Dates(quotas.get(0).getFvencimiento(), CalculationBase.B365365);
        if (fdateFrom.compareTo(fdateTo) >= 0) {
            return (Integer) BeanManager.convertObject(fdateFrom.substract(fdateTo), Integer.class);
        }
        return Constant.BD_ZERO_INTEGER;
    }

    /**
     * Annual rate for a balance. A stored daily rate on the matching interest balance is
     * annualized, e.g. 0.0005 * 36500 = 18.25 on a 365 base, or * 36000 on other bases, to two
     * decimals. Otherwise the account rate record is used, and null when there is none. Accounts
     * that are not active look up the ORDER_D group.
     */
    private BigDecimal getRealRate(Tbalance pTbalance, Tcategoriesratesaccount categoriesRatest) throws Exception {
        String cgrupobalance = pTbalance.getPk().getCgrupobalance();
        if (categoriesRatest == null) {
            return null;
        }
        if (pTbalance.getCestatuscuenta().compareTo(AccountStatusTypes.ACTIVE.getStatus()) != 0) {
            cgrupobalance = BalancegroupTypes.ORDER_D.getCode();
        }
        Tbalance tbalanceinteres = (Tbalance) accountBalances.getTbalances().getBalanceByCategory(
                categoriesRatest.getPk().getCategoria(), cgrupobalance, pTbalance.getPk().getSubcuenta(),
                pTbalance.getPk().getSsubcuenta(), pTbalance.getPk().getCsucursal(), pTbalance.getPk().getCoficina(),
                pTbalance.getPk().getCmoneda_cuenta());
        if (tbalanceinteres != null && tbalanceinteres.getTasadia() != null) {
            BigDecimal rateDay = tbalanceinteres.getTasadia();
            BigDecimal days = null;
            if (CalculationBase.B365365.equals(getCalculationBase())) {
                days = new BigDecimal("36500");
            } else {
                days = new BigDecimal("36000");
            }
            return rateDay.multiply(days).divide(BigDecimal.ONE, 2, BigDecimal.ROUND_HALF_UP);

        }
        return categoriesRatest.getTasa();
    }

    /**
     * Stores the loan account's calculation base; a null base raises DVI047 with the account
     * number.
     */
    private void fillCalculationBase() throws Exception {
        calculationbase = tloanaccount.getCbasecalculo();
        if (calculationbase == null) {
            throw new TorravioException("DVI047", "BASE DE CALCULO ACTIVA NO DEFINIDA PARA LA CUENTA {0} ",
                    new Object[] { taccount.getPk().getCcuenta() });
        }
    }

    /**
     * True for zero in any scale, since compareTo ignores scale.
     */
    private boolean verifyBalance(BigDecimal pAmount) {
        return pAmount.compareTo(Constant.BD_ZERO)==0;
    }

    /**
     * Projected provision over the balance's whole period, from start to maturity, regardless of
     * calculationDate.
     */
    public BigDecimal getProjectedValue(Tbalance tbalance) throws Exception {
        return BalanceHelper.getProjectedProvisionBalance(tbalance, tbalance.getFinicio(), tbalance.getFvencimiento());
    }

}
