/*
 * Tests of entering a solicitude of loan product 01-01 (06/2000) through the Solicitudes helpers,
 * each checked by reading the quota, category and liquidation tables it fills. Each test first
 * enters its own person, whose number also keys the solicitude, then enters the solicitude and
 * compares rows rendered as strings. Cover a fixed monthly quota, quarterly constant capital after
 * a grace quota with charges spread over the quotas, monthly interest on quarterly capital, and
 * two refusals.
 */
package com.torravio.loan.solicitude;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class SolicitudeNormalTest
{

	/**
	 * Each quota rendered as number, due date, capital, interest and charge; the caller appends
	 * the solicitude and its filter.
	 */
	private static final String QUOTAS = "SELECT SUBCUENTA || ' ' || TO_CHAR(FVENCIMIENTO, 'YYYY-MM-DD') || ' ' || CAPITAL || ' ' || INTERES || ' ' || CARGO"
			+ " FROM TSOLICITUDCUOTAS WHERE CSOLICITUD = ";

	@Test
	public void entersASolicitudeWithItsFixedQuotaTable() throws Exception
	{
		Solicitudes.person(92001);
		Detail answer = Solicitudes.enter(92001, "12000", 12, 4, "", "", "", null);
		assertEquals("0", answer.getResponse().getCode());
		Object solicitude = answer.findFieldByName("CSOLICITUD").getValue();
		// the fixed quota of 12000 at 12 % in 12 months is 1066.19; the last one takes the capital that remains
		assertEquals("[1066.19, 1066.85]", Requests.rows("SELECT DISTINCT CAPITAL + INTERES FROM TSOLICITUDCUOTAS"
				+ " WHERE CSOLICITUD = " + solicitude + " ORDER BY 1").toString());
		// Quota 1's interest is 12000 × 1 % = 120.00 and its capital 1066.19 − 120.00 = 946.19;
		// the last quota, 1056.29 + 10.56, is the 1066.85 above.
		assertEquals("[1 2024-07-28 946.19 120.00 0.00, 12 2025-06-28 1056.29 10.56 0.00]", Requests.rows(QUOTAS
				+ solicitude + " AND SUBCUENTA IN (1, 12) ORDER BY SUBCUENTA").toString());
		// Interest is 11 × 1066.19 + 1066.85 − 12000 = 794.94.
		assertEquals("[CAPPRO 12000.00, INTPRO 794.94]", Requests.rows("SELECT CATEGORIA || ' ' ||"
				+ " SUM(VALORCATEGORIA) FROM TSOLICITUDCUOTASCATEGORIAS WHERE CSOLICITUD = " + solicitude
				+ " GROUP BY CATEGORIA ORDER BY CATEGORIA").toString());
		// The liquidation's 1.50 % of 12000 is 180.00.
		assertEquals("[12 2025-06-28 001 12000.00 1.50 180.00]", Requests.rows("SELECT NUMEROCUOTAS || ' ' || TO_CHAR(FVENCIMIENTO, 'YYYY-MM-DD')"
				+ " || ' ' || CESTATUSSOLICITUD || ' ' || MONTOPRESTAMO || ' ' || PORCENTAJEAPLICADO || ' ' || VALORAPLICADO"
				+ " FROM TSOLICITUDCOLOCACIONES C JOIN TSOLICITUD S ON S.CSOLICITUD = C.CSOLICITUD JOIN TSOLICITUDLIQUIDACION L"
				+ " ON L.CSOLICITUD = C.CSOLICITUD AND L.SLIQUIDACION = 1 WHERE C.CSOLICITUD = " + solicitude).toString());
	}

	@Test
	public void spreadsQuarterlyQuotasOfConstantCapitalAfterTheGraceWithTheCharges() throws Exception
	{
		Solicitudes.person(92002);
		// A 90-day frequency for the quarterly quotas of this test.
		Requests.sql("INSERT INTO TFRECUENCIASID (CFRECUENCIA, NUMERODIAS) VALUES (92, 90)");
		Object solicitude = Solicitudes.enter(92002, "10000", 7, 92, "1", "AMG", "", null).findFieldByName("CSOLICITUD")
				.getValue();
		// the commission (1.50 %) of the solicitude's liquidation is to be collected in the quotas, spread over them
		Requests.sql("UPDATE TSOLICITUDLIQUIDACION SET CUOTA = '1', DISTRIBUYECUOTA = '1' WHERE CSOLICITUD = " + solicitude);
		// Entered again with MANSOLICILIQUI, so the table is rebuilt with the liquidation just
		// changed.
		assertEquals("0", Solicitudes.enter(92002, "10000", 7, 92, "1", "AMG", "", solicitude).getResponse().getCode());
		// a grace quota of interest only, then 10000 / 6 of capital, the last quota taking what the rounding leaves;
		// the commission (150.00) spread over the 7 quotas the same way
		assertEquals("[1 2024-09-28 0.00 300.00 21.43, 2 2024-12-28 1666.67 300.00 21.43, 7 2026-03-28 1666.65 50.00 21.42]",
				Requests.rows(QUOTAS + solicitude + " AND SUBCUENTA IN (1, 2, 7) ORDER BY SUBCUENTA").toString());
		// 10000 / 6 rounds to 1666.67, so quotas 2 to 6 take 8333.35 and quota 7 the 1666.65 left;
		// the 150.00 splits as six 21.43 and a last 21.42.
		assertEquals("[150.00]", Requests.rows("SELECT VALORAPLICADO FROM TSOLICITUDLIQUIDACION WHERE CSOLICITUD = "
				+ solicitude).toString());
	}

	@Test
	public void collectsMonthlyInterestOnQuarterlyCapital() throws Exception
	{
		Solicitudes.person(92005);
		Requests.sql("INSERT INTO TFRECUENCIASID (CFRECUENCIA, NUMERODIAS) VALUES (93, 90)");
		// Capital every 90 days, interest monthly (frequency 4).
		Object solicitude = Solicitudes.enter(92005, "12000", 12, 93, 4, "", "", "", null).findFieldByName("CSOLICITUD")
				.getValue();
		// 12 monthly quotas (360 days), each third one paying capital: the fixed quota of a quarter at 3 % (3228.32)
		// less the quarter's interest
		assertEquals("[1 2024-07-28 0.00 120.00 0.00, 3 2024-09-28 2868.32 120.00 0.00, 4 2024-10-28 0.00 91.32 0.00,"
				+ " 12 2025-06-28 3134.31 31.34 0.00]", Requests.rows(QUOTAS + solicitude + " AND SUBCUENTA IN (1, 3, 4, 12)"
				+ " ORDER BY SUBCUENTA").toString());
		// Quota 4's interest is 1 % of the 9131.68 left after quota 3.
		assertEquals("[360]", Requests.rows("SELECT PLAZO FROM TSOLICITUDCOLOCACIONES WHERE CSOLICITUD = " + solicitude)
				.toString());
	}

	@Test
	public void refusesAnAmountOutsideTheProductsLimits() throws Exception
	{
		Solicitudes.person(92003);
		Detail answer = Solicitudes.enter(92003, "100", 12, 4, "", "", "", null);
		assertEquals("TAR001", answer.getResponse().getCode());
		// A refused solicitude leaves no row for its person.
		assertEquals("[0]", Requests.rows("SELECT COUNT(*) FROM TSOLICITUD WHERE CPERSONA_CLIENTE = 92003").toString());
	}

	@Test
	public void refusesAFirstPaymentTooFarFromTheOpening() throws Exception
	{
		Solicitudes.person(92004);
		assertEquals("SOL024", Solicitudes.enter(92004, "12000", 12, 4, "", "", "2024-10-01", null).getResponse().getCode());
	}

}
