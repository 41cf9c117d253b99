/*
 * Checks the product default-rate query over a period. It expects exactly one INTMOR rate for
 * product 01/01 in USD, returned with its frequency and reference-rate descriptions, its margin
 * and its rate.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class HistoricDefaultRateQueryTest
{

	@Test
	public void answersTheProductDefaultRatesOfThePeriod() throws Exception
	{
		// Nothing is inserted first, so the single expected record must come from product rate
		// data already present in the test database.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2019' version='01' company='2'"
				+ " user='U1' language='ES'><table name='TPRODUCTOTASAS'><criterion name='CGRUPOPRODUCTO'>01</criterion>"
				+ "<criterion name='CPRODUCTO'>01</criterion><criterion name='CATEGORIA'>INTMOR</criterion>"
				+ "<criterion name='CGRUPOBALANCE'>82</criterion><criterion name='CMONEDA'>USD</criterion>"
				+ "<criterion name='FDESDE'>2019-01-01</criterion><criterion name='FHASTA'>2024-12-31</criterion>"
				+ "</table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<Record> records = answer.findTableByName("TPRODUCTOTASAS").getRecords();
		// The criteria narrow the answer to one record, so a second stored rate inside the period
		// would break this count.
		assertEquals(1, records.size());
		assertEquals("MENSUAL", records.get(0).findFieldByName("DFRECUENCIA").getStringValue());
		assertEquals("TASA REFERENCIAL", records.get(0).findFieldByName("DTASAREFERENCIAL").getStringValue());
		assertEquals("2.00", records.get(0).findFieldByName("MARGEN").getStringValue());
		assertEquals("8.50", records.get(0).findFieldByName("TASA").getStringValue());
	}

}
