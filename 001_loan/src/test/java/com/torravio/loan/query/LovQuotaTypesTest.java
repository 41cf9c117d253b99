/*
 * Checks that the quota-type list query (transaction 2023) filters the TTIPOSCUOTA codes by the
 * TASAANTICIPADA criterion: "1" and "0" each give their own subset, and an empty criterion gives
 * all five codes.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import org.junit.Test;

public class LovQuotaTypesTest
{

	private static String types(String pAdvance) throws Exception
	{
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2023' version='01' company='2'"
				+ " user='U1' language='ES'><table name='TTIPOSCUOTA'><criterion name='TASAANTICIPADA'>" + pAdvance
				+ "</criterion><criterion name='CTIPOCUOTA'/><criterion name='DESCRIPCION'/></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// Each returned CTIPOCUOTA is joined with a space, and trim drops the last one, so an
		// answer with no records gives "".
		StringBuilder types = new StringBuilder();
		for (Record record : answer.findTableByName("TTIPOSCUOTA").getRecords())
		{
			types.append(record.findFieldByName("CTIPOCUOTA").getStringValue()).append(' ');
		}
		return types.toString().trim();
	}

	@Test
	public void listsTheQuotaTypesOfAdvanceOrArrearsInterest() throws Exception
	{
		assertEquals("IAE IAG", types("1"));
		assertEquals("AMG FAG FIN", types("0"));
	}

	@Test
	public void listsAllQuotaTypesWhenNoAdvanceRateIsGiven() throws Exception
	{
		assertEquals("AMG FAG FIN IAE IAG", types(""));
	}

}
