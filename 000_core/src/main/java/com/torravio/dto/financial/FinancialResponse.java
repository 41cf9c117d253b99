package com.torravio.dto.financial;

import com.torravio.dto.GeneralResponse;

/** The answer of a posting: the general answer and the movement sequence that the posting used. */
public class FinancialResponse extends GeneralResponse
{

	private static final long serialVersionUID = 1L;

	private final Integer sequencemovement;

	public FinancialResponse(Integer pSequencemovement)
	{
		super();
		this.sequencemovement = pSequencemovement;
	}

	public FinancialResponse(Integer pSequencemovement, String pCode, String pUserMessage, String pTechnicalMessage)
	{
		super(pCode, pUserMessage, pTechnicalMessage);
		this.sequencemovement = pSequencemovement;
	}

	public Integer getSequencemovement()
	{
		return this.sequencemovement;
	}

}
