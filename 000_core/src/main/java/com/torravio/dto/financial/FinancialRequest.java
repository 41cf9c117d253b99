/*
 * Carries the data of a posting on top of the GeneralRequest header: process and value dates,
 * movement sequence, description, mode, origin transaction codes, four posting flags and an
 * ordered list of ItemRequest. cloneMe builds a copy with its own item list, filled with clones
 * from ItemRequest.cloneMe, so a caller can empty and refill the copy's items without touching the
 * original's. The other fields are plain properties that are only stored and returned.
 */
package com.torravio.dto.financial;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import com.torravio.dto.GeneralRequest;

/** A posting for the financial engine: the header of its Detail, how to post, and its items. */
public class FinancialRequest extends GeneralRequest
{

	private static final long serialVersionUID = 1L;

	/**
	 * Kept in insertion order and never replaced. getItems hands out this very list, so a change a
	 * caller makes to it changes the request. The list is empty until addItem is called.
	 */
	private final List<ItemRequest> items = new ArrayList<ItemRequest>();

	private Date processdate;

	private Date valuedate;

	private Integer sequencemovement;

	private String description;

	private String mode;

	private String accountinNumber;

	private String origintransactionsubsystem;

	private String origintransactioncode;

	private String origintransactionversion;

	/**
	 * The four posting flags from here on start false until their setters change them, and cloneMe
	 * copies each one.
	 */
	private boolean completecoupleaccountingcode;

	private boolean addAssociatedItem;

	private boolean calculateprovision;

	private boolean changedebitbycredit;

	/**
	 * Copies the inherited header through copyHeader and shares the same response object, then
	 * clones each item in order. The Date and String values are shared references, so an in-place
	 * setTime on either date would show in both requests.
	 */
	public FinancialRequest cloneMe()
	{
		FinancialRequest request = new FinancialRequest();
		this.copyHeader(request);
		request.setResponse(this.getResponse());
		for (ItemRequest item : this.items)
		{
			request.items.add(item.cloneMe());
		}
		request.processdate = this.processdate;
		request.valuedate = this.valuedate;
		request.sequencemovement = this.sequencemovement;
		request.description = this.description;
		request.mode = this.mode;
		request.accountinNumber = this.accountinNumber;
		request.origintransactionsubsystem = this.origintransactionsubsystem;
		request.origintransactioncode = this.origintransactioncode;
		request.origintransactionversion = this.origintransactionversion;
		request.completecoupleaccountingcode = this.completecoupleaccountingcode;
		request.addAssociatedItem = this.addAssociatedItem;
		request.calculateprovision = this.calculateprovision;
		request.changedebitbycredit = this.changedebitbycredit;
		return request;
	}

	public List<ItemRequest> getItems()
	{
		return this.items;
	}

	/**
	 * Appends at the end with no null or duplicate check, so the same ItemRequest added twice
	 * appears twice in the list.
	 */
	public void addItem(ItemRequest pItem)
	{
		this.items.add(pItem);
	}

	/**
	 * Empties only this request's list. On a clone from cloneMe, the original's items are left as
	 * they were, because the clone holds its own list and its own item copies.
	 */
	public void cleanItems()
	{
		this.items.clear();
	}

	public Date getProcessdate()
	{
		return this.processdate;
	}

	public void setProcessdate(Date pProcessdate)
	{
		this.processdate = pProcessdate;
	}

	public Date getValuedate()
	{
		return this.valuedate;
	}

	public void setValuedate(Date pValuedate)
	{
		this.valuedate = pValuedate;
	}

	public Integer getSequencemovement()
	{
		return this.sequencemovement;
	}

	public void setSequencemovement(Integer pSequencemovement)
	{
		this.sequencemovement = pSequencemovement;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String pDescription)
	{
		this.description = pDescription;
	}

	public String getMode()
	{
		return this.mode;
	}

	public void setMode(String pMode)
	{
		this.mode = pMode;
	}

	public String getAccountinNumber()
	{
		return this.accountinNumber;
	}

	public void setAccountinNumber(String pAccountinNumber)
	{
		this.accountinNumber = pAccountinNumber;
	}

	public String getOrigintransactionsubsystem()
	{
		return this.origintransactionsubsystem;
	}

	public void setOrigintransactionsubsystem(String pOrigintransactionsubsystem)
	{
		this.origintransactionsubsystem = pOrigintransactionsubsystem;
	}

	public String getOrigintransactioncode()
	{
		return this.origintransactioncode;
	}

	public void setOrigintransactioncode(String pOrigintransactioncode)
	{
		this.origintransactioncode = pOrigintransactioncode;
	}

	public String getOrigintransactionversion()
	{
		return this.origintransactionversion;
	}

	public void setOrigintransactionversion(String pOrigintransactionversion)
	{
		this.origintransactionversion = pOrigintransactionversion;
	}

	public boolean isCompletecoupleaccountingcode()
	{
		return this.completecoupleaccountingcode;
	}

	public void setCompletecoupleaccountingcode(boolean pCompletecoupleaccountingcode)
	{
		this.completecoupleaccountingcode = pCompletecoupleaccountingcode;
	}

	public boolean isAddAssociatedItem()
	{
		return this.addAssociatedItem;
	}

	public void setAddAssociatedItem(boolean pAddAssociatedItem)
	{
		this.addAssociatedItem = pAddAssociatedItem;
	}

	public boolean isCalculateprovision()
	{
		return this.calculateprovision;
	}

	public void setCalculateprovision(boolean pCalculateprovision)
	{
		this.calculateprovision = pCalculateprovision;
	}

	public boolean isChangedebitbycredit()
	{
		return this.changedebitbycredit;
	}

	public void setChangedebitbycredit(boolean pChangedebitbycredit)
	{
		this.changedebitbycredit = pChangedebitbycredit;
	}

}
