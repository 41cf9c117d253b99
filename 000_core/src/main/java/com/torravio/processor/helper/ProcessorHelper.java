package com.torravio.processor.helper;

import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.fin.helper.ProcessTransactionCommand;
import com.torravio.processor.maintenance.MaintenanceProcessor;
import com.torravio.processor.query.QueryCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The command registry: the commands of a subsystem, transaction and version, in their order, each with the
 * parameter that it takes there (table TTRANSACCIONCOMANDOS).
 */
public final class ProcessorHelper
{

	/**
	 * ORDEN fixes the order in which the commands are built and returned.
	 */
	private static final String SQL_COMMANDS = "SELECT COMANDO, PARAMETRO FROM TTRANSACCIONCOMANDOS WHERE CSUBSISTEMA = :subsistema "
			+ "AND CTRANSACCION = :transaccion AND VERSIONTRANSACCION = :version ORDER BY ORDEN";

	/**
	 * This is a single shared instance with no state; every call runs its own query.
	 */
	private static final ProcessorHelper INSTANCE = new ProcessorHelper();

	private ProcessorHelper()
	{
	}

	public static ProcessorHelper getInstance()
	{
		return INSTANCE;
	}

	/**
	 * A new instance of each command registered for the Detail's transaction; an error when there is none. A command
	 * whose registry parameter is a number and that is built on one (the sequence of a solicitude's product) is built
	 * on it.
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getCommands(Detail pDetail) throws Exception
	{
		// A Detail without a version reads version "01". processSpecialCommands does the same, but
		// getProcessTransactionCommands binds its version as given.
		String version = pDetail.getVersion() == null ? "01" : pDetail.getVersion();
		List<Object[]> rows = Helper.createSQLQuery(SQL_COMMANDS).setString("subsistema", pDetail.getSubsystem())
				.setString("transaccion", pDetail.getTransaction()).setString("version", version).list();
		if (rows.isEmpty())
		{
			throw new TorravioException("GEN001", "TRANSACCION {0}-{1}-{2} NO TIENE COMANDOS REGISTRADOS",
					pDetail.getSubsystem(), pDetail.getTransaction(), version);
		}
		List<Object> commands = new ArrayList<Object>();
		for (Object[] row : rows)
		{
			// COMANDO must be a fully qualified class name on the class path; otherwise
			// Class.forName throws.
			Class<?> type = Class.forName((String) row[0]);
			Object command = null;
			// Only a parameter made of digits alone, with no sign, is tried as an Integer
			// constructor argument.
			if (row[1] != null && StringUtils.isNumeric((String) row[1]))
			{
				try
				{
					command = type.getConstructor(Integer.class).newInstance(Integer.valueOf((String) row[1]));
				}
				catch (NoSuchMethodException e)
				{
					command = null;
				}
			}
			if (command == null)
			{
				command = type.getDeclaredConstructor().newInstance();
			}
			// A QueryCommand also receives the raw parameter string, even when it was already
			// built on its numeric value.
			if (command instanceof QueryCommand)
			{
				((QueryCommand) command).setParameter((String) row[1]);
			}
			commands.add(command);
		}
		return commands;
	}

	/**
	 * A new instance of each ProcessTransactionCommand registered for a financial transaction, in its order (none
	 * when it has none).
	 */
	@SuppressWarnings("unchecked")
	public List<ProcessTransactionCommand> getProcessTransactionCommands(String pSubsystem, String pTransaction,
			String pVersion) throws Exception
	{
		List<Object[]> rows = Helper.createSQLQuery(SQL_COMMANDS).setString("subsistema", pSubsystem)
				.setString("transaccion", pTransaction).setString("version", pVersion).list();
		List<ProcessTransactionCommand> commands = new ArrayList<ProcessTransactionCommand>();
		for (Object[] row : rows)
		{
			// Every registered class is instantiated, and its constructor runs, before those that
			// are not ProcessTransactionCommand are dropped.
			Object command = Class.forName((String) row[0]).getDeclaredConstructor().newInstance();
			if (command instanceof ProcessTransactionCommand)
			{
				commands.add((ProcessTransactionCommand) command);
			}
		}
		return commands;
	}

	/**
	 * Runs the maintenance commands registered for the Detail's transaction (an additional step that a bank may register
	 * for a command's work, such as the readjustment's 06/7085); nothing when none is registered.
	 */
	public Detail processSpecialCommands(Detail pDetail) throws Exception
	{
		// The query only tests whether any command is registered. With none, the same Detail is
		// returned untouched.
		if (Helper.createSQLQuery(SQL_COMMANDS).setString("subsistema", pDetail.getSubsystem())
				.setString("transaccion", pDetail.getTransaction())
				.setString("version", pDetail.getVersion() == null ? "01" : pDetail.getVersion()).list().isEmpty())
		{
			return pDetail;
		}
		return new MaintenanceProcessor().process(pDetail);
	}

}
