/*
 * Embeddable four-field composite key (numeromensaje, stransaccion, particion and
 * cpersona_compania), used as the id of Tmovement. It can be filled through setters or by the
 * four-argument constructor. equals and hashCode use the four fields in one fixed order, and clone
 * is a shallow copy of immutable values.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TmovementKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String numeromensaje;
	private Integer stransaccion;
	private String particion;
	private Integer cpersona_compania;

	public TmovementKey()
	{
	}

	/**
	 * Parameter order matches field order. numeromensaje and particion are both Strings, so
	 * swapping them compiles without error and builds a different key.
	 */
	public TmovementKey(String numeromensaje, Integer stransaccion, String particion, Integer cpersona_compania)
	{
		this.numeromensaje = numeromensaje;
		this.stransaccion = stransaccion;
		this.particion = particion;
		this.cpersona_compania = cpersona_compania;
	}

	public String getNumeromensaje()
	{
		return numeromensaje;
	}

	public void setNumeromensaje(String numeromensaje)
	{
		this.numeromensaje = numeromensaje;
	}

	public Integer getStransaccion()
	{
		return stransaccion;
	}

	public void setStransaccion(Integer stransaccion)
	{
		this.stransaccion = stransaccion;
	}

	public String getParticion()
	{
		return particion;
	}

	public void setParticion(String particion)
	{
		this.particion = particion;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TmovementKey))
		{
			return false;
		}
		TmovementKey k = (TmovementKey) o;
		return new EqualsBuilder().append(numeromensaje, k.numeromensaje).append(stransaccion, k.stransaccion).append(particion, k.particion).append(cpersona_compania, k.cpersona_compania).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Example: with all fields null the hash is 17 times 37 to the fourth, which is 31860737.
		// Setting only cpersona_compania to 5 gives 31860742, because an Integer's hashCode is its
		// value and this field is appended last.
		return new HashCodeBuilder().append(numeromensaje).append(stransaccion).append(particion).append(cpersona_compania).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
