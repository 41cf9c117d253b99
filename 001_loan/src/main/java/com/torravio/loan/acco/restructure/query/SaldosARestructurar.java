/*
 * Gathers the balances of one loan account that a restructuring carries over, keyed by
 * "category^balance group". The constructor loads three things in order: the account's current
 * balances, the highest paid quota and the company's reschedule-category mappings. process then
 * walks the balances, keeping subaccount 0 and every quota above the last paid one. It adds each
 * kept balance into mData under its own key and, when a mapping exists, into mcategoriesreschedule
 * under the mapped receivable key. Both maps belong to the caller and keep accumulating across
 * calls.
 */
package com.torravio.loan.acco.restructure.query;

import com.torravio.balance.common.BalanceConstant;
import com.torravio.balance.helper.BalanceHelper;
import com.torravio.balance.helper.BalanceList;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.fin.Tbalance;
import com.torravio.hb.persistence.fin.Tcategoryreschedule;
import com.torravio.hb.persistence.gene.Tcurrencyid;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SaldosARestructurar {

    /**
     * Balances valid at the default expiry date, read once in the constructor and reused by every
     * process call.
     */
    protected BalanceList < Tbalance > tbalances;

    protected String account;

    protected Integer company;

    /**
     * Highest quota subaccount that has a payment date, or zero when none is paid.
     */
    protected Integer lastPayQuota;

    private List < Tcategoryreschedule > lCategoryReschedule;

    /**
     * Only quota rows at the default expiry date with fpago set count, so max gives the last quota
     * that has been paid.
     */
    private static final String HQL_LAST_PAY = " select max(quac.pk.subcuenta) from com.torravio.hb.persistence.acco.loan.Tquotasaccount quac "
            + " where quac.pk.cpersona_compania = :company "
            + " and quac.pk.ccuenta = :account "
            + " and quac.pk.fhasta = :expiredate "
            + " and quac.fpago is not null";

    private static final String SQL_CAT_RES = "from Tcategoryreschedule t where t.pk.cpersona_compania = :company ";

    /**
     * Constructor
     */
    public SaldosARestructurar(String pAccount, Integer pCompany) throws Exception {
	super();
	this.account = pAccount;
	this.company = pCompany;

	// The quota limit and the category list must both be loaded here, because process and fillMap
	// read them and do not load them.
	this.tbalances = TransactionBalance.getBalanceData().getAccountBalance(this.company, this.account,
		ApplicationDates.getDefaultExpiryDate());

	obtainLastPayQuota();
	fillTcategoryreschedule(pCompany);
    }

    public void process(Date pAccountingDate, Map < String, BigDecimal > mData,
	    Map < String, BigDecimal > mcategoriesreschedule) throws Exception {

	for (Tbalance obj : this.tbalances) {

	    // Subaccount 0 always passes; quotas pass only when numbered above lastPayQuota, e.g. with
	    // lastPayQuota 3, subaccounts 0, 4 and 5 are kept and 1 to 3 are skipped.
	    if (obj.getPk().getSubcuenta().intValue() == 0 || obj.getPk().getSubcuenta().compareTo(lastPayQuota) > 0) {
		fillMap(obj, pAccountingDate, mData, mcategoriesreschedule);
	    }
	}

    }

    private void fillMap(Tbalance pTbalance, Date pSpecificDate, Map < String, BigDecimal > mData,
	    Map < String, BigDecimal > mcategoriesreschedule) throws Exception {

	BigDecimal balance = new BigDecimal(0);
	boolean roundbalance = false;

	// Accrual ("ACC") balances are recomputed as the provision up to the given date with
	// ACCRUAL_UP_PAYMENT; every other type uses the stored account-currency balance.
	if (pTbalance.getCtiposaldocategoria().compareToIgnoreCase("ACC") == 0) {

	    roundbalance = true;
	    balance = BalanceHelper.getProvisionBalance(pTbalance, pSpecificDate, false,
		    BalanceConstant.ACCRUAL_UP_PAYMENT);

	} else {

	    balance = pTbalance.getSaldomonedacuenta();
	}

	if (roundbalance) {
	    Tcurrencyid tcurrencyid = FinancialHelper.getInstance().getTcurrencyid(pTbalance.getPk().getCmoneda_cuenta());
	    // Dividing by 1 only sets the scale to the currency's decimals, e.g. 10.456 with 2
	    // decimals gives 10.46 under HALF_UP.
	    balance = balance.divide(new BigDecimal(1), tcurrencyid.getNumerodecimales().intValue(),
		    BigDecimal.ROUND_HALF_UP);
	}

	// LLENAMOS EL MAPA DE SALDOS/CATEGORIA
	String key = pTbalance.getPk().getCategoria() + "^" + pTbalance.getPk().getCgrupobalance();

	BigDecimal balcategory = balance;

	// Balances sharing a key add up, e.g. 100 then 50 under "X^1" leave 150.
	if (mData.get(key) != null) {

	    BigDecimal oldval = mData.get(key);
	    balcategory = balcategory.add(oldval);
	}

	mData.put(key, balcategory);

	// LLENAMOS EL MAPA DE SALDOS/CATEGORIAS A POR COBRAR

	BigDecimal balcreschedule = balance;

	// Without a mapping the balance appears only in mData.
	Tcategoryreschedule resche = getTcategoryreschedule(pTbalance.getPk().getCategoria(), pTbalance.getPk()
		.getCgrupobalance());

	if (resche != null) {

	    String keyr = resche.getCategoria_porcobrar() + "^" + resche.getCgrupobalance_porcobrar();

	    if (mcategoriesreschedule.get(keyr) != null) {

		BigDecimal oldval = mcategoriesreschedule.get(keyr);
		balcreschedule = balcreschedule.add(oldval);
	    }

	    mcategoriesreschedule.put(keyr, balcreschedule);
	}
    }

    /**
     * Scans the whole list; if several rows match, the last one wins, and null comes back when
     * none matches.
     */
    private Tcategoryreschedule getTcategoryreschedule(String pCategory, String pBalanceGroup) throws Exception {

	Tcategoryreschedule cat = null;

	Iterator < Tcategoryreschedule > io = this.lCategoryReschedule.iterator();

	while (io.hasNext()) {

	    Tcategoryreschedule obj = (Tcategoryreschedule) io.next();

	    if (obj.getPk().getCategoria().compareTo(pCategory) == 0) {
		if (obj.getPk().getCgrupobalance().compareTo(pBalanceGroup) == 0) {
		    cat = obj;
		}
	    }
	}

	return cat;
    }

    protected void obtainLastPayQuota() throws Exception {
	UtilHB utilHB = new UtilHB();

	utilHB.setSentence(SaldosARestructurar.HQL_LAST_PAY);
	utilHB.setInteger("company", this.company);
	utilHB.setString("account", this.account);
	utilHB.setTimestamp("expiredate", ApplicationDates.getDefaultExpiryTimestamp());

	Object obj = utilHB.getObject();

	// A null max means no quota is paid yet, so the zero limit lets every quota above 0 through.
	if (obj == null) {
	    this.lastPayQuota = Constant.BD_ZERO_INTEGER;
	} else {
	    this.lastPayQuota = (Integer) obj;
	}
    }

    private void fillTcategoryreschedule(Integer pCompany) throws Exception {
	UtilHB utilHB = new UtilHB();

	utilHB.setSentence(SaldosARestructurar.SQL_CAT_RES);
	utilHB.setInteger("company", pCompany);
	utilHB.setReadonly(true);

	lCategoryReschedule = utilHB.getList();

	// Only a null list raises COL018; an empty list passes, and then no balance reaches
	// mcategoriesreschedule.
	if (lCategoryReschedule == null) {
	    throw new TorravioException("COL018",
		    "CATEGORIAS PARA RESTRUCTURACION NO DEFINIDAS EN TCATEGORIAREPROGRAMACION", new Object[0]);
	}

	return;
    }
}
