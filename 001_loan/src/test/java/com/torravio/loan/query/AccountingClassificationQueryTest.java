/*
 * Runs query 06/2003 over two VPRODUCTOMONEDA records. It checks that a known accounting
 * classification gets its description and an empty one comes back as 0, while an unknown code
 * fails the whole query with GEN057.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;
import com.torravio.processor.Requests;

import org.junit.Test;

public class AccountingClassificationQueryTest
{

	/**
	 * The USD record carries pClassification; the EUR record always has an empty classification.
	 */
	private static Detail query(String pClassification) throws Exception
	{
		return Requests.run("<detail type='CON' subsystem='06' transaction='2003' version='01' company='2' user='U1'"
				+ " language='ES'><table name='VPRODUCTOMONEDA' alias='t1'><criterion alias='t1' name='CSUBSISTEMA'>06"
				+ "</criterion><record><field name='CMONEDA'>USD</field><field name='CCLASIFICACIONCONTABLE'>" + pClassification
				+ "</field></record><record><field name='CMONEDA'>EUR</field><field name='CCLASIFICACIONCONTABLE'/></record>"
				+ "</table></detail>");
	}

	@Test
	public void describesEachRecordsClassification() throws Exception
	{
		Detail answer = query("01");
		assertEquals("0", answer.getResponse().getCode());
		Table table = answer.findTableByName("VPRODUCTOMONEDA");
		assertEquals("CONSUMO", table.getRecords().get(0).findFieldByName("DESCRIPCION_CLASIFICACION").getStringValue());
		// The second record's empty classification is returned as 0.
		assertEquals("0", table.getRecords().get(1).findFieldByName("CCLASIFICACIONCONTABLE").getStringValue());
	}

	@Test
	public void unknownClassificationIsAnError() throws Exception
	{
		// With QF as the classification, the whole query answers GEN057 instead of 0.
		assertEquals("GEN057", query("QF").getResponse().getCode());
	}

}
