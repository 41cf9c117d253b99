package com.torravio.loan.solicitude;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

/**
 * For tests: a person entered by hand, a solicitude of the loan product 01-01 for it (06/2000) at the product's rate,
 * and its approval (06/2001).
 */
public final class Solicitudes
{

	private static final String SOLICITUDE = "<detail type='MAN' subsystem='06' transaction='2000' version='01' company='2'"
			+ " user='U1' branch='1' office='1'>{7}<table name='TSOLICITUD'><record>{8}<field name='CGRUPOPRODUCTO'>01</field>"
			+ "<field name='CPRODUCTO'>01</field><field name='CMONEDA'>USD</field><field name='CPERSONA_CLIENTE'>{0}</field>"
			+ "</record></table><table name='TSOLICITUDPERSONAS'><record><field name='CPERSONA'>{0}</field>"
			+ "<field name='CRELACIONPRODUCTO'>DEU</field></record></table><table name='TSOLICITUDCOLOCACIONES'><record>"
			+ "<field name='SECUENCIA'/><field name='MONTOPRESTAMO'>{1}</field><field name='NUMEROCUOTAS'>{2}</field>"
			+ "<field name='PLAZO'/><field name='CFRECUENCIA_CAPITAL'>{3}</field><field name='CFRECUENCIA_INTERES'>{9}</field>"
			+ "<field name='PERIODOSGRACIA'>{4}</field><field name='CTIPOCUOTA'>{5}</field><field name='FINICIOPAGOS'>{6}</field>"
			+ "<field name='DIADEPAGO'/><field name='VALORCUOTAFIJA'/></record></table><table name='TSOLICITUDCATEGORIASTASAS'>"
			+ "<record><field name='SECUENCIA'/><field name='CATEGORIA'>INTPRO</field><field name='CGRUPOBALANCE'>1</field>"
			+ "<field name='CATEGORIA_CAPITAL'>CAPPRO</field><field name='CGRUPOBALANCE_CAPITAL'>1</field><field name='CTASAREFERENCIAL'>"
			+ "REF</field><field name='TASA'/>"
			+ "</record></table></detail>";

	private Solicitudes()
	{
	}

	/** A natural person of its own for a test. */
	public static void person(int pPerson) throws Exception
	{
		Requests.sql("INSERT INTO TPERSONA (CPERSONA, FHASTA, FDESDE, CTIPOPERSONA, NOMBRELEGAL) VALUES (" + pPerson
				+ ", TIMESTAMP '2999-12-31 00:00:00', TIMESTAMP '2024-01-01 00:00:00', 'NAT', 'CLIENTE " + pPerson + "')");
	}

	/**
	 * A solicitude of pAmount in pQuotas quotas of the frequency pFrequency, with its grace periods, quota type and
	 * first payment; with pSolicitude, that solicitude entered again with the liquidation that it has (MANSOLICILIQUI).
	 */
	public static Detail enter(int pPerson, String pAmount, int pQuotas, int pFrequency, String pGrace, String pQuotaType,
			String pFirstPayment, Object pSolicitude) throws Exception
	{
		return enter(pPerson, pAmount, pQuotas, pFrequency, pFrequency, pGrace, pQuotaType, pFirstPayment, pSolicitude);
	}

	/** A solicitude as above, its interest of the frequency pInterestFrequency. */
	public static Detail enter(int pPerson, String pAmount, int pQuotas, int pFrequency, int pInterestFrequency,
			String pGrace, String pQuotaType, String pFirstPayment, Object pSolicitude) throws Exception
	{
		return Requests.run(SOLICITUDE.replace("{0}", String.valueOf(pPerson)).replace("{1}", pAmount).replace("{2}",
				String.valueOf(pQuotas)).replace("{3}", String.valueOf(pFrequency)).replace("{4}", pGrace).replace("{5}",
				pQuotaType).replace("{6}", pFirstPayment).replace("{7}", pSolicitude == null ? ""
				: "<field name='MANSOLICILIQUI'>1</field>").replace("{8}", pSolicitude == null ? ""
				: "<field name='CSOLICITUD'>" + pSolicitude + "</field>").replace("{9}", String.valueOf(pInterestFrequency)));
	}

	/** The approval of a solicitude; its answer names the new account (CCUENTA). */
	public static Detail approve(Object pSolicitude) throws Exception
	{
		return Requests.run("<detail type='MAN' subsystem='06' transaction='2001' version='01' company='2' user='U1'"
				+ " branch='1' office='1' messageid='APR-" + pSolicitude + "'><table name='TSOLICITUD'><record>"
				+ "<field name='CSOLICITUD'>" + pSolicitude + "</field></record></table></detail>");
	}

	/** A loan of 12000 in 12 monthly fixed quotas, approved: its account. */
	public static String loan(int pPerson) throws Exception
	{
		person(pPerson);
		Object solicitude = enter(pPerson, "12000", 12, 4, "", "", "", null).findFieldByName("CSOLICITUD").getValue();
		return approve(solicitude).findFieldByName("CCUENTA").getStringValue();
	}

}
