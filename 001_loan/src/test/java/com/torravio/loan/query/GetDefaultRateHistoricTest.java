/*
 * Checks the per-account default-rate history query. Two consecutive INTMOR periods are stored for
 * one account, and the answer must list both, newest first, with the category description added.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.processor.Requests;

import java.util.List;

import org.junit.Test;

public class GetDefaultRateHistoricTest
{

	@Test
	public void answersTheAccountDefaultRatesNewestFirst() throws Exception
	{
		// The first row's period is closed and ends where the second one begins; the second stays
		// open to the far-future FHASTA. Their rates are 12.50 and then 14.00.
		Requests.sql("INSERT INTO TCUENTACATEGORIASTASAMORA (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE,"
				+ " CPERSONA_COMPANIA, FHASTA, FDESDE, TASA) VALUES ('QBDRH1', 0, 0, 'INTMOR', '82', 2,"
				+ " TIMESTAMP '2024-03-31 00:00:00', TIMESTAMP '2024-01-01 00:00:00', 12.50), ('QBDRH1', 0, 0, 'INTMOR',"
				+ " '82', 2, TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2024-03-31 00:00:00', 14.00)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2015' version='01' company='2'"
				+ " user='U1' language='ES'><table name='TCUENTACATEGORIASTASAMORA'><criterion name='CCUENTA'>QBDRH1"
				+ "</criterion><criterion name='SUBCUENTA'>0</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		List<Record> records = answer.findTableByName("TCUENTACATEGORIASTASAMORA").getRecords();
		assertEquals(2, records.size());
		// DESCRIPCION is not inserted, so the query fills it in; 14.00 coming first proves that
		// the open period sorts ahead of the closed one.
		assertEquals("INTERES DE MORA", records.get(0).findFieldByName("DESCRIPCION").getStringValue());
		assertEquals("14.00", records.get(0).findFieldByName("TASA").getStringValue());
		assertEquals("12.50", records.get(1).findFieldByName("TASA").getStringValue());
	}

}
