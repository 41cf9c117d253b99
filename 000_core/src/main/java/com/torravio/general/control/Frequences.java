package com.torravio.general.control;

/**
 * The frequencies of payment, by their number of days in months of 30 days: monthly.
 */
public enum Frequences
{
	MENSUAL(30);

	private final int frecuency;

	private Frequences(int pFrecuency)
	{
		this.frecuency = pFrecuency;
	}

	public int getFrecuency()
	{
		return this.frecuency;
	}

}
