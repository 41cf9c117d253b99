package com.torravio.rules.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioException;
import com.torravio.processor.Requests;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class RuleHelperTest
{

	@BeforeClass
	public static void rule() throws Exception
	{
		// rule 9901: an outside manager charges 10% of a quota over 100 due 30 days or more, 5% of any other
		Requests.sql("INSERT INTO TREGLARESULTADOS (CREGLA, LINEA, VARIABLE, VALOR) VALUES (9901, 1, 'PORCENTAJE', '10'),"
				+ " (9901, 2, 'PORCENTAJE', '5')", "INSERT INTO TREGLACONDICIONES (CREGLA, LINEA, VARIABLE, OPERADOR, VALOR)"
				+ " VALUES (9901, 1, 'GESTOR', '=', 'EXT'), (9901, 1, 'CUOTA', '>', '100'), (9901, 1, 'DIAS', '>=', '30'),"
				+ " (9901, 2, 'GESTOR', '=', 'EXT')");
	}

	private static Map<String, Object> execute(String pManager, String pQuota, Integer pDays, boolean pRequired)
			throws Exception
	{
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("GESTOR", pManager);
		values.put("CUOTA", new BigDecimal(pQuota));
		values.put("DIAS", pDays);
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			return RuleHelper.getInstance().executeRule(9901, values, pRequired);
		}
		finally
		{
			Helper.closeSession();
		}
	}

	@Test
	public void firstLineWhoseConditionsAllHold() throws Exception
	{
		assertEquals("10", execute("EXT", "100.01", 30, true).get("PORCENTAJE"));
		assertEquals("5", execute("EXT", "100.00", 30, true).get("PORCENTAJE"));
		assertEquals("5", execute("EXT", "150", 29, true).get("PORCENTAJE"));
	}

	@Test
	public void noLineHolds() throws Exception
	{
		assertTrue(execute("INT", "150", 30, false).isEmpty());
		try
		{
			execute("INT", "150", 30, true);
			fail();
		}
		catch (TorravioException e)
		{
			assertEquals("REG001", e.getCode());
		}
	}

}
