/*
 * Inserts loan accounts with condition DMB and a given status, tries to disburse 100 USD on them
 * through 06/3026, and checks the error code and that nothing was written or changed. The two
 * cases are status 003, and status 002 on an account named as another loan's debit account.
 */
package com.torravio.loan.validate.item.acco;

import static org.junit.Assert.assertEquals;

import com.torravio.processor.Requests;

import org.junit.Test;

/**
 * The validations registered for the disbursement's item (6010, 1) refuse the posting, through the disbursement by
 * documents (06/3026), with their error, and nothing of it is written.
 */
public class VerifyApprovedAccountTest
{

	private static final String ACCOUNT = "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO,"
			+ " CPRODUCTO, CMONEDA, CSUCURSAL, COFICINA, CESTATUSCUENTA, CCONDICIONOPERATIVA) VALUES ('{0}', 2,"
			+ " TIMESTAMP '2999-12-31 00:00:00', '06', '01', '01', 'USD', 1, 1, '{1}', 'DMB')";

	/**
	 * Returns only the answer code; the message id is the account followed by -M.
	 */
	private static String disburse(String pAccount) throws Exception
	{
		return Requests.run("<detail type='MAN' subsystem='06' transaction='3026' version='01' company='2' user='U1'"
				+ " messageid='" + pAccount + "-M'><field name='CCUENTA'>" + pAccount + "</field><field name='MONTO'>100"
				+ "</field><field name='CMONEDA'>USD</field></detail>").getResponse().getCode();
	}

	@Test
	public void aLoanThatIsNotApprovedIsNotDisbursed() throws Exception
	{
		// Status 003, the status LoanApprovalTest finds after a disbursement, is refused with
		// COL017.
		Requests.sql(ACCOUNT.replace("{0}", "WVA01").replace("{1}", "003"));
		assertEquals("COL017", disburse("WVA01"));
		// No balance and no movement exist for WVA01.
		assertEquals("[0, 0]", Requests.rows("SELECT COUNT(*) FROM TSALDOS WHERE CCUENTA = 'WVA01' UNION ALL"
				+ " SELECT COUNT(*) FROM TMOVIMIENTOS WHERE CCUENTA = 'WVA01'").toString());
	}

	@Test
	public void anAccountThatActiveLoansAreDebitedFromIsNotMoved() throws Exception
	{
		// WVA03, with status 003, debits its payments from WVA02, which has status 002.
		Requests.sql(ACCOUNT.replace("{0}", "WVA02").replace("{1}", "002"), ACCOUNT.replace("{0}", "WVA03").replace("{1}", "003"),
				"INSERT INTO TCUENTAPARAPAGOS (CCUENTA, CPERSONA_COMPANIA, FHASTA, SCUENTAPAGO, CCUENTA_DEBITO) VALUES ('WVA03', 2,"
						+ " TIMESTAMP '2999-12-31 00:00:00', 1, 'WVA02')");
		// WVA02 is refused with COL079, and its condition stays DMB.
		assertEquals("COL079", disburse("WVA02"));
		assertEquals("[CCONDICIONOPERATIVA DMB]", Requests.rows("SELECT 'CCONDICIONOPERATIVA ' || CCONDICIONOPERATIVA"
				+ " FROM TCUENTA WHERE CCUENTA = 'WVA02'").toString());
	}

}
