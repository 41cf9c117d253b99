package com.torravio.uci.common;

import com.torravio.common.properties.PropertiesHandler;

import org.apache.commons.configuration.Configuration;

/**
 * Settings files of the classpath by name (sqlbatch: the end of day's statements by dialect).
 */
public final class Parameters
{

	private Parameters()
	{
	}

	public static Configuration getConfig(String pName)
	{
		return PropertiesHandler.getConfig(pName);
	}

}
