/*
 * Holds one quota of a loan, split into amounts by kind of category, together with its number,
 * start date, maturity and status, as plain getters and setters with no logic between them;
 * callers fill it field by field and read the parts they need.
 */
package com.torravio.loan.helper;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * The amounts of a loan's quota by kind of category (capital, interest, default interest, commissions, receivables,
 * insurances, taxes, charges, shares), with its number, start, maturity and status, as the quota queries show it.
 */
public class AccountQuota {

	/**
	 * Every amount starts at zero, so a kind of category that no caller sets still adds as zero
	 * rather than being null.
	 */
	private BigDecimal capital = BigDecimal.ZERO;

	private BigDecimal interest = BigDecimal.ZERO;

	private BigDecimal defaultInterest = BigDecimal.ZERO;

	private BigDecimal commisions = BigDecimal.ZERO;

	private BigDecimal receivable = BigDecimal.ZERO;

	private BigDecimal insurances = BigDecimal.ZERO;

	private BigDecimal taxes = BigDecimal.ZERO;

	private BigDecimal charges = BigDecimal.ZERO;

	private BigDecimal acciones = BigDecimal.ZERO;

	/**
	 * The number, the dates and the status start as null until their setters run.
	 */
	private Integer quotaNumber;

	private Date startdate;

	/**
	 * The quota's maturity date.
	 */
	private Date overduedate;

	private String status;

	public BigDecimal getCapital() {
		return this.capital;
	}

	/**
	 * The setters store the value as given, null included, and replace the zero default; a null
	 * passed in then comes back from the getter in place of zero.
	 */
	public void setCapital(BigDecimal pCapital) {
		this.capital = pCapital;
	}

	public BigDecimal getInterest() {
		return this.interest;
	}

	public void setInterest(BigDecimal pInterest) {
		this.interest = pInterest;
	}

	public BigDecimal getDefaultInterest() {
		return this.defaultInterest;
	}

	public void setDefaultInterest(BigDecimal pDefaultInterest) {
		this.defaultInterest = pDefaultInterest;
	}

	public BigDecimal getCommisions() {
		return this.commisions;
	}

	public void setCommisions(BigDecimal pCommisions) {
		this.commisions = pCommisions;
	}

	public BigDecimal getReceivable() {
		return this.receivable;
	}

	public void setReceivable(BigDecimal pReceivable) {
		this.receivable = pReceivable;
	}

	public BigDecimal getInsurances() {
		return this.insurances;
	}

	public void setInsurances(BigDecimal pInsurances) {
		this.insurances = pInsurances;
	}

	public BigDecimal getTaxes() {
		return this.taxes;
	}

	public BigDecimal getCharges() {
		return this.charges;
	}

	public void setCharges(BigDecimal pCharges) {
		this.charges = pCharges;
	}

	public BigDecimal getAcciones() {
		return this.acciones;
	}

	public void setAcciones(BigDecimal pAcciones) {
		this.acciones = pAcciones;
	}

	public Integer getQuotaNumber() {
		return this.quotaNumber;
	}

	public void setQuotaNumber(Integer pQuotaNumber) {
		this.quotaNumber = pQuotaNumber;
	}

	public Date getStartdate() {
		return this.startdate;
	}

	public void setStartdate(Date pStartdate) {
		this.startdate = pStartdate;
	}

	public Date getOverduedate() {
		return this.overduedate;
	}

	public void setOverduedate(Date pOverduedate) {
		this.overduedate = pOverduedate;
	}

	public void setStatus(String pStatus) {
		this.status = pStatus;
	}

}
