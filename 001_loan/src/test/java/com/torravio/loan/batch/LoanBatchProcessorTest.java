/*
 * Checks that LoanBatchProcessor, registered as step 1 of batch 97/0103, passes to the next
 * command each account marked in TCUENTAPROCESOSBATCH for the request's company and accounting
 * date. Each account comes once, with all its processes, in account order. Noting, step 2, records
 * each call in the shared SEEN list, which the test compares afterwards.
 */
package com.torravio.loan.batch;

import static org.junit.Assert.assertEquals;

import com.torravio.batch.helper.ProcessorAccountBatchCommand;
import com.torravio.common.BatchActionBean;
import com.torravio.dto.GeneralRequest;
import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class LoanBatchProcessorTest
{

	/**
	 * Static and never cleared in this class, so it collects across every call Noting gets.
	 */
	private static final List<String> SEEN = new ArrayList<String>();

	/** Notes each account that it is called for, with its marks. */
	public static class Noting implements ProcessorAccountBatchCommand
	{
		public void execute(GeneralRequest pGeneralRequest, Map<String, BatchActionBean> mProcess)
		{
			// Adds the account followed by its process keys, sorted, for example LBP1[DEFAULT,
			// MATURATION].
			SEEN.add(((Detail) pGeneralRequest).getBatchrequest().getAccount() + new TreeSet<String>(mProcess.keySet()));
		}

		public void execute(GeneralRequest pGeneralRequest, String account)
		{
		}
	}

	private static String mark(String pAccount, int pCompany, String pDate, String pProcess)
	{
		return "INSERT INTO TCUENTAPROCESOSBATCH (CCUENTA, CPERSONA_COMPANIA, FCONTABLE, CPROCESO, CSUBSISTEMA) VALUES ('"
				+ pAccount + "', " + pCompany + ", DATE '" + pDate + "', '" + pProcess + "', '97')";
	}

	@Test
	public void processesTheAccountsMarkedOnTheDayForTheCompanyInAccountOrder() throws Exception
	{
		Requests.sql("INSERT INTO TTRANSACCIONCOMANDOS VALUES ('97', '0103', '01', 1, '" + LoanBatchProcessor.class.getName()
				+ "', NULL)", "INSERT INTO TTRANSACCIONCOMANDOS VALUES ('97', '0103', '01', 2, '" + Noting.class.getName()
				+ "', NULL)", mark("LBP2", 2, "2024-06-28", "DEFAULT"), mark("LBP1", 2, "2024-06-28", "MATURATION"),
				mark("LBP1", 2, "2024-06-28", "DEFAULT"), mark("LBP3", 2, "2024-06-27", "DEFAULT"),
				mark("LBP4", 3, "2024-06-28", "DEFAULT"));
		assertEquals("0", Requests.run("<detail type='BAT' subsystem='97' transaction='0103' version='01' company='2' "
				+ "user='U1' accountingdate='2024-06-28'/>").getResponse().getCode());
		// LBP3 is marked for 2024-06-27 and LBP4 for company 3, so neither is called, and LBP1's
		// two marks come in one call.
		assertEquals(Arrays.asList("LBP1[DEFAULT, MATURATION]", "LBP2[DEFAULT]"), SEEN);
	}

}
