/*
 * Sets up a loan and two warranty accounts by SQL and calls
 * ReleaseGuaranteedAndAllowableValue.processNormal directly, inside a session and transaction the
 * test opens itself. Afterwards it checks the movements posted under the message id and the
 * warranties' balances and statuses. processNormal receives the financial request built from a
 * 06/3017 detail and the loan's account as GeneralHelper reads it, so the session is set before
 * either is built.
 */
package com.torravio.loan.transaction;

import static org.junit.Assert.assertEquals;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;
import com.torravio.general.helper.GeneralHelper;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ReleaseGuaranteedAndAllowableValueTest
{

	@Test
	public void aCancelledLoanReleasesItsClosedWarranties() throws Exception
	{
		// One template serves the loan and the warranties: {0} is the account, {1} the subsystem
		// and {2} the status.
		String cuenta = "INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA) VALUES ('{0}', 2, TIMESTAMP '2999-12-31 00:00:00', '{1}', '01', '01',"
				+ " 'USD', 1, 1, '{2}')";
		// The loan XRGL01, in subsystem 06 with status 006.
		Requests.sql(cuenta.replace("{0}", "XRGL01").replace("{1}", "06").replace("{2}", "006"));
		// Two warranties of the loan, XRGW01 and XRGW02: each guarantees 3000 of its 5000.
		for (String warranty : new String[] { "XRGW01", "XRGW02" })
		{
			// Each statement is written for XRGW01 and renamed by replace. The link row keeps the
			// loan XRGL01, which that replace leaves untouched. The balance holds the full 5000 as
			// GRTZDO in group 73, and the warranty is marked with ABIERTA '0'.
			Requests.sql(cuenta.replace("{0}", warranty).replace("{1}", "09").replace("{2}", "005"), ("INSERT INTO "
					+ "TCUENTAGARANTIAS (CCUENTA, FHASTA, NUMERORENOVACION, CPERSONA_COMPANIA, CTIPOGARANTIA, CMONEDA, VALORCOMERCIAL,"
					+ " ABIERTA) VALUES ('XRGW01', TIMESTAMP '2999-12-31 00:00:00', 1, 2, 'HIP', 'USD', 5000, '0')").replace("XRGW01",
					warranty), ("INSERT INTO TCUENTAGARANTIASOPERACION (CCUENTA, FHASTA, CPERSONA_COMPANIA, CCUENTA_GARANTIA,"
					+ " NUMERORENOVACION, VALORGARANTIZADO) VALUES ('XRGL01', TIMESTAMP '2999-12-31 00:00:00', 2, 'XRGW01', 1, 3000)")
					.replace("XRGW01", warranty), ("INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE,"
					+ " CSUCURSAL, COFICINA, CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, FDESDE, CESTATUSCUENTA, SALDOMONEDACUENTA,"
					+ " SALDOMONEDAOFICIAL) VALUES ('XRGW01', 0, 0, 'GRTZDO', '73', 1, 1, 'USD', 2, TIMESTAMP '2999-12-31 00:00:00',"
					+ " TIMESTAMP '2024-06-01 00:00:00', '005', 5000, 5000)").replace("XRGW01", warranty));
		}
		// The session is closed in finally, so a failing call does not leave it open.
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			Helper.beginTransaction();
			new ReleaseGuaranteedAndAllowableValue().processNormal(Detail.valueOf("<detail type='MAN' subsystem='06'"
					+ " transaction='3017' version='01' company='2' user='U1' messageid='XRGW-M1'/>").toFinancialRequest(),
					GeneralHelper.getInstance().getTaccount("XRGL01", 2));
			Helper.commitTransaction();
		}
		finally
		{
			Helper.closeSession();
		}
		// Each warranty gets two credits: the 3000 it guaranteed and the other 2000 of its 5000.
		// Rows are ordered by their printed text.
		assertEquals("[XRGW01 C 2000.00, XRGW01 C 3000.00, XRGW02 C 2000.00, XRGW02 C 3000.00]", Requests.rows("SELECT CCUENTA"
				+ " || ' ' || DEBITOCREDITO || ' ' || VALORMONEDACUENTA FROM TMOVIMIENTOS WHERE NUMEROMENSAJE = 'XRGW-M1' ORDER BY 1")
				.toString());
		// Both warranties end at 0.00 and take status 006, the loan's status.
		assertEquals("[XRGW01 0.00 006, XRGW02 0.00 006]", Requests.rows("SELECT T.CCUENTA || ' ' || SALDOMONEDACUENTA || ' ' ||"
				+ " (SELECT CESTATUSCUENTA FROM TCUENTA C WHERE C.CCUENTA = T.CCUENTA AND FHASTA = TIMESTAMP '2999-12-31 00:00:00')"
				+ " FROM TSALDOS T WHERE CCUENTA LIKE 'XRGW%' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1").toString());
	}

}
