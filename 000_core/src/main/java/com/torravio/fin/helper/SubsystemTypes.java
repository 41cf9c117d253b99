package com.torravio.fin.helper;

/**
 * The subsystems, by their code (csubsistema): accounting, loans and warranties.
 */
public enum SubsystemTypes
{
	ACCOUNTING("03"), LOAN("06"), WARRANTY("09");

	private final String code;

	private SubsystemTypes(String pCode)
	{
		this.code = pCode;
	}

	public String getCode()
	{
		return this.code;
	}

}
