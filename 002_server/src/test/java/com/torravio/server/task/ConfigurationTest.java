/*
 * Reads the task list from the webapp classes folder and checks each task's name, timer and start
 * flag in list order. Any reordering or retiming of the configuration changes this expected
 * string.
 */
package com.torravio.server.task;

import static org.junit.Assert.assertEquals;

import com.torravio.server.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConfigurationTest
{

	@Test
	public void readsTheTasksOfTasksXml() throws Exception
	{
		List<String> tasks = new ArrayList<String>();
		for (Task task : Configuration.getInstance().getList("002_server/src/main/webapp/WEB-INF/classes"))
		{
			tasks.add(task.getTaskName() + " " + task.getTimer() + " " + task.isStartTask());
		}
		assertEquals("[FeedAccounting 60 true, AssignNumber 60 true, RollUp 120 false]", tasks.toString());
	}

}
