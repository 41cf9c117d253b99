/*
 * Runs the end of day over subsystem 09 accounts with an HIP guarantee and checks which get a 6063
 * notice in TNOTIFICACIONES. The notice goes to the account's officer user, and its text names the
 * person behind that user. An account with no officer user gets no notice.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.Arrays;

import org.junit.Test;

public class ApraisserNoDataNotificationTest
{

	@Test
	public void noticesTheOfficerOfAMortgageWithoutAppraisal() throws Exception
	{
		// officer() gives user ANXOFI for person 60904, legally named OFICIAL DE ANX1, the name
		// the notice carries.
		Requests.sql(LoanEndOfDay.officer("ANX1", "ANXOFI", 60904));
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CESTATUSCUENTA, CUSUARIO_OFICIALCUENTA) "
				+ "VALUES ('ANX1', 2, " + LoanEndOfDay.FHASTA + ", '09', '004', 'ANXOFI')", "INSERT INTO TCUENTAGARANTIAS (CCUENTA, "
				+ "CPERSONA_COMPANIA, FHASTA, NUMERORENOVACION, CTIPOGARANTIA) VALUES ('ANX1', 2, " + LoanEndOfDay.FHASTA + ", 0, 'HIP')");
		LoanEndOfDay.run();
		assertEquals(Arrays.asList("ANXOFI 6063 NOTIFICACION GARANTIA: CUENTA ANX1, OFICIAL OFICIAL DE ANX1"), Requests.rows(
				"SELECT CUSUARIO || ' ' || CTRANSACCION || ' ' || MENSAJE FROM TNOTIFICACIONES WHERE CCUENTA = 'ANX1'"));
	}

	@Test
	public void aMortgageWithoutAppraisalAndWithoutOfficerIsPassedOver() throws Exception
	{
		Requests.sql(LoanEndOfDay.officer("ANX2", "ANXOF2", 60905));
		// ANX2 has officer ANXOF2 and ANX3 has no CUSUARIO_OFICIALCUENTA; the SELECT gives both
		// the same HIP guarantee.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CESTATUSCUENTA, CUSUARIO_OFICIALCUENTA) "
				+ "VALUES ('ANX2', 2, " + LoanEndOfDay.FHASTA + ", '09', '004', 'ANXOF2')", "INSERT INTO TCUENTA (CCUENTA, "
				+ "CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CESTATUSCUENTA) VALUES ('ANX3', 2, " + LoanEndOfDay.FHASTA + ", '09', '004')",
				"INSERT INTO TCUENTAGARANTIAS (CCUENTA, CPERSONA_COMPANIA, FHASTA, NUMERORENOVACION, CTIPOGARANTIA) SELECT CCUENTA, 2, "
						+ LoanEndOfDay.FHASTA + ", 0, 'HIP' FROM TCUENTA WHERE CCUENTA IN ('ANX2', 'ANX3')");
		LoanEndOfDay.run();
		// Only ANX2 appears; ANX3, with no officer, is passed over without failing the run.
		assertEquals(Arrays.asList("ANX2 NOTIFICACION GARANTIA: CUENTA ANX2, OFICIAL OFICIAL DE ANX2"), Requests.rows(
				"SELECT CCUENTA || ' ' || MENSAJE FROM TNOTIFICACIONES WHERE CCUENTA IN ('ANX2', 'ANX3')"));
	}

}
