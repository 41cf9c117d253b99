/*
 * Caches one Configuration per name for the whole JVM: the first request for a name loads its file
 * and every later request reuses that object.
 */
package com.torravio.common.properties;

import com.torravio.common.logger.TorravioLogger;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Settings read from the file <name>.properties of the classpath; no file means no settings.
 */
public class PropertiesHandler
{

	/**
	 * A plain HashMap, guarded by getConfig being synchronized.
	 */
	private static final Map<String, Configuration> CONFIGS = new HashMap<String, Configuration>();

	protected PropertiesHandler(String pName)
	{
		// Only loads the named file into the cache.
		getConfig(pName);
	}

	public static synchronized Configuration getConfig(String pName)
	{
		Configuration config = CONFIGS.get(pName);
		if (config == null)
		{
			config = new PropertiesConfiguration();
			try
			{
				// Without the file the empty configuration is cached; a read error is logged and
				// the empty one is cached too, so the file is not tried again.
				if (PropertiesHandler.class.getClassLoader().getResource(pName + ".properties") != null)
				{
					config = new PropertiesConfiguration(pName + ".properties");
				}
			}
			catch (ConfigurationException e)
			{
				TorravioLogger.getLogger().error("No se pudo leer " + pName + ".properties", e);
			}
			CONFIGS.put(pName, config);
		}
		return config;
	}

}
