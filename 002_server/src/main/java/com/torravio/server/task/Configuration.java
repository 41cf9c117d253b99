/*
 * Builds the task list from tasks.xml with Commons Digester rules: each task element becomes a
 * Task bean whose properties come from its child elements, and the beans are collected into an
 * ArrayList created for the root element. One lazily created instance holds the digester and the
 * classpath file. getList reads the classpath file and falls back to its stream, while
 * getList(String) reads tasks.xml under a given directory.
 */
package com.torravio.server.task;

import com.torravio.common.ClassPathFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

/**
 * 
 * This class provides the tasks in the application taking into account the information in tasks.xml
 *
 */
public final class Configuration {

	private static Configuration instance;

	private Digester digester = new Digester();

	private ClassPathFile cpfile;

	/**
	 * The null check and creation run under the class lock, so concurrent first calls still build
	 * only one instance.
	 */
	public static Configuration getInstance() throws Exception {
		synchronized (Configuration.class) {
			if (instance == null) {
				instance = new Configuration();
			}
		}
		return instance;
	}

	private Configuration() throws Exception {
		digester.setValidating(false);
		digester.setNamespaceAware(false);

		// The ArrayList created for the root is the object that parse returns, which is why the
		// getList methods can cast the result to a list.
		digester.addObjectCreate("tasks", ArrayList.class);
		digester.addObjectCreate("tasks/task", com.torravio.server.Task.class);
		digester.addBeanPropertySetter("tasks/task/name", "taskName");
		digester.addBeanPropertySetter("tasks/task/description", "taskDescription");
		digester.addBeanPropertySetter("tasks/task/timer", "timer");
		digester.addBeanPropertySetter("tasks/task/class", "toDoClassName");
		
		digester.addBeanPropertySetter("tasks/task/start", "startTask");
		
		// When a task element closes, its Task is passed to the list's add method, so the list
		// keeps document order.
		digester.addSetNext("tasks/task", "add");
		cpfile = new ClassPathFile("tasks.xml");
	}

	@SuppressWarnings({ "unused", "unchecked" })
	public List<com.torravio.server.Task> getList() throws Exception {
		try {
			// If this throws FileNotFoundException, the same resource is parsed again from its
			// input stream.
			return (List<com.torravio.server.Task>) digester.parse(cpfile.getFile());
		} catch (FileNotFoundException e) {
			// Fall back to reading the resource as a stream
			return(List<com.torravio.server.Task>) digester.parse(cpfile.getInputStream());
		}

	}
	/**
	 * The directory and file name are joined with "/", so for example "conf" resolves to
	 * "conf/tasks.xml".
	 */
	public List<com.torravio.server.Task> getList(String pPath) throws Exception {
        
        return (List<com.torravio.server.Task>) digester.parse(new File(pPath+"/tasks.xml"));
        
    }

}
