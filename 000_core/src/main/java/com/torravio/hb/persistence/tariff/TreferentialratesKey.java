/*
 * Four-part key for reference rates: company, rate code, currency and end timestamp. It can be
 * built through the four-argument constructor or filled with setters. equals and hashCode cover
 * the same four fields, and clone is a public shallow copy.
 */
package com.torravio.hb.persistence.tariff;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TreferentialratesKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String ctasareferencial;
	private String cmoneda;
	private Timestamp fhasta;

	public TreferentialratesKey()
	{
	}

	/**
	 * Parameters go in the order company, rate code, currency, end timestamp. Swapping the two
	 * String arguments still compiles but builds a different key.
	 */
	public TreferentialratesKey(Integer cpersona_compania, String ctasareferencial, String cmoneda, Timestamp fhasta)
	{
		this.cpersona_compania = cpersona_compania;
		this.ctasareferencial = ctasareferencial;
		this.cmoneda = cmoneda;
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

	public String getCtasareferencial()
	{
		return ctasareferencial;
	}

	public void setCtasareferencial(String ctasareferencial)
	{
		this.ctasareferencial = ctasareferencial;
	}

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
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
		if (!(o instanceof TreferentialratesKey))
		{
			return false;
		}
		TreferentialratesKey k = (TreferentialratesKey) o;
		// Strings compare exactly. fhasta uses Timestamp.equals, so a difference in nanoseconds
		// alone makes two keys unequal.
		return new EqualsBuilder().append(cpersona_compania, k.cpersona_compania).append(ctasareferencial, k.ctasareferencial).append(cmoneda, k.cmoneda).append(fhasta, k.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cpersona_compania).append(ctasareferencial).append(cmoneda).append(fhasta).toHashCode();
	}

	/**
	 * Shallow copy. The Integer and Strings are immutable, but fhasta is one Timestamp object
	 * shared by both keys.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
