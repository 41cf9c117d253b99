/*
 * Six-part composite key of the Integer cpersona_compania, four strings from csubsistema to
 * ctipogarantia, and the Timestamp fhasta. It has an all-fields constructor beside the no-argument
 * one JPA needs. equals and hashCode both chain all six fields in the same order, and cloneMe
 * returns a shallow copy of the key.
 */
package com.torravio.hb.persistence.prod.loan;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TguaranteerequiredKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;

	private String csubsistema;

	private String cgrupoproducto;

	private String cproducto;

	private String ctipogarantia;

	private Timestamp fhasta;

	public TguaranteerequiredKey()
	{
	}

	/**
	 * Stores the six arguments without checks. Nulls are allowed, and the Timestamp passed in is
	 * kept as is, not copied.
	 */
	public TguaranteerequiredKey(Integer pCpersona_compania, String pCsubsistema, String pCgrupoproducto, String pCproducto, String pCtipogarantia, Timestamp pFhasta)
	{
		this.cpersona_compania = pCpersona_compania;
		this.csubsistema = pCsubsistema;
		this.cgrupoproducto = pCgrupoproducto;
		this.cproducto = pCproducto;
		this.ctipogarantia = pCtipogarantia;
		this.fhasta = pFhasta;
	}

	public Integer getCpersona_compania()
	{
		return this.cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public String getCsubsistema()
	{
		return this.csubsistema;
	}

	public void setCsubsistema(String csubsistema)
	{
		this.csubsistema = csubsistema;
	}

	public String getCgrupoproducto()
	{
		return this.cgrupoproducto;
	}

	public void setCgrupoproducto(String cgrupoproducto)
	{
		this.cgrupoproducto = cgrupoproducto;
	}

	public String getCproducto()
	{
		return this.cproducto;
	}

	public void setCproducto(String cproducto)
	{
		this.cproducto = cproducto;
	}

	public String getCtipogarantia()
	{
		return this.ctipogarantia;
	}

	public void setCtipogarantia(String ctipogarantia)
	{
		this.ctipogarantia = ctipogarantia;
	}

	public Timestamp getFhasta()
	{
		return this.fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	public boolean equals(Object pOther)
	{
		if (this == pOther)
		{
			return true;
		}
		if (!(pOther instanceof TguaranteerequiredKey))
		{
			return false;
		}
		TguaranteerequiredKey other = (TguaranteerequiredKey) pOther;
		return new EqualsBuilder().append(this.cpersona_compania, other.cpersona_compania).append(this.csubsistema, other.csubsistema).append(this.cgrupoproducto, other.cgrupoproducto).append(this.cproducto, other.cproducto).append(this.ctipogarantia, other.ctipogarantia).append(this.fhasta, other.fhasta).isEquals();
	}

	/**
	 * With all six fields null, 17*37^6 overflows int and wraps to 667675993. Each non-null field
	 * adds its own hashCode after the multiply.
	 */
	public int hashCode()
	{
		return new HashCodeBuilder().append(this.cpersona_compania).append(this.csubsistema).append(this.cgrupoproducto).append(this.cproducto).append(this.ctipogarantia).append(this.fhasta).toHashCode();
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
