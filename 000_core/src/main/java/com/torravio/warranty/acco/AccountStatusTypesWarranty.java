package com.torravio.warranty.acco;

/**
 * The status of a warranty account (subsystem 09), by its code (cestatuscuenta): inactive, legalized, associated to a
 * loan, raised (released when the loan is cancelled). The four can back a loan (LovGarantizableHP: '003' to '006').
 */
public enum AccountStatusTypesWarranty
{
	INACTIVE("003"), LEGALIZED("004"), ASSOCIATED("005"), RAISED("006");

	private final String status;

	private AccountStatusTypesWarranty(String pStatus)
	{
		this.status = pStatus;
	}

	public String getStatus()
	{
		return this.status;
	}

}
