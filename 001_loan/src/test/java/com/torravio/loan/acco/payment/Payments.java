package com.torravio.loan.acco.payment;

import com.torravio.dto.management.Detail;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import java.util.List;

/**
 * For tests: a disbursed loan of company 2, product 01-01, entered by hand, at 12 %, of three monthly quotas of 100
 * capital and 10 interest (a quota and its categories, its balances CAPPRO and INTPRO, the interest accrued), the first due on
 * 2024-06-01 (overdue on the accounting date 2024-06-28), the others on 2024-07-01 and 2024-08-01; and its payments.
 */
public final class Payments
{

	/**
	 * Builds a quota: {0} account, {1} number, {2} due date, {3} CAPITALREDUCIDO. The capital is
	 * always 100 and the interest always 10. FHASTA is the value that balances() and quotas()
	 * select by.
	 */
	private static final String QUOTA = "INSERT INTO TCUENTACUOTAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION, FHASTA,"
			+ " CPERSONA_COMPANIA, FVENCIMIENTO, CMONEDA, CAPITALREDUCIDO, CAPITAL, INTERES, COMISION, SEGURO, CARGO, ACCIONES,"
			+ " FDESDE, NUMEROMENSAJE) VALUES ('{0}', {1}, 0, '299912', " + LoanEndOfDay.FHASTA + ", 2, DATE '{2}', 'USD', {3},"
			+ " 100, 10, 0, 0, 0, 0, TIMESTAMP '2024-01-01 00:00:00', 'DES-{0}')";

	/**
	 * Builds a category of a quota: {2} the category, and {3} used as both its value and its
	 * debtor value.
	 */
	private static final String CATEGORY = "INSERT INTO TCUENTACUOTASCATEGORIAS (CCUENTA, SUBCUENTA, SSUBCUENTA, FPARTICION,"
			+ " CATEGORIA, CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, VALORCATEGORIA, VALORDEUDORCATEGORIA, FDESDE, NUMEROMENSAJE)"
			+ " VALUES ('{0}', {1}, 0, '299912', '{2}', '1', " + LoanEndOfDay.FHASTA + ", 2, {3}, {3},"
			+ " TIMESTAMP '2024-01-01 00:00:00', 'DES-{0}')";

	/**
	 * Builds a balance of a quota: {2} category, {3} CTIPOSALDOCATEGORIA, {4} and {5} its start
	 * and due dates, {6} the amount in both account and official currency.
	 */
	private static final String BALANCE = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE,"
			+ " CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, FDESDE, PARTICION, CSUBSISTEMA, CGRUPOPRODUCTO,"
			+ " CPRODUCTO, CTIPOSALDOCATEGORIA, PRINCIPAL, CESTATUSCUENTA, CCLASIFICACIONCONTABLE, CESTADOOPERACION, CODIGOPLAZO,"
			+ " FINICIO, FVENCIMIENTO, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL, PROVISIONDIA, AJUSTEINTERES,"
			+ " MONTODESCARGAPROVISION) VALUES ('{0}', {1}, 0, '{2}', '1', 1, 1, 'USD', 2, " + LoanEndOfDay.FHASTA
			+ ", TIMESTAMP '2024-01-01 00:00:00', '299912', '06', '01', '01', '{3}', '1', '003', '01', 'N', '1', DATE '{4}',"
			+ " DATE '{5}', {6}, {6}, 0, 0, 0)";

	/**
	 * Builds the rate of category {1}, always 12 and always on the capital CAPPRO.
	 */
	private static final String RATE = "INSERT INTO TCUENTACATEGORIATASAS (CCUENTA, CATEGORIA_CAPITAL, CGRUPOBALANCE_CAPITAL,"
			+ " CATEGORIA, CGRUPOBALANCE, FHASTA, CPERSONA_COMPANIA, CTASAREFERENCIAL, CMONEDA, TASA) VALUES ('{0}', 'CAPPRO',"
			+ " '1', '{1}', '1', " + LoanEndOfDay.FHASTA + ", 2, 'REF', 'USD', 12)";

	/**
	 * Quota q runs from DUE[q - 1] to DUE[q], so index 0 is the disbursement date and is never a
	 * due date.
	 */
	private static final String[] DUE = { "2024-05-01", "2024-06-01", "2024-07-01", "2024-08-01" };

	private Payments()
	{
	}

