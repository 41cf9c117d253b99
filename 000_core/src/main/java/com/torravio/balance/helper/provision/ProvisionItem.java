package com.torravio.balance.helper.provision;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.torravio.hb.persistence.fin.Tvaluedatebalance;
import com.torravio.hb.persistence.trans.Titemdefinition;

/**
 * An accrual (provision) item of a transaction: the item that accrues a category (its Titemdefinition), and what the
 * subsystem's provision (CommandProvision) computes for a balance: the daily interest, the rate, the daily rate, the
 * calculation base, up to when it accrues, the adjustment for the days before the posting, and the value date
 * balances (TSALDOSFECHAVALOR) that the accrual writes.
 */
public class ProvisionItem
{

	private final Titemdefinition titemdefinition;

	private final List<Tvaluedatebalance> tvaluedatebalances = new ArrayList<Tvaluedatebalance>();

	private BigDecimal interest;

	private BigDecimal adjustment;

	private BigDecimal rate;

	private BigDecimal dailyRate;

	private String calculationBase;

	private String accrualTo;

	private String operationstatus;

	public ProvisionItem(Titemdefinition pTitemdefinition)
	{
		this.titemdefinition = pTitemdefinition;
	}

	public Titemdefinition getTitemdefinition()
	{
		return this.titemdefinition;
	}

	public List<Tvaluedatebalance> getTvaluedatebalances()
	{
		return this.tvaluedatebalances;
	}

	public void addTvaluedatebalance(Tvaluedatebalance pTvaluedatebalance)
	{
		this.tvaluedatebalances.add(pTvaluedatebalance);
	}

	public BigDecimal getInterest()
	{
		return this.interest;
	}

	public void setInterest(BigDecimal pInterest)
	{
		this.interest = pInterest;
	}

	public BigDecimal getAdjustment()
	{
		return this.adjustment;
	}

	public void setAdjustment(BigDecimal pAdjustment)
	{
		this.adjustment = pAdjustment;
	}

	public BigDecimal getRate()
	{
		return this.rate;
	}

	public void setRate(BigDecimal pRate)
	{
		this.rate = pRate;
	}

	public BigDecimal getDailyRate()
	{
		return this.dailyRate;
	}

	public void setDailyRate(BigDecimal pDailyRate)
	{
		this.dailyRate = pDailyRate;
	}

	public String getCalculationBase()
	{
		return this.calculationBase;
	}

	public void setCalculationBase(String pCalculationBase)
	{
		this.calculationBase = pCalculationBase;
	}

	public String getAccrualTo()
	{
		return this.accrualTo;
	}

	public void setAccrualTo(String pAccrualTo)
	{
		this.accrualTo = pAccrualTo;
	}

	public String getOperationstatus()
	{
		return this.operationstatus;
	}

	public void setOperationstatus(String pOperationstatus)
	{
		this.operationstatus = pOperationstatus;
	}

}
