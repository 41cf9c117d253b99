package com.torravio.batch.helper;

import com.torravio.common.exception.TorravioException;
import com.torravio.common.properties.PropertiesHandler;

import org.apache.commons.configuration.Configuration;

/**
 * The end-of-day settings, file sqlbatch.properties of the classpath: the parts of the batch statements that depend
 * on the database, keyed by the Hibernate dialect's class name, a dot and the statement's name.
 */
public final class BatchParameters extends PropertiesHandler
{

	private static final String NAME = "sqlbatch";

	private static BatchParameters instance = null;

	private BatchParameters()
	{
		super(NAME);
	}

	public static Configuration getConfig()
	{
		return PropertiesHandler.getConfig(NAME);
	}

	public static synchronized BatchParameters getInstance()
	{
		if (BatchParameters.instance == null)
		{
			BatchParameters.instance = new BatchParameters();
		}
		return BatchParameters.instance;
	}

	/**
	 * The value of the key; an error when the file does not define it.
	 */
	public String getStringValue(String pKey) throws Exception
	{
		String value = getConfig().getString(pKey);
		if (value == null)
		{
			throw new TorravioException("BAT001", "PARAMETRO DE FIN DE DIA {0} NO DEFINIDO", pKey);
		}
		return value;
	}

}
