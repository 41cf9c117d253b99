/*
 * Immutable carrier of one end-of-day run's parameters: the constructor sets each final field and
 * the class has only getters. The run's subsystem is kept apart from the subsystem of the
 * transaction that runs it.
 */
package com.torravio.dto.batch;

import java.io.Serializable;
import java.sql.Date;

/** The data of an end-of-day run: company, dates, subsystem, the transaction that runs it and the account in process. */
public class BatchRequest implements Serializable
{

	private static final long serialVersionUID = 1L;

	private final Integer company;

	/**
	 * The current, previous and next accounting dates are all supplied by the caller; none is
	 * worked out here.
	 */
	private final Date accountingdate;

	private final Date previousaccountingdate;

	private final Date nextaccountingdate;

	private final String subsystem;

	/**
	 * The transaction is given as subsystem, code and version, separate from the subsystem being
	 * processed.
	 */
	private final String transactionSubsystem;

	private final String transactionCode;

	private final String transactionversion;

	private final String account;

	/**
	 * Takes its nine arguments in field order without checks, so null values pass straight through
	 * to the getters.
	 */
	public BatchRequest(Integer pCompany, Date pAccountingdate, Date pPreviousaccountingdate, Date pNextaccountingdate,
			String pSubsystem, String pTransactionSubsystem, String pTransactionCode, String pTransactionversion,
			String pAccount)
	{
		this.company = pCompany;
		this.accountingdate = pAccountingdate;
		this.previousaccountingdate = pPreviousaccountingdate;
		this.nextaccountingdate = pNextaccountingdate;
		this.subsystem = pSubsystem;
		this.transactionSubsystem = pTransactionSubsystem;
		this.transactionCode = pTransactionCode;
		this.transactionversion = pTransactionversion;
		this.account = pAccount;
	}

	public Integer getCompany()
	{
		return this.company;
	}

	public Date getAccountingdate()
	{
		return this.accountingdate;
	}

	public Date getPreviousaccountingdate()
	{
		return this.previousaccountingdate;
	}

	public Date getNextaccountingdate()
	{
		return this.nextaccountingdate;
	}

	public String getSubsystem()
	{
		return this.subsystem;
	}

	public String getTransactionSubsystem()
	{
		return this.transactionSubsystem;
	}

	public String getTransactionCode()
	{
		return this.transactionCode;
	}

	public String getTransactionversion()
	{
		return this.transactionversion;
	}

	public String getAccount()
	{
		return this.account;
	}

}
