/*
 * Composite key embedded into a JPA entity, made of fechalote, numerolote and stransaccion. equals
 * and hashCode read all three fields in the same order, so keys with matching parts are
 * interchangeable in hash-based collections and in the persistence context's identity lookups.
 * clone gives a shallow copy.
 */
package com.torravio.hb.persistence.lote;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TportfoliopurchasebatchmessageKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Date fechalote;
	private Integer numerolote;
	private Integer stransaccion;

	public TportfoliopurchasebatchmessageKey()
	{
	}

	public TportfoliopurchasebatchmessageKey(Date fechalote, Integer numerolote, Integer stransaccion)
	{
		this.fechalote = fechalote;
		this.numerolote = numerolote;
		this.stransaccion = stransaccion;
	}

	public Date getFechalote()
	{
		return fechalote;
	}

	public void setFechalote(Date fechalote)
	{
		this.fechalote = fechalote;
	}

	public Integer getNumerolote()
	{
		return numerolote;
	}

	public void setNumerolote(Integer numerolote)
	{
		this.numerolote = numerolote;
	}

	public Integer getStransaccion()
	{
		return stransaccion;
	}

	public void setStransaccion(Integer stransaccion)
	{
		this.stransaccion = stransaccion;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TportfoliopurchasebatchmessageKey))
		{
			return false;
		}
		TportfoliopurchasebatchmessageKey k = (TportfoliopurchasebatchmessageKey) o;
		// Null-safe per field: two nulls count as a match, one null makes the keys unequal. The
		// java.sql.Date part compares by its millisecond value, so two dates on the same day with
		// different times are unequal.
		return new EqualsBuilder().append(fechalote, k.fechalote).append(numerolote, k.numerolote).append(stransaccion, k.stransaccion).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(fechalote).append(numerolote).append(stransaccion).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies field by field, so the clone shares the same mutable Date instance
		// with this key.
		return super.clone();
	}
}
