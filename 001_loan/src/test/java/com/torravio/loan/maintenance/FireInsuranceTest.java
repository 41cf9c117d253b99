/*
 * Builds solicitude 92503 with a liquidation item and one vehicle, runs transaction 3018, and
 * checks the fire insurance put in each quota and the total applied to the liquidation.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class FireInsuranceTest
{

	@Test
	public void insuresEachQuotaOnTheVehiclesAppraisal() throws Exception
	{
		// Reuses the FHASTA literal and the solicitude builder of
		// PercentageOfPaymentHealthInsuranceTest, so both tests share the same row layout.
		String f = PercentageOfPaymentHealthInsuranceTest.FHASTA;
		PercentageOfPaymentHealthInsuranceTest.solicitude(92503, "03", "03", 8, "0.10");
		// Liquidation item 8 at 0.10 for transaction 6001, and one vehicle appraised at 20000.
		Requests.sql("INSERT INTO TSOLICITUDLIQUIDACION (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, SLIQUIDACION, FHASTA, CSUBSISTEMA,"
				+ " CTRANSACCION, VERSIONTRANSACCION, RUBRO, PORCENTAJEAPLICADO) VALUES (92503, 1, 2, 8, " + f + ", '06', '6001', '01',"
				+ " 8, 0.10)", "INSERT INTO TSOLICITUDVEHICULOS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, SSOLICITUDVEHICULO, FHASTA,"
				+ " AVALUO) VALUES (92503, 1, 2, 1, " + f + ", 20000)");
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3018' version='01' company='2'"
				+ " user='U1' messageid='FI-1'><field name='CSOLICITUD'>92503</field></detail>").getResponse().getCode());
		// 0.10 % of the vehicle's appraisal (20000) in each quota, the fire insurance among its insurances
		assertEquals("[1 20.00 20.00, 2 20.00 20.00, 3 20.00 20.00]", Requests.rows("SELECT Q.SUBCUENTA || ' ' || Q.SEGURO || ' '"
				+ " || C.VALORCATEGORIA FROM TSOLICITUDCUOTAS Q JOIN TSOLICITUDCUOTASCATEGORIAS C ON C.CSOLICITUD = Q.CSOLICITUD"
				+ " AND C.SUBCUENTA = Q.SUBCUENTA AND C.CATEGORIA = 'SEGINC' WHERE Q.CSOLICITUD = 92503 ORDER BY Q.SUBCUENTA")
				.toString());
		// The applied value, 60.00, is the three quotas of 20.00 added together.
		assertEquals("[60.00]", Requests.rows("SELECT VALORAPLICADO FROM TSOLICITUDLIQUIDACION WHERE CSOLICITUD = 92503").toString());
	}

}
