package com.torravio.loan.acco;

/**
 * The status of a loan account, by its code (cestatuscuenta): approved, active (vigente), expired (vencido), written off
 * (castigado), cancelled, not accruing (no devenga), annulled.
 */
public enum AccountStatusTypes
{
	APPROVED("002"), ACTIVE("003"), EXPIRED("004"), PENALIZE("005"), CANCELED("006"), NOACCRUES("007"), ANULLED("009");

	private final String status;

	private AccountStatusTypes(String pStatus)
	{
		this.status = pStatus;
	}

	public String getStatus()
	{
		return this.status;
	}

}
