/*
 * Five-part composite key embedded in Trequestnatural: cpersona_compania, csubsistema,
 * cgrupoproducto, cproducto and fhasta. equals and hashCode both use exactly these fields in the
 * same order, and cloneMe gives Trequestnatural a separate key object for its copies.
 */
package com.torravio.hb.persistence.person.natural;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TrequestnaturalKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;

	private String csubsistema;

	private String cgrupoproducto;

	private String cproducto;

	private Timestamp fhasta;

	public TrequestnaturalKey()
	{
	}

	/**
	 * Sets all five parts at once; JPA uses the no-argument constructor instead. Nulls are
	 * accepted.
	 */
	public TrequestnaturalKey(Integer cpersona_compania, String csubsistema, String cgrupoproducto, String cproducto, Timestamp fhasta)
	{
		this.cpersona_compania = cpersona_compania;
		this.csubsistema = csubsistema;
		this.cgrupoproducto = cgrupoproducto;
		this.cproducto = cproducto;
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

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public String getCproducto()
	{
		return cproducto;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	/**
	 * Shallow copy. Integer and String parts are immutable, but the copy and the original still
	 * point to the same fhasta Timestamp object, so setTime or setNanos on one shows in both,
	 * while setFhasta with a new Timestamp does not. Object.clone does not throw for a Cloneable
	 * class; the exception appears only because clone declares it.
	 */
	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TrequestnaturalKey))
		{
			return false;
		}
		TrequestnaturalKey other = (TrequestnaturalKey) o;
		// Two keys are equal only when all five parts match through their own equals, treating
		// null as equal to null. fhasta comparison includes nanoseconds.
		return new EqualsBuilder().append(this.cpersona_compania, other.cpersona_compania).append(this.csubsistema, other.csubsistema).append(this.cgrupoproducto, other.cgrupoproducto).append(this.cproducto, other.cproducto).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With no fields set, the result is 17*37^5 = 1178847269, which still fits in an int. A
		// field's value is added after each multiply by 37, so swapping two appends changes the
		// hash.
		return new HashCodeBuilder().append(this.cpersona_compania).append(this.csubsistema).append(this.cgrupoproducto).append(this.cproducto).append(this.fhasta).toHashCode();
	}
}
