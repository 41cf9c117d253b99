/*
 * Drives several debt queries, plus one direct class call, over the same fixture loan. Each test
 * gives the loan its own account number, so data from one test cannot match another test's rows.
 * loan() writes the account, its loan terms, two quota rows and three balance rows by filling
 * QUOTA and BALANCE through q(). query() wraps a request in the shared header and account fields,
 * and records() flattens an answer table into one string that each test compares in a single
 * assertion.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.sql.Date;

import org.junit.Test;

/**
 * The queries of a loan's debt on one loan: quota 1 (capital 100, interest 10) overdue since 2024-05-15, quota 2
 * (capital 100) due on 2024-07-15; consulted on 2024-06-28.
 */
public class LoanDebtQueriesTest
{

	/**
	 * Template for one loan balance row: {0} account, {1} subaccount, {2} category, {3} balance
	 * type, {4} status, {5} and {6} start and due dates, and {7} the amount, written to both the
	 * account-currency and official-currency columns.
	 */
	private static final String BALANCE = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, "
			+ "CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, PARTICION, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, "
			+ "CTIPOSALDOCATEGORIA, PRINCIPAL, PROVISIONA, CESTATUSCUENTA, FINICIO, FVENCIMIENTO, FCONTABLEDESDE, FCONTABLEHASTA, "
			+ "SALDOMONEDACUENTA, SALDOMONEDAOFICIAL) VALUES ('{0}', {1}, 0, '{2}', '1', 1, 1, 'USD', 2, " + LoanEndOfDay.FHASTA
			+ ", '299912', '06', '01', '01', '{3}', '1', '0', '{4}', DATE '{5}', DATE '{6}', DATE '2024-06-28', DATE '2999-12-31', {7}, {7})";

	/**
	 * Template for one quota row with a fixed capital of 100: {0} account, {1} the quota number
	 * stored as SUBCUENTA, {3} due date, {4} interest and {5} CAPITALREDUCIDO.
	 */
	private static final String QUOTA = "INSERT INTO TCUENTACUOTAS (CCUENTA, FHASTA, CPERSONA_COMPANIA, SUBCUENTA, SSUBCUENTA, "
			+ "FPARTICION, FVENCIMIENTO, CAPITAL, INTERES, SEGURO, CAPITALREDUCIDO) VALUES ('{0}', " + LoanEndOfDay.FHASTA
			+ ", 2, {1}, 0, '299912', DATE '{3}', 100, {4}, 0, {5})";

	/**
	 * Replaces each {i} with the i-th value, in order, and leaves any placeholder without a value
	 * untouched. Because later passes run over text that already holds earlier values, a value
	 * containing a later placeholder such as {5} would itself be replaced.
	 */
	private static String q(String pTemplate, String... pValues)
	{
		String text = pTemplate;
		for (int i = 0; i < pValues.length; i++)
		{
			text = text.replace("{" + i + "}", pValues[i]);
		}
		return text;
	}

