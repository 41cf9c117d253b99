package com.torravio.balance.helper;

import java.sql.Date;

/**
 * A subaccount (quota) and ssubaccount of an account, with the date its balances fall due when it has one.
 */
public class SubAccountHelper
{

	private final Integer subAccount;

	private final Integer ssubAccount;

	@SuppressWarnings("unused")
	private Date expiredDate;

	public SubAccountHelper(Integer pSubAccount, Integer pSsubAccount)
	{
		this.subAccount = pSubAccount;
		this.ssubAccount = pSsubAccount;
	}

	public SubAccountHelper(Integer pSubAccount, Integer pSsubAccount, Date pExpiredDate)
	{
		this(pSubAccount, pSsubAccount);
		this.expiredDate = pExpiredDate;
	}

	public Integer getsubAccount()
	{
		return this.subAccount;
	}

	public Integer getSsubAccount()
	{
		return this.ssubAccount;
	}

	/**
	 * Orders by subaccount, then ssubaccount: 0 when both are the same.
	 */
	public Integer compareTo(SubAccountHelper pOther)
	{
		int result = this.subAccount.compareTo(pOther.subAccount);
		return result != 0 ? result : this.ssubAccount.compareTo(pOther.ssubAccount);
	}

}
