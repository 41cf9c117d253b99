/*
 * Posts a capital payment of 120 on a loan with condition LEG through FinancialTransaction, then
 * checks how much of the two PRELEG balances is released. payCapital builds the loan and its
 * balances by SQL, runs the posting in a session and transaction of its own, and returns the
 * current balances for the assertions.
 */
package com.torravio.loan.transaction;

import static org.junit.Assert.assertEquals;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.processor.Requests;

import java.math.BigDecimal;

import org.junit.Test;

public class ReleasePartialLegalAmountTest
{

	@Test
	public void aPaymentOfALegalLoansCapitalReleasesAsMuchOfItsLegalAmount() throws Exception
	{
		// Capital 300 − 120 leaves 180.00, and each PRELEG of 300 loses the same 120, also leaving
		// 180.00.
		assertEquals("[CAPPRO 1 180.00, PRELEG 71 180.00, PRELEG 72 180.00]", payCapital("RPLA01", "300"));
	}

	@Test
	public void aPaymentOfMoreCapitalThanTheLegalAmountReleasesItAllAndNoMore() throws Exception
	{
		// A PRELEG of 50 is less than the 120 paid, so both fall to 0.00 and no lower.
		assertEquals("[CAPPRO 1 180.00, PRELEG 71 0.00, PRELEG 72 0.00]", payCapital("RPLA02", "50"));
	}

	/** A legal loan of 300 of capital with pLegal held (PRELEG 71 and 72), 120 of its capital paid: its balances. */
	private static String payCapital(String pAccount, String pLegal) throws Exception
	{
		// Balance template: {0} is the subaccount, {1} the category, {2} the balance group, and
		// {3} the amount in both currencies.
		String saldo = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL, COFICINA,"
				+ " CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, FDESDE, CESTATUSCUENTA, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL) VALUES"
				+ " ('" + pAccount + "', {0}, 0, '{1}', '{2}', 1, 1, 'USD', 2, TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP"
				+ " '2024-06-01 00:00:00', '004', {3}, {3})";
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA, CCONDICIONOPERATIVA) VALUES ('" + pAccount + "', 2, TIMESTAMP"
				+ " '2999-12-31 00:00:00', '06', '01', '01', 'USD', 1, 1, '004', 'LEG')", saldo.replace("{0}", "1").replace("{1}",
				"CAPPRO").replace("{2}", "1").replace("{3}", "300"), saldo.replace("{0}", "0").replace("{1}", "PRELEG").replace(
				"{2}", "71").replace("{3}", pLegal), saldo.replace("{0}", "0").replace("{1}", "PRELEG").replace("{2}", "72")
				.replace("{3}", pLegal));
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			Helper.beginTransaction();
			FinancialRequest request = Detail.valueOf("<detail type='MAN' subsystem='06' transaction='6014' version='01'"
					+ " company='2' user='U1' messageid='" + pAccount + "-M1'/>").toFinancialRequest();
			// One item of 120.00 USD on the account; constructing FinancialTransaction performs
			// the posting that the balances below reflect.
			request.addItem(new ItemRequest(1, 2, pAccount, 1, new BigDecimal("120.00"), "USD"));
			new FinancialTransaction(request);
			Helper.commitTransaction();
		}
		finally
		{
			Helper.closeSession();
		}
		// ORDER BY 1 sorts by the printed row, so CAPPRO comes before the two PRELEG rows.
		return Requests.rows("SELECT CATEGORIA || ' ' || CGRUPOBALANCE || ' ' || SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA"
				+ " = '" + pAccount + "' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1").toString();
	}

}
