/*
 * Embeddable key for Tjuridicalrequired built from an Integer cpersona_compania, three String
 * codes and a Timestamp. equals and hashCode run over all five fields, and the public clone is
 * what Tjuridicalrequired.cloneMe uses to copy the key.
 */
package com.torravio.hb.persistence.person.juri;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TjuridicalrequiredKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private Timestamp fhasta;

	public TjuridicalrequiredKey()
	{
	}

	/**
	 * Parameters follow the same order as equals and hashCode; three of them are Strings, so
	 * swapping csubsistema, cgrupoproducto or cproducto compiles but builds a different key.
	 */
	public TjuridicalrequiredKey(Integer pCpersona_compania, String pCsubsistema, String pCgrupoproducto, String pCproducto, Timestamp pFhasta)
	{
		this.cpersona_compania = pCpersona_compania;
		this.csubsistema = pCsubsistema;
		this.cgrupoproducto = pCgrupoproducto;
		this.cproducto = pCproducto;
		this.fhasta = pFhasta;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer pCpersona_compania)
	{
		this.cpersona_compania = pCpersona_compania;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String pCsubsistema)
	{
		this.csubsistema = pCsubsistema;
	}

	public String getCgrupoproducto()
	{
		return cgrupoproducto;
	}

	public void setCgrupoproducto(String pCgrupoproducto)
	{
		this.cgrupoproducto = pCgrupoproducto;
	}

	public String getCproducto()
	{
		return cproducto;
	}

	public void setCproducto(String pCproducto)
	{
		this.cproducto = pCproducto;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp pFhasta)
	{
		this.fhasta = pFhasta;
	}

	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TjuridicalrequiredKey))
		{
			return false;
		}
		TjuridicalrequiredKey other = (TjuridicalrequiredKey) pObject;
		// Fields are read directly on other, which Java allows because both objects are the same
		// class; EqualsBuilder treats a null field as equal only to another null.
		return new EqualsBuilder().append(cpersona_compania, other.cpersona_compania).append(csubsistema, other.csubsistema).append(cgrupoproducto, other.cgrupoproducto).append(cproducto, other.cproducto).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(cpersona_compania).append(csubsistema).append(cgrupoproducto).append(cproducto).append(fhasta).toHashCode();
	}

	/**
	 * Widened to public so code outside the class, such as Tjuridicalrequired.cloneMe, can call
	 * it; Object.clone makes a shallow field-by-field copy and works because the class implements
	 * Cloneable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
