/*
 * Embeddable three-part key of cpersona, sdocumentopersona and fhasta. It has only a no-argument
 * constructor, so instances start empty and are filled through setters. equals and hashCode cover
 * the three fields in one order, and clone makes a shallow copy.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TdocumentpersonKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private Integer sdocumentopersona;

	private Timestamp fhasta;

	public TdocumentpersonKey()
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

	public Integer getSdocumentopersona()
	{
		return sdocumentopersona;
	}

	public void setSdocumentopersona(Integer sdocumentopersona)
	{
		this.sdocumentopersona = sdocumentopersona;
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
		if (!(o instanceof TdocumentpersonKey))
		{
			return false;
		}
		TdocumentpersonKey k = (TdocumentpersonKey) o;
		// Two keys whose parts are all null are equal, because EqualsBuilder treats a pair of
		// nulls as a match. A key with every part set never equals one with a null part.
		return new EqualsBuilder().append(cpersona, k.cpersona).append(sdocumentopersona, k.sdocumentopersona)
				.append(fhasta, k.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// An all-null key hashes to 17·37³ = 861101.
		return new HashCodeBuilder().append(cpersona).append(sdocumentopersona).append(fhasta).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// A shallow copy: the clone shares the same mutable Timestamp with this key.
		return super.clone();
	}
}
