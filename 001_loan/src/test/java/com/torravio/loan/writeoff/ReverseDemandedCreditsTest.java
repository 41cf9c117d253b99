/*
 * Undoes a demand (transaction 3044) with transaction 3046 in two ways. One uses MENSAJE_RVS 1;
 * the other names the demand's message and adds a record marking 3044 for reverse. Each test
 * expects the CREDEM balance to be gone. The last one also expects the CAPPRO capital and
 * maturities to match the snapshot taken before the demand.
 */
package com.torravio.loan.writeoff;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class ReverseDemandedCreditsTest
{

	/**
	 * Body of a marked reverse: {0} takes the message to reverse, and the one record with REVERSO
	 * 1 names transaction 06/3044 version 01.
	 */
	private static final String MARKED = "<field name='MENSAJE_RVS'>{0}</field><table name='VCAJATRANSACCIONESDIA'><record>"
			+ "<field name='REVERSO'>1</field><field name='CSUBSISTEMA_TRANSACCION'>06</field><field name='CTRANSACCION'>3044"
			+ "</field><field name='VERSIONTRANSACCION'>01</field></record></table>";

	@Test
	public void theReverseTakesTheDemandedCreditBackAndTheLoanOutOfLegalCollection() throws Exception
	{
		DemandedRegenerateTableTest.writtenOff("RDC1");
		assertEquals("0", DemandedRegenerateTableTest.run("RDC1", "3044", "RDC1-M1", ""));
		// MENSAJE_RVS 1: the reverse of the demand itself (no marked transaction to reverse first).
		assertEquals("0", DemandedRegenerateTableTest.run("RDC1", "3046", "RDC1-M2", "<field name='MENSAJE_RVS'>1</field>"));
		assertEquals("[]", DemandedRegenerateTableTest.demanded("RDC1"));
		// The account's operative condition goes from LEG, set by writtenOff, back to NML.
		assertEquals("[NML]", Requests.rows("SELECT CCONDICIONOPERATIVA FROM TCUENTA WHERE CCUENTA = 'RDC1' AND FHASTA = "
				+ LoanEndOfDay.FHASTA).toString());
	}

	@Test
	public void theReverseOfAMarkedDemandUndoesItsPostingsFirst() throws Exception
	{
		DemandedRegenerateTableTest.writtenOff("RDC2");
		assertEquals("0", DemandedRegenerateTableTest.run("RDC2", "3044", "RDC2-M1", ""));
		assertEquals("0", DemandedRegenerateTableTest.run("RDC2", "3046", "RDC2-M2", MARKED.replace("{0}", "RDC2-M1")));
		assertEquals("[]", DemandedRegenerateTableTest.demanded("RDC2"));
	}

	@Test
	public void theReverseOfAMarkedDemandGivesTheQuotasTheirCapitalAndMaturityBack() throws Exception
	{
		// Starts from a Payments.loan account rather than a written-off one, so the demand works
		// on CAPPRO balances. The snapshot is ordered by subaccount so the two lists compare
		// element by element.
		Payments.loan("RDC3", "5");
		String capital = "SELECT SUBCUENTA || ' ' || SALDOMONEDACUENTA || ' ' || TO_CHAR(FVENCIMIENTO, 'YYYY-MM-DD') FROM TSALDOS"
				+ " WHERE CCUENTA = 'RDC3' AND CATEGORIA = 'CAPPRO' AND FHASTA = " + LoanEndOfDay.FHASTA + " ORDER BY 1";
		List<Object> before = Requests.rows(capital);
		assertEquals("0", DemandedRegenerateTableTest.run("RDC3", "3044", "RDC3-M1", ""));
		assertEquals("0", DemandedRegenerateTableTest.run("RDC3", "3046", "RDC3-M2", MARKED.replace("{0}", "RDC3-M1")));
		assertEquals(before, Requests.rows(capital));
	}

}
