/*
 * Runs the category-order maintenance 06/3041 on TORDENCATEGORIASCUOTAS and checks that no
 * category gets a higher ORDEN than CAPPRO. This holds whether CAPPRO comes in the same request or
 * is already stored.
 */
package com.torravio.loan.validate;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class VerifyOrderCategoryFieldTest
{

	/**
	 * Arguments come as category and order pairs; each pair becomes one record of order code
	 * pCode, in subsystem 06 and balance group 1.
	 */
	private static Detail order(String pCode, String... pCategoryOrders) throws Exception
	{
		StringBuilder records = new StringBuilder();
		for (int i = 0; i < pCategoryOrders.length; i += 2)
		{
			records.append("<record><field name='CORDENCATEGORIACUOTA'>").append(pCode).append("</field>")
					.append("<field name='CSUBSISTEMA'>06</field><field name='CGRUPOBALANCE'>1</field><field name='CATEGORIA'>")
					.append(pCategoryOrders[i]).append("</field><field name='ORDEN'>").append(pCategoryOrders[i + 1])
					.append("</field></record>");
		}
		return Requests.run("<detail type='MAN' subsystem='06' transaction='3041' version='01' company='2'>"
				+ "<table name='TORDENCATEGORIASCUOTAS' alias='toc'>" + records + "</table></detail>");
	}

	@Test
	public void noCategoryMayComeAfterTheCapital() throws Exception
	{
		// INTPRO at 4, below CAPPRO at 5, passes.
		assertEquals("0", order("VOC1", "CAPPRO", "5", "INTPRO", "4").getResponse().getCode());
		// INTPRO at 6, above CAPPRO's 5, is refused with COL070, and the user message names both
		// orders and both categories.
		Detail answer = order("VOC1", "CAPPRO", "5", "INTPRO", "6");
		assertEquals("COL070", answer.getResponse().getCode());
		assertEquals("ORDEN 6 CON CAT INTPRO GB 1 NO PUEDE SER MAYOR AL ORDEN 5 DE LA CATEGORÍA: CAPPRO",
				answer.getResponse().getUserMessage());
	}

	@Test
	public void capitalAlreadyOrderedIsCheckedToo() throws Exception
	{
		// CAPPRO is stored at 5 for VOC2 beforehand, so the requests below send only INTPRO.
		Requests.sql("INSERT INTO TORDENCATEGORIASCUOTAS (CORDENCATEGORIACUOTA, CATEGORIA, CGRUPOBALANCE, CSUBSISTEMA,"
				+ " CPERSONA_COMPANIA, FHASTA, ORDEN) VALUES ('VOC2', 'CAPPRO', '1', '06', 2, TIMESTAMP '2999-12-31 00:00:00', 5)");
		assertEquals("0", order("VOC2", "INTPRO", "4").getResponse().getCode());
		assertEquals("COL070", order("VOC2", "INTPRO", "6").getResponse().getCode());
	}

}
