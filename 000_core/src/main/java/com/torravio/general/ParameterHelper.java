package com.torravio.general;

import java.math.BigDecimal;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;

/**
 * The parameters of a company: the current row of TPARAMETROSSISTEMACOMPANIA of a code, with its text value
 * (valortexto) and its numeric value (valornumerico).
 */
public final class ParameterHelper
{

	private static final ParameterHelper INSTANCE = new ParameterHelper();

	private ParameterHelper()
	{
	}

	public static ParameterHelper getInstance()
	{
		return INSTANCE;
	}

	/** Text value of a parameter that the company must define. */
	public String obtainParameterText(String pParameter, Integer pCompany) throws Exception
	{
		return this.getRequiredParameter(pParameter, pCompany).getValortexto();
	}

	/** Numeric value, as an integer, of a parameter that the company must define. */
	public Integer obtainParameterNumber(String pParameter, Integer pCompany) throws Exception
	{
		BigDecimal value = this.getRequiredParameter(pParameter, pCompany).getValornumerico();
		return value == null ? null : Integer.valueOf(value.intValue());
	}

	/** Numeric value of a parameter; null when the company does not define it. */
	public Object obtainNumericParameterObject(String pParameter, Integer pCompany) throws Exception
	{
		Tsystemparametercompany parameter = this.getParameter(pParameter, pCompany);
		return parameter == null ? null : this.plain(parameter.getValornumerico());
	}

	/** Text value of a parameter, or its numeric value when it has no text; null when the company does not define it. */
	public Object obtainParameterObjectWithOutError(String pParameter, Integer pCompany) throws Exception
	{
		Tsystemparametercompany parameter = this.getParameter(pParameter, pCompany);
		if (parameter == null)
		{
			return null;
		}
		return parameter.getValortexto() != null ? parameter.getValortexto() : this.plain(parameter.getValornumerico());
	}

	/** The current row of a parameter that the company must define. */
	public Tsystemparametercompany getRequiredParameter(String pParameter, Integer pCompany) throws Exception
	{
		Tsystemparametercompany parameter = this.getParameter(pParameter, pCompany);
		if (parameter == null)
		{
			throw new TorravioException("DVI047", "PARAMETRO NO DEFINIDO {0}", new Object[] { pParameter });
		}
		return parameter;
	}

	private Tsystemparametercompany getParameter(String pParameter, Integer pCompany)
	{
		return (Tsystemparametercompany) Helper.getBean(Tsystemparametercompany.class,
				new TsystemparametercompanyKey(pCompany, pParameter, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
	}

	// the number as written in the parameter: 1.00 is 1, 2.50 is 2.5
	private BigDecimal plain(BigDecimal pValue)
	{
		if (pValue == null)
		{
			return null;
		}
		BigDecimal value = pValue.stripTrailingZeros();
		return value.scale() < 0 ? value.setScale(0) : value;
	}

}
