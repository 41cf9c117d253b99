/*
 * Embeddable three-part key of cpersona, sdireccion and fhasta for TPERSONADIRECCIONES rows.
 * equals and hashCode both visit the three fields in the same order. This keeps keys that are
 * equal hashing alike, as JPA identity maps and hash collections require.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaddresspersonKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private Integer sdireccion;

	private Timestamp fhasta;

	public TaddresspersonKey()
	{
	}

	public TaddresspersonKey(Integer cpersona, Integer sdireccion, Timestamp fhasta)
	{
		this.cpersona = cpersona;
		this.sdireccion = sdireccion;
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

	public Integer getSdireccion()
	{
		return sdireccion;
	}

	public void setSdireccion(Integer sdireccion)
	{
		this.sdireccion = sdireccion;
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
		if (!(o instanceof TaddresspersonKey))
		{
			return false;
		}
		TaddresspersonKey other = (TaddresspersonKey) o;
		// fhasta compares as a Timestamp, including nanoseconds, so keys whose fractional second
		// differs after a round trip are unequal.
		return new EqualsBuilder().append(this.cpersona, other.cpersona).append(this.sdireccion, other.sdireccion).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With all parts null the result is 17·37³ = 861101, because each null append only
		// multiplies the running total by 37.
		return new HashCodeBuilder().append(this.cpersona).append(this.sdireccion).append(this.fhasta).toHashCode();
	}
}
