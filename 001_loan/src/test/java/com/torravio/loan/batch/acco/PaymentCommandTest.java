/*
 * Checks that the loan end of day pays a due quota from the savings account set as the loan's
 * debit account. Each test builds a loan with Payments.loan, a savings account named after the
 * loan plus D holding 500, and a TCUENTAPARAPAGOS row that links the two. It then runs
 * LoanEndOfDay.run once and reads the savings balance and the quota states back through Payments.
 */
package com.torravio.loan.batch.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.loan.acco.payment.Payments;
import com.torravio.loan.batch.LoanEndOfDay;
import com.torravio.processor.Requests;

import org.junit.Test;

public class PaymentCommandTest
{

	@Test
	public void paysTheDueQuotaFromTheLoansDebitAccount() throws Exception
	{
		// Both loans get the same setup, and only PYC2 is changed below, so the pair covers a
		// quota already past due and a quota due on the run date.
		for (String loan : new String[] { "PYC1", "PYC2" })
		{
			Payments.loan(loan, "0");
			// The savings account is subsystem 04, with an EFECTI balance of 500 in subaccount 0.
			// The TCUENTAPARAPAGOS row names it as CCUENTA_DEBITO of the loan, with SCUENTAPAGO 1.
			Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO,"
					+ " CMONEDA, CSUCURSAL, COFICINA, CESTATUSCUENTA, CCONDICIONOPERATIVA) VALUES ('" + loan + "D', 2, "
					+ LoanEndOfDay.FHASTA + ", '04', '01', '01', 'USD', 1, 1, '002', 'NML')", "INSERT INTO TSALDOS (CCUENTA,"
					+ " SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA,"
					+ " FHASTA, PARTICION, CSUBSISTEMA, CTIPOSALDOCATEGORIA, PRINCIPAL, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL)"
					+ " VALUES ('" + loan + "D', 0, 0, 'EFECTI', '2', 1, 1, 'USD', 2, " + LoanEndOfDay.FHASTA + ", '299912',"
					+ " '04', 'SAL', '0', 500, 500)", "INSERT INTO TCUENTAPARAPAGOS (CCUENTA, FHASTA, CPERSONA_COMPANIA,"
					+ " SCUENTAPAGO, CCUENTA_DEBITO, EVENTORENOVACION) VALUES ('" + loan + "', " + LoanEndOfDay.FHASTA + ", 2, 1, '"
					+ loan + "D', 'N')");
		}
		// PYC2's quota 1 falls due on the end of day's date
		Requests.sql("UPDATE TSALDOS SET FVENCIMIENTO = DATE '2024-06-28' WHERE CCUENTA = 'PYC2' AND SUBCUENTA = 1",
				"UPDATE TCUENTACUOTAS SET FVENCIMIENTO = DATE '2024-06-28' WHERE CCUENTA = 'PYC2' AND SUBCUENTA = 1");
		// A single run pays both loans.
		LoanEndOfDay.run();
		// the due quota (100 capital, 10 interest) is debited from the savings account and paid, on its due date too
		for (String loan : new String[] { "PYC1", "PYC2" })
		{
			// 500 less the 110 quota leaves 390.00, so each loan is debited from its own savings
			// account.
			assertEquals("[0 EFECTI 390.00]", Payments.balances(loan + "D").toString());
			// Only quota 1 is expected paid (P), with the run date as its payment date; quotas 2
			// and 3 stay unpaid, shown with dashes.
			assertEquals("[1 P 2024-06-28, 2 - -, 3 - -]", Payments.quotas(loan).toString());
		}
	}

	@Test
	public void aPayableSmallerThanTheOverdueDebtIsAppliedWithTheDebitedAmount() throws Exception
	{
		// PYC3 gets the same loan and savings setup as above, plus a CXPEXC payable balance of 30
		// on the loan itself (subaccount 0, group 2).
		Payments.loan("PYC3", "0");
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA, CCONDICIONOPERATIVA) VALUES ('PYC3D', 2, " + LoanEndOfDay.FHASTA + ", '04',"
				+ " '01', '01', 'USD', 1, 1, '002', 'NML')", "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA,"
				+ " CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, PARTICION, CSUBSISTEMA,"
				+ " CTIPOSALDOCATEGORIA, PRINCIPAL, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL) VALUES ('PYC3D', 0, 0, 'EFECTI', '2', 1, 1,"
				+ " 'USD', 2, " + LoanEndOfDay.FHASTA + ", '299912', '04', 'SAL', '0', 500, 500)", "INSERT INTO TCUENTAPARAPAGOS"
				+ " (CCUENTA, FHASTA, CPERSONA_COMPANIA, SCUENTAPAGO, CCUENTA_DEBITO, EVENTORENOVACION) VALUES ('PYC3', "
				+ LoanEndOfDay.FHASTA + ", 2, 1, 'PYC3D', 'N')", "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA,"
				+ " CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, CTIPOSALDOCATEGORIA, PRINCIPAL,"
				+ " SALDOMONEDACUENTA) VALUES ('PYC3', 0, 0, 'CXPEXC', '2', 1, 1, 'USD', 2, " + LoanEndOfDay.FHASTA + ", 'SAL', '0', 30)");
		// The quota owed here is the same 110 as in the first test.
		LoanEndOfDay.run();
		// the payable (30) and the savings (80) together pay the overdue quota (110)
		assertEquals("[1 P 2024-06-28, 2 - -, 3 - -]", Payments.quotas("PYC3").toString());
		// The payable is used in full and ends at 0.00 at FHASTA, so only 110 - 30 = 80 is taken
		// from the savings.
		assertEquals("[0.00]", Requests.rows("SELECT SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = 'PYC3' AND CATEGORIA = 'CXPEXC'"
				+ " AND FHASTA = " + LoanEndOfDay.FHASTA).toString());
		// 500 - 80 = 420.00, against 390.00 when the loan has no payable.
		assertEquals("[0 EFECTI 420.00]", Payments.balances("PYC3D").toString());
	}

}
