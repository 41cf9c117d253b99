/*
 * Embeddable three-part key of two Integer codes, cpersona_compania and cpersona, plus an fhasta
 * timestamp. equals and hashCode read the three fields in the same order, so keys that are equal
 * land in the same hash bucket.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TlegallinkingpersonKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;

	private Integer cpersona;

	private Timestamp fhasta;

	public TlegallinkingpersonKey()
	{
	}

	/**
	 * Both Integer codes are positional, so passing them swapped compiles but builds a different
	 * key. equals compares each field only with its namesake.
	 */
	public TlegallinkingpersonKey(Integer cpersona_compania, Integer cpersona, Timestamp fhasta)
	{
		this.cpersona_compania = cpersona_compania;
		this.cpersona = cpersona;
		this.fhasta = fhasta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public Integer getCpersona()
	{
		return cpersona;
	}

	public void setCpersona(Integer cpersona)
	{
		this.cpersona = cpersona;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TlegallinkingpersonKey))
		{
			return false;
		}
		TlegallinkingpersonKey other = (TlegallinkingpersonKey) o;
		// Null-safe per field, and fhasta compares down to nanoseconds.
		return new EqualsBuilder().append(this.cpersona_compania, other.cpersona_compania).append(this.cpersona, other.cpersona).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Field order matters here: swapping the two codes usually changes the hash, because each
		// step multiplies the prior total by 37 before adding.
		return new HashCodeBuilder().append(this.cpersona_compania).append(this.cpersona).append(this.fhasta).toHashCode();
	}
}
