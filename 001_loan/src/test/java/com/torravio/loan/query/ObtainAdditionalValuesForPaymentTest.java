/*
 * Query of transaction 2031: it adds to each overdue quota of E-CUOTAS the collection-manager
 * charge not yet paid. The test sets up the loan, a manager, an unclosed portfolio row linking the
 * two, the quota itself and a balance of what was already paid. It then reads CXC and TOTAL back
 * from the returned record.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ObtainAdditionalValuesForPaymentTest
{

	@Test
	public void addsTheExternalManagersChargeLessWhatWasPaidToAnOverdueQuota() throws Exception
	{
		// Quota 1 (100 + 10) is overdue: 5% is 5.50, of which 1 is already paid (CXCGC).
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA) VALUES ('OAV1', 2, " + LoanEndOfDay.FHASTA + ", '06', '01', '01', 'USD', 1, 1)",
				"INSERT INTO TGESTORESCOBRANZA (CGESTORCOBRANZAS, FHASTA, TIPOGESTION) VALUES ('OAVG', " + LoanEndOfDay.FHASTA
						+ ", 'E')", "INSERT INTO TCARTERAGESTIONCOBRANZA (CCUENTA, CPERSONA_COMPANIA, FCORTE, CGESTORCOBRANZAS,"
						+ " CERRADO) VALUES ('OAV1', 2, DATE '2024-06-01', 'OAVG', '0')", "INSERT INTO TCUENTACUOTAS (CCUENTA,"
						+ " FHASTA, CPERSONA_COMPANIA, SUBCUENTA, SSUBCUENTA, FPARTICION, FVENCIMIENTO, CAPITAL, INTERES, SEGURO)"
						+ " VALUES ('OAV1', " + LoanEndOfDay.FHASTA + ", 2, 1, 0, '299912', DATE '2024-05-28', 100, 10, 0)",
				LoanEndOfDay.balance("OAV1", "CXCGC", "004", "1", "2024-05-28", "1", "0"));
		// The accounting date 2024-06-28 is after the due date 2024-05-28, which makes quota 1
		// overdue. CXC is sent as 0 and TOTAL as 110.
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2031' version='01' company='2'"
				+ " language='ES' accountingdate='2024-06-28'><field name='CCUENTA'>OAV1</field><table name='E-CUOTAS'><record>"
				+ "<field name='CUOTA'>1</field><field name='FVENCIMIENTO'>2024-05-28</field><field name='CXC'>0</field>"
				+ "<field name='TOTAL'>110</field></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		Record quota = answer.findTableByName("E-CUOTAS").getRecords().iterator().next();
		// CXC is replaced by 5.50 - 1 = 4.50, and TOTAL grows to 110 + 4.50 = 114.50.
		assertEquals("4.50 114.50", quota.findFieldByName("CXC").getStringValue() + " "
				+ quota.findFieldByName("TOTAL").getStringValue());
	}

}
