package com.torravio.fin.commonbusiness;

import com.torravio.common.exception.TorravioException;
import com.torravio.general.ParameterHelper;

/** Values of the company's parametrisation that the business commands read. */
public class CommonHelper
{

	/**
	 * The value of a parameter that the company must define (TPARAMETROSSISTEMACOMPANIA): its text, or its number
	 * as written (30.00 is 30) when it has no text.
	 */
	public Object getSystemParameterCompany(Integer pCompany, String pParameter) throws Exception
	{
		Object value = ParameterHelper.getInstance().obtainParameterObjectWithOutError(pParameter, pCompany);
		if (value == null)
		{
			throw new TorravioException("DVI047", "PARAMETRO NO DEFINIDO {0}", new Object[] { pParameter });
		}
		return value;
	}

}
