package com.torravio.processor;

import com.torravio.batch.helper.AbstractBatchProcessorCommand;
import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.batch.helper.TemporalBatchCommand;
import com.torravio.common.FileHelper;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.GeneralResponse;
import com.torravio.fin.helper.ThreadLocalManager;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.dto.management.Record;
import com.torravio.dto.management.Table;
import com.torravio.processor.helper.ProcessorHelper;
import com.torravio.processor.maintenance.MaintenanceProcessor;
import com.torravio.processor.query.QueryCommand;
import com.torravio.processor.report.ReportCommand;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a request: the commands registered for its subsystem, transaction and version, by its type, in one
 * transaction (the running one, when there is one), with the thread's transaction data. The answer carries the response: code "0", or the error.
 */
public class RequestProcessorEmbedded
{

	private static final String SQL_REPORT_TABLES = "SELECT PARAMETRO FROM TTRANSACCIONCOMANDOS WHERE CSUBSISTEMA = :subsistema "
			+ "AND CTRANSACCION = :transaccion AND VERSIONTRANSACCION = :version AND PARAMETRO IS NOT NULL ORDER BY ORDEN";

	private final Detail detail;

	public RequestProcessorEmbedded(Detail pDetail)
	{
		this.detail = pDetail;
	}

	/**
	 * Reads a Detail in XML from the file named by the argument, processes it and prints the answer.
	 */
	public static void main(String[] args) throws Exception
	{
		Detail detail;
		try
		{
			detail = Detail.valueOf(FileHelper.readFile(args[0]));
		}
		catch (Exception e)
		{
			detail = new Detail();
			detail.setResponse(response(e));
			System.out.println(detail.toErrorXml());
			return;
		}
		Detail answer = new RequestProcessorEmbedded(detail).process();
		System.out.println(GeneralResponse.OK.equals(answer.getResponse().getCode()) ? answer.toXml()
				: answer.toErrorXml());
	}

	private static GeneralResponse response(Exception pException)
	{
		if (pException instanceof TorravioException)
		{
			return new GeneralResponse(((TorravioException) pException).getCode(), pException.getMessage());
		}
		TorravioLogger.getLogger().error(pException.getMessage(), pException);
		return new GeneralResponse("GEN999", "ERROR NO CONTROLADO: " + pException, pException.toString());
	}

	public Detail process() throws Exception
	{
		boolean own = Helper.getSession() == null;
		if (!own)
		{
			return this.run(this.detail);
		}
		try
		{
			Helper.setSession(HbSession.getInstance().getSession());
			Helper.beginTransaction();
			RequestData.setRequest(this.detail);
			ThreadLocalManager.fillThreadLocal();
			GeneralResponse sent = this.detail.getResponse();
			Detail answer = this.run(this.detail);
			Helper.commitTransaction();
			// A response that a command gave stays.
			if (answer.getResponse() == sent)
			{
				answer.setResponse(new GeneralResponse(GeneralResponse.OK, "TRANSACCION REALIZADA CORRECTAMENTE"));
			}
			return answer;
		}
		catch (Exception e)
		{
			Helper.rollbackTransaction();
			this.detail.setResponse(response(e));
			return this.detail;
		}
		finally
		{
			RequestData.setRequest(null);
			ThreadLocalManager.cleanThreadLocal();
			Helper.closeSession();
		}
	}

	private Detail run(Detail pDetail) throws Exception
	{
		Detail answer = pDetail;
		if (RequestTypes.MAINTENANCE.getType().equals(pDetail.getType()))
		{
			return new MaintenanceProcessor().process(pDetail);
		}
		List<Object> commands = ProcessorHelper.getInstance().getCommands(pDetail);
		if (RequestTypes.QUERY.getType().equals(pDetail.getType()))
		{
			for (Object command : commands)
			{
				answer = ((QueryCommand) command).execute(answer);
			}
		}
		else if (RequestTypes.REPORT.getType().equals(pDetail.getType()))
		{
			for (Object command : commands)
			{
				answer = ((ReportCommand) command).preReport(answer);
			}
			this.writeReport(answer);
			for (Object command : commands)
			{
				answer = ((ReportCommand) command).postReport(answer);
			}
		}
		else if (RequestTypes.BATCH.getType().equals(pDetail.getType()))
		{
			this.runBatch(pDetail, commands);
		}
		else
		{
			throw new TorravioException("GEN002", "TIPO DE MENSAJE {0} NO SOPORTADO", pDetail.getType());
		}
		return answer;
	}

