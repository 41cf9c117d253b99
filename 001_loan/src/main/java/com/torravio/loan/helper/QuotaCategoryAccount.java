/*
 * Extends the persisted quota-category-account record with working values used in balance and
 * provision calculations. The beginning-date, category-amount and debt-amount setters also write
 * the matching inherited column (fdesde, valorcategoria, valordeudorcategoria). Those columns
 * therefore match these fields only when set through these setters; writing the inherited setters
 * directly leaves the getters here returning the older value. The other fields exist only on this
 * object and are read back unchanged. The key passed to the constructor is the one cloneMe copies
 * and getSubAccount reads.
 */
package com.torravio.loan.helper;

import com.torravio.balance.helper.SubAccountHelper;
import com.torravio.balance.helper.provision.ProvisionItem;
import com.torravio.hb.persistence.acco.loan.Tquotascategoriesaccount;
import com.torravio.hb.persistence.acco.loan.TquotascategoriesaccountKey;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

public class QuotaCategoryAccount extends Tquotascategoriesaccount implements Cloneable {

    private static final long serialVersionUID = 1L;

    private Timestamp beginningDate;

    private BigDecimal categoryAmount;

    private BigDecimal categoryOriginAmount;

    private BigDecimal categoryDebtAmount;

    private String quotaStatus;

    private Date fInicio;

    private Date fVencimiento;

    /**
     * The four category flags start false, so a new instance counts as none of these kinds until a
     * caller sets them.
     */
    private boolean capitalCategory = false;

    private boolean accrualCategory = false;

    private boolean expiredCategory = false;

    private boolean updateDailyProvisionToZero = false;

    private boolean projected;

    private boolean roundbalance;

    private String baseCategory;

    private String baseBalanceGroup;

    /**
     * The setter keeps the caller's list itself, so later changes to that list show through this
     * getter.
     */
    private List<ProvisionItem> provisionItems;

    private BigDecimal reducedCapital;

    private String codigoPlazo;

    @Override
    public Object cloneMe() throws Exception {
        QuotaCategoryAccount p = (QuotaCategoryAccount) this.clone();
        p.setPk((TquotascategoriesaccountKey) getPk().cloneMe());
        return p;
    }

    public boolean isExpiredCategory() {
        return this.expiredCategory;
    }

    public void setExpiredCategory(final boolean expiredCategory) {
        this.expiredCategory = expiredCategory;
    }

    /**
     * Metodo de acceso para el atributo fInicio.
     *
     */
    public Date getFInicio() {
        return this.fInicio;
    }

    /**
     * Metodo modificador para el atributo fInicio.
     *
     */
    public void setFInicio(Date inicio) {
        this.fInicio = inicio;
    }

    /**
     * Metodo de acceso para el atributo fVencimiento.
     *
     */
    public Date getFVencimiento() {
        return this.fVencimiento;
    }

    /**
     * Metodo modificador para el atributo fVencimiento.
     *
     */
    public void setFVencimiento(Date vencimiento) {
        this.fVencimiento = vencimiento;
    }

    /**
     * A new helper is built on each call from the key's subcuenta and ssubcuenta, so there is no
     * cached value to keep in step. If no key was set, getPk() returns null and this call throws.
     */
    public SubAccountHelper getSubAccount() {
        return new SubAccountHelper(getPk().getSubcuenta(), getPk().getSsubcuenta());
    }

    /**
     * Only the key is set here, so amounts, dates and status stay null and the booleans false
     * until their setters run.
     */
    public QuotaCategoryAccount(final TquotascategoriesaccountKey pQuotasCategoriesAccountKey) {
        super.setPk(pQuotasCategoriesAccountKey);
    }

    public Timestamp getBeginningDate() {
        return this.beginningDate;
    }

    /**
     * Assigns the field first and then passes that same value to setFdesde, so both hold the same
     * timestamp, null included.
     */
    public void setBeginningDate(final Timestamp beginningDate) {
        this.beginningDate = beginningDate;
        super.setFdesde(this.beginningDate);
    }

    public BigDecimal getCategoryAmount() {
        return this.categoryAmount;
    }

    /**
     * Also writes valorcategoria, so the amount persisted with the record follows each call to
     * this setter.
     */
    public void setCategoryAmount(final BigDecimal categoryAmount) {
        this.categoryAmount = categoryAmount;
        super.setValorcategoria(this.categoryAmount);
    }

    public BigDecimal getCategoryDebtAmount() {
        return this.categoryDebtAmount;
    }

    /**
     * Mirrors the debt amount into valordeudorcategoria, in the same way as the category amount.
     */
    public void setCategoryDebtAmount(final BigDecimal categoryDebtAmount) {
        this.categoryDebtAmount = categoryDebtAmount;
        super.setValordeudorcategoria(this.categoryDebtAmount);
    }

    public String getQuotaStatus() {
        return this.quotaStatus;
    }

    public void setQuotaStatus(final String quotaStatus) {
        this.quotaStatus = quotaStatus;
    }

    public boolean isProjected() {
        return this.projected;
    }

    public void setProjected(final boolean projected) {
        this.projected = projected;
    }

    public BigDecimal getCategoryOriginAmount() {
        return this.categoryOriginAmount;
    }

    /**
     * Unlike the category and debt amounts, the origin amount is not copied into any inherited
     * column, so it lives only on this object.
     */
    public void setCategoryOriginAmount(final BigDecimal categoryOriginAmount) {
        this.categoryOriginAmount = categoryOriginAmount;
    }

    public boolean isCapitalCategory() {
        return this.capitalCategory;
    }

    public void setCapitalCategory(final boolean capitalCategory) {
        this.capitalCategory = capitalCategory;
    }

    public boolean isAccrualCategory() {
        return this.accrualCategory;
    }

    public void setAccrualCategory(final boolean accrualCategory) {
        this.accrualCategory = accrualCategory;
    }

    public boolean isRoundbalance() {
        return this.roundbalance;
    }

    public void setRoundbalance(final boolean roundbalance) {
        this.roundbalance = roundbalance;
    }

    public String getBaseCategory() {
        return this.baseCategory;
    }

    public void setBaseCategory(final String baseCategory) {
        this.baseCategory = baseCategory;
    }

    public String getBaseBalanceGroup() {
        return this.baseBalanceGroup;
    }

    public void setBaseBalanceGroup(final String baseBalanceGroup) {
        this.baseBalanceGroup = baseBalanceGroup;
    }

    public boolean isUpdateDailyProvisionToZero() {
        return this.updateDailyProvisionToZero;
    }

    public void setUpdateDailyProvisionToZero(final boolean updateDailyProvisionToZero) {
        this.updateDailyProvisionToZero = updateDailyProvisionToZero;
    }

    public List<ProvisionItem> getProvisionItems() {
        return this.provisionItems;
    }

    public void setProvisionItems(final List<ProvisionItem> provisionItems) {
        this.provisionItems = provisionItems;
    }

    public BigDecimal getReducedCapital() {
        return this.reducedCapital;
    }

    public void setReducedCapital(final BigDecimal reducedCapital) {
        this.reducedCapital = reducedCapital;
    }

    /**
     * The getter and setter spell the name with a lowercase p, while the field is codigoPlazo;
     * callers must use getCodigoplazo and setCodigoplazo.
     */
    public String getCodigoplazo() {
        return this.codigoPlazo;
    }

    public void setCodigoplazo(final String codigoPlazo) {
        this.codigoPlazo = codigoPlazo;
    }

}
