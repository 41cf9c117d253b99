/*
 * Composite primary key embedded in Tpatrimonyperson, made of an Integer cpersona and a Timestamp
 * fhasta, with value-based equals and hashCode so separately built keys for the same row compare
 * equal.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TpatrimonypersonKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private Timestamp fhasta;

	public TpatrimonypersonKey()
	{
	}

	public TpatrimonypersonKey(Integer cpersona, Timestamp fhasta)
	{
		this.cpersona = cpersona;
		this.fhasta = fhasta;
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
		if (!(o instanceof TpatrimonypersonKey))
		{
			return false;
		}
		TpatrimonypersonKey other = (TpatrimonypersonKey) o;
		// EqualsBuilder calls equals on each pair and treats two nulls as equal, so keys with the
		// same cpersona and both fhasta null match; Timestamp equality also counts nanoseconds, so
		// values that differ below a millisecond are different keys.
		return new EqualsBuilder().append(this.cpersona, other.cpersona).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(this.cpersona).append(this.fhasta).toHashCode();
	}
}