	/** The loan pAccount; the interest of its first quota accrued (10), of the second pAccrued. */
	public static void loan(String pAccount, String pAccrued) throws Exception
	{
		// A loan of 300 in three quotas, with capital and interest both monthly (frequency 4). Two
		// rates of 12 apply, on INTPRO and on CAPPRO.
		Requests.sql(LoanEndOfDay.account(pAccount, "003"), "INSERT INTO TCUENTACOLOCACIONES (CCUENTA, CPERSONA_COMPANIA,"
				+ " FHASTA, FDESDE, CMONEDA, CESTADOOPERACION, FAPERTURA, FDESEMBOLSO, FVENCIMIENTO, MONTOPRESTAMO, NUMEROCUOTAS,"
				+ " CFRECUENCIA_CAPITAL, CFRECUENCIA_INTERES, CBASECALCULO) VALUES ('" + pAccount + "', 2, " + LoanEndOfDay.FHASTA
				+ ", TIMESTAMP '2024-01-01 00:00:00', 'USD', 'N', DATE '2024-05-01', DATE '2024-05-01', DATE '2024-08-01', 300,"
				+ " 3, 4, 4, '360/360')", fill(RATE, pAccount, "INTPRO"), fill(RATE, pAccount, "CAPPRO"));
		for (int quota = 1; quota <= 3; quota++)
		{
			String q = String.valueOf(quota);
			// Gives the interest accrued so far: quota 1's whole 10, quota 2's pAccrued, quota 3
			// nothing. Each quota's INTPRO category still carries the full 10.
			String interest = quota == 1 ? "10" : quota == 2 ? pAccrued : "0";
			// CAPITALREDUCIDO is 400 - 100 × quota: 300, 200, 100 for quotas 1 to 3.
			Requests.sql(fill(QUOTA, pAccount, q, DUE[quota], String.valueOf(400 - 100 * quota)), fill(CATEGORY, pAccount, q,
					"CAPPRO", "100"), fill(CATEGORY, pAccount, q, "INTPRO", "10"), fill(BALANCE, pAccount, q, "CAPPRO", "SAL",
					DUE[quota - 1], DUE[quota], "100"), fill(BALANCE, pAccount, q, "INTPRO", "ACC", DUE[quota - 1],
					DUE[quota], interest));
		}
	}

	/**
	 * A payment (06/3012 NormalPayment, 3010 ExtraPayment, 3008 EarlyCancellation) of pAmount on 2024-06-28; an extra
	 * payment starts its new table with the next quota (_INICIA_PAGO_CUOTA_ACTUAL 0).
	 */
	public static Detail pay(String pTransaction, String pAccount, String pMessage, String pAmount) throws Exception
	{
		// pMessage must be new for each payment, because movements() finds a payment's movements
		// by it.
		return Requests.run("<detail type='MAN' subsystem='06' transaction='" + pTransaction + "' version='01'"
				+ " company='2' user='U1' branch='1' office='1' accountingdate='2024-06-28' messageid='" + pMessage + "'>"
				+ "<field name='CCUENTA'>" + pAccount + "</field><field name='VALORPAGO'>" + pAmount + "</field>"
				+ "<field name='_INICIA_PAGO_CUOTA_ACTUAL'>0</field></detail>");
	}

	/** The current balances of the loan: quota, category and amount. */
	public static List<Object> balances(String pAccount) throws Exception
	{
		return Requests.rows("SELECT SUBCUENTA || ' ' || CATEGORIA || ' ' || SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = '"
				+ pAccount + "' AND FHASTA = " + LoanEndOfDay.FHASTA + " ORDER BY SUBCUENTA, CATEGORIA");
	}

	/** The movements of a message: quota, category, debit or credit and amount, in their order. */
	public static List<Object> movements(String pMessage) throws Exception
	{
		return Requests.rows("SELECT SUBCUENTA || ' ' || CATEGORIA || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA"
				+ " FROM TMOVIMIENTOS WHERE NUMEROMENSAJE = '" + pMessage + "' ORDER BY STRANSACCION");
	}

	/** The current quotas of the loan: number, payment status and date. */
	public static List<Object> quotas(String pAccount) throws Exception
	{
		return Requests.rows("SELECT SUBCUENTA || ' ' || NVL(ESTATUSPAGO, '-') || ' ' || NVL(TO_CHAR(FPAGO, 'YYYY-MM-DD'), '-')"
				+ " FROM TCUENTACUOTAS WHERE CCUENTA = '" + pAccount + "' AND FHASTA = " + LoanEndOfDay.FHASTA
				+ " ORDER BY SUBCUENTA");
	}

	/**
	 * Replaces every {i} with pValues[i]. A placeholder used twice, such as {0} or {3}, is filled
	 * everywhere. Values go in as given, so any quotes belong in the template.
	 */
	private static String fill(String pSql, String... pValues)
	{
		String sql = pSql;
		for (int i = 0; i < pValues.length; i++)
		{
			sql = sql.replace("{" + i + "}", pValues[i]);
		}
		return sql;
	}

}
