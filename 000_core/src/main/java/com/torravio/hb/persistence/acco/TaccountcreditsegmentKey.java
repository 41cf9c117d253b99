/*
 * Composite key of a row identified by company, account and an expiry timestamp (fhasta), made to
 * be embedded in an entity. Equality and hash both take all three fields in the same order, so
 * equal keys also hash alike.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountcreditsegmentKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String ccuenta;
	private Timestamp fhasta;

	public TaccountcreditsegmentKey()
	{
	}

	public TaccountcreditsegmentKey(Integer cpersona_compania, String ccuenta, Timestamp fhasta)
	{
		this.cpersona_compania = cpersona_compania;
		this.ccuenta = ccuenta;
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

	public String getCcuenta()
	{
		return ccuenta;
	}

	public void setCcuenta(String ccuenta)
	{
		this.ccuenta = ccuenta;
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
		if (!(o instanceof TaccountcreditsegmentKey))
		{
			return false;
		}
		TaccountcreditsegmentKey other = (TaccountcreditsegmentKey) o;
		// EqualsBuilder compares each pair with equals and counts two nulls as equal.
		// Timestamp.equals also compares nanoseconds, so keys whose fhasta differ only below the
		// millisecond are different keys.
		return new EqualsBuilder().append(cpersona_compania, other.cpersona_compania).append(ccuenta, other.ccuenta).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cpersona_compania).append(ccuenta).append(fhasta).toHashCode();
	}
}
