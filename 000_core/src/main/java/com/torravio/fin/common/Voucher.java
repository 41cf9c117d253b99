package com.torravio.fin.common;

import com.torravio.dto.financial.FinancialRequest;

import java.util.List;

/**
 * What a financial transaction posted: its request and the items it wrote, in order.
 */
public class Voucher
{

	private final FinancialRequest financialRequest;

	private final List<Item> items;

	public Voucher(FinancialRequest pFinancialRequest, List<Item> pItems)
	{
		this.financialRequest = pFinancialRequest;
		this.items = pItems;
	}

	public FinancialRequest getFinancialRequest()
	{
		return this.financialRequest;
	}

	public List<Item> getItems()
	{
		return this.items;
	}

}
