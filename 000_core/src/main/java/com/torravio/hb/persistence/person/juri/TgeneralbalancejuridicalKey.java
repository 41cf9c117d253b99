/*
 * Embeddable four-part key for Tgeneralbalancejuridical with value-based equality over cpersona,
 * cmoneda, fhasta and fbalancegeneral. It offers only the no-argument constructor, so callers
 * build a key and fill it through the four setters.
 */
package com.torravio.hb.persistence.person.juri;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TgeneralbalancejuridicalKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona;

	private String cmoneda;

	private Timestamp fhasta;

	/**
	 * fbalancegeneral is a java.sql.Date and takes its equals from java.util.Date, which compares
	 * the full millisecond value, so two dates on the same day but with different time parts are
	 * not equal keys.
	 */
	private Date fbalancegeneral;

	public TgeneralbalancejuridicalKey()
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

	public Date getFbalancegeneral()
	{
		return fbalancegeneral;
	}

	public void setFbalancegeneral(Date fbalancegeneral)
	{
		this.fbalancegeneral = fbalancegeneral;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TgeneralbalancejuridicalKey))
		{
			return false;
		}
		TgeneralbalancejuridicalKey other = (TgeneralbalancejuridicalKey) o;
		// A key with a null field equals another key only if that same field is also null there.
		return new EqualsBuilder()
				.append(this.cpersona, other.cpersona)
				.append(this.cmoneda, other.cmoneda)
				.append(this.fhasta, other.fhasta)
				.append(this.fbalancegeneral, other.fbalancegeneral)
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(this.cpersona)
				.append(this.cmoneda)
				.append(this.fhasta)
				.append(this.fbalancegeneral)
				.toHashCode();
	}
}
