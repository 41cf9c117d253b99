/*
 * Checks the credit-analysis query, which reads a stored XML bureau report for a solicitude and a
 * person. It spreads the report's indicators and debts into result tables and puts the suggested
 * limit into a field. run inserts the analysis row and sends the query in one step, so each test
 * needs its own CSOLICITUD. Without a stored report, the query answers a code instead of data.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class GetHCRiskInformationTest
{

	/**
	 * One indicator, one bureau review and one risk block. valorIndc 750, total 1300.50 and
	 * cupoSugerido 5000 are the values the first test expects back. The report holds no single
	 * quote, so it can be wrapped as an SQL literal.
	 */
	private static final String REPORT = "<reporte><indicadores><nombreIndc>SCORE</nombreIndc><codigoTiin>SC1</codigoTiin>"
			+ "<valorIndc>750</valorIndc></indicadores><revisionBuro><fechaConsulta>2024-05-01</fechaConsulta>"
			+ "<institucion>BANCO UNO</institucion><porVencer>1200.50</porVencer><noDevenga>0</noDevenga>"
			+ "<vencido>100</vencido><demandaJudicial>0</demandaJudicial><castigado>0</castigado><total>1300.50</total>"
			+ "<relacionDeuda>0.25</relacionDeuda><cuotaDeuda>150.00</cuotaDeuda></revisionBuro><rcPI><tipoClie>A"
			+ "</tipoClie><cupoSugerido>5000</cupoSugerido><decisionDdcl>1</decisionDdcl><nombreRzon>APROBADO"
			+ "</nombreRzon><codigoTmbu>T01</codigoTmbu><observacion1Rcdz>NINGUNA</observacion1Rcdz><scoreGenerico>780"
			+ "</scoreGenerico><recomendacionScoreGenerico>APROBAR</recomendacionScoreGenerico>"
			+ "<pIncumplimientoScoreGenerico>2.5</pIncumplimientoScoreGenerico></rcPI></reporte>";

	/**
	 * pData goes into the SQL as written, so callers pass either the quoted report or the bare
	 * NULL keyword. The row always starts with ANALIZADO 'N'.
	 */
	private static Detail run(long pSolicitude, String pData) throws Exception
	{
		Requests.sql("INSERT INTO TSOLICITUDANALISISCREDITO (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, FHASTA, CPERSONA,"
				+ " ANALIZADO, DATOS) VALUES (" + pSolicitude + ", 1, 2, TIMESTAMP '2999-12-31 00:00:00', 77301, 'N', "
				+ pData + ")");
		return Requests.run("<detail type='CON' subsystem='06' transaction='2016' version='01' company='2' user='U1'"
				+ " language='ES'><field name='CSOLICITUD'>" + pSolicitude + "</field><field name='CPERSONA_ANALISIS'>"
				+ "77301</field><table name='TINDICADOR'/><table name='TDEUDAS'/></detail>");
	}

	@Test
	public void answersTheStoredReportAndMarksItAnalyzed() throws Exception
	{
		Detail answer = run(773001, "'" + REPORT + "'");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("750", answer.findTableByName("TINDICADOR").getRecords().get(0).findFieldByName("VALOR_INDICADOR")
				.getStringValue());
		assertEquals("1300.50", answer.findTableByName("TDEUDAS").getRecords().get(0).findFieldByName("TOTAL")
				.getStringValue());
		assertEquals("5000", answer.findFieldByName("CUPO_SUGERIDO").getStringValue());
		String analyzed = null;
		// Polls at most 50 times, 100 ms apart (about 5 seconds), and stops on the first 'S', so
		// the mark may be written after the answer has returned.
		for (int i = 0; i < 50 && !"S".equals(analyzed); i++)
		{
			Thread.sleep(100);
			analyzed = (String) Requests.rows("SELECT ANALIZADO FROM TSOLICITUDANALISISCREDITO WHERE CSOLICITUD = 773001")
					.get(0);
		}
		assertEquals("S", analyzed);
	}

	@Test
	public void withoutReportAnswersNoAnalysis() throws Exception
	{
		Detail answer = run(773002, "NULL");
		assertEquals("OK-057", answer.getResponse().getCode());
	}

}
