/*
 * Starts the configured tasks, publishes TasksWebService on a local port and posts a hand-written
 * SOAP getTasks request. It expects every task name back as a taskNames element. The finally block
 * stops the endpoint and the tasks even if a check fails.
 */
package com.torravio.server.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torravio.server.TaskServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.ws.Endpoint;

import org.junit.Test;

public class TasksWebServiceTest
{

	@Test
	public void getTasksAnswersTheTaskNames() throws Exception
	{
		TaskServer server = TaskServer.getInstance("002_server/src/main/webapp/WEB-INF/classes");
		server.startAll();
		assertEquals(3, server.getTaskNames().size());
		int port;
		// Port 0 makes the system pick a free port; the socket is closed again so the endpoint can
		// bind that port.
		try (ServerSocket socket = new ServerSocket(0, 1, new InetSocketAddress("127.0.0.1", 0).getAddress()))
		{
			port = socket.getLocalPort();
		}
		Endpoint endpoint = Endpoint.publish("http://127.0.0.1:" + port + "/TasksWebService", new TasksWebService());
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/TasksWebService")
					.openConnection();
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			try (OutputStream out = con.getOutputStream())
			{
				out.write(("<S:Envelope xmlns:S='http://schemas.xmlsoap.org/soap/envelope/'><S:Body>"
						+ "<ns:getTasks xmlns:ns='http://webservices.server.torravio.com/'/></S:Body></S:Envelope>")
						.getBytes(StandardCharsets.UTF_8));
			}
			// Each check uses the whole answer as its failure message, so a mismatch shows what
			// came back.
			String answer = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			for (String name : server.getTaskNames())
			{
				assertTrue(answer, answer.contains("<taskNames>" + name + "</taskNames>"));
			}
		}
		finally
		{
			endpoint.stop();
			server.shutdownAll();
		}
	}

}
