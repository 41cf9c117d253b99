package com.torravio.batch.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torravio.common.exception.TorravioException;

import org.junit.Test;

public class BatchParametersTest
{

	@Test
	public void aKeyThatTheFileDoesNotDefineIsAnError() throws Exception
	{
		try
		{
			BatchParameters.getInstance().getStringValue("org.hibernate.dialect.HSQLDialect.Ninguno");
			fail();
		}
		catch (TorravioException e)
		{
			assertEquals("BAT001", e.getCode());
		}
	}

}
