/*
 * Checks the loan-rate query against two rates stored for one solicitude, expecting the category
 * and balance group named by company parameters to decide which rate is answered.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class CalculateLoanRateTest
{

	@Test
	public void rateOfTheSolicitudeForTheParametrisedCategory() throws Exception
	{
		// Both rows share solicitude 781001 and sequence 1 and differ only in their category pair
		// and rate, so an answer of 10.50 can only come from the INTPRO/'1' row.
		Requests.sql("INSERT INTO TSOLICITUDCATEGORIASTASAS (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, CATEGORIA, CGRUPOBALANCE,"
				+ " CATEGORIA_CAPITAL, CGRUPOBALANCE_CAPITAL, CMONEDA, TASA) VALUES (781001, 1, 2, 'INTPRO', '1', 'CAPPRO', '1',"
				+ " 'USD', 10.50), (781001, 1, 2, 'INTMOR', '82', 'CAPPRO', '1', 'USD', 12.50)");
		Detail answer = Requests.run("<detail type='CON' subsystem='06' transaction='2011' version='01' company='2'"
				+ " user='U1' language='ES'><field name='SECUENCIASOLICITUD'>1</field><field name='CATEGORIA'>06_CATEGORIA_TASA"
				+ "</field><field name='BALANCE'>06_GRUPOBALANCE_TASA</field><table name='TSOLICITUDPERSONAS'>"
				+ "<criterion name='CSOLICITUD'>781001</criterion></table></detail>");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("10.50", answer.findFieldByName("TASA").getStringValue());
	}

}
