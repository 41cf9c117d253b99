package com.torravio.balance;

import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tmovement;

import java.math.BigDecimal;

/**
 * The movement that an item of a financial transaction is about to post on an account, as its validations
 * (ValidateItem) see it; once posted, with what it moved (TMOVIMIENTOS), as the transaction's commands
 * (ProcessTransactionCommand) see it.
 */
public class Movement
{

	private final Taccount taccount;

	private final Tmovement tmovement;

	public Movement(Taccount pTaccount)
	{
		this(pTaccount, null);
	}

	public Movement(Taccount pTaccount, Tmovement pTmovement)
	{
		this.taccount = pTaccount;
		this.tmovement = pTmovement;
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

	public String getDebitocredito()
	{
		return this.tmovement.getDebitocredito();
	}

	public String getCategoria()
	{
		return this.tmovement.getCategoria();
	}

	public String getCgrupobalance()
	{
		return this.tmovement.getCgrupobalance();
	}

	public BigDecimal getValormonedacuenta()
	{
		return this.tmovement.getValormonedacuenta();
	}

}
