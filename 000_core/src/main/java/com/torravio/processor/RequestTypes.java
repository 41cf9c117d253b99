package com.torravio.processor;

/**
 * The kinds of request, by the type code of a Detail.
 */
public enum RequestTypes
{
	QUERY("CON"), MAINTENANCE("MAN"), REPORT("REP"), BATCH("BAT");

	private final String type;

	private RequestTypes(String pType)
	{
		this.type = pType;
	}

	public String getType()
	{
		return this.type;
	}

}
