package com.torravio.fin.commonbusiness;

import com.torravio.common.exception.TorravioException;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;

import org.apache.commons.lang.StringUtils;

/** Checks on the content of a request before a command works on it. */
public class VerifyDetail
{

	private final Detail detail;

	public VerifyDetail(Detail pDetail)
	{
		this.detail = pDetail;
	}

	/**
	 * The control field must come in the request with a value.
	 */
	public void existControlField(String pName) throws Exception
	{
		Field field = this.detail.findFieldByName(pName);
		if (field == null || field.getValue() == null || StringUtils.isBlank(field.getStringValue()))
		{
			throw new TorravioException("DVI142", "CAMPO DE CONTROL {0} NO ENVIADO DESDE EL FORMULARIO",
					new Object[] { pName });
		}
	}

}
