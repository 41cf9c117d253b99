/*
 * Tests transaction 06/3024, which charges health insurance on the quotas of a solicitude.
 * solicitude seeds the product liquidation and tariff, a client with a birth date and three
 * quotas. The protection-insurance test reuses it, and other tests reuse FHASTA, so both are
 * package-private. The test checks each quota's SEGURO, its SEGENF category value and the total in
 * liquidation sequence 3.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

public class PercentageOfPaymentHealthInsuranceTest
{

	/**
	 * Validity stamp of current rows, shared with other tests in this package.
	 */
	static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * A solicitude of product pGroup-pProduct whose liquidation item pItem has the tariff pPercentage, for a client born
	 * on 1955-01-01 (who reaches the insurance's age, 70, on 2025-01-01), with three quotas of 1000 capital and 50
	 * interest on 3000, 2000 and 1000, the last one after that age.
	 */
	static void solicitude(int pSolicitude, String pGroup, String pProduct, int pItem, String pPercentage) throws Exception
	{
		// Ends after CSOLICITUD and SECUENCIA. Each use appends SUBCUENTA, company, due date,
		// CAPITAL, CAPITALREDUCIDO, INTERES and a SEGURO of 0 for the transaction to fill.
		String quota = "INSERT INTO TSOLICITUDCUOTAS (CSOLICITUD, SECUENCIA, SUBCUENTA, CPERSONA_COMPANIA, FVENCIMIENTO, CAPITAL,"
				+ " CAPITALREDUCIDO, INTERES, SEGURO) VALUES (" + pSolicitude + ", 1, ";
		// pSolicitude is also the person's code, so each caller needs a number no other test
		// inserts. The product pair must be unique too, since the tariff and liquidation rows are
		// keyed by it.
		Requests.sql("INSERT INTO TPRODUCTOLIQUIDACION (CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, SLIQUIDACION,"
				+ " FHASTA, CTRANSACCION, VERSIONTRANSACCION, RUBRO, CUOTA) VALUES (2, '06', '" + pGroup + "', '" + pProduct + "', 1, " + FHASTA
				+ ", '6001', '01', " + pItem + ", '1')", "INSERT INTO TPRODUCTOTARIFARIO (CPERSONA_COMPANIA, CSUBSISTEMA,"
				+ " CGRUPOPRODUCTO, CPRODUCTO, CSUBSISTEMA_CUENTA, CTRANSACCION, VERSIONTRANSACCION, RUBRO, FHASTA, PORCENTAJE)"
				+ " VALUES (2, '06', '" + pGroup + "', '" + pProduct + "', '06', '6001', '01', " + pItem + ", " + FHASTA + ", " + pPercentage + ")",
				"INSERT INTO TPERSONA (CPERSONA, FHASTA, CTIPOPERSONA, NOMBRELEGAL) VALUES (" + pSolicitude + ", " + FHASTA
						+ ", 'NAT', 'ASEGURADO')", "INSERT INTO TNATURALINFORMACIONBASICA (CPERSONA, FHASTA, FNACIMIENTO) VALUES ("
						+ pSolicitude + ", " + FHASTA + ", DATE '1955-01-01')", "INSERT INTO TSOLICITUD (CSOLICITUD, SECUENCIA, FHASTA,"
						+ " CPERSONA_COMPANIA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, CPERSONA_CLIENTE) VALUES (" + pSolicitude + ", 1, "
						+ FHASTA + ", 2, '" + pGroup + "', '" + pProduct + "', 'USD', " + pSolicitude + ")",
				quota + "1, 2, DATE '2024-07-28', 1000, 3000, 50, 0)", quota + "2, 2, DATE '2024-12-28', 1000, 2000, 50, 0)",
				quota + "3, 2, DATE '2025-01-28', 1000, 1000, 50, 0)");
	}

	@Test
	public void insuresTheQuotasOnTheFirstCapitalUpToTheClientsAge() throws Exception
	{
		// Item 6 at 0.05 %.
		solicitude(92501, "01", "PH", 6, "0.05");
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3024' version='01' company='2'"
				+ " user='U1' messageid='PH-1'><field name='CSOLICITUD'>92501</field></detail>").getResponse().getCode());
		// 0.05 % of the first quota's capital (3000) in each quota due before the client is 70
		assertEquals("[1 1.50 1.50, 2 1.50 1.50, 3 0.00 null]", Requests.rows("SELECT Q.SUBCUENTA || ' ' || Q.SEGURO || ' ' ||"
				+ " NVL(TO_CHAR(C.VALORCATEGORIA), 'null') FROM TSOLICITUDCUOTAS Q LEFT JOIN TSOLICITUDCUOTASCATEGORIAS C ON"
				+ " C.CSOLICITUD = Q.CSOLICITUD AND C.SUBCUENTA = Q.SUBCUENTA AND C.CATEGORIA = 'SEGENF' WHERE Q.CSOLICITUD = 92501"
				+ " ORDER BY Q.SUBCUENTA").toString());
		// 0.05 % of 3000 is 1.50 for each of quotas 1 and 2, giving 3.00. Quota 3 is due on
		// 2025-01-28, after the client turns 70 on 2025-01-01, so it gets 0.00 and no SEGENF row.
		assertEquals("[3.00]", Requests.rows("SELECT VALORAPLICADO FROM TSOLICITUDLIQUIDACION WHERE CSOLICITUD = 92501"
				+ " AND SLIQUIDACION = 3").toString());
	}

}
