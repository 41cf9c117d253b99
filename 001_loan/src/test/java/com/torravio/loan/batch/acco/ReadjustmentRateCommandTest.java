package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ReadjustmentRateCommandTest
{

	/**
	 * A loan due for its rate's readjustment (2024-06-20) whose quota in course falls due on another date (2024-07-15):
	 * the readjustment moves to that quota's expiry, when the rate will be readjusted.
	 */
	@Test
	public void movesTheReadjustmentToTheExpiryOfTheQuotaInCourse() throws Exception
	{
		Requests.sql(LoanEndOfDay.account("WRRC1", "003"), LoanEndOfDay.loan("WRRC1"), "UPDATE TCUENTACOLOCACIONES SET"
				+ " CUOTAPROXIMOREAJUSTE = 2, FPROXIMOREAJUSTE = DATE '2024-06-20' WHERE CCUENTA = 'WRRC1'",
				LoanEndOfDay.balance("WRRC1", "INTPRO", "003", "1", "2024-07-15", "0", "1.50"));
		Requests.sql(LoanEndOfDay.quota("WRRC1", 1, "2024-07-15", "CAPPRO", "100"));
		LoanEndOfDay.run();
		assertEquals("[WRRC1]", LoanEndOfDay.marked("WRRC", "READJUSTMENT_RATE").toString());
		assertEquals("[1 2024-07-15]", Requests.rows("SELECT CUOTAPROXIMOREAJUSTE || ' ' || TO_CHAR(FPROXIMOREAJUSTE,"
				+ " 'YYYY-MM-DD') FROM TCUENTACOLOCACIONES WHERE CCUENTA = 'WRRC1'").toString());
	}

	/**
	 * A loan due for its readjustment with its quota in course (readjustable): it takes the product's rate of the day
	 * (12 %), its table is regenerated from quota 3 on, and the readjustment goes on to the next quota.
	 */
	@Test
	public void readjustsTheRateAndRegeneratesTheTable() throws Exception
	{
		readjustable("WRRC2");
		LoanEndOfDay.run();
		assertEquals("[12.00]", Requests.rows("SELECT TASA FROM TCUENTACATEGORIATASAS WHERE CCUENTA = 'WRRC2'").toString());
		assertEquals("[3 2024-08-01]", Requests.rows("SELECT CUOTAPROXIMOREAJUSTE || ' ' || TO_CHAR(FPROXIMOREAJUSTE,"
				+ " 'YYYY-MM-DD') FROM TCUENTACOLOCACIONES WHERE CCUENTA = 'WRRC2'").toString());
		// quota 3 regenerated at 12 % on the capital still to fall due, its old capital credited and the new debited (6017)
		assertEquals("[3 2024-08-01 100.00 1.10]", Requests.rows("SELECT SUBCUENTA || ' ' || TO_CHAR(FVENCIMIENTO,"
				+ " 'YYYY-MM-DD') || ' ' || CAPITAL || ' ' || INTERES FROM TCUENTACUOTAS WHERE CCUENTA = 'WRRC2' AND SUBCUENTA = 3"
				+ " AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
		assertEquals("[3 CAPPRO C 100.00, 3 CAPPRO D 100.00]", Requests.rows("SELECT SUBCUENTA || ' ' || CATEGORIA || ' ' || DEBITOCREDITO || ' '"
				+ " || VALORMONEDACUENTA FROM TMOVIMIENTOS WHERE CCUENTA = 'WRRC2' AND CTRANSACCION = '6017'").toString());
		// the day's marks stay, and the suite's other ends of day of 2024-06-28 would find it no longer due (SOL023)
		Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'WRRC2'");
	}

	/**
	 * The same loan of a promotion (P1) in force on the day, whose interest has a rate of its own (the referential 8.50
	 * plus 1.00): the loan takes the promotion's rate instead of the product's.
	 */
	@Test
	public void readjustsALoanOfAPromotionToThePromotionsRate() throws Exception
	{
		readjustable("WRRC3");
		Requests.sql("UPDATE TCUENTA SET CPRODUCTOPROMOCION = 'P1' WHERE CCUENTA = 'WRRC3'", "INSERT INTO TPRODUCTOPROMOCION"
				+ " (CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CPRODUCTOPROMOCION, FHASTA, FINICIO, FVENCIMIENTO)"
				+ " VALUES (2, '06', '01', '01', 'P1', " + LoanEndOfDay.FHASTA + ", DATE '2024-06-01', DATE '2024-12-31')",
				"INSERT INTO TPRODUCTOTASASPROMOCION (CPERSONA_COMPANIA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
						+ " CPRODUCTOPROMOCION, CATEGORIA, CGRUPOBALANCE, FHASTA, CTASAREFERENCIAL, RELACIONMATEMATICA, MARGEN)"
						+ " VALUES (2, '06', '01', '01', 'P1', 'INTPRO', '1', " + LoanEndOfDay.FHASTA + ", 'REF', '+', 1.00)");
		LoanEndOfDay.run();
		assertEquals("[9.50]", Requests.rows("SELECT TASA FROM TCUENTACATEGORIATASAS WHERE CCUENTA = 'WRRC3'").toString());
		Requests.sql("DELETE FROM TCUENTAPROCESOSBATCH WHERE CCUENTA = 'WRRC3'");
	}

	/**
	 * A loan of 1000 at 10 %, readjustable monthly, whose readjustment falls due with its quota 2 (2024-06-28, the
	 * quota in course, its interest accruing up to 2024-07-01). Quota 2's capital is paid.
	 */
	private static void readjustable(String pAccount) throws Exception
	{
		Payments.loan(pAccount, "5");
		String account = " WHERE CCUENTA = '" + pAccount + "'";
		Requests.sql("DELETE FROM TCUENTACATEGORIATASAS" + account + " AND CATEGORIA = 'CAPPRO'",
				"UPDATE TCUENTACATEGORIATASAS SET TASA = 10" + account, "UPDATE TCUENTACOLOCACIONES SET"
						+ " CFRECUENCIA_REAJUSTE = 4, FPROXIMOREAJUSTE = DATE '2024-06-28', CUOTAPROXIMOREAJUSTE = 2, PLAZO = 90,"
						+ " MONTOPRESTAMO = 1000, CTIPOCUOTA = 'FIN'" + account,
				"UPDATE TCUENTACUOTAS SET FVENCIMIENTO = DATE '2024-06-28'" + account + " AND SUBCUENTA = 2",
				"DELETE FROM TSALDOS" + account + " AND SUBCUENTA = 2 AND CATEGORIA = 'CAPPRO'",
				"UPDATE TSALDOS SET PROVISIONDIA = 0.03" + account + " AND SUBCUENTA = 2 AND CATEGORIA = 'INTPRO'");
	}

}
