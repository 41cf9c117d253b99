package com.torravio.loan.writeoff;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ReverseDemandedCreditsTest
{

	@Test
	public void theReverseTakesTheDemandedCreditBackAndTheLoanOutOfLegalCollection() throws Exception
	{
		DemandedRegenerateTableTest.writtenOff("RDC1");
		assertEquals("0", DemandedRegenerateTableTest.run("RDC1", "3044", "RDC1-M1", ""));
		// MENSAJE_RVS 1: the reverse of the demand itself (no marked transaction to reverse first).
		assertEquals("0", DemandedRegenerateTableTest.run("RDC1", "3046", "RDC1-M2", "<field name='MENSAJE_RVS'>1</field>"));
		assertEquals("[]", DemandedRegenerateTableTest.demanded("RDC1"));
		assertEquals("[NML]", Requests.rows("SELECT CCONDICIONOPERATIVA FROM TCUENTA WHERE CCUENTA = 'RDC1' AND FHASTA = "
				+ LoanEndOfDay.FHASTA).toString());
	}

}
