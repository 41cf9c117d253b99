package com.torravio.solicitude.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.exception.TorravioException;
import com.torravio.processor.Requests;

import org.junit.Test;

public class SolicitudeHelperTest
{

	private static final String F = "TIMESTAMP '2999-12-31 00:00:00'";

	@Test
	public void findsTheSolicitudeOfAnAccountAndRequiresTheParameters() throws Exception
	{
		Requests.sql("INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA, CSOLICITUD, SECUENCIA) VALUES ('SHT01', 2, " + F + ", 94001, 2)",
				"INSERT INTO TCUENTA (CCUENTA, CPERSONA_COMPANIA, FHASTA) VALUES ('SHT02', 2, " + F + ")",
				"INSERT INTO TSOLICITUD (CSOLICITUD, SECUENCIA, CPERSONA_COMPANIA, FHASTA, CPERSONA_CLIENTE) VALUES (94001, 2, 2, " + F + ", 94002)");
		Helper.setSession(HbSession.getInstance().getSession());
		try
		{
			assertEquals(Integer.valueOf(94002), SolicitudeHelper.getInstance().getSolicitude(2, "SHT01").getCpersona_cliente());
			assertNull(SolicitudeHelper.getInstance().getSolicitude(2, "SHT02"));
			SolicitudeHelper.getInstance().getParam(2, "SHT_NO_DEFINIDO");
			fail();
		}
		catch (TorravioException e)
		{
			assertEquals("DVI047", e.getCode());
		}
		finally
		{
			Helper.closeSession();
		}
	}

}
