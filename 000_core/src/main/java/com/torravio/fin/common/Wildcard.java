package com.torravio.fin.common;

import java.util.List;

import com.torravio.hb.persistence.gene.Tclassificationrange;

/**
 * Picks, among rows of parameter tables, the one that applies to a value.
 */
public final class Wildcard
{

	private static final Wildcard INSTANCE = new Wildcard();

	private Wildcard()
	{
	}

	public static Wildcard getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The day range (diasdesde to diashasta, a null end open) that holds the days, of the operation state when one is
	 * given (else of any), or null.
	 */
	public Tclassificationrange getTclassificationrange(List<Tclassificationrange> pRanges, int pDays,
			String pOperationState)
	{
		for (Tclassificationrange range : pRanges)
		{
			if ((pOperationState == null || pOperationState.equals(range.getPk().getCestadooperacion()))
					&& (range.getDiasdesde() == null || range.getDiasdesde() <= pDays)
					&& (range.getDiashasta() == null || pDays <= range.getDiashasta()))
			{
				return range;
			}
		}
		return null;
	}

}
