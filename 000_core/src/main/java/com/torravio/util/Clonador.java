package com.torravio.util;

import java.io.Serializable;

import org.apache.commons.lang.SerializationUtils;

/**
 * Copia profunda de un objeto serializable (un Detail con sus campos y tablas), que se puede cambiar sin tocar el
 * original.
 */
public final class Clonador
{

	private Clonador()
	{
	}

	public static Object clonar(Object pObject)
	{
		return SerializationUtils.clone((Serializable) pObject);
	}

}
