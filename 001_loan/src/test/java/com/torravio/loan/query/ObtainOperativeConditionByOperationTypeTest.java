/*
 * Checks that transaction 2048 answers the TCONDICIONESOPERATIVAS criteria with a
 * CCONDICIONOPERATIVA condition chosen from the account's CESTADOOPERACION. 'N' and a missing
 * value both give 'PIG', and 'R' gives 'DMR'. The class-wide setup inserts the two accounts with a
 * status once for all tests; the third account is inserted by its own test.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.BeforeClass;
import org.junit.Test;

public class ObtainOperativeConditionByOperationTypeTest
{

	@BeforeClass
	public static void accounts() throws Exception
	{
		Requests.sql("INSERT INTO TCUENTACOLOCACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA, CESTADOOPERACION)"
				+ " VALUES ('OOC0001', TIMESTAMP '2999-12-31 00:00:00', 2, 'N')",
				"INSERT INTO TCUENTACOLOCACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA, CESTADOOPERACION)"
				+ " VALUES ('OOC0002', TIMESTAMP '2999-12-31 00:00:00', 2, 'R')");
	}

	/**
	 * Three criteria are sent, but the answer must hold exactly two, so the transaction rewrites
	 * the criteria instead of only adding to them.
	 */
	private static String condition(String pAccount) throws Exception
	{
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2048' version='01' company='2'"
				+ " language='ES'><table name='TCONDICIONESOPERATIVAS' alias='tco'><criterion name='CCUENTA'>" + pAccount
				+ "</criterion><criterion name='ESPIGNORABLE'>1</criterion><criterion name='CIDIOMA'>ES</criterion>"
				+ "</table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(2, answer.findTableByName("TCONDICIONESOPERATIVAS").getCriteria().size());
		return answer.findTableByName("TCONDICIONESOPERATIVAS").findCriterionByName("CCONDICIONOPERATIVA").getCondition();
	}

	@Test
	public void normalPignorableAccountGetsPignoration() throws Exception
	{
		assertEquals("IN ('PIG')", condition("OOC0001"));
	}

	@Test
	public void refinancedAccountGetsRestructuringCondition() throws Exception
	{
		assertEquals("IN ('DMR')", condition("OOC0002"));
	}

	@Test
	public void accountWithoutOperationStatusGetsPignoration() throws Exception
	{
		// CESTADOOPERACION is left out of the insert, so the account has no operation status.
		Requests.sql("INSERT INTO TCUENTACOLOCACIONES (CCUENTA, FHASTA, CPERSONA_COMPANIA)"
				+ " VALUES ('OOC0003', TIMESTAMP '2999-12-31 00:00:00', 2)");
		assertEquals("IN ('PIG')", condition("OOC0003"));
	}

}
