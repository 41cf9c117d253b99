/*
 * Runs an end-of-day batch request for subsystem 99 through three test commands that each record
 * their step in a shared list, then checks the order of the steps and the processes each account
 * receives. The marking command saves process marks A and B for account EOD1 on the run's
 * accounting date. The account command scrolls every account marked in the subsystem. The noting
 * command records each account with its sorted process codes and the request's batch flag.
 */
package com.torravio.batch.helper;

import static org.junit.Assert.assertEquals;

import com.torravio.common.BatchActionBean;
import com.torravio.common.Helper;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.batch.BatchRequest;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.acco.Tprocessbatchaccount;
import com.torravio.hb.persistence.acco.TprocessbatchaccountKey;
import com.torravio.processor.Requests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class EndOfDayTest
{

	/**
	 * Static because the commands are registered by class name and hold no reference to the test;
	 * the test clears it before the run.
	 */
	private static final List<String> RUN = new ArrayList<String>();

	/** Marks processes A and B for account EOD1. */
	public static class Marking implements TemporalBatchCommand
	{
		public void execute(BatchRequest pBatchRequest) throws Exception
		{
			RUN.add("marca");
			for (String process : new String[] { "A", "B" })
			{
				Helper.saveOrUpdate(new Tprocessbatchaccount(new TprocessbatchaccountKey("EOD1", pBatchRequest.getCompany(),
						pBatchRequest.getAccountingdate(), process, pBatchRequest.getSubsystem())));
			}
		}

		public String executeAction(BatchRequest pBatchRequest)
		{
			return null;
		}
	}

	/** Opens the accounts that have marks of the run's subsystem. */
	public static class Accounts extends AbstractBatchProcessorCommand
	{
		public void prepare(GeneralRequest pGeneralRequest, String... process)
		{
			RUN.add("prepara");
			// Ordered by account, so EOD1 is noted before EOD2. There is no date filter, so an
			// account marked only on another day still comes through.
			this.rSet = Helper.createSQLQuery("SELECT DISTINCT CCUENTA FROM TCUENTAPROCESOSBATCH WHERE CSUBSISTEMA = '"
					+ ((Detail) pGeneralRequest).getBatchrequest().getSubsystem() + "' ORDER BY CCUENTA").scroll();
		}

		public void finish()
		{
			RUN.add("fin");
		}
	}

	/** Notes each account with its processes. */
	public static class Noting implements ProcessorAccountBatchCommand
	{
		public void execute(GeneralRequest pGeneralRequest, Map<String, BatchActionBean> mProcess)
		{
			// The TreeSet sorts the process codes, so the text reads [A, B] whatever the map's
			// order. An account with no marks for the day gives [].
			RUN.add(((Detail) pGeneralRequest).getBatchrequest().getAccount() + new TreeSet<String>(mProcess.keySet())
					+ pGeneralRequest.isBatch());
		}

		public void execute(GeneralRequest pGeneralRequest, String account)
		{
		}
	}

	@Test
	public void temporalCommandsMarkThenEachAccountGetsItsMarksOfTheDay() throws Exception
	{
		RUN.clear();
		// The sequence numbers put noting first and marking last, yet the expected steps start
		// with marking and then preparing, so the assertion pins the order in which the batch runs
		// them. EOD2 is marked only on the day before the accounting date.
		Requests.sql("INSERT INTO TTRANSACCIONCOMANDOS VALUES ('99', '0101', '01', 1, '" + Noting.class.getName() + "', NULL)",
				"INSERT INTO TTRANSACCIONCOMANDOS VALUES ('99', '0101', '01', 2, '" + Accounts.class.getName() + "', NULL)",
				"INSERT INTO TTRANSACCIONCOMANDOS VALUES ('99', '0101', '01', 3, '" + Marking.class.getName() + "', NULL)",
				"INSERT INTO TCUENTAPROCESOSBATCH (CCUENTA, CPERSONA_COMPANIA, FCONTABLE, CPROCESO, CSUBSISTEMA) "
						+ "VALUES ('EOD2', 2, DATE '2024-06-27', 'A', '99')");
		Detail answer = Requests.run("<detail type='BAT' subsystem='99' transaction='0101' version='01' company='2' "
				+ "user='U1' accountingdate='2024-06-28'/>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(Arrays.asList("marca", "prepara", "EOD1[A, B]true", "EOD2[]true", "fin"), RUN);
	}

}
