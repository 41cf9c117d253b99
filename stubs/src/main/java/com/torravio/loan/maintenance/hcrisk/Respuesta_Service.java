package com.torravio.loan.maintenance.hcrisk;

/**
 * Stand-in for the HC Risk credit bureau web service: the service class of its generated client. The bureau cannot
 * be had here: the port that it gives answers on this machine (see Respuesta).
 */
public class Respuesta_Service
{

	public Respuesta getRespuestaPort()
	{
		return new Respuesta();
	}

}
