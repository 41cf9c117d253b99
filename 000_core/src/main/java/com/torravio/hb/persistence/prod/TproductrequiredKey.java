/*
 * Five-part composite key of the Integer cpersona_compania, the strings csubsistema,
 * cgrupoproducto and cproducto, and the Timestamp fhasta. It is built either empty, as JPA
 * requires, or through the all-fields constructor. equals and hashCode share one field order, and
 * cloneMe returns a shallow copy.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TproductrequiredKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private Timestamp fhasta;

	public TproductrequiredKey()
	{
	}

	/**
	 * Arguments go straight into the fields with no checks or copying. The caller's Timestamp
	 * becomes shared with the key, so changing it later alters this key's equality and hash.
	 */
	public TproductrequiredKey(Integer cpersona_compania, String csubsistema, String cgrupoproducto, String cproducto, Timestamp fhasta)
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
	 * Two keys with the same cpersona_compania, csubsistema, cgrupoproducto and cproducto but
	 * different fhasta values are unequal, so as map or set keys they remain separate entries.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TproductrequiredKey))
		{
			return false;
		}
		TproductrequiredKey k = (TproductrequiredKey) o;
		return new EqualsBuilder()
				.append(cpersona_compania, k.cpersona_compania)
				.append(csubsistema, k.csubsistema)
				.append(cgrupoproducto, k.cgrupoproducto)
				.append(cproducto, k.cproducto)
				.append(fhasta, k.fhasta)
				.isEquals();
	}

	/**
	 * With all five fields null the result is 17*37^5 = 1178847269.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(cpersona_compania)
				.append(csubsistema)
				.append(cgrupoproducto)
				.append(cproducto)
				.append(fhasta)
				.toHashCode();
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
