package com.torravio.processor.query;

import com.torravio.dto.management.Detail;

/**
 * A command of a query transaction: fills the Detail's fields and tables. Its parameter is the one that the
 * registry gives it for the transaction.
 */
public abstract class QueryCommand
{

	private String parameter;

	public abstract Detail execute(Detail pDetail) throws Exception;

	public Detail executeReverse(Detail pDetail) throws Exception
	{
		return pDetail;
	}

	public String getParameter()
	{
		return this.parameter;
	}

	public void setParameter(String pParameter)
	{
		this.parameter = pParameter;
	}

}
