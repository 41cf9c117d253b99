/*
 * Embeddable eight-part key for Tpersonratingcredit made of two Integer ids, five String codes and
 * a Timestamp. The full constructor takes the fields in the same order that equals and hashCode
 * use, so a key built with it can be compared directly against one loaded by the persistence
 * layer. Two keys are equal only when all eight fields match, and a null field matches only
 * another null.
 */
package com.torravio.hb.persistence.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TpersonratingcreditKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The underscore belongs to the property name, so under JPA's default naming the column
	 * carries the same name, and JPQL paths must use pk.cpersona_compania.
	 */
	private Integer cpersona_compania;

	private Integer cpersona;

	private String csubsistema;

	private String cgrupoproducto;

	private String cproducto;

	private String ctipobanca;

	private String cmoneda;

	private Timestamp fhasta;

	public TpersonratingcreditKey()
	{
	}

	/**
	 * Arguments are positional and five of them are Strings, so swapping two of the string codes
	 * still compiles but builds a key that matches a different row or none.
	 */
	public TpersonratingcreditKey(Integer cpersona_compania, Integer cpersona, String csubsistema, String cgrupoproducto, String cproducto, String ctipobanca, String cmoneda, Timestamp fhasta)
	{
		this.cpersona_compania = cpersona_compania;
		this.cpersona = cpersona;
		this.csubsistema = csubsistema;
		this.cgrupoproducto = cgrupoproducto;
		this.cproducto = cproducto;
		this.ctipobanca = ctipobanca;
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

	public Integer getCpersona()
	{
		return cpersona;
	}

	public void setCpersona(Integer cpersona)
	{
		this.cpersona = cpersona;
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

	public String getCtipobanca()
	{
		return ctipobanca;
	}

	public void setCtipobanca(String ctipobanca)
	{
		this.ctipobanca = ctipobanca;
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
		if (!(o instanceof TpersonratingcreditKey))
		{
			return false;
		}
		TpersonratingcreditKey other = (TpersonratingcreditKey) o;
		// EqualsBuilder stops comparing after the first mismatch, so the order of the appends
		// affects only speed, not the result.
		return new EqualsBuilder().append(this.cpersona_compania, other.cpersona_compania).append(this.cpersona, other.cpersona).append(this.csubsistema, other.csubsistema).append(this.cgrupoproducto, other.cgrupoproducto).append(this.cproducto, other.cproducto).append(this.ctipobanca, other.ctipobanca).append(this.cmoneda, other.cmoneda).append(this.fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// It uses the same eight fields as equals, which keeps equal keys hashing alike; a field
		// added to the key has to be appended in both methods.
		return new HashCodeBuilder().append(this.cpersona_compania).append(this.cpersona).append(this.csubsistema).append(this.cgrupoproducto).append(this.cproducto).append(this.ctipobanca).append(this.cmoneda).append(this.fhasta).toHashCode();
	}
}
