package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.solicitude.Solicitudes;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainDisencumbranceInsuranceFlatTest
{

	/**
	 * 06/3023 on the loan pAccount of pPerson, whose liquidation has the credit life insurance (6001, item 2, defined
	 * here if no other test has defined it) at 0.60 % a year.
	 */
	private static void insure(String pAccount, int pPerson, String... pStatements) throws Exception
	{
		String f = PercentageOfPaymentHealthInsuranceTest.FHASTA;
		Requests.sql("INSERT INTO TNATURALINFORMACIONBASICA (CPERSONA, FHASTA, FNACIMIENTO) VALUES (" + pPerson + ", " + f
				+ ", DATE '1980-01-01')", "INSERT INTO TCUENTALIQUIDACION (CCUENTA, CPERSONA_COMPANIA, FHASTA, SLIQUIDACION,"
				+ " CSUBSISTEMA, CTRANSACCION, VERSIONTRANSACCION, RUBRO, TASATAAPLICADA) VALUES ('" + pAccount + "', 2, " + f
				+ ", 2, '06', '6001', '01', 2, 0.60)", "INSERT INTO TTRANSACCIONRUBROSDEFINICION (CSUBSISTEMA, CTRANSACCION,"
				+ " VERSIONTRANSACCION, RUBRO, CPERSONA_COMPANIA, CATEGORIA, CGRUPOBALANCE, DEBITOCREDITO, OCULTAESTADODECUENTA)"
				+ " SELECT '06', '6001', '01', 2, 2, 'SEGDES', '1', 'D', '0' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM"
				+ " TTRANSACCIONRUBROSDEFINICION WHERE CTRANSACCION = '6001' AND RUBRO = 2)");
		Requests.sql(pStatements);
		try
		{
			assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3023' version='01' company='2'"
					+ " user='U1' accountingdate='2024-06-28' messageid='DI-" + pPerson + "'><field name='CCUENTA'>" + pAccount
					+ "</field></detail>").getResponse().getCode());
		}
		finally
		{
			// item 2 of the liquidation is LoanLiquidationCloning's to create
			Requests.sql("DELETE FROM TTRANSACCIONRUBROSDEFINICION WHERE CTRANSACCION = '6001' AND RUBRO = 2 AND CATEGORIA = 'SEGDES'");
		}
	}

	/**
	 * A loan of 12000 (more than the 5000 that rule 26 charges flat): each quota collects the insurance on the capital
	 * it starts with, for its days.
	 */
	@Test
	public void insuresEachQuotaOnItsCapitalForItsDays() throws Exception
	{
		String account = Solicitudes.loan(92601);
		insure(account, 92601);
		assertEquals("[1 6.00, 2 5.53, 8 2.76, 12 0.53]", Requests.rows("SELECT SUBCUENTA || ' ' || SEGURO FROM TCUENTACUOTAS"
				+ " WHERE CCUENTA = '" + account + "' AND SUBCUENTA IN (1, 2, 8, 12) ORDER BY SUBCUENTA").toString());
		assertEquals("[39.76]", Requests.rows("SELECT VALORAPLICADO FROM TCUENTALIQUIDACION WHERE CCUENTA = '" + account
				+ "' AND SLIQUIDACION = 2").toString());
	}

	/**
	 * A loan of 3000, charged flat: the insurance leaves its quotas (their SEGDES, 1.50 of the 2.00 of insurance that
	 * each collects) and the liquidation debits it once.
	 */
	@Test
	public void takesTheInsuranceOutOfTheQuotasOfALoanChargedFlat() throws Exception
	{
		Solicitudes.person(92602);
		String account = Solicitudes.approve(Solicitudes.enter(92602, "3000", 6, 4, "", "", "", null).findFieldByName(
				"CSOLICITUD").getValue()).findFieldByName("CCUENTA").getStringValue();
		insure(account, 92602, "INSERT INTO TCUENTACUOTASCATEGORIAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, CATEGORIA,"
				+ " CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, VALORCATEGORIA, VALORDEUDORCATEGORIA, FDESDE) SELECT CCUENTA,"
				+ " SUBCUENTA, SSUBCUENTA, FPARTICION, 'SEGDES', '1', FHASTA, CPERSONA_COMPANIA, 1.50, 1.50, FDESDE FROM"
				+ " TCUENTACUOTASCATEGORIAS WHERE CCUENTA = '" + account + "' AND CATEGORIA = 'INTPRO'",
				"UPDATE TCUENTACUOTAS SET SEGURO = 2.00 WHERE CCUENTA = '" + account + "'");
		assertEquals("[0.50]", Requests.rows("SELECT DISTINCT SEGURO FROM TCUENTACUOTAS WHERE CCUENTA = '" + account + "'")
				.toString());
		assertEquals("[0]", Requests.rows("SELECT COUNT(*) FROM TCUENTACUOTASCATEGORIAS WHERE CCUENTA = '" + account
				+ "' AND CATEGORIA = 'SEGDES'").toString());
		assertEquals("[1 0]", Requests.rows("SELECT DEBITO || ' ' || CUOTA FROM TCUENTALIQUIDACION WHERE CCUENTA = '"
				+ account + "' AND SLIQUIDACION = 2").toString());
	}

}
