package com.torravio.loan.solicitude;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class LoanApprovalTest
{

	@Test
	public void approvesTheSolicitudeIntoALoanWithItsQuotaTableThatIsThenDisbursed() throws Exception
	{
		String account = Solicitudes.loan(92101);
		assertEquals("[002 IMP 92101, 002]", Requests.rows("SELECT C.CESTATUSCUENTA || ' ' || C.CCONDICIONOPERATIVA || ' ' ||"
				+ " C.CPERSONA_CLIENTE FROM TCUENTA C WHERE C.CCUENTA = '" + account + "' UNION ALL SELECT S.CESTATUSSOLICITUD"
				+ " FROM TSOLICITUD S JOIN TCUENTA C ON C.CSOLICITUD = S.CSOLICITUD WHERE C.CCUENTA = '" + account + "'")
				.toString());
		assertEquals("[12000.00 12 2025-06-28 12.00]", Requests.rows("SELECT L.MONTOPRESTAMO || ' ' || L.NUMEROCUOTAS || ' '"
				+ " || TO_CHAR(L.FVENCIMIENTO, 'YYYY-MM-DD') || ' ' || T.TASA FROM TCUENTACOLOCACIONES L JOIN TCUENTACATEGORIATASAS T ON T.CCUENTA ="
				+ " L.CCUENTA WHERE L.CCUENTA = '" + account + "'").toString());
		assertEquals("[12 12000.00 794.94 0.00 24]", Requests.rows("SELECT COUNT(*) || ' ' || SUM(CAPITAL) || ' ' ||"
				+ " SUM(INTERES) || ' ' || SUM(CARGO) || ' ' || (SELECT COUNT(*) FROM TCUENTACUOTASCATEGORIAS K WHERE"
				+ " K.CCUENTA = Q.CCUENTA) FROM TCUENTACUOTAS Q WHERE CCUENTA = '" + account + "' GROUP BY CCUENTA").toString());
		Detail disbursement = Requests.run("<detail type='MAN' subsystem='06' transaction='3026' version='01' company='2'"
				+ " user='U1' messageid='DES-" + account + "'><field name='CCUENTA'>" + account + "</field><field name='MONTO'>"
				+ "12000</field><field name='CMONEDA'>USD</field></detail>");
		assertEquals("0", disbursement.getResponse().getCode());
		assertEquals("[NML CAPPRO 12000.00]", Requests.rows("SELECT C.CCONDICIONOPERATIVA || ' ' || S.CATEGORIA || ' ' ||"
				+ " S.SALDOMONEDACUENTA FROM TCUENTA C JOIN TSALDOS S ON S.CCUENTA = C.CCUENTA AND S.FHASTA = C.FHASTA"
				+ " WHERE C.CCUENTA = '" + account + "'").toString());
	}

	@Test
	public void refusesToApproveASolicitudeTwice() throws Exception
	{
		Solicitudes.person(92102);
		Object solicitude = Solicitudes.enter(92102, "5000", 6, 4, "", "", "", null).findFieldByName("CSOLICITUD").getValue();
		assertEquals("0", Solicitudes.approve(solicitude).getResponse().getCode());
		assertEquals("SOL013", Solicitudes.approve(solicitude).getResponse().getCode());
	}

}
