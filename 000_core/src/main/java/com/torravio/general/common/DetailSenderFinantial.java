package com.torravio.general.common;

import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.FinancialTransaction;

/**
 * Posts the financial request that a maintenance of a Detail built (its items) through the financial engine, in the
 * running transaction, under the Detail's message.
 */
public class DetailSenderFinantial
{

	public void process(Detail pDetail, FinancialRequest pFinancialRequest, String pDescription) throws Exception
	{
		if (pFinancialRequest.getMessageId() == null)
		{
			pFinancialRequest.setMessageid(pDetail.getMessageid());
		}
		if (pDescription != null && pDescription.length() > 0)
		{
			pFinancialRequest.setDescription(pDescription);
		}
		new FinancialTransaction(pFinancialRequest);
	}

}
