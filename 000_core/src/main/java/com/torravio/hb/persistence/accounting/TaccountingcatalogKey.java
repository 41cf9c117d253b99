/*
 * The composite key for Taccountingcatalog: codigocontable, cpersona_compania and fhasta, compared
 * and hashed by value. Because fhasta is part of the key, the same codigocontable and
 * cpersona_compania can appear in several rows that differ only in fhasta.
 */
package com.torravio.hb.persistence.accounting;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TaccountingcatalogKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String codigocontable;

	private Integer cpersona_compania;

	private Timestamp fhasta;

	/**
	 * JPA requires this no-argument constructor for embeddable ids.
	 */
	public TaccountingcatalogKey()
	{
	}

	public TaccountingcatalogKey(String codigocontable, Integer cpersona_compania, Timestamp fhasta)
	{
		this.codigocontable = codigocontable;
		this.cpersona_compania = cpersona_compania;
		this.fhasta = fhasta;
	}

	public String getCodigocontable()
	{
		return codigocontable;
	}

	public void setCodigocontable(String codigocontable)
	{
		this.codigocontable = codigocontable;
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
		if (!(o instanceof TaccountingcatalogKey))
		{
			return false;
		}
		TaccountingcatalogKey other = (TaccountingcatalogKey) o;
		// All three fields must match by equals, with two nulls counting as a match. fhasta is
		// compared as a Timestamp, nanoseconds included.
		return new EqualsBuilder().append(this.codigocontable, other.codigocontable).append(this.cpersona_compania, other.cpersona_compania).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes exactly the fields that equals uses, so equal keys land in the same bucket.
		// Changing a field of a key held in a HashMap or HashSet makes it unreachable there.
		return new HashCodeBuilder().append(this.codigocontable).append(this.cpersona_compania).append(this.fhasta).toHashCode();
	}
}
