package com.torravio.loan.acco;

/**
 * The operative condition of an account, by its code (ccondicionoperativa).
 */
public enum OperativeConditionsTypes
{
	NORMAL("NML"), LEGAL("LEG"), DISBURSEMENT("DMB"), IMPRESION_DOCUMENT_LOAN("IMP"), FOR_LEGAL_APPROVAL("APL"),
	CANCELATION("CAN"), PRECANCELATION("PRE"), VALUE_PENDING_PAYMENT("VPP"), DEBITBLOCKED("BLD"), TOTALBLOCKED("BLT");

	private final String status;

	private OperativeConditionsTypes(String pStatus)
	{
		this.status = pStatus;
	}

	public String getStatus()
	{
		return this.status;
	}

}
