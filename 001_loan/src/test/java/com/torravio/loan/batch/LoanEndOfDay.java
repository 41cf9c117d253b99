package com.torravio.loan.batch;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import java.util.List;

/**
 * For tests: runs the loan end of day (06/5001) of 2024-06-28 and reads the marks that it wrote.
 */
public final class LoanEndOfDay
{

	/**
	 * The open-ended validity of current rows. Every builder writes it, and the queries filter on
	 * it to skip history rows.
	 */
	public static final String FHASTA = "TIMESTAMP '2999-12-31 00:00:00'";

	/**
	 * balance() appends one tuple of values, in exactly this column order.
	 */
	private static final String BALANCE = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, "
			+ "CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, PARTICION, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, "
			+ "CTIPOSALDOCATEGORIA, PRINCIPAL, CESTATUSCUENTA, CCLASIFICACIONCONTABLE, CESTADOOPERACION, CODIGOPLAZO, "
			+ "FINICIO, FVENCIMIENTO, SALDOMONEDACUENTA, PROVISIONDIA, AJUSTEINTERES, MONTODESCARGAPROVISION) VALUES ";

	private LoanEndOfDay()
	{
	}

	public static void run() throws Exception
	{
		// Version 01 is the default registry of the end of day.
		run("01");
	}

	/** The end of day of the registry's version pVersion (its variants). */
	public static void run(String pVersion) throws Exception
	{
		// The previous and next accounting dates bracket 2024-06-28, which is a Friday, across the
		// weekend. Any response code other than 0 fails the calling test.
		assertEquals("0", Requests.run("<detail type='BAT' subsystem='06' transaction='5001' version='" + pVersion + "' company='2' "
				+ "user='U1' accountingdate='2024-06-28'><field name='FCONTABLE_ANTERIOR'>2024-06-27</field>"
				+ "<field name='FCONTABLE_SIGUIENTE'>2024-07-01</field></detail>").getResponse().getCode());
	}

	/** The accounts that start with the prefix and are marked for the process on 2024-06-28. */
	public static List<Object> marked(String pPrefix, String pProcess) throws Exception
	{
		// pPrefix goes into the LIKE pattern as is. Only marks written by 06/5001 for company 2 on
		// the day are returned.
		return Requests.rows("SELECT CCUENTA FROM TCUENTAPROCESOSBATCH WHERE CCUENTA LIKE '" + pPrefix + "%' AND CPROCESO = '"
				+ pProcess + "' AND FCONTABLE = DATE '2024-06-28' AND CSUBSISTEMA = '06' AND CPERSONA_COMPANIA = 2 "
				+ "AND CTRANSACCION = '5001' ORDER BY CCUENTA");
	}

	/**
	 * The current row of a loan account of company 2, product 01-01 (USD, branch and office 1, normal condition,
	 * accounting classification 01, opened on 2024-01-01) with its status.
	 */
	public static String account(String pAccount, String pStatus)
	{
		// Only the account number and status vary; the condition is always NML.
		return "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, FDESDE, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA, "
				+ "CSUCURSAL, COFICINA, CESTATUSCUENTA, CCONDICIONOPERATIVA, CCLASIFICACIONCONTABLE, FAPERTURA) VALUES ('"
				+ pAccount + "', 2, " + FHASTA + ", TIMESTAMP '2024-01-01 00:00:00', '06', '01', '01', 'USD', 1, 1, '" + pStatus
				+ "', 'NML', '01', DATE '2024-01-01')";
	}

	/** The statements of an account's officer: a user of the person, who is named after the account's officer. */
	public static String[] officer(String pAccount, String pUser, int pPerson)
	{
		// Returns two statements, the user and then the person. The person's name is 'OFICIAL DE '
		// plus the account, and the notification tests assert on that text.
		return new String[] { "INSERT INTO TUSUARIOS (CUSUARIO, FHASTA, CPERSONA) VALUES ('" + pUser + "', " + FHASTA + ", " + pPerson
				+ ")", "INSERT INTO TPERSONA (CPERSONA, FHASTA, FDESDE, CTIPOPERSONA, NOMBRELEGAL) VALUES (" + pPerson + ", " + FHASTA
				+ ", TIMESTAMP '2020-01-01 00:00:00', 'NAT', 'OFICIAL DE " + pAccount + "')" };
	}

	/** The current loan data of an account of company 2: normal operation, USD, due on 2025-01-01. */
	public static String loan(String pAccount)
	{
		// The loan amount is always 1000.
		return "INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA, FHASTA, FDESDE, CMONEDA, CESTADOOPERACION, "
				+ "FAPERTURA, FVENCIMIENTO, MONTOPRESTAMO) VALUES ('" + pAccount + "', 2, " + FHASTA
				+ ", TIMESTAMP '2024-01-01 00:00:00', 'USD', 'N', DATE '2024-01-01', DATE '2025-01-01', 1000)";
	}

	/** A quota of the account's table, unpaid, with the value of one of its categories (balance group 1). */
	public static String[] quota(String pAccount, int pQuota, String pExpiry, String pCategory, String pValue)
	{
		// Returns the quota row, then its category row. Callers can run only element [1] to add
		// another category to a quota already inserted. CAPITALREDUCIDO is always 100.
		return new String[] { "INSERT INTO TCUENTACUOTAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, FHASTA, CPERSONA_COMPANIA, "
				+ "FVENCIMIENTO, CAPITALREDUCIDO) VALUES ('" + pAccount + "', " + pQuota + ", 0, '299912', " + FHASTA + ", 2, DATE '"
				+ pExpiry + "', 100)", "INSERT INTO TCUENTACUOTASCATEGORIAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, CATEGORIA, "
				+ "CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, VALORCATEGORIA) VALUES ('" + pAccount + "', " + pQuota + ", 0, '299912', '"
				+ pCategory + "', '1', " + FHASTA + ", 2, " + pValue + ")" };
	}

	/** A balance of company 2, loan product 01-01, consumer, normal operation, subaccount 1, from 2024-01-01. */
	public static String balance(String pAccount, String pCategory, String pStatus, String pTerm, String pExpiry,
			String pAmount, String pProvision)
	{
		// Subaccount 1 is the first quota.
		return balance(pAccount, 1, pCategory, pStatus, pTerm, pExpiry, pAmount, pProvision);
	}

	/** The same balance in another subaccount. */
	public static String balance(String pAccount, int pSubaccount, String pCategory, String pStatus, String pTerm,
			String pExpiry, String pAmount, String pProvision)
	{
		// A CAPPRO balance gets category balance type SAL; every other category gets ACC.
		return BALANCE + "('" + pAccount + "', " + pSubaccount + ", 0, '" + pCategory + "', '1', 1, 1, 'USD', 2, " + FHASTA + ", '299912', '06', "
				+ "'01', '01', '" + ("CAPPRO".equals(pCategory) ? "SAL" : "ACC") + "', '1', '" + pStatus + "', '01', 'N', '"
				+ pTerm + "', DATE '2024-01-01', DATE '" + pExpiry + "', " + pAmount + ", " + pProvision + ", 0, 0)";
	}

}
