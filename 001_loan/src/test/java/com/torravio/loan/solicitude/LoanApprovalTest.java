/*
 * Drives loans end to end by running XML requests with Requests.run and reading the tables back
 * with Requests.rows, whose results are compared as their printed lists. The first test follows
 * one account from Solicitudes.loan (solicitude 06/2000, approval 06/2001) through disbursement
 * (06/3026), the 06/3003 request and a payment (06/3012). The other tests cover a repeated
 * approval, a loan opened by the migration request 06/3021 and a readjustable rate. Each test uses
 * its own person number (92101 to 92104), and its queries select by that person, its account or
 * its old account number.
 */
package com.torravio.loan.solicitude;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.loan.acco.payment.Payments;
import com.torravio.processor.Requests;

import org.junit.Test;

public class LoanApprovalTest
{

	@Test
	public void approvesTheSolicitudeIntoALoanWithItsQuotaTableThatIsThenDisbursed() throws Exception
	{
		// Solicitudes.loan enters the person and a solicitude of 12000 in 12 quotas of frequency
		// 4, approves it, and returns the CCUENTA named in the approval's answer.
		String account = Solicitudes.loan(92101);
		// UNION ALL gives the account's status, condition and client first, then the status of the
		// solicitude it came from: both carry 002 after approval, and the account has condition
		// IMP.
		assertEquals("[002 IMP 92101, 002]", Requests.rows("SELECT C.CESTATUSCUENTA || ' ' || C.CCONDICIONOPERATIVA || ' ' ||"
				+ " C.CPERSONA_CLIENTE FROM TCUENTA C WHERE C.CCUENTA = '" + account + "' UNION ALL SELECT S.CESTATUSSOLICITUD"
				+ " FROM TSOLICITUD S JOIN TCUENTA C ON C.CSOLICITUD = S.CSOLICITUD WHERE C.CCUENTA = '" + account + "'")
				.toString());
		// The account keeps the solicitude's terms: 12000 in 12 quotas, last due 2025-06-28,
		// twelve months after the 2024-06-28 approval, at rate 12.00.
		assertEquals("[12000.00 12 2025-06-28 12.00]", Requests.rows("SELECT L.MONTOPRESTAMO || ' ' || L.NUMEROCUOTAS || ' '"
				+ " || TO_CHAR(L.FVENCIMIENTO, 'YYYY-MM-DD') || ' ' || T.TASA FROM TCUENTACOLOCACIONES L JOIN TCUENTACATEGORIATASAS T ON T.CCUENTA ="
				+ " L.CCUENTA WHERE L.CCUENTA = '" + account + "'").toString());
		// The whole quota table passes to the account: capital sums to the 12000 lent, interest to
		// the 794.94 the solicitude computed, there are no charges, and there are 24 category
		// rows, twice the 12 quotas.
		assertEquals("[12 12000.00 794.94 0.00 24]", Requests.rows("SELECT COUNT(*) || ' ' || SUM(CAPITAL) || ' ' ||"
				+ " SUM(INTERES) || ' ' || SUM(CARGO) || ' ' || (SELECT COUNT(*) FROM TCUENTACUOTASCATEGORIAS K WHERE"
				+ " K.CCUENTA = Q.CCUENTA) FROM TCUENTACUOTAS Q WHERE CCUENTA = '" + account + "' GROUP BY CCUENTA").toString());
		// The disbursement is for the full 12000 in USD; the message id carries the account, which
		// keeps each run's messages apart.
		Detail disbursement = Requests.run("<detail type='MAN' subsystem='06' transaction='3026' version='01' company='2'"
				+ " user='U1' messageid='DES-" + account + "'><field name='CCUENTA'>" + account + "</field><field name='MONTO'>"
				+ "12000</field><field name='CMONEDA'>USD</field></detail>");
		assertEquals("0", disbursement.getResponse().getCode());
		// After disbursement the account has status 003 and condition NML, and its current balance
		// row (TSALDOS on the account's FHASTA) holds the 12000 as CAPPRO.
		assertEquals("[003 NML CAPPRO 12000.00]", Requests.rows("SELECT C.CESTATUSCUENTA || ' ' || C.CCONDICIONOPERATIVA ||"
				+ " ' ' || S.CATEGORIA || ' ' || S.SALDOMONEDACUENTA FROM TCUENTA C JOIN TSALDOS S ON S.CCUENTA = C.CCUENTA"
				+ " AND S.FHASTA = C.FHASTA WHERE C.CCUENTA = '" + account + "'").toString());
		// apportioned on the accounting date, quota 1 is paid whole on its due date, a month later: interest and capital
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3003' version='01' company='2'"
				+ " user='U1' messageid='VB-" + account + "'><field name='CCUENTA'>" + account + "</field></detail>")
				.getResponse().getCode());
		// The payment is dated 2024-07-28, the first due date, and is exactly the first fixed
		// quota of 1066.19.
		assertEquals("0", Requests.run("<detail type='MAN' subsystem='06' transaction='3012' version='01' company='2'"
				+ " user='U1' accountingdate='2024-07-28' messageid='PAY-" + account + "'><field name='CCUENTA'>" + account
				+ "</field><field name='VALORPAGO'>1066.19</field></detail>").getResponse().getCode());
		// The 1066.19 is split into interest of 120.00 (12000 × 12 % / 12) and capital of 946.19
		// (1066.19 − 120.00), both on quota 1, as Payments.movements lists them for the message id
		// PAY- plus the account.
		assertEquals("[1 INTPRO C 120.00, 1 CAPPRO C 946.19]", Payments.movements("PAY-" + account).toString());
	}

	@Test
	public void refusesToApproveASolicitudeTwice() throws Exception
	{
		Solicitudes.person(92102);
		// The CSOLICITUD to approve is read from the answer to the entry of 5000 in 6 quotas.
		Object solicitude = Solicitudes.enter(92102, "5000", 6, 4, "", "", "", null).findFieldByName("CSOLICITUD").getValue();
		assertEquals("0", Solicitudes.approve(solicitude).getResponse().getCode());
		// A second approval of the same CSOLICITUD is refused with SOL013.
		assertEquals("SOL013", Solicitudes.approve(solicitude).getResponse().getCode());
	}

	@Test
	public void opensTheLoansThatLoanPortfolioMigratesThroughTheirSolicitudeAndApproval() throws Exception
	{
		// The migrated client must already exist with the IDENTIFICACION that the request names.
		// PBV1, with subsystem 04 and status 002, is the only account inserted for it.
		Requests.sql("INSERT INTO TPERSONA (CPERSONA, FHASTA, FDESDE, CTIPOPERSONA, NOMBRELEGAL, IDENTIFICACION) VALUES (92103,"
				+ " TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2024-01-01 00:00:00', 'NAT', 'LUIS PB', 'PB0092103')",
				"INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSUBSISTEMA, CGRUPOPRODUCTO, CPRODUCTO, CESTATUSCUENTA,"
						+ " CPERSONA_CLIENTE) VALUES ('PBV1', 2, TIMESTAMP '2999-12-31 00:00:00', '04', '01', '01', '002', 92103)");
		// The request names the person only by IDENTIFICACION and leaves the payment record empty.
		// It brings the old account number PB-OLD-1, an opening date of 2024-06-01, and 6000 in 12
		// quotas of frequency 4.
		Detail answer = Requests.run("<detail type='MAN' subsystem='06' transaction='3021' version='01' company='2' user='U1'"
				+ " branch='1' office='1'><field name='CSUBSISTEMA'>04</field><field name='CGRUPOPRODUCTO'>01</field><field"
				+ " name='CPRODUCTO'>01</field><field name='L_CSUBSISTEMA'>06</field><table name='TPERSONA' alias='TPERSONA'>"
				+ "<record><field name='IDENTIFICACION'>PB0092103</field></record></table><table name='TSOLICITUD'"
				+ " alias='TSOLICITUD'><record><field name='CGRUPOPRODUCTO'>01</field><field name='CPRODUCTO'>01</field><field name='CMONEDA'>USD</field></record>"
				+ "</table><table name='TSOLICITUDPERSONAS' alias='TSOLICITUDPERSONAS'><record><field name='CRELACIONPRODUCTO'>"
				+ "DEU</field></record></table>"
				+ "<table name='TSOLICITUDCOLOCACIONES' alias='TSOLICITUDCOLOCACIONES'><record><field name='CUENTAANTERIOR'>"
				+ "PB-OLD-1</field><field name='FAPERTURA'>2024-06-01</field><field name='MONTOSPREADCARTERA'>360</field>"
				+ "<field name='PLAZO'>360</field>"
				+ "<field name='SECUENCIA'/><field name='MONTOPRESTAMO'>6000</field><field name='NUMEROCUOTAS'>12</field><field"
				+ " name='CFRECUENCIA_CAPITAL'>4</field><field name='CFRECUENCIA_INTERES'>4</field><field name='PERIODOSGRACIA'/>"
				+ "<field name='FINICIOPAGOS'/><field name='DIADEPAGO'/><field name='VALORCUOTAFIJA'/></record></table>"
				+ "<table name='TSOLICITUDPARAPAGOS' alias='TSOLICITUDPARAPAGOS'><record/></table>"
				+ "<table name='TSOLICITUDCATEGORIASTASAS' alias='TSOLICITUDCATEGORIASTASAS'><record><field"
				+ " name='SECUENCIA'/><field name='CATEGORIA'>INTPRO</field><field name='CGRUPOBALANCE'>1</field><field"
				+ " name='CATEGORIA_CAPITAL'>CAPPRO</field><field name='CGRUPOBALANCE_CAPITAL'>1</field><field"
				+ " name='CTASAREFERENCIAL'>REF</field><field name='TASA'/></record></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		// the migrated loan opened on its own date: its first quota a month after it
		assertEquals("[DMB 12 2024-07-01]", Requests.rows("SELECT C.CCONDICIONOPERATIVA || ' ' || COUNT(*) || ' ' ||"
				+ " TO_CHAR(MIN(Q.FVENCIMIENTO), 'YYYY-MM-DD') FROM TCUENTA C JOIN TCUENTACUOTAS Q ON Q.CCUENTA = C.CCUENTA"
				+ " WHERE C.CUENTAANTERIOR = 'PB-OLD-1' GROUP BY C.CCONDICIONOPERATIVA").toString());
		// its payments are debited from the savings account that LoanPortfolio named
		assertEquals("[PBV1 N]", Requests.rows("SELECT P.CCUENTA_DEBITO || ' ' || P.EVENTORENOVACION FROM TCUENTAPARAPAGOS P"
				+ " JOIN TCUENTA C ON C.CCUENTA = P.CCUENTA WHERE C.CUENTAANTERIOR = 'PB-OLD-1'").toString());
	}

	@Test
	public void setsTheQuotaOfTheNextReadjustmentOfAReadjustableRate() throws Exception
	{
		// The quota type passed below closes the CTIPOCUOTA field after FIN and injects
		// TASAREAJUSTABLE and CFRECUENCIA_REAJUSTE into the template; the template's own closing
		// tag ends the last injected field.
		Solicitudes.person(92104);
		// a quota type that also asks for a rate readjusted monthly
		Object solicitude = Solicitudes.enter(92104, "12000", 12, 4, "", "FIN</field><field name='TASAREAJUSTABLE'>1</field>"
				+ "<field name='CFRECUENCIA_REAJUSTE'>4", "", null).findFieldByName("CSOLICITUD").getValue();
		// The readjustment fields are read by the client 92104, not by the CCUENTA in this answer,
		// which the test does not keep.
		assertEquals("0", Solicitudes.approve(solicitude).getResponse().getCode());
		// the quota due nearest to a month after the approval (2024-06-28)
		assertEquals("[1 2024-07-28 4]", Requests.rows("SELECT CUOTAPROXIMOREAJUSTE || ' ' || TO_CHAR(FPROXIMOREAJUSTE,"
				+ " 'YYYY-MM-DD') || ' ' || CFRECUENCIA_REAJUSTE FROM TCUENTACOLOCACIONES C JOIN TCUENTA T ON T.CCUENTA = C.CCUENTA"
				+ " WHERE T.CPERSONA_CLIENTE = 92104").toString());
	}

}
