/*
 * Two-part embeddable key, cpersona_vigilante plus fhasta, for Tvigilantesofficeagency, with
 * equality and hashing by value over both fields in the same order. It declares Cloneable, but
 * unlike the other keys it keeps Object's protected clone.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TvigilantesofficeagencyKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_vigilante;

	private Timestamp fhasta;

	public TvigilantesofficeagencyKey()
	{
	}

	public TvigilantesofficeagencyKey(Integer cpersona_vigilante, Timestamp fhasta)
	{
		this.cpersona_vigilante = cpersona_vigilante;
		this.fhasta = fhasta;
	}

	public Integer getCpersona_vigilante()
	{
		return cpersona_vigilante;
	}

	public void setCpersona_vigilante(Integer cpersona_vigilante)
	{
		this.cpersona_vigilante = cpersona_vigilante;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	/**
	 * False for null or non-key arguments; otherwise both components must match, a null matching
	 * only null, and fhasta comparison includes nanoseconds.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TvigilantesofficeagencyKey))
		{
			return false;
		}
		TvigilantesofficeagencyKey other = (TvigilantesofficeagencyKey) o;
		return new EqualsBuilder().append(this.cpersona_vigilante, other.cpersona_vigilante).append(this.fhasta, other.fhasta).isEquals();
	}

	/**
	 * Same two fields as equals, so equal keys hash alike.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(this.cpersona_vigilante).append(this.fhasta).toHashCode();
	}
}
