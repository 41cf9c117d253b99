/*
 * Four-part composite key embedded in Texpendituresrevenuesnatural: cpersona, fhasta,
 * ingresoegreso and singresoegreso. No all-arguments constructor exists, so callers build it with
 * the no-argument constructor and four setters. A key left partly unset still compares and hashes,
 * because null parts take part in both methods.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TexpendituresrevenuesnaturalKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private Timestamp fhasta;

	private String ingresoegreso;

	private Integer singresoegreso;

	public TexpendituresrevenuesnaturalKey()
	{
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

	public String getIngresoegreso()
	{
		return ingresoegreso;
	}

	public void setIngresoegreso(String ingresoegreso)
	{
		this.ingresoegreso = ingresoegreso;
	}

	public Integer getSingresoegreso()
	{
		return singresoegreso;
	}

	public void setSingresoegreso(Integer singresoegreso)
	{
		this.singresoegreso = singresoegreso;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TexpendituresrevenuesnaturalKey))
		{
			return false;
		}
		TexpendituresrevenuesnaturalKey other = (TexpendituresrevenuesnaturalKey) o;
		// Compares all four fields in order through each value's own equals. fhasta uses
		// Timestamp.equals, which includes nanoseconds, so two keys one nanosecond apart are
		// unequal.
		return new EqualsBuilder()
				.append(this.cpersona, other.cpersona)
				.append(this.fhasta, other.fhasta)
				.append(this.ingresoegreso, other.ingresoegreso)
				.append(this.singresoegreso, other.singresoegreso)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// Each null field multiplies the running total by 37, so an all-null key hashes to 17*37^4
		// = 31860737. Timestamp.hashCode ignores nanoseconds, so keys that differ only in
		// nanoseconds are unequal but share a hash.
		return new HashCodeBuilder()
				.append(this.cpersona)
				.append(this.fhasta)
				.append(this.ingresoegreso)
				.append(this.singresoegreso)
				.toHashCode();
	}
}
