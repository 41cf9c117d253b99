/*
 * Builds a written-off loan and checks that transaction 3044 records its capital as a
 * demanded-credit (CREDEM) balance. ReverseDemandedCreditsTest reuses the three static helpers,
 * calling writtenOff, then run, then demanded, in that order.
 */
package com.torravio.loan.writeoff;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class DemandedRegenerateTableTest
{

	/** A written-off loan (005) with 200 of written-off capital (CAPCAS, 71) in quotas 1 and 2, quota 2 due ahead. */
	static void writtenOff(String pAccount) throws Exception
	{
		WriteOffLoanTest.loan(pAccount);
		// SUBCUENTA < 3 relabels the balances of quotas 1 and 2 (100 each), and the DELETE drops
		// quota 3's balance. The written-off capital therefore totals 200, the amount demanded()
		// is later expected to show.
		Requests.sql("UPDATE TCUENTA SET CESTATUSCUENTA = '005', CCONDICIONOPERATIVA = 'LEG' WHERE CCUENTA = '" + pAccount
				+ "'", "UPDATE TSALDOS SET CATEGORIA = 'CAPCAS', CGRUPOBALANCE = '71', CESTATUSCUENTA = '005' WHERE CCUENTA = '"
				+ pAccount + "' AND SUBCUENTA < 3", "DELETE FROM TSALDOS WHERE CCUENTA = '" + pAccount + "' AND SUBCUENTA = 3");
	}

	/**
	 * Sends a manual subsystem 06 message for the account and returns only the response code.
	 * pBody is spliced in raw after the fixed fields, so it must be empty or well-formed XML.
	 */
	static String run(String pAccount, String pTransaction, String pMessage, String pBody) throws Exception
	{
		return Requests.run("<detail type='MAN' subsystem='06' transaction='" + pTransaction + "' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28' messageid='" + pMessage + "'><field name='CCUENTA'>"
				+ pAccount + "</field><field name='COMPANIA'>2</field><field name='FECHA'>2024-06-28</field>" + pBody
				+ "</detail>").getResponse().getCode();
	}

	/**
	 * Lists the account's CREDEM balances at LoanEndOfDay.FHASTA as "group amount" strings, such
	 * as [71 200.00]; none prints as [].
	 */
	static String demanded(String pAccount) throws Exception
	{
		return Requests.rows("SELECT CGRUPOBALANCE || ' ' || SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = '" + pAccount
				+ "' AND CATEGORIA = 'CREDEM' AND FHASTA = " + LoanEndOfDay.FHASTA).toString();
	}

	@Test
	public void recordsAWrittenOffLoansCapitalAsDemanded() throws Exception
	{
		writtenOff("DRT1");
		assertEquals("0", run("DRT1", "3044", "DRT1-M1", ""));
		assertEquals("[71 200.00]", demanded("DRT1"));
	}

}
