/*
 * Composite key embedded in Tvehiclenatural: cpersona, svehiculo and fhasta. equals and hashCode
 * both cover exactly these three fields, so JPA identifies a vehicle row by all three values
 * together.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TvehiclenaturalKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private Integer svehiculo;

	private Timestamp fhasta;

	public TvehiclenaturalKey()
	{
	}

	/**
	 * Sets all three parts at once; JPA uses the no-argument constructor. Null parts are allowed.
	 */
	public TvehiclenaturalKey(Integer cpersona, Integer svehiculo, Timestamp fhasta)
	{
		this.cpersona = cpersona;
		this.svehiculo = svehiculo;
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

	public Integer getSvehiculo()
	{
		return svehiculo;
	}

	public void setSvehiculo(Integer svehiculo)
	{
		this.svehiculo = svehiculo;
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
		if (!(o instanceof TvehiclenaturalKey))
		{
			return false;
		}
		TvehiclenaturalKey other = (TvehiclenaturalKey) o;
		// Any object that is not a TvehiclenaturalKey, including null, was already rejected. Here
		// each part is compared through its own equals, and two nulls count as equal.
		return new EqualsBuilder().append(this.cpersona, other.cpersona).append(this.svehiculo, other.svehiculo).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// For the key (7, 1, null), the hash is ((17*37 + 7)*37 + 1)*37 = 870721. Keep the append
		// order and field set identical to equals.
		return new HashCodeBuilder().append(this.cpersona).append(this.svehiculo).append(this.fhasta).toHashCode();
	}
}
