/*
 * Embeddable composite key of five fields (categoria, cgrupobalance, cpersona_compania, cidioma
 * and the fhasta Timestamp), used as the id of Tcategories. It can be built empty and filled by
 * setters, or filled at once by the five-argument constructor. equals and hashCode cover the same
 * five fields in the same order, and clone is shallow, so the fhasta instance is shared.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TcategoriesKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String categoria;
	private String cgrupobalance;
	private Integer cpersona_compania;
	private String cidioma;
	private Timestamp fhasta;

	public TcategoriesKey()
	{
	}

	/**
	 * Argument order matches field declaration order. categoria and cgrupobalance are both
	 * Strings, so swapping them compiles without error and builds a different key.
	 */
	public TcategoriesKey(String categoria, String cgrupobalance, Integer cpersona_compania, String cidioma, Timestamp fhasta)
	{
		this.categoria = categoria;
		this.cgrupobalance = cgrupobalance;
		this.cpersona_compania = cpersona_compania;
		this.cidioma = cidioma;
		this.fhasta = fhasta;
	}

	public String getCategoria()
	{
		return categoria;
	}

	public void setCategoria(String categoria)
	{
		this.categoria = categoria;
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String cgrupobalance)
	{
		this.cgrupobalance = cgrupobalance;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer cpersona_compania)
	{
		this.cpersona_compania = cpersona_compania;
	}

	public String getCidioma()
	{
		return cidioma;
	}

	public void setCidioma(String cidioma)
	{
		this.cidioma = cidioma;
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
		if (!(o instanceof TcategoriesKey))
		{
			return false;
		}
		TcategoriesKey k = (TcategoriesKey) o;
		// Keys are equal only when all five fields are equal, with two nulls counting as a match.
		// Example: two keys built with categoria "C1" and every other field null are equal.
		return new EqualsBuilder().append(categoria, k.categoria).append(cgrupobalance, k.cgrupobalance).append(cpersona_compania, k.cpersona_compania).append(cidioma, k.cidioma).append(fhasta, k.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		// With every field null the result is 17 multiplied by 37 five times, which is 1178847269.
		// Each non-null field adds its hashCode at its own step.
		return new HashCodeBuilder().append(categoria).append(cgrupobalance).append(cpersona_compania).append(cidioma).append(fhasta).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
