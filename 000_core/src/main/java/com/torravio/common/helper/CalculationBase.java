/*
 * Turns a calculation base text into its constant, which gives the year length and whether months
 * count 30 days.
 */
package com.torravio.common.helper;

import com.torravio.common.exception.TorravioException;

/** Calculation base "days/year": 360 days counts months of 30 days, 365 the calendar days; the year has 360 or 365 days. */
public enum CalculationBase
{

	B360360("360/360", 360),

	B360365("360/365", 365),

	B365360("365/360", 360),

	B365365("365/365", 365);

	private final String base;

	private final int yearBase;

	CalculationBase(String pBase, int pYearBase)
	{
		this.base = pBase;
		this.yearBase = pYearBase;
	}

	public static CalculationBase getCalculationBase(String pBase) throws TorravioException
	{
		for (CalculationBase calculationBase : values())
		{
			// The input is trimmed, so " 360/365 " matches; null matches none and ends in GEN020.
			if (calculationBase.base.equals(pBase == null ? null : pBase.trim()))
			{
				return calculationBase;
			}
		}
		throw new TorravioException("GEN020", "BASE DE CALCULO {0} NO DEFINIDA", new Object[] { pBase });
	}

	public String getBase()
	{
		return this.base;
	}

	public int getYearBase()
	{
		return this.yearBase;
	}

	boolean isCommercialMonth()
	{
		// True when the first part is 360: 360/365 counts 30-day months, 365/360 does not.
		return this.base.startsWith("360");
	}

}
