/*
 * Writes a one-line taskserver.properties at the root of the test classpath and checks that
 * TaskServerParam reads timer.default as 90. The finally block deletes the file even when the
 * check fails.
 */
package com.torravio.server;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class TaskServerParamTest
{

	@Test
	public void readsTheTaskServerSettingsOfTheClasspath() throws Exception
	{
		File file = new File(new File(TaskServerParamTest.class.getClassLoader().getResource("").toURI()),
				"taskserver.properties");
		FileWriter writer = new FileWriter(file);
		writer.write("timer.default=90\n");
		writer.close();
		try
		{
			assertEquals(90, TaskServerParam.getConfig().getInt("timer.default"));
		}
		finally
		{
			file.delete();
		}
	}

}
