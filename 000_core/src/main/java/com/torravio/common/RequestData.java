package com.torravio.common;

import com.torravio.dto.management.Detail;

/**
 * The request that the running thread processes: the Detail that the commands change, and its origin, the Detail
 * as it came.
 */
public final class RequestData
{

	private static final ThreadLocal<Detail> DETAIL = new ThreadLocal<Detail>();

	private static final ThreadLocal<Detail> ORIGIN = new ThreadLocal<Detail>();

	private RequestData()
	{
	}

	public static Detail getDetail()
	{
		return DETAIL.get();
	}

	public static Detail getOrigin()
	{
		return ORIGIN.get();
	}

	public static void setRequest(Detail pDetail)
	{
		setRequest(pDetail, pDetail == null ? null : pDetail.cloneMe());
	}

	/** The request and its origin as they were (after a request run inside it). */
	public static void setRequest(Detail pDetail, Detail pOrigin)
	{
		DETAIL.set(pDetail);
		ORIGIN.set(pOrigin);
	}

}
