package com.torravio.fin.helper;

/**
 * The balance groups, by their code (cgrupobalance): assets, liabilities, and the debit order accounts (deudoras)
 * with their counterpart (deudoras por contra).
 */
public enum BalancegroupTypes
{
	ASSETS("1"), LIABILITIES("2"), ORDER_D("71"), ORDER_DC("72");

	private final String code;

	private BalancegroupTypes(String pCode)
	{
		this.code = pCode;
	}

	public String getCode()
	{
		return this.code;
	}

}
