/*
 * Verifies that the query of transaction 2025 counts, for one solicitude, the protested checks on
 * its persons' accounts. The test inserts two solicitude persons, four checking accounts with
 * different owners and statuses, and six check rows. It then expects the count as the single field
 * PROTESTOS of the answer.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class NumberOfProtestTest
{

	/**
	 * Far-future FHASTA used for every inserted row.
	 */
	private static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * Account insert prefix; each use appends one VALUES tuple.
	 */
	private static final String ACCOUNT = "INSERT INTO TCUENTA (CCUENTA, FHASTA, CPERSONA_COMPANIA, CPERSONA_CLIENTE, CSUBSISTEMA, "
			+ "CESTATUSCUENTA) VALUES ";

	@Test
	public void countsProtestedChecksOfTheSolicitudePersonsOpenAccounts() throws Exception
	{
		// Two persons of solicitude 7351; the closed account (003) and another person's account do not count.
		Requests.sql("INSERT INTO TSOLICITUDPERSONAS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, CPERSONA, FHASTA) VALUES (7351, 1, 2, 7351, " + FHASTA + ")",
				"INSERT INTO TSOLICITUDPERSONAS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, CPERSONA, FHASTA) VALUES (7351, 2, 2, 7352, " + FHASTA + ")",
				ACCOUNT + "('QCT0401', " + FHASTA + ", 2, 7351, '04', '002')", ACCOUNT + "('QCT0402', " + FHASTA + ", 2, 7352, '04', '005')",
				ACCOUNT + "('QCT0403', " + FHASTA + ", 2, 7351, '04', '003')", ACCOUNT + "('QCT0404', " + FHASTA + ", 2, 7359, '04', '002')",
				"INSERT INTO TCUENTACHEQUES (CCUENTA, CESTATUSCHEQUE) VALUES ('QCT0401', 'PRO')",
				"INSERT INTO TCUENTACHEQUES (CCUENTA, CESTATUSCHEQUE) VALUES ('QCT0401', 'PRO')",
				"INSERT INTO TCUENTACHEQUES (CCUENTA, CESTATUSCHEQUE) VALUES ('QCT0401', 'PAG')",
				"INSERT INTO TCUENTACHEQUES (CCUENTA, CESTATUSCHEQUE) VALUES ('QCT0402', 'PRO')",
				"INSERT INTO TCUENTACHEQUES (CCUENTA, CESTATUSCHEQUE) VALUES ('QCT0403', 'PRO')",
				"INSERT INTO TCUENTACHEQUES (CCUENTA, CESTATUSCHEQUE) VALUES ('QCT0404', 'PRO')");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2025' version='01' company='2' "
				+ "language='ES'><table name='TSOLICITUDPERSONAS'><criterion name='CSOLICITUD'>7351</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// The 3 comes from the two 'PRO' checks of QCT0401 plus the one of QCT0402. The 'PAG'
		// check of QCT0401 and the 'PRO' checks of QCT0403 and QCT0404 are not counted.
		assertEquals("3", answer.findFieldByName("PROTESTOS").getStringValue());
	}

}
