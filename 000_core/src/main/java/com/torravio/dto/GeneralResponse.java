package com.torravio.dto;

import java.io.Serializable;

/** The answer of a request: a code ("0" is OK), a message for the user and a technical text. */
public class GeneralResponse implements Serializable
{

	private static final long serialVersionUID = 1L;

	public static final String OK = "0";

	private String code;

	private String userMessage;

	private String technicalMessage;

	public GeneralResponse()
	{
		this(OK, "OK");
	}

	public GeneralResponse(String pCode, String pUserMessage)
	{
		this(pCode, pUserMessage, null);
	}

	public GeneralResponse(String pCode, String pUserMessage, String pTechnicalMessage)
	{
		this.code = pCode;
		this.userMessage = pUserMessage;
		this.technicalMessage = pTechnicalMessage;
	}

	public String getCode()
	{
		return this.code;
	}

	public String getUserMessage()
	{
		return this.userMessage;
	}

	public String getTechnicalMessage()
	{
		return this.technicalMessage;
	}

}
