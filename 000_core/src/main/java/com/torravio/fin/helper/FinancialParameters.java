package com.torravio.fin.helper;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.properties.PropertiesHandler;

import org.apache.commons.configuration.Configuration;

/**
 * The financial settings, file financial.properties of the classpath (nominalrate: the rates are nominal, interest
 * does not capitalize; the subsystems' data classes; the helpers that the platform cleans).
 */
public final class FinancialParameters extends PropertiesHandler
{

	private static final String NAME = "financial";

	private static FinancialParameters instance = null;

	private FinancialParameters()
	{
		super(NAME);
	}

	public static Configuration getConfig()
	{
		return PropertiesHandler.getConfig(NAME);
	}

	public static synchronized FinancialParameters getInstance()
	{
		if (FinancialParameters.instance == null)
		{
			FinancialParameters.instance = new FinancialParameters();
		}
		return FinancialParameters.instance;
	}

	/**
	 * The value of the key; an error when the file does not define it.
	 */
	public boolean getBooleanValue(String pKey) throws Exception
	{
		if (!getConfig().containsKey(pKey))
		{
			throw new TorravioException("FIN067", "PARAMETRO FINANCIERO {0} NO DEFINIDO", new Object[] { pKey });
		}
		return getConfig().getBoolean(pKey);
	}

}
