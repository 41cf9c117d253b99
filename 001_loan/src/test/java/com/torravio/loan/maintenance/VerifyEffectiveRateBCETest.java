/*
 * Tests back-office approval, transaction 06/2100. Solicitudes.person and Solicitudes.enter seed a
 * client and enter a solicitude for it, and verify sends that solicitude's CSOLICITUD for
 * approval. A client with no balance sheet is refused. A client with 150000 of net sales gets an
 * approved solicitude, and a second solicitude with its effective rate forced to 16 is sent back
 * with both rates in the answer.
 */
package com.torravio.loan.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.loan.solicitude.Solicitudes;
import com.torravio.processor.Requests;

import org.junit.Test;

public class VerifyEffectiveRateBCETest
{

	/**
	 * The back office approval (06/2100) of solicitudes of product group 01 (microcredit): a debtor without net sales of
	 * 100000 is refused; one with them gets credit segment 1 (rule 28), and a solicitude whose effective annual rate is
	 * above the segment's highest (15.00) goes back to status 003 with both rates in the answer.
	 */
	@Test
	public void checksTheNetSalesAndTheSegmentsHighestRate() throws Exception
	{
		Solicitudes.person(990801);
		// The client has no TJURIDICOBALANCEGENERAL row, so approval is refused with COL110.
		assertEquals("COL110", verify(Solicitudes.enter(990801, "12000", 12, 4, "", "", "", null)).getResponse().getCode());
		Solicitudes.person(990802);
		// 150000 of net sales is above the 100000 threshold.
		Requests.sql("INSERT INTO TJURIDICOBALANCEGENERAL (CPERSONA, CMONEDA, FHASTA, FBALANCEGENERAL, VENTASNETAS) VALUES"
				+ " (990802, 'USD', " + LoanEndOfDay.FHASTA + ", DATE '2023-12-31', 150000)");
		Detail accepted = verify(Solicitudes.enter(990802, "12000", 12, 4, "", "", "", null));
		Object solicitude = accepted.findFieldByName("CSOLICITUD").getValue();
		assertEquals("0", accepted.getResponse().getCode());
		// Approval leaves the solicitude in status 001 with segment 1 and operation code N.
		assertEquals("[001 1 N]", Requests.rows("SELECT S.CESTATUSSOLICITUD || ' ' || O.CSEGMENTOCREDITO || ' ' ||"
				+ " O.CCODIGOOPERACION FROM TSOLICITUD S, TSOLICITUDCREDITOOPERACIONES O WHERE S.CSOLICITUD = " + solicitude
				+ " AND O.CSOLICITUD = S.CSOLICITUD AND S.FHASTA = " + LoanEndOfDay.FHASTA).toString());
		Detail entered = Solicitudes.enter(990802, "12000", 12, 4, "", "", "", null);
		Object other = entered.findFieldByName("CSOLICITUD").getValue();
		// 16 is above the segment's highest rate of 15. The operation state is set to 'O' in the
		// same step, before the approval is sent.
		Requests.sql("UPDATE TSOLICITUDTASAEFECTIVA SET TASAEFECTIVAANUAL = 16 WHERE CSOLICITUD = " + other,
				"UPDATE TSOLICITUDCOLOCACIONES SET CESTADOOPERACION = 'O' WHERE CSOLICITUD = " + other);
		Detail refused = verify(entered);
		// The answer fills both rates, formatted with two decimals.
		assertEquals("15.00 16.00", refused.findFieldByName("TASAMAXIMA").getValue() + " "
				+ refused.findFieldByName("TASAEFECTIVAANUAL").getValue());
		assertEquals("[003]", Requests.rows("SELECT CESTATUSSOLICITUD FROM TSOLICITUD WHERE CSOLICITUD = " + other
				+ " AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
	}

	/**
	 * Sends the solicitude's number with TASAMAXIMA and TASAEFECTIVAANUAL empty, so the
	 * transaction can return the rates in them.
	 */
	private static Detail verify(Detail pSolicitude) throws Exception
	{
		return Requests.run("<detail type='MAN' subsystem='06' transaction='2100' version='01' company='2' user='U1'"
				+ " branch='1' office='1' accountingdate='2024-06-28'><field name='CSOLICITUD'>"
				+ pSolicitude.findFieldByName("CSOLICITUD").getValue() + "</field><field name='TASAMAXIMA'/>"
				+ "<field name='TASAEFECTIVAANUAL'/></detail>");
	}

}
