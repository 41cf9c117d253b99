package com.torravio.loan.maintenance.hcrisk;

/**
 * Stand-in for the HC Risk credit bureau web service: the fault of its generated client, raised when the bureau
 * refuses a query (see Respuesta).
 */
public class Exception_Exception extends Exception
{

	private static final long serialVersionUID = 1L;

	public Exception_Exception(String pMessage)
	{
		super(pMessage);
	}

}
