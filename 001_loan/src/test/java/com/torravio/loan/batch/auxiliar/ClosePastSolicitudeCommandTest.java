/*
 * Checks that the end of day annuls solicitudes still in status 001 that were opened more than
 * thirty days before the run date, and closes their current rows.
 */
package com.torravio.loan.batch.auxiliar;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ClosePastSolicitudeCommandTest
{

	/**
	 * Inserts sequence 1 of a subsystem 06 solicitude, current at FHASTA, with the given status
	 * and opening date.
	 */
	private static String solicitude(int pNumber, String pStatus, String pOpening)
	{
		return "INSERT INTO TSOLICITUD (CSOLICITUD, SECUENCIA, FHASTA, CPERSONA_COMPANIA, CSUBSISTEMA, CESTATUSSOLICITUD,"
				+ " FAPERTURA) VALUES (" + pNumber + ", 1, " + LoanEndOfDay.FHASTA + ", 2, '06', '" + pStatus + "', DATE '"
				+ pOpening + "')";
	}

	@Test
	public void annulsTheEnteredSolicitudesOpenedMoreThanThirtyDaysAgo() throws Exception
	{
		// On 2024-06-28, 710401 is in status 001 and 58 days old, 710402 is in status 001 but only
		// 8 days old, and 710403 is old but in status 002.
		Requests.sql(solicitude(710401, "001", "2024-05-01"), solicitude(710402, "001", "2024-06-20"),
				solicitude(710403, "002", "2024-05-01"));
		LoanEndOfDay.run();
		// The CASE reports CLOSED when a row's FHASTA is no longer current, so only 710401 is
		// expected to end as 009 with its row closed.
		assertEquals("[710401 009 CLOSED, 710402 001 CURRENT, 710403 002 CURRENT]", Requests.rows("SELECT CSOLICITUD"
				+ " || ' ' || CESTATUSSOLICITUD || ' ' || CASE WHEN FHASTA = " + LoanEndOfDay.FHASTA + " THEN 'CURRENT'"
				+ " ELSE 'CLOSED' END FROM TSOLICITUD WHERE CSOLICITUD BETWEEN 710401 AND 710403 ORDER BY CSOLICITUD")
				.toString());
	}

}
