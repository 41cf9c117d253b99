/*
 * Embeddable five-part key of cpersona, ctipopersona, cnivelinformacion, spersonaverificadatos and
 * fverificacion. Identity is all five values together. equals and hashCode visit the same fields
 * in the same order, so keys that differ in any single part are distinct, and keys that are equal
 * hash alike.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TdateverificationpersonKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private String ctipopersona;

	private Integer cnivelinformacion;

	private Integer spersonaverificadatos;

	private Timestamp fverificacion;

	public TdateverificationpersonKey()
	{
	}

	/**
	 * Arguments are assigned positionally in field order. Any of them may be null, and null parts
	 * still take part in equality.
	 */
	public TdateverificationpersonKey(Integer cpersona, String ctipopersona, Integer cnivelinformacion, Integer spersonaverificadatos, Timestamp fverificacion)
	{
		this.cpersona = cpersona;
		this.ctipopersona = ctipopersona;
		this.cnivelinformacion = cnivelinformacion;
		this.spersonaverificadatos = spersonaverificadatos;
		this.fverificacion = fverificacion;
	}

	public Integer getCpersona()
	{
		return cpersona;
	}

	public void setCpersona(Integer cpersona)
	{
		this.cpersona = cpersona;
	}

	public String getCtipopersona()
	{
		return ctipopersona;
	}

	public void setCtipopersona(String ctipopersona)
	{
		this.ctipopersona = ctipopersona;
	}

	public Integer getCnivelinformacion()
	{
		return cnivelinformacion;
	}

	public void setCnivelinformacion(Integer cnivelinformacion)
	{
		this.cnivelinformacion = cnivelinformacion;
	}

	public Integer getSpersonaverificadatos()
	{
		return spersonaverificadatos;
	}

	public void setSpersonaverificadatos(Integer spersonaverificadatos)
	{
		this.spersonaverificadatos = spersonaverificadatos;
	}

	public Timestamp getFverificacion()
	{
		return fverificacion;
	}

	public void setFverificacion(Timestamp fverificacion)
	{
		this.fverificacion = fverificacion;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TdateverificationpersonKey))
		{
			return false;
		}
		TdateverificationpersonKey other = (TdateverificationpersonKey) o;
		// Each part is compared null-safely in turn. ctipopersona compares by exact,
		// case-sensitive content, and fverificacion compares down to nanoseconds.
		return new EqualsBuilder().append(this.cpersona, other.cpersona).append(this.ctipopersona, other.ctipopersona).append(this.cnivelinformacion, other.cnivelinformacion).append(this.spersonaverificadatos, other.spersonaverificadatos).append(this.fverificacion, other.fverificacion).isEquals();
	}

	@Override
	public int hashCode()
	{
		// An all-null key hashes to 17·37⁵ = 1178847269, which still fits in an int. With non-null
		// parts, the running total wraps silently on int overflow.
		return new HashCodeBuilder().append(this.cpersona).append(this.ctipopersona).append(this.cnivelinformacion).append(this.spersonaverificadatos).append(this.fverificacion).toHashCode();
	}
}
