/*
 * Embeddable four-field composite key (categoria, cgrupobalance, cestatuscuenta and
 * cpersona_compania), used as the id of Tcategorymaturation. Only a no-argument constructor
 * exists, so every field is filled through setters. equals and hashCode use the four fields in one
 * fixed order. clone is shallow, which is enough here because every field is an immutable String
 * or Integer.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcategorymaturationKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String categoria;
	private String cgrupobalance;
	private String cestatuscuenta;
	private Integer cpersona_compania;

	public TcategorymaturationKey()
	{
	}

	public String getCategoria()
	{
		return categoria;
	}

	public void setCategoria(String categoria)
	{
		this.categoria = categoria;
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String cgrupobalance)
	{
		this.cgrupobalance = cgrupobalance;
	}

	public String getCestatuscuenta()
	{
		return cestatuscuenta;
	}

	public void setCestatuscuenta(String cestatuscuenta)
	{
		this.cestatuscuenta = cestatuscuenta;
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
		if (!(o instanceof TcategorymaturationKey))
		{
			return false;
		}
		TcategorymaturationKey k = (TcategorymaturationKey) o;
		// Compares categoria, cgrupobalance, cestatuscuenta and then cpersona_compania, stopping
		// at the first mismatch. Integers compare with equals, so 7 and 7 match even when they are
		// distinct objects.
		return new EqualsBuilder().append(categoria, k.categoria).append(cgrupobalance, k.cgrupobalance).append(cestatuscuenta, k.cestatuscuenta).append(cpersona_compania, k.cpersona_compania).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With all fields null this yields 17 times 37 to the fourth, which is 31860737. Each
		// non-null field adds its own hashCode at its step.
		return new HashCodeBuilder().append(categoria).append(cgrupobalance).append(cestatuscuenta).append(cpersona_compania).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
