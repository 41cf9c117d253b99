/*
 * Gives the task server access to its "taskserver" properties, either as a Configuration through
 * getConfig or through a lazily created, class-synchronized singleton.
 */
package com.torravio.server;

import com.torravio.common.properties.PropertiesHandler;

import org.apache.commons.configuration.Configuration;

public final class TaskServerParam extends PropertiesHandler
{

	public static Configuration getConfig()
	{
		return PropertiesHandler.getConfig("taskserver");
	}
	
	private static TaskServerParam instance = null;

	private TaskServerParam()
	{
		super("taskserver");
	}

	@Deprecated
	public synchronized static TaskServerParam getInstance()
	{
		if (TaskServerParam.instance == null)
			TaskServerParam.instance = new TaskServerParam();
		return TaskServerParam.instance;
	}

}
