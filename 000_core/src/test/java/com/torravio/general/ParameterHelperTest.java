package com.torravio.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.processor.Requests;

import org.junit.Test;

public class ParameterHelperTest
{

	@Test
	public void optionalParametersAreNullWhenUndefined() throws Exception
	{
		Requests.sql("INSERT INTO TPARAMETROSSISTEMACOMPANIA (CPERSONA_COMPANIA, CPARAMETROSISTEMA, FHASTA, VALORTEXTO,"
				+ " VALORNUMERICO) VALUES (2, 'PHT_FLAG', TIMESTAMP '2999-12-31 00:00:00', NULL, 1), (2, 'PHT_TEXT',"
				+ " TIMESTAMP '2999-12-31 00:00:00', 'S', 2.50)");
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			ParameterHelper helper = ParameterHelper.getInstance();
			assertEquals("1", helper.obtainNumericParameterObject("PHT_FLAG", 2).toString());
			assertEquals("2.5", helper.obtainNumericParameterObject("PHT_TEXT", 2).toString());
			assertEquals("1", helper.obtainParameterObjectWithOutError("PHT_FLAG", 2).toString());
			assertEquals("S", helper.obtainParameterObjectWithOutError("PHT_TEXT", 2));
			assertNull(helper.obtainNumericParameterObject("PHT_FLAG", 3));
			assertNull(helper.obtainParameterObjectWithOutError("PHT_NONE", 2));
		}
		finally
		{
			Helper.closeSession();
		}
	}

}
