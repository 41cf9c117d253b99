/*
 * Checks transaction 06/3011, which rebuilds a solicitude's quota table after one quota is fixed
 * by hand. Quota 1 gets a total of 3000 and a due date, and the answer's TSOLICITUDCUOTAS table
 * carries the recomputed quotas. quota reads one record of that table as its number, capital and
 * interest.
 */
package com.torravio.loan.acco.payment.maintenance;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.loan.solicitude.Solicitudes;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ManualInstallmentTest
{

	@Test
	public void recomputesTheSolicitudesTableAroundTheQuotasFixedByHand() throws Exception
	{
		Solicitudes.person(93011);
		// The CSOLICITUD value from the answer of Solicitudes.enter names the solicitude whose
		// table is rebuilt.
		Object solicitude = Solicitudes.enter(93011, "12000", 12, 4, "", "", "", null).findFieldByName("CSOLICITUD")
				.getValue();
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3011' version='01' company='2' user='U1'>"
				+ "<field name='CSOLICITUD'>" + solicitude + "</field><field name='SECUENCIA'>1</field>"
				+ "<table name='TSOLICITUDTABLACUOTAS'><record><field name='NUMEROCUOTA'>1</field>"
				+ "<field name='CUOTATOTAL'>3000</field><field name='FVENCIMIENTO'>2024-07-28</field></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// the first quota pays 3000 (120.00 of interest); the next keep the fixed quota (1066.19) on the capital left
		assertEquals("1 2880.00 120.00", quota(answer, 0));
		// The capital left after quota 1 is 12000 − 2880 = 9120. Its interest of 91.20 plus 974.99
		// of capital makes 1066.19.
		assertEquals("2 974.99 91.20", quota(answer, 1));
	}

	/**
	 * pRecord is the 0-based position in the answer's TSOLICITUDCUOTAS records. The result is
	 * formatted like the strings asserted above.
	 */
	private static String quota(Detail pAnswer, int pRecord)
	{
		com.torravio.dto.management.Record record = pAnswer.findTableByName("TSOLICITUDCUOTAS").getRecords().get(pRecord);
		return record.findFieldByName("SUBCUENTA").getValue() + " " + record.findFieldByName("CAPITAL").getValue() + " "
				+ record.findFieldByName("INTERES").getValue();
	}

}
