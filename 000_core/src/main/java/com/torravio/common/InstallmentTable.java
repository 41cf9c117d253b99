package com.torravio.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The quotas of an installment table, in their order, and the values of their categories.
 */
public class InstallmentTable
{

	private final int firstSubaccount;

	private final List<QuotaBean> quotasBean = new ArrayList<QuotaBean>();

	private final List<QuotaCategoryBean> quotaCategoryBean = new ArrayList<QuotaCategoryBean>();

	public InstallmentTable(int pFirstSubaccount)
	{
		this.firstSubaccount = pFirstSubaccount;
	}

	public List<QuotaBean> getQuotasBean()
	{
		return this.quotasBean;
	}

	public List<QuotaCategoryBean> getQuotaCategoryBean()
	{
		return this.quotaCategoryBean;
	}

	/** The quota of a subaccount (quota number); null when the table does not hold it. */
	public QuotaBean getQuotaBean(Integer pSubaccount)
	{
		int index = pSubaccount.intValue() - this.firstSubaccount;
		return index < 0 || index >= this.quotasBean.size() ? null : this.quotasBean.get(index);
	}

}
