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
		String saldo = "INSERT INTO TSALDOS (CCUENTA, SUBCUENTA, SSUBCUENTA, CATEGORIA, CGRUPOBALANCE, CSUCURSAL, COFICINA,"
				+ " CMONEDA_CUENTA, CPERSONA_COMPANIA, FHASTA, FDESDE, CESTATUSCUENTA, SALDOMONEDACUENTA, SALDOMONEDAOFICIAL) VALUES"
				+ " ('RPLA01', {0}, 0, '{1}', '{2}', 1, 1, 'USD', 2, TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2024-06-01 00:00:00',"
				+ " '004', {3}, {3})";
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CMONEDA,"
				+ " CSUCURSAL, COFICINA, CESTATUSCUENTA, CCONDICIONOPERATIVA) VALUES ('RPLA01', 2, TIMESTAMP '2999-12-31 00:00:00',"
				+ " '06', '01', '01', 'USD', 1, 1, '004', 'LEG')", saldo.replace("{0}", "1").replace("{1}", "CAPPRO").replace("{2}",
				"1").replace("{3}", "300"), saldo.replace("{0}", "0").replace("{1}", "PRELEG").replace("{2}", "71").replace("{3}",
				"300"), saldo.replace("{0}", "0").replace("{1}", "PRELEG").replace("{2}", "72").replace("{3}", "300"));
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			Helper.beginTransaction();
			FinancialRequest request = Detail.valueOf("<detail type='MAN' subsystem='06' transaction='6014' version='01'"
					+ " company='2' user='U1' messageid='RPLA-M1'/>").toFinancialRequest();
			request.addItem(new ItemRequest(1, 2, "RPLA01", 1, new BigDecimal("120.00"), "USD"));
			new FinancialTransaction(request);
			Helper.commitTransaction();
		}
		finally
		{
			Helper.closeSession();
		}
		assertEquals("[CAPPRO 1 180.00, PRELEG 71 180.00, PRELEG 72 180.00]", Requests.rows("SELECT CATEGORIA || ' ' ||"
				+ " CGRUPOBALANCE || ' ' || SALDOMONEDACUENTA FROM TSALDOS WHERE CCUENTA = 'RPLA01' AND FHASTA = TIMESTAMP"
				+ " '2999-12-31 00:00:00' ORDER BY 1").toString());
	}

}
