/*
 * Serves an HTML status page for the TaskServer. init opens HbSession on WEB-INF/lib, creates the
 * TaskServer singleton on WEB-INF/classes and starts all tasks; destroy shuts them all down. doGet
 * renders a form and a table of each task's TaskInfo. doPost reads the hidden name and status
 * fields, starts or stops that task, then renders the page through doGet. A failed action stores
 * its message in error, which the next render shows once and then clears.
 */
package com.torravio.server;

import com.torravio.common.conectivity.HbSession;
import com.torravio.common.logger.TorravioLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TasksServlet extends HttpServlet
{

	private static final long serialVersionUID = 1L;

	private TaskServer server;

	/**
	 * Shared by every request to this servlet instance; set by doAction and cleared by doGet after
	 * it is displayed.
	 */
	private String error;

	public void destroy()
	{
		try
		{
			TaskServer.getInstance().shutdownAll();
		}
		catch (Exception e)
		{
			TorravioLogger.getLogger().error("Error al Detener tareas", e);
		}
	}

	/**
	 * Catches the exception instead of throwing it, so the page still renders and shows the
	 * message.
	 */
	private void doAction(String pName, boolean pStatus)
	{
		try
		{
			if (pStatus)
				this.server.startTask(pName);
			else
				this.server.shutdownTask(pName);
		}
		catch (Exception e)
		{
			this.error = e.getMessage();
		}
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		resp.setContentType("text/html");
		PrintWriter out = resp.getWriter();
		try
		{
			out.println("<html><head>");
			out.println(" <style type='text/css'>@import 'css/site.css';</style>");
			out.println("<script src='js/site.js' ></script>");
			out.println("</head>");
			out.println("<body>");
			out.println("<form method='post' id='frm' action='FITTasks'>");
			out.println("<input name='status' type='hidden' id='status'>");
			out.println("<input id='name' name='name' type='hidden'>");
			out.println("<h1>Iniciado</h1>");
			if (this.error != null)
			{
				out.println("<h2>" + escapeHtml(this.error) + "</h2>");
				this.error = null;
			}
			this.printTasks(out);
			out.println("</form>");
			out.println("</body></html>");
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Escapes HTML special characters so text can be safely embedded in the page.
	 */
	private static String escapeHtml(String pText)
	{
		StringBuilder sb = new StringBuilder(pText.length());
		for (int i = 0; i < pText.length(); i++)
		{
			char c = pText.charAt(i);
			switch (c)
			{
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		String status = req.getParameter("status");
		String name = req.getParameter("name");
		if (name != null && status != null)
		{
			// Boolean.valueOf is true only for "true" in any letter case. For example, "TRUE"
			// starts the task, while "false" or "yes" shuts it down.
			boolean bStatus = Boolean.valueOf(status).booleanValue();
			this.doAction(name, bStatus);
		}
		this.doGet(req, resp);
	}

	/**
	 * Renders one table cell. null becomes a non-breaking space. A Number is formatted with
	 * grouping, so 12345 shows as 12,345 under an English locale. Timestamps use the pattern
	 * below, and Booleans become a green or red status image. Each conversion replaces data with a
	 * String, so a later instanceof check never matches converted data. When pExecute is given,
	 * the content is wrapped in a JavaScript link.
	 */
	private void formatCellData(PrintWriter pOut, Object pValue, String pExecute) throws Exception
	{
		Object data = pValue;
		if (data == null)
		{
			data = "&nbsp;";
		}
		String style = "nowrap ";
		if (data instanceof Number)
		{
			style += "style='text-align:right' width='60' ";
			DecimalFormat df = new DecimalFormat("#,##0");
			data = df.format(data);
		}

		if (data instanceof Timestamp)
		{
			style += "style='text-align:center'";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
			data = sdf.format(data);
		}

		if (data instanceof Boolean)
		{
			style += "style='text-align:center'";
			boolean isData = ((Boolean) data).booleanValue();
			data = isData ? "green-status.gif" : "red-status.gif";
			if (pExecute != null)
				pOut.println("<td " + style + "><a href='JavaScript:" + pExecute + "' border='0'><img src='img/" + data
						+ "' width='20'/></a></td>");
			else
				pOut.println("<td " + style + "><img src='img/" + data + "' width='20'/></td>");
		} else if (pExecute != null)
		{
			pOut.println("<td " + style + "><a href='JavaScript:" + pExecute + "' border='0'>" + data + "</a></td>");
		} else
		{
			pOut.println("<td " + style + ">" + data + "</td>");
		}

	}

	public void init(ServletConfig config) throws ServletException
	{
		try
		{
			HbSession.getInstance(true,config.getServletContext().getRealPath("") + "/WEB-INF/lib");
			// The instance is created here with the classes directory as path, so this path takes
			// effect only if no other getInstance call created the singleton earlier.
			this.server = TaskServer.getInstance(config.getServletContext().getRealPath("") + "/WEB-INF/classes");
			this.server.startAll();
		}
		catch (Exception e)
		{
			TorravioLogger.getLogger().error("Error al iniciar Servidor de Tareas", e);
			throw new ServletException(e.getMessage(), e);
		}
	}

	/**
	 * Writes two rows per task: nine data cells, then one cell spanning all nine columns with the
	 * last result text.
	 */
	private void printTasks(PrintWriter pOut) throws Exception
	{
		List<String> tnames = this.server.getTaskNames();
		pOut.println("<table width='80%' align='center' cellpadding='2' cellspacing='2' >");
		pOut.println("<tr>");
		pOut.println("<th>Nombre</th>");
		pOut.println("<th>Ejecuciones</th>");
		pOut.println("<th>Reg. anteriormente procesados</th>");
		pOut.println("<th>Reg. Pendientes</th>");
		pOut.println("<th>Reg. procesados</th>");
		pOut.println("<th>Anterior Inicio</th>");
		pOut.println("<th>Ultima ejecuci&oacute;n</th>");
		pOut.println("<th>Corriendo</th>");
		pOut.println("<th>Iniciada</th>");
		pOut.println("</tr>");

		Iterator<String> i = tnames.iterator();
		while (i.hasNext())
		{
			String name = i.next();
			TaskInfo in = this.server.getTaskInfo(name);
			pOut.println("<tr>");
			this.formatCellData(pOut, in.getName(), null);
			this.formatCellData(pOut, in.getExecutions(), null);
			this.formatCellData(pOut, in.getLastProcessedRecords(), null);
			this.formatCellData(pOut, in.getPendingRecords(), null);
			this.formatCellData(pOut, in.getProcessedRecords(), null);
			this.formatCellData(pOut, in.getLastBegining(), null);
			this.formatCellData(pOut, in.getLastExecution(), null);
			this.formatCellData(pOut, in.isRunning(), null);
			// Only the started column is clickable. It passes the negated flag, so clicking a
			// started task posts status=false and stops it, and clicking a stopped one starts it.
			this.formatCellData(pOut, in.isStarted(), "change(\"" + name + "\"," + !in.isStarted() + ")");
			pOut.println("</tr>");

			pOut.println("<tr>");
			String data = in.getLastResult();
			if (data == null)
			{
				data = "&nbsp;";
			}
			pOut.println("<td colspan='9' style='text-align:center;'><i>" + data + "</i></td>");
			pOut.println("</tr>");
		}
		pOut.println("</table>");
	}
}
