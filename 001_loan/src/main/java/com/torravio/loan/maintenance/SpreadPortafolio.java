package com.torravio.loan.maintenance;

import com.torravio.dto.management.Detail;
import com.torravio.general.ParameterHelper;

/**
 * The spread of the loans of a purchased portfolio (OPERACIONCARTERA), amortized day by day by the end of day
 * (SpreadPortfolioCommand) for the request in process.
 */
public class SpreadPortafolio
{

	public SpreadPortafolio(Detail pDetail)
	{
	}

	/**
	 * The currency in which the company amortizes the spread (parameter 06_MONEDA_SPREAD).
	 */
	public String getSpreadCurrency(Integer pCompany) throws Exception
	{
		return ParameterHelper.getInstance().obtainParameterText("06_MONEDA_SPREAD", pCompany);
	}

}
