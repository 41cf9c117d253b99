package com.torravio.balance;

import com.torravio.hb.persistence.acco.Taccount;

/**
 * The movement that an item of a financial transaction is about to post on an account, as its validations
 * (ValidateItem) see it.
 */
public class Movement
{

	private final Taccount taccount;

	public Movement(Taccount pTaccount)
	{
		this.taccount = pTaccount;
	}

	public Taccount getTaccount()
	{
		return this.taccount;
	}

	public String getCcuenta()
	{
		return this.taccount.getPk().getCcuenta();
	}

	public Integer getCpersona_compania()
	{
		return this.taccount.getPk().getCpersona_compania();
	}

}