	/**
	 * End of day. The batch transaction registers three kinds of command, told apart by their class: every
	 * TemporalBatchCommand runs first, in order, with the Detail's BatchRequest (it marks the accounts that need its
	 * process); then each AbstractBatchProcessorCommand (LoanBatchProcessor) opens its accounts and runs, account by
	 * account, every ProcessorAccountBatchCommand with the account's marked processes.
	 */
	private void runBatch(Detail pDetail, List<Object> pCommands) throws Exception
	{
		pDetail.setBatch(true);
		List<ProcessorAccountBatchCommand> accountCommands = new ArrayList<ProcessorAccountBatchCommand>();
		List<AbstractBatchProcessorCommand> processors = new ArrayList<AbstractBatchProcessorCommand>();
		for (Object command : pCommands)
		{
			if (command instanceof TemporalBatchCommand)
			{
				((TemporalBatchCommand) command).execute(pDetail.getBatchrequest());
			}
			else if (command instanceof ProcessorAccountBatchCommand)
			{
				accountCommands.add((ProcessorAccountBatchCommand) command);
			}
			else if (command instanceof AbstractBatchProcessorCommand)
			{
				processors.add((AbstractBatchProcessorCommand) command);
			}
			else
			{
				throw new TorravioException("GEN003", "EL COMANDO {0} NO ES DE FIN DE DIA", command.getClass().getName());
			}
		}
		// The marks are written before the accounts are opened.
		Helper.flushTransaction();
		for (AbstractBatchProcessorCommand processor : processors)
		{
			processor.process(pDetail, accountCommands);
		}
	}

	/**
	 * Stand-in for the report renderer: writes the rows of the Detail's tables, then those of the tables that the
	 * report's commands compute (named by their registry parameter), as a CSV file (each table's column names, then
	 * its rows, separated by ';') under data/reports and names it in the field REPORTE.
	 */
	private void writeReport(Detail pDetail) throws Exception
	{
		File file = new File("data/reports", pDetail.getSubsystem() + pDetail.getTransaction() + "-"
				+ System.currentTimeMillis() + ".csv");
		file.getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(file, "UTF-8");
		try
		{
			for (Table table : pDetail.getTables())
			{
				for (Record record : table.getRecords())
				{
					StringBuilder names = new StringBuilder(table.getName());
					StringBuilder values = new StringBuilder(table.getName());
					for (Field field : record.getFields())
					{
						names.append(';').append(field.getName());
						values.append(';').append(field.getValue() == null ? "" : field.getValue());
					}
					if (record == table.getRecords().get(0))
					{
						out.println(names);
					}
					out.println(values);
				}
			}
			for (Object table : Helper.createSQLQuery(SQL_REPORT_TABLES).setString("subsistema", pDetail.getSubsystem())
					.setString("transaccion", pDetail.getTransaction())
					.setString("version", pDetail.getVersion() == null ? "01" : pDetail.getVersion()).list())
			{
				Helper.getSession().doWork(pConnection -> this.writeTable(pConnection, (String) table, out));
			}
		}
		finally
		{
			out.close();
		}
		pDetail.findFieldByNameCreate("REPORTE").setValue(file.getPath());
	}

	private void writeTable(Connection pConnection, String pTable, PrintWriter pOut) throws SQLException
	{
		Statement st = pConnection.createStatement();
		try
		{
			ResultSet rows = st.executeQuery("SELECT * FROM " + pTable);
			int columns = rows.getMetaData().getColumnCount();
			for (int row = 0; rows.next(); row++)
			{
				StringBuilder names = new StringBuilder(pTable);
				StringBuilder values = new StringBuilder(pTable);
				for (int i = 1; i <= columns; i++)
				{
					names.append(';').append(rows.getMetaData().getColumnName(i));
					values.append(';').append(rows.getObject(i) == null ? "" : rows.getObject(i));
				}
				if (row == 0)
				{
					pOut.println(names);
				}
				pOut.println(values);
			}
		}
		finally
		{
			st.close();
		}
	}

}
