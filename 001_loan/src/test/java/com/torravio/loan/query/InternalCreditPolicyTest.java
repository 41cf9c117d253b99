/*
 * Checks the credit-policy text query. Each request field carries a company parameter name, and
 * the answer returns that parameter's text under a related field. An undefined name instead
 * produces the DVI047 error, with a message that names it.
 */
package com.torravio.loan.query;

import static org.junit.Assert.assertEquals;

import com.torravio.dto.management.Detail;
import com.torravio.processor.Requests;

import org.junit.Test;

public class InternalCreditPolicyTest
{

	/**
	 * The first three parameter names are fixed and only the appraisal one varies, so a failure
	 * can be tied to that parameter.
	 */
	private static Detail policy(String pAppraisal) throws Exception
	{
		return Requests.run("<detail type='CON' subsystem='06' transaction='2020' version='01' company='2' user='U1'"
				+ " language='ES'><field name='COBERTURA'>06_COBERTURA_GARANTIA</field><field name='LIMITES'>"
				+ "06_LIMITE_PATRIMONIAL</field><field name='CAPACIDAD'>06_CAPACIDAD_PAGO</field><field name='AVALUO'>"
				+ pAppraisal + "</field></detail>");
	}

	@Test
	public void policyTextsOfTheCompanyParameters() throws Exception
	{
		Detail answer = policy("06_AVALUO_GARANTIA");
		assertEquals("0", answer.getResponse().getCode());
		assertEquals("LA GARANTIA CUBRE AL MENOS EL 140% DEL CREDITO", answer.findFieldByName("COBERTURA_GARANTIA").getStringValue());
		assertEquals("EL CREDITO NO SUPERA EL 10% DEL PATRIMONIO TECNICO", answer.findFieldByName("LIMITE_PATRIMONIAL").getStringValue());
		assertEquals("LA CUOTA NO SUPERA EL 40% DEL INGRESO NETO", answer.findFieldByName("CAPACIDAD_PAGO").getStringValue());
		assertEquals("EL AVALUO DE LA GARANTIA TIENE MENOS DE 2 ANOS", answer.findFieldByName("AVALUO_GARANTIA").getStringValue());
	}

	@Test
	public void undefinedParameterIsAnError() throws Exception
	{
		// ICP_NO_DEFINIDO has no parameter behind it, and the user message echoes that name after
		// 'PARAMETRO NO DEFINIDO'.
		Detail answer = policy("ICP_NO_DEFINIDO");
		assertEquals("DVI047", answer.getResponse().getCode());
		assertEquals("PARAMETRO NO DEFINIDO ICP_NO_DEFINIDO", answer.getResponse().getUserMessage());
	}

}