	/**
	 * Builds the fixture loan: status '004', client 9701, 200 lent on a 360/360 basis. Quota 1 is
	 * already due, with capital 100 and interest 10 (CAPPRO 100 and INTPRO 10, status '004').
	 * Quota 2 is still to fall due, with capital 100 and no interest (CAPPRO 100, status '003').
	 */
	public static void loan(String pAccount) throws Exception
	{
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, "
				+ "CSUCURSAL, COFICINA, CESTATUSCUENTA, CCLASIFICACIONCONTABLE, CPERSONA_CLIENTE) VALUES ('" + pAccount + "', 2, "
				+ LoanEndOfDay.FHASTA + ", '06', '01', '01', 'USD', 1, 1, '004', '01', 9701)", "INSERT INTO TCUENTACOLOCACIONES "
				+ "(CCUENTA, CPERSONA_COMPANIA, FHASTA, CESTADOOPERACION, MONTOPRESTAMO, CBASECALCULO, FDESEMBOLSO, FAPROBACION) "
				+ "VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA + ", 'N', 200, '360/360', DATE '2024-04-15', "
				+ "DATE '2024-04-15')", q(QUOTA, pAccount, "1", "2024-04-15", "2024-05-15", "10", "200"), q(QUOTA, pAccount, "2",
				"2024-05-15", "2024-07-15", "0", "100"), q(BALANCE, pAccount, "1", "CAPPRO", "SAL", "004", "2024-04-15",
				"2024-05-15", "100"), q(BALANCE, pAccount, "1", "INTPRO", "ACC", "004", "2024-04-15", "2024-05-15", "10"), q(
				BALANCE, pAccount, "2", "CAPPRO", "SAL", "003", "2024-05-15", "2024-07-15", "100"));
	}

	/**
	 * Sends the transaction with a fixed header and accounting date, putting the account in both
	 * CCUENTA and CCUENTA_COLOCACIONES; pBody adds the table or fields that a given transaction
	 * needs.
	 */
	private static Detail query(String pTransaction, String pAccount, String pBody) throws Exception
	{
		return Requests.run("<detail type='CON' subsystem='06' transaction='" + pTransaction + "' version='01' company='2' "
				+ "user='U1' language='ES' channel='PC' branch='1' office='1' accountingdate='2024-06-28'>"
				+ "<field name='CCUENTA'>" + pAccount + "</field><field name='CCUENTA_COLOCACIONES'>" + pAccount + "</field>"
				+ "<field name='COMPANIA'>2</field><field name='FECHA'>2024-06-28</field>" + pBody + "</detail>");
	}

	/**
	 * For each record of pTable, appends every requested field's value and a space, writing null
	 * for a field the record lacks, then adds '|' to close the record; two records with one field
	 * each give "1 |2 |".
	 */
	private static String records(Detail pAnswer, String pTable, String... pFields)
	{
		StringBuilder text = new StringBuilder();
		for (Record record : pAnswer.findTableByName(pTable).getRecords())
		{
			for (String field : pFields)
			{
				text.append(record.findFieldByName(field) == null ? null : record.findFieldByName(field).getStringValue())
						.append(' ');
			}
			text.append('|');
		}
		return text.toString();
	}

	@Test
	public void obtainAccountQuotasAnswersTheOverdueQuotas() throws Exception
	{
		loan("LDQ1");
		Detail answer = query("2028", "LDQ1", "<table name='E-CUOTAS' alias='E-CUOTAS' page='1' records='10'/>");
		assertEquals("0", answer.getResponse().getCode());
		// Only quota 1 is past due on the query date, so there is one row: 100.00 + 10.00 =
		// 110.00.
		assertEquals("1 100.00 10.00 110.00 |", records(answer, "E-CUOTAS", "CUOTA", "CAPITAL", "INTERES", "TOTAL"));
	}

	@Test
	public void obtainAllAccountQuotasAlsoAnswersTheOutstandingOnes() throws Exception
	{
		loan("LDQ2");
		Detail answer = query("2033", "LDQ2", "<table name='E-CUOTAS' alias='E-CUOTAS' page='1' records='10'/>");
		assertEquals("0", answer.getResponse().getCode());
		// Quota 2 joins the list with interest 0 and a total of 100.00.
		assertEquals("1 100.00 10.00 110.00 |2 100.00 0 100.00 |", records(answer, "E-CUOTAS", "CUOTA", "CAPITAL", "INTERES",
				"TOTAL"));
	}

	@Test
	public void accumulatedBalanceToDateAnswersTheDebtByCategory() throws Exception
	{
		loan("LDQ3");
		// INTPRO has no current balance, so its SALDOVIGENTE field is absent and records() writes
		// null for it.
		Detail answer = query("2004", "LDQ3", "<table name='SALDOS' alias='SALDOS' page='1' records='10'/>");
		assertEquals("0", answer.getResponse().getCode());
		// Quota 2's capital is still to fall due; quota 1's capital and interest are overdue.
		assertEquals("CAPPRO 100.00 100.00 |INTPRO null 10.00 |", records(answer, "SALDOS", "CATEGORIA", "SALDOVIGENTE",
				"SALDOVENCIDO"));
	}

	@Test
	public void obtainAccountsPayableAnswersWhatTheBankOwes() throws Exception
	{
		loan("LDQ4");
		// Adds a CXPEXC balance of 25 on subaccount 0, which is the only amount this query is
		// expected to answer for the account.
		Requests.sql("INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL, COFICINA, "
				+ "CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, CTIPOSALDOCATEGORIA, SALDOMONEDACUENTA) VALUES ('LDQ4', 0, 0, "
				+ "'CXPEXC', '2', 1, 1, 'USD', 2, " + LoanEndOfDay.FHASTA + ", 'SAL', 25)");
		Detail answer = query("2030", "LDQ4", "<table name='TCUENTAPORPAGAR'><criterion name='CCUENTA'>LDQ4</criterion>"
				+ "<criterion name='CPERSONA_COMPANIA'>2</criterion><record><field name='VALORAPAGAR'/></record></table>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("LDQ4 25.00 |", records(answer, "TCUENTAPORPAGAR", "CCUENTA", "VALORAPAGAR"));
	}

	@Test
	public void obtainBasicInformationOfLoanAnswersItsFigures() throws Exception
	{
		loan("LDQ5");
		// loan() leaves the account in status '004'; this query is run with the account in '003'
		// instead.
		Requests.sql("UPDATE TCUENTA SET CESTATUSCUENTA = '003' WHERE CCUENTA = 'LDQ5'");
		Detail answer = query("2039", "LDQ5", "<field name='NUMCTA'>LDQ5</field><field name='FECHACONTABLE'>2024-06-28</field>"
				+ "<table name='E-CONSULTABASICAPRESTAMO' alias='E-CONSULTABASICAPRESTAMO' page='1' records='10'/>");
		assertEquals("0", answer.getResponse().getCode());
		// CAPITALREDUCIDO 200.00 is quota 1's value, with one quota current and one overdue.
		// DIASMORA 43 is the 30-day-month count from quota 1's due date to the query date, (6 − 5)
		// × 30 + (28 − 15), one fewer than the 44 calendar days between them.
		assertEquals("200.00 100.00 10.00 1 1 43 |", records(answer, "E-CONSULTABASICAPRESTAMO", "CAPITALREDUCIDO", "CAPITALVENCIDO", "INTERESVENCIDO",
				"CUOTASVIGENTES", "CUOTASVENCIDAS", "DIASMORA"));
	}

	@Test
	public void aLoansAccountPayableIsNoQuota() throws Exception
	{
		loan("LDQ9");
		// The CXPEXC balance sits on subaccount 0 with PRINCIPAL '0'. The quota list must still be
		// 1 and 2, with one quota current.
		Requests.sql("UPDATE TCUENTA SET CESTATUSCUENTA = '003' WHERE CCUENTA = 'LDQ9'", "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, "
				+ "SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, "
				+ "CTIPOSALDOCATEGORIA, PRINCIPAL, SALDOMONEDACUENTA) VALUES ('LDQ9', 0, 0, 'CXPEXC', '2', 1, 1, 'USD', 2, "
				+ LoanEndOfDay.FHASTA + ", 'SAL', '0', 25)");
		assertEquals("1 |2 |", records(query("2033", "LDQ9", "<table name='E-CUOTAS' alias='E-CUOTAS' page='1' records='10'/>"),
				"E-CUOTAS", "CUOTA"));
		assertEquals("1 |", records(query("2039", "LDQ9", "<field name='NUMCTA'>LDQ9</field><field name='FECHACONTABLE'>"
				+ "2024-06-28</field><table name='E-CONSULTABASICAPRESTAMO' alias='E-CONSULTABASICAPRESTAMO'/>"),
				"E-CONSULTABASICAPRESTAMO", "CUOTASVIGENTES"));
	}

	@Test
	public void consolidatedInformationClientAnswersTheClientsLoans() throws Exception
	{
		loan("LDQ6");
		// The client query is sent with CPERSONA 9706, so this 'DEU' link is what ties the loan to
		// that person.
		Requests.sql("INSERT INTO TCUENTASPERSONA (CCUENTA, CPERSONA_COMPANIA, CPERSONA, CRELACIONPRODUCTO, FHASTA) VALUES "
				+ "('LDQ6', 2, 9706, 'DEU', " + LoanEndOfDay.FHASTA + ")");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2013' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28'><field name='CPERSONA'>9706</field>"
				+ "<table name='E-PRESTAMO' alias='E-PRESTAMO' page='1' records='10'/></detail>");
		// SALDOPREST 210.00 is 100 + 10 + 100 across both quotas, VENCIDOPREST 110.00 is quota 1's
		// capital plus interest, and there is one overdue quota.
		assertEquals("0", answer.getResponse().getCode());
		// SALDOPREST all it owes; VENCIDOPREST what is overdue.
		assertEquals("LDQ6 210.00 110.00 1 |", records(answer, "E-PRESTAMO", "CUENTAPREST", "SALDOPREST", "VENCIDOPREST",
				"CUOTAVENCPREST"));
	}

	@Test
	public void obtainDataToRenegotiateLoanAnswersTheClientsLoansToRefinance() throws Exception
	{
		loan("LDQ7");
		// Moves the loan to client 9707, the person named in the query, and gives it rating 'A-1'.
		Requests.sql("UPDATE TCUENTA SET CPERSONA_CLIENTE = 9707 WHERE CCUENTA = 'LDQ7'", "INSERT INTO TCUENTACALIFICACION "
				+ "(CCUENTA, CPERSONA_COMPANIA, FHASTA, CCALIFICACIONCREDITO) VALUES ('LDQ7', 2, " + LoanEndOfDay.FHASTA + ", 'A-1')");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2041' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28'><field name='CPERSONA'>9707</field>"
				+ "<table name='E-PRESTAMO' alias='E-PRESTAMO' page='1' records='10'/></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// CAPITALPREST 200.00 is the amount lent, and the account's status '004' comes back as
		// VENCIDA.
		assertEquals("LDQ7 200.00 VENCIDA 200.00 PRESTAMO DE CONSUMO |", records(answer, "E-PRESTAMO", "CCUENTA", "CAPITALPREST",
				"CSTATUSPREST", "CAPITALRED", "PRODUCTO"));
	}

	@Test
	public void getLoanAmountToDateAddsWhatThePersonsLoansOweThatASavingsAccountPays() throws Exception
	{
		loan("LDQ8");
		// Links person 9708 as 'DEU' and names LDQ8A, a subsystem '04' account, as the loan's
		// debit account in TCUENTAPARAPAGOS.
		Requests.sql("INSERT INTO TCUENTASPERSONA (CCUENTA, CPERSONA_COMPANIA, CPERSONA, CRELACIONPRODUCTO, FHASTA) VALUES "
				+ "('LDQ8', 2, 9708, 'DEU', " + LoanEndOfDay.FHASTA + ")", "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, "
				+ "CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA) VALUES ('LDQ8A', 2, " + LoanEndOfDay.FHASTA + ", '04', '01', "
				+ "'403', 'USD')", "INSERT INTO TCUENTAPARAPAGOS (CCUENTA, CPERSONA_COMPANIA, FHASTA, SCUENTAPAGO, CCUENTA_DEBITO) VALUES "
				+ "('LDQ8', 2, " + LoanEndOfDay.FHASTA + ", 1, 'LDQ8A')");
		// GetLoanAmountToDate is called directly rather than through a request, so a session is
		// set on Helper first; the finally block closes it even when the assertion fails.
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			// 210.00 is the whole debt of the fixture loan, 100 + 10 + 100.
			assertEquals("210.00", new GetLoanAmountToDate().getAmount(Date.valueOf("2024-06-28"), 2, 9708).toString());
		}
		finally
		{
			Helper.closeSession();
		}
	}

	@Test
	public void consolidatedInformationClientWithoutAClientAnswersItsError() throws Exception
	{
		// Without the CPERSONA field, the client query fails with HB006.
		assertEquals("HB006", Requests.run("<detail type='CON' subsystem='06' transaction='2013' version='01' company='2' "
				+ "user='U1' language='ES' accountingdate='2024-06-28'><table name='E-PRESTAMO' alias='E-PRESTAMO' page='1' "
				+ "records='10'/></detail>").getResponse().getCode());
	}

}
