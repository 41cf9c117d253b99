/*
 * Holds one line of a posting. The item code, company and currency are fixed at construction.
 * Account, subaccounts, amount, debit or credit indicator, status, term, dates, provision values
 * and property data can be changed later through setters. cloneMe is package-private and copies
 * every field, so FinancialRequest.cloneMe in the same package can duplicate a request item by
 * item. Nothing here validates or computes; each getter returns exactly what was stored.
 */
package com.torravio.dto.financial;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

/** One item of a posting: the item code, the account and subaccount, the amount and currency, and how to post it. */
public class ItemRequest implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Final together with company and currency, so these three are set only by the constructor.
	 * cloneMe carries them over by passing them back into it.
	 */
	private final Integer code;

	private final Integer company;

	/**
	 * Account and subaccount are also set by the constructor, but unlike the final fields they can
	 * be replaced later through their setters.
	 */
	private String account;

	private Integer subaccount;

	/**
	 * Read and written through getSSubaccount and setSSubaccount. It has no constructor argument,
	 * so it stays null until set.
	 */
	private Integer ssubaccount;

	/**
	 * Stored as given, with no scale or rounding applied here. A caller that wants two decimals,
	 * as GeneralProvision does with setScale(2, HALF_UP), must round before passing the amount in.
	 */
	private BigDecimal amount;

	private final String currency;

	private String debitcredit;

	private String accountstatus;

	private String termcode;

	private Date beginningdate;

	private Date expirationdate;

	/**
	 * The boolean flags from here on start false, and only their setters change them.
	 */
	private boolean expirecategory;

	private boolean repeating;

	private boolean roundbalance;

	private boolean updateDailyProvisionToZero;

	/**
	 * These three BigDecimal values stay null unless set, and null is kept distinct from zero.
	 */
	private BigDecimal transferDailyProvision;

	private BigDecimal dailyRate;

	private BigDecimal reducedCapital;

	private String accrualTo;

	private String warrantytype;

	private String propertytype;

	/**
	 * No argument is checked, so nulls are stored as they come. Every other field keeps its
	 * default, null or false, until its setter is called.
	 */
	public ItemRequest(Integer pCode, Integer pCompany, String pAccount, Integer pSubaccount, BigDecimal pAmount,
			String pCurrency)
	{
		this.code = pCode;
		this.company = pCompany;
		this.account = pAccount;
		this.subaccount = pSubaccount;
		this.amount = pAmount;
		this.currency = pCurrency;
	}

	/**
	 * Builds the new item through the constructor, then copies the remaining fields one by one.
	 * BigDecimal and String values cannot change, so sharing them is harmless, but the two Date
	 * references are shared and an in-place change to either would show in both items. A field
	 * added to this class must also be copied here, or clones lose it.
	 */
	ItemRequest cloneMe()
	{
		ItemRequest item = new ItemRequest(this.code, this.company, this.account, this.subaccount, this.amount,
				this.currency);
		item.ssubaccount = this.ssubaccount;
		item.debitcredit = this.debitcredit;
		item.accountstatus = this.accountstatus;
		item.termcode = this.termcode;
		item.beginningdate = this.beginningdate;
		item.expirationdate = this.expirationdate;
		item.expirecategory = this.expirecategory;
		item.repeating = this.repeating;
		item.roundbalance = this.roundbalance;
		item.updateDailyProvisionToZero = this.updateDailyProvisionToZero;
		item.transferDailyProvision = this.transferDailyProvision;
		item.dailyRate = this.dailyRate;
		item.reducedCapital = this.reducedCapital;
		item.accrualTo = this.accrualTo;
		item.warrantytype = this.warrantytype;
		item.propertytype = this.propertytype;
		return item;
	}

	public Integer getCode()
	{
		return this.code;
	}

	public Integer getCompany()
	{
		return this.company;
	}

	public String getAccount()
	{
		return this.account;
	}

	public void setAccount(String pAccount)
	{
		this.account = pAccount;
	}

	public Integer getSubaccount()
	{
		return this.subaccount;
	}

	public void setSubaccount(Integer pSubaccount)
	{
		this.subaccount = pSubaccount;
	}

	public Integer getSSubaccount()
	{
		return this.ssubaccount;
	}

	public void setSSubaccount(Integer pSsubaccount)
	{
		this.ssubaccount = pSsubaccount;
	}

	public BigDecimal getAmount()
	{
		return this.amount;
	}

	public void setAmount(BigDecimal pAmount)
	{
		this.amount = pAmount;
	}

	public String getCurrency()
	{
		return this.currency;
	}

	public String getDebitcredit()
	{
		return this.debitcredit;
	}

	public void setDebitcredit(String pDebitcredit)
	{
		this.debitcredit = pDebitcredit;
	}

	public String getAccountstatus()
	{
		return this.accountstatus;
	}

	public void setAccountstatus(String pAccountstatus)
	{
		this.accountstatus = pAccountstatus;
	}

	public String getTermcode()
	{
		return this.termcode;
	}

	public void setTermcode(String pTermcode)
	{
		this.termcode = pTermcode;
	}

	public Date getBeginningdate()
	{
		return this.beginningdate;
	}

	public void setBeginningdate(Date pBeginningdate)
	{
		this.beginningdate = pBeginningdate;
	}

	public Date getExpirationdate()
	{
		return this.expirationdate;
	}

	public void setExpirationdate(Date pExpirationdate)
	{
		this.expirationdate = pExpirationdate;
	}

	public boolean isExpirecategory()
	{
		return this.expirecategory;
	}

	public void setExpirecategory(boolean pExpirecategory)
	{
		this.expirecategory = pExpirecategory;
	}

	public boolean isRepeating()
	{
		return this.repeating;
	}

	public void setRepeating(boolean pRepeating)
	{
		this.repeating = pRepeating;
	}

	public boolean isRoundbalance()
	{
		return this.roundbalance;
	}

	public void setRoundbalance(boolean pRoundbalance)
	{
		this.roundbalance = pRoundbalance;
	}

	public boolean isUpdateDailyProvisionToZero()
	{
		return this.updateDailyProvisionToZero;
	}

	public void setUpdateDailyProvisionToZero(boolean pUpdateDailyProvisionToZero)
	{
		this.updateDailyProvisionToZero = pUpdateDailyProvisionToZero;
	}

	public BigDecimal getTransferDailyProvision()
	{
		return this.transferDailyProvision;
	}

	public void setTransferDailyProvision(BigDecimal pTransferDailyProvision)
	{
		this.transferDailyProvision = pTransferDailyProvision;
	}

	public BigDecimal getDailyRate()
	{
		return this.dailyRate;
	}

	public void setDailyRate(BigDecimal pDailyRate)
	{
		this.dailyRate = pDailyRate;
	}

	public BigDecimal getReducedCapital()
	{
		return this.reducedCapital;
	}

	public void setReducedCapital(BigDecimal pReducedCapital)
	{
		this.reducedCapital = pReducedCapital;
	}

	public String getAccrualTo()
	{
		return this.accrualTo;
	}

	public void setAccrualTo(String pAccrualTo)
	{
		this.accrualTo = pAccrualTo;
	}

	public String getWarrantytype()
	{
		return this.warrantytype;
	}

	public void setWarrantytype(String pWarrantytype)
	{
		this.warrantytype = pWarrantytype;
	}

	public String getPropertytype()
	{
		return this.propertytype;
	}

	public void setPropertytype(String pPropertytype)
	{
		this.propertytype = pPropertytype;
	}

}
