package com.torravio.loan.maintenance.hcrisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class RespuestaTest
{

	private static String variables(String... pCodesValues)
	{
		StringBuilder variables = new StringBuilder();
		for (int i = 0; i < pCodesValues.length; i += 2)
		{
			variables.append("<variables><nombreRvar>V</nombreRvar><codigoRvar>").append(pCodesValues[i]).append(
					"</codigoRvar><valorClvr>").append(pCodesValues[i + 1]).append("</valorClvr></variables>");
		}
		return variables.toString();
	}

	@Test
	public void reportIsReadByGetHCRiskInformation() throws Exception
	{
		// Quota 150 of a disposable income 1000 - 400: 25%, approved; 40% of 600 pays 8000 of the same credit.
		String report = new Respuesta_Service().getRespuestaPort().consultaHc("ANA", "0911111111", "1", "D", "TIT", "5000",
				variables("14", "1000", "15", "400", "16", "20000", "17", "5000", "18", "1", "23", "150", "25", "A1"));
		Requests.sql("INSERT INTO TSOLICITUDANALISISCREDITO (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, FHASTA, CPERSONA, ANALIZADO,"
				+ " DATOS) VALUES (53001, 1, 2, TIMESTAMP '2999-12-31 00:00:00', 53001, 'E', '" + report + "')");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2016' version='01' company='2' language='ES'>"
				+ "<field name='CSOLICITUD'>53001</field><field name='CPERSONA_ANALISIS'>53001</field><table name='TINDICADOR'/>"
				+ "<table name='TDEUDAS'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("1", answer.findFieldByName("DECISION_DDCL").getStringValue());
		assertEquals("8000.00", answer.findFieldByName("CUPO_SUGERIDO").getStringValue());
		assertEquals("RECURRENTE", answer.findFieldByName("TIPO_CLIENTE").getStringValue());
		assertEquals("600", answer.findTableByName("TINDICADOR").getRecords().get(0).findFieldByName("VALOR_INDICADOR").getStringValue());
		assertEquals("5000", answer.findTableByName("TDEUDAS").getRecords().get(0).findFieldByName("TOTAL").getStringValue());
	}

	@Test
	public void decidesByTheQuotaShareAndTheWorstRating() throws Exception
	{
		Respuesta port = new Respuesta_Service().getRespuestaPort();
		assertTrue(port.consultaHc("A", "1", "1", "D", "TIT", "1000", variables("14", "1000", "23", "500", "25", "A1"))
				.contains("<decisionDdcl>2</decisionDdcl>"));
		assertTrue(port.consultaHc("A", "1", "1", "D", "TIT", "1000", variables("14", "1000", "23", "100", "25", "E"))
				.contains("<decisionDdcl>3</decisionDdcl><nombreRzon>CALIFICACION E</nombreRzon>"));
		try
		{
			port.consultaHc("A", "", "1", "D", "TIT", "1000", "");
			assertTrue(false);
		}
		catch (Exception_Exception e)
		{
			assertEquals("HC RISK: NUMERO DE DOCUMENTO REQUERIDO", e.getMessage());
		}
	}

}
