/*
 * Checks the daily interest accrual that the loan end of day writes for a quota whose capital
 * starts on the run date, by reading the TSALDOS and TSALDOSFECHAVALOR rows it produces.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ProvisionCommandTest
{

	/**
	 * A quota whose capital starts on the day accrues, from then to its maturity, its interest of the installment table
	 * spread over its days (30.00 over 30 days): its interest balance and value date balance are written.
	 */
	@Test
	public void aQuotaStartingOnTheDayAccruesItsInterestOverItsDays() throws Exception
	{
		// The UPDATE moves the capital balance to subaccount 2, starting 2024-06-28 with
		// PROVISIONA '1'. The quota row supplies its 30 of interest, and TCUENTACATEGORIATASAS
		// supplies a rate of 12 from CAPPRO to INTPRO.
		Requests.sql(LoanEndOfDay.account("EPV1", "003"), LoanEndOfDay.loan("EPV1"),
				"UPDATE TCUENTACOLOCACIONES SET CBASECALCULO = '365/365', CFRECUENCIA_INTERES = 4 WHERE CCUENTA = 'EPV1'",
				LoanEndOfDay.balance("EPV1", "CAPPRO", "003", "1", "2024-07-28", "1000", "0"),
				"UPDATE TSALDOS SET SUBCUENTA = 2, FINICIO = DATE '2024-06-28', PROVISIONA = '1' WHERE CCUENTA = 'EPV1'",
				"INSERT INTO TCUENTACUOTAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, FHASTA, CPERSONA_COMPANIA, INTERES)"
						+ " VALUES ('EPV1', 2, 0, '299912', " + LoanEndOfDay.FHASTA + ", 2, 30)",
				"INSERT INTO TCUENTACATEGORIATASAS (CCUENTA, CATEGORIA_CAPITAL, CGRUPOBALANCE_CAPITAL, CATEGORIA, CGRUPOBALANCE,"
						+ " FHASTA, CPERSONA_COMPANIA, CTASAREFERENCIAL, CMONEDA, TASA) VALUES ('EPV1', 'CAPPRO', '1', 'INTPRO', '1', "
						+ LoanEndOfDay.FHASTA + ", 2, 'REF', 'USD', 12)");
		try
		{
			LoanEndOfDay.run();
		}
		finally
		{
			// The finally block drops the batch marks the run leaves on EPV1, even when the run
			// throws, so later runs of the same date start without them.
			Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'EPV1'");
		}
		// Nothing has accrued yet on the starting day (0.00), but the daily provision is 30 / 30 =
		// 1.000000. The INTPRO row takes the capital's subaccount 2, status 003 and maturity.
		assertEquals("[INTPRO 2 003 0.00 1.000000 2024-07-28 00:00:00]", Requests.rows("SELECT CATEGORIA || ' ' || SUBCUENTA || ' '"
				+ " || CESTATUSCUENTA || ' ' || SALDOMONEDACUENTA || ' ' || PROVISIONDIA || ' ' || FVENCIMIENTO FROM TSALDOS"
				+ " WHERE CCUENTA = 'EPV1' AND CATEGORIA = 'INTPRO' AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
		// The value-date row starts on the capital's FINICIO and records the 12 rate that was
		// applied; PROVISIONDIA is compared at two decimals here.
		assertEquals("[INTPRO 2024-06-28 00:00:00 1.00 12.000000000000]", Requests.rows("SELECT CATEGORIA || ' ' || FVALORDESDE || ' ' ||"
				+ " PROVISIONDIA || ' ' || TASAAPLICADA FROM TSALDOSFECHAVALOR WHERE CCUENTA = 'EPV1'").toString());
	}

}
