/*
 * Carries a platform error code alongside a message formatted from its parameters.
 */
package com.torravio.common.exception;

import java.text.MessageFormat;

/**
 * Error of the platform: a code and a text whose {0}, {1}... take the parameters.
 */
public class TorravioException extends RuntimeException
{

	private static final long serialVersionUID = 1L;

	private final String code;

	public TorravioException(String pCode, String pMessage, Object... pParameters)
	{
		// Doubling apostrophes keeps MessageFormat from reading them as quotes: in "L'ITEM {0}"
		// the {0} is still replaced.
		super(MessageFormat.format(pMessage.replace("'", "''"), pParameters));
		this.code = pCode;
	}

	public TorravioException(Throwable pCause)
	{
		super(pCause.getMessage(), pCause);
		// A wrapped platform error keeps its own code; any other cause gets GEN999.
		this.code = pCause instanceof TorravioException ? ((TorravioException) pCause).getCode() : "GEN999";
	}

	public String getCode()
	{
		return this.code;
	}

}
