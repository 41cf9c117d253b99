/*
 * Forms the composite primary key embedded in Taccountratings from ccuenta, cpersona_compania and
 * fhasta. equals and hashCode use all three fields in the same order through Commons Lang
 * builders. As a result, two separately built keys with equal values count as the same row in the
 * persistence context and in hash-based collections.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountratingsKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String ccuenta;
	private Integer cpersona_compania;
	private Timestamp fhasta;

	public TaccountratingsKey()
	{
	}

	public TaccountratingsKey(String ccuenta, Integer cpersona_compania, Timestamp fhasta)
	{
		this.ccuenta = ccuenta;
		this.cpersona_compania = cpersona_compania;
		this.fhasta = fhasta;
	}

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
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
		if (!(o instanceof TaccountratingsKey))
		{
			return false;
		}
		TaccountratingsKey other = (TaccountratingsKey) o;
		// fhasta matches only another Timestamp with the same instant down to nanoseconds. A null
		// field matches only null, and after the first mismatch the builder skips the remaining
		// comparisons.
		return new EqualsBuilder().append(ccuenta, other.ccuenta).append(cpersona_compania, other.cpersona_compania).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(ccuenta).append(cpersona_compania).append(fhasta).toHashCode();
	}
}
