/*
 * Gives every caller the one log4j logger named com.torravio.
 */
package com.torravio.common.logger;

import org.apache.log4j.Logger;

/**
 * The platform's log, configured by log4j.properties.
 */
public final class TorravioLogger
{

	private static final Logger LOGGER = Logger.getLogger("com.torravio");

	private TorravioLogger()
	{
	}

	public static Logger getLogger()
	{
		return LOGGER;
	}

}
