/*
 * Reverses a message with transaction 3045 and checks that the quota rows the message had replaced
 * come back while the row it created goes.
 */
package com.torravio.loan.writeoff;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ReverseAccountQuotasCategoryTest
{

	@Test
	public void theQuotasThatAMessageReplacedComeBack() throws Exception
	{
		// Message RAQ-M1 replaced quota 2 (capital 100) by one of 150, today; its reverse puts the first back.
		String quota = "INSERT INTO TCUENTACUOTAS (CCUENTA, FHASTA, CPERSONA_COMPANIA, SUBCUENTA, SSUBCUENTA, FPARTICION, "
				+ "FVENCIMIENTO, CAPITAL, NUMEROMENSAJE, NUMEROMENSAJE_CADUCIDAD) VALUES ('RAQ1', {0}, 2, 2, 0, '{1}', "
				+ "DATE '2024-07-15', {2})";
		// Inserts the account, the current quota 2 of 150 written by RAQ-M1, and the earlier quota
		// 2 of 100 from RAQ-M0. The earlier row's NUMEROMENSAJE_CADUCIDAD names RAQ-M1 as the
		// message that closed it. Its partition is the current year and month, formatted yyyyMM at
		// run time.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, "
				+ "CSUCURSAL, COFICINA, CESTATUSCUENTA) VALUES ('RAQ1', 2, " + LoanEndOfDay.FHASTA + ", '06', '01', '01', 'USD', "
				+ "1, 1, '004')", quota.replace("{0}", LoanEndOfDay.FHASTA).replace("{1}", "299912").replace("{2}",
				"150, 'RAQ-M1', NULL"), quota.replace("{0}", "TIMESTAMP '2024-06-28 10:00:00'").replace("{1}",
				new SimpleDateFormat("yyyyMM").format(new Date())).replace("{2}", "100, 'RAQ-M0', 'RAQ-M1'"));
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3045' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28' messageid='RAQ-M2' messageidreverse='RAQ-M1'>"
				+ "<field name='CCUENTA'>RAQ1</field></detail>").getResponse().getCode());
		// The query has no FHASTA filter, so the account must hold exactly one quota row: the 100
		// of RAQ-M0, with the 150 row gone altogether.
		assertEquals("[2 100.00 RAQ-M0]", Requests.rows("SELECT SUBCUENTA || ' ' || CAPITAL || ' ' || NUMEROMENSAJE FROM "
				+ "TCUENTACUOTAS WHERE CCUENTA = 'RAQ1'").toString());
	}

}
