/*
 * Composite key embedded in Tworknatural: cpersona, strabajo and fhasta. equals and hashCode use
 * exactly these three fields in the same order, so keys with equal values identify the same row.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TworknaturalKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private Integer strabajo;

	private Timestamp fhasta;

	public TworknaturalKey()
	{
	}

	/**
	 * Fills all three parts in one call; JPA uses the no-argument constructor.
	 */
	public TworknaturalKey(Integer cpersona, Integer strabajo, Timestamp fhasta)
	{
		this.cpersona = cpersona;
		this.strabajo = strabajo;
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

	public Integer getStrabajo()
	{
		return strabajo;
	}

	public void setStrabajo(Integer strabajo)
	{
		this.strabajo = strabajo;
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
		if (!(o instanceof TworknaturalKey))
		{
			return false;
		}
		TworknaturalKey other = (TworknaturalKey) o;
		// Each part is compared through its own equals, with null matching null; fhasta comparison
		// includes nanoseconds.
		return new EqualsBuilder().append(this.cpersona, other.cpersona).append(this.strabajo, other.strabajo).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// An all-null key hashes to 17*37^3 = 861101. A null part only multiplies the running
		// total by 37.
		return new HashCodeBuilder().append(this.cpersona).append(this.strabajo).append(this.fhasta).toHashCode();
	}
}
