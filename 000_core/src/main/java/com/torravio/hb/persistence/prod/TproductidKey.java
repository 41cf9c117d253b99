/*
 * Four-part composite key of the Integer cpersona_compania and the strings csubsistema,
 * cgrupoproducto and cproducto, with a constructor that sets all four at once. Value equality and
 * hashing cover the same four fields in the same order. cloneMe returns a shallow copy, which is
 * independent because all fields are immutable.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TproductidKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;

	public TproductidKey()
	{
	}

	/**
	 * Arguments are stored as given, with no null checks. A key holding nulls still works with
	 * equals and hashCode because EqualsBuilder and HashCodeBuilder accept nulls.
	 */
	public TproductidKey(Integer cpersona_compania, String csubsistema, String cgrupoproducto, String cproducto)
	{
		this.cpersona_compania = cpersona_compania;
		this.csubsistema = csubsistema;
		this.cgrupoproducto = cgrupoproducto;
		this.cproducto = cproducto;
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

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TproductidKey))
		{
			return false;
		}
		TproductidKey k = (TproductidKey) o;
		return new EqualsBuilder()
				.append(cpersona_compania, k.cpersona_compania)
				.append(csubsistema, k.csubsistema)
				.append(cgrupoproducto, k.cgrupoproducto)
				.append(cproducto, k.cproducto)
				.isEquals();
	}

	/**
	 * With all four fields null the result is 17*37^4 = 31860737. Each non-null field instead adds
	 * its own hashCode after the running total is multiplied by 37.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(cpersona_compania)
				.append(csubsistema)
				.append(cgrupoproducto)
				.append(cproducto)
				.toHashCode();
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
