/*
 * Checks the balance-by-category query. It receives a list of categories for an account and
 * answers only those the account has a balance in, together with that balance. When the account
 * does not exist, it answers an error code instead. Setup builds the account and its balance rows
 * with LoanEndOfDay's constant and helper.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class GetBalancesByCategoryTest
{

	private static Detail run(String pAccount) throws Exception
	{
		// Record template whose {0} is swapped by String.replace, giving one CAPPRO and one INTPRO
		// input record for balance group '1' and subaccount 1.
		String record = "<record><field name='CATEGORIA'>{0}</field><field name='CGRUPOBALANCE'>1</field>"
				+ "<field name='SUBCUENTA'>1</field></record>";
		return Requests.run("<detail type='CON' subsystem='06' transaction='2014' version='01' company='2' language='ES'"
				+ " accountingdate='2024-06-28'><field name='NROCTA'>" + pAccount + "</field><table name='TTRANSACCIONRUBROSDEFINICION'>"
				+ record.replace("{0}", "CAPPRO") + record.replace("{0}", "INTPRO") + "</table>"
				+ "<table name='TCONSULTAREPORTEPARAMETROS'/></detail>");
	}

	@Test
	public void keepsTheCategoriesThatTheAccountOwesWithTheirBalance() throws Exception
	{
		// The two balance rows differ only in category and in the sixth argument, '100' against
		// '0'; only the first is expected back, as 100.00 in PARAMETRO1.
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA) VALUES ('GBC1', 2, " + LoanEndOfDay.FHASTA + ", '06', '01', '01', 'USD', 1, 1)",
				LoanEndOfDay.balance("GBC1", "CAPPRO", "003", "1", "2024-07-30", "100", "0"),
				LoanEndOfDay.balance("GBC1", "INTPRO", "003", "1", "2024-07-30", "0", "0"));
		Detail answer = run("GBC1");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals(1, answer.findTableByName("TTRANSACCIONRUBROSDEFINICION").getRecords().size());
		assertEquals("CAPPRO", answer.findTableByName("TTRANSACCIONRUBROSDEFINICION").getRecords().iterator().next()
				.findFieldByName("CATEGORIA").getStringValue());
		assertEquals("100.00", answer.findTableByName("TCONSULTAREPORTEPARAMETROS").getRecords().iterator().next()
				.findFieldByName("PARAMETRO1").getStringValue());
	}

	@Test
	public void anAccountThatDoesNotExistAnswersItsError() throws Exception
	{
		// GBC9 is never inserted, so the query fails with FIN001 instead of answering records.
		assertEquals("FIN001", run("GBC9").getResponse().getCode());
	}

}
