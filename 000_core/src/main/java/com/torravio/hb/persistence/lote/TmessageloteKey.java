/*
 * Two-part embeddable key for Tmessagelote, a fechalote day plus numerolote. equals and hashCode
 * use both fields in the same order, so the same number on two different dates forms two distinct
 * keys.
 */
package com.torravio.hb.persistence.lote;

import java.io.Serializable;
import java.sql.Date;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TmessageloteKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * java.sql.Date compares its full millisecond value, so a fechalote carrying a time of day
	 * won't equal one at midnight of the same day.
	 */
	private Date fechalote;
	private Integer numerolote;

	public TmessageloteKey()
	{
	}

	public TmessageloteKey(Date fechalote, Integer numerolote)
	{
		this.fechalote = fechalote;
		this.numerolote = numerolote;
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

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TmessageloteKey))
		{
			return false;
		}
		TmessageloteKey k = (TmessageloteKey) o;
		return new EqualsBuilder().append(fechalote, k.fechalote).append(numerolote, k.numerolote).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(fechalote).append(numerolote).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
