/*
 * Drives TasksServlet.doPost with proxy fakes of the servlet interfaces and reads the HTML it
 * writes. It checks that a name with a status starts or stops that task, and that errors show as
 * an h2 heading. The servlet is initialised once for the class, and every task is shut down after
 * all tests.
 */
package com.torravio.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TasksServletTest
{

	private static TasksServlet servlet;

	/**
	 * Each call is answered from pAnswers by method name. When the call has exactly one String
	 * argument, ':' and that argument are appended, so getParameter("name") looks up
	 * getParameter:name. Calls with no entry get null, which throws for a method returning a
	 * primitive.
	 */
	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> pType, Map<String, Object> pAnswers)
	{
		return (T) Proxy.newProxyInstance(pType.getClassLoader(), new Class<?>[] { pType },
				(proxy, method, args) -> pAnswers.get(method.getName()
						+ (args != null && args.length == 1 && args[0] instanceof String ? ":" + args[0] : "")));
	}

	@BeforeClass
	public static void init() throws Exception
	{
		Map<String, Object> context = new HashMap<String, Object>();
		// The key ends in ':' with nothing after it, so it answers only getRealPath(""). The
		// folder is a path relative to the working directory.
		context.put("getRealPath:", "002_server/src/main/webapp");
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("getServletContext", fake(ServletContext.class, context));
		servlet = new TasksServlet();
		servlet.init(fake(ServletConfig.class, config));
	}

	@AfterClass
	public static void stop() throws Exception
	{
		TaskServer.getInstance().shutdownAll();
	}

	/**
	 * Either argument may be null, which the servlet sees the same as an absent parameter.
	 */
	private static String post(String pName, String pStatus) throws Exception
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("getParameter:name", pName);
		params.put("getParameter:status", pStatus);
		StringWriter page = new StringWriter();
		Map<String, Object> response = new HashMap<String, Object>();
		response.put("getWriter", new PrintWriter(page));
		servlet.doPost(fake(HttpServletRequest.class, params), fake(HttpServletResponse.class, response));
		return page.toString();
	}

	@Test
	public void pageStartsAndStopsTasks() throws Exception
	{
		// A post with no name or status only renders the list: RollUp is offered with a start link
		// and is not running.
		String page = post(null, null);
		assertTrue(page.contains("Paso de movimientos a contabilidad"));
		assertTrue(page.contains("Numeracion de comprobantes"));
		assertTrue(page.contains("change(\"RollUp\",true)"));
		assertFalse(TaskServer.getInstance().getTaskInfo("RollUp").isStarted());

		// After a start the link flips to stop. Posting false and then true checks both directions
		// on the task server itself.
		page = post("RollUp", "true");
		assertTrue(page.contains("change(\"RollUp\",false)"));
		post("RollUp", "false");
		assertFalse(TaskServer.getInstance().getTaskInfo("RollUp").isStarted());
		post("RollUp", "true");
		assertTrue(TaskServer.getInstance().getTaskInfo("RollUp").isStarted());
	}

	@Test
	public void unknownOrStartedTaskShowsTheError() throws Exception
	{
		// An unknown name and a task already started each give an h2 message, while a plain
		// listing gives none. FeedAccounting is expected to be running without this class starting
		// it.
		String page = post("NOEXISTE", "true");
		assertTrue(page.contains("<h2>TAREA NOEXISTE NO EXISTE</h2>"));
		assertFalse(post(null, null).contains("<h2>"));
		assertTrue(post("FeedAccounting", "true").contains("<h2>TAREA FeedAccounting YA INICIADA</h2>"));
	}

}
