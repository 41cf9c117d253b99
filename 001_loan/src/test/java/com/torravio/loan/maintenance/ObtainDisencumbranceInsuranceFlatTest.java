package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.solicitude.Solicitudes;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainDisencumbranceInsuranceFlatTest
{

	/**
	 * A loan of 12000 (more than the 5000 that rule 26 charges flat) whose liquidation has the credit life insurance
	 * (6001, item 2, defined here if no other test has defined it) at 0.60 % a year: each quota collects it on the
	 * capital it starts with, for its days.
	 */
	@Test
	public void insuresEachQuotaOnItsCapitalForItsDays() throws Exception
	{
		String f = PercentageOfPaymentHealthInsuranceTest.FHASTA;
		String account = Solicitudes.loan(92601);
		// Born in 1980, so no age limit applies. Item 2 at 0.60. The definition is inserted only
		// if no row for item 2 exists.
		Requests.sql("INSERT INTO TNATURALINFORMACIONBASICA (CPERSONA, FHASTA, FNACIMIENTO) VALUES (92601, " + f
				+ ", DATE '1980-01-01')", "INSERT INTO TCUENTALIQUIDACION (CCUENTA, CPERSONA_COMPANIA, FHASTA, SLIQUIDACION,"
				+ " CSUBSISTEMA, CTRANSACCION, VERSIONTRANSACCION, RUBRO, TASATAAPLICADA) VALUES ('" + account + "', 2, " + f
				+ ", 2, '06', '6001', '01', 2, 0.60)", "INSERT INTO TTRANSACCIONRUBROSDEFINICION (CSUBSISTEMA, CTRANSACCION,"
				+ " VERSIONTRANSACCION, RUBRO, CPERSONA_COMPANIA, CATEGORIA, CGRUPOBALANCE, DEBITOCREDITO, OCULTAESTADODECUENTA)"
				+ " SELECT '06', '6001', '01', 2, 2, 'SEGDES', '1', 'D', '0' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM"
				+ " TTRANSACCIONRUBROSDEFINICION WHERE CTRANSACCION = '6001' AND RUBRO = 2)");
		// The delete runs even when the request fails. It removes only a SEGDES row, so an item 2
		// created by another test with another category survives.
		try
		{
			assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3023' version='01' company='2'"
					+ " user='U1' accountingdate='2024-06-28' messageid='DI-1'><field name='CCUENTA'>" + account
					+ "</field></detail>").getResponse().getCode());
		}
		finally
		{
			// item 2 of the liquidation is LoanLiquidationCloning's to create
			Requests.sql("DELETE FROM TTRANSACCIONRUBROSDEFINICION WHERE CTRANSACCION = '6001' AND RUBRO = 2 AND CATEGORIA = 'SEGDES'");
		}
		// 12000 × 0.60 % = 72 a year; the first quota's share is 6.00, and later quotas fall as
		// the capital they start with falls.
		assertEquals("[1 6.00, 2 5.53, 8 2.76, 12 0.53]", Requests.rows("SELECT SUBCUENTA || ' ' || SEGURO FROM TCUENTACUOTAS"
				+ " WHERE CCUENTA = '" + account + "' AND SUBCUENTA IN (1, 2, 8, 12) ORDER BY SUBCUENTA").toString());
		// The sum of the insurance over all 12 quotas.
		assertEquals("[39.76]", Requests.rows("SELECT VALORAPLICADO FROM TCUENTALIQUIDACION WHERE CCUENTA = '" + account
				+ "' AND SLIQUIDACION = 2").toString());
	}

}
