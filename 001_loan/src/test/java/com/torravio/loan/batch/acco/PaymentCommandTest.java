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
		Payments.loan("PYC1", "0");
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA, CCONDICIONOPERATIVA) VALUES ('PYCD1', 2, " + LoanEndOfDay.FHASTA
				+ ", '04', '01', '01', 'USD', 1, 1, '002', 'NML')", "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA,"
				+ " CATEGORIA, CGRUPOBALANCE, CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, PARTICION,"
				+ " CSUBSISTEMA, CTIPOSALDOCATEGORIA, PRINCIPAL, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL) VALUES ('PYCD1', 0, 0,"
				+ " 'EFECTI', '2', 1, 1, 'USD', 2, " + LoanEndOfDay.FHASTA + ", '299912', '04', 'SAL', '0', 500, 500)",
				"INSERT INTO TCUENTAPARAPAGOS (CCUENTA, FHASTA, CPERSONA_COMPANIA, SCUENTAPAGO, CCUENTA_DEBITO, EVENTORENOVACION) VALUES ('PYC1', "
						+ LoanEndOfDay.FHASTA + ", 2, 1, 'PYCD1', 'N')");
		LoanEndOfDay.run();
		// the due quota (100 capital, 10 interest) is debited from the savings account and paid
		assertEquals("[0 EFECTI 390.00]", Payments.balances("PYCD1").toString());
		assertEquals("[1 P 2024-06-28, 2 - -, 3 - -]", Payments.quotas("PYC1").toString());
	}

}
