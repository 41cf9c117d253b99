/*
 * Checks that the end of day mails a visit notice to the officer of loan LPM1, disbursed
 * 2024-06-01 and due 2024-06-30. A local SMTP receiver stores the mails it gets in a temporary
 * folder, and the mail configuration points at its port. The test parses the single file as a MIME
 * message and checks its subject, recipient and body.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torravio.common.properties.PropertiesHandler;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;
import com.torravio.stubs.SmtpReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoanProductNotificationTest
{

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mailsTheOfficerOfALoanWhoseVisitIsDue() throws Exception
	{
		SmtpReceiver receiver = new SmtpReceiver(0, this.folder.getRoot()).start();
		// Set before the run so the notice is sent to this receiver.
		PropertiesHandler.getConfig("mail").setProperty("mail.smtp.port", String.valueOf(receiver.getPort()));
		try
		{
			// The recipient is found through user LPMOFI, person 60901 and that person's address
			// row.
			Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, "
					+ "NOMBRECUENTA, CUSUARIO_OFICIALCUENTA) VALUES ('LPM1', 2, " + LoanEndOfDay.FHASTA
					+ ", '06', '01', '01', 'MARIA LOPEZ', 'LPMOFI')", "INSERT INTO TCUENTACOLOCACIONES (CCUENTA, "
					+ "CPERSONA_COMPANIA, FHASTA, FDESEMBOLSO, FVENCIMIENTO) VALUES ('LPM1', 2, " + LoanEndOfDay.FHASTA
					+ ", DATE '2024-06-01', DATE '2024-06-30')", "INSERT INTO TUSUARIOS (CUSUARIO, FHASTA, CPERSONA) VALUES "
					+ "('LPMOFI', " + LoanEndOfDay.FHASTA + ", 60901)", "INSERT INTO TPERSONADIRECCIONES (CPERSONA, SDIRECCION, "
					+ "FHASTA, DIRECCION) VALUES (60901, 1, " + LoanEndOfDay.FHASTA + ", 'oficial@torravio.ec')");
			LoanEndOfDay.run();
		}
		finally
		{
			// Closed, with the rows removed, even when the run throws.
			receiver.close();
			Requests.sql("DELETE FROM TCUENTA WHERE CCUENTA = 'LPM1'", "DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'LPM1'");
		}
		File[] mails = this.folder.getRoot().listFiles();
		assertEquals(1, mails.length);
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(mails[0]));
		assertEquals("NOTIFICACION DE VISITA POR PRODUCTO", mail.getSubject());
		assertEquals("oficial@torravio.ec", mail.getAllRecipients()[0].toString());
		// The cast holds because the body is text, with the account name and number on one line.
		assertTrue(((String) mail.getContent()).contains("Nombre Cuenta: MARIA LOPEZ \t\tCuenta #: LPM1<br>"));
	}

}
