/*
 * Composite key made of the Integer cpersona_compania and the strings csubsistema, cgrupoproducto,
 * cproducto and cmoneda. equals and hashCode share one fixed field order and give value equality
 * over all five fields, so separately built keys match. cloneMe gives the field-by-field copy that
 * the owning entity's cloneMe relies on.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TproductcurrencyKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private String cmoneda;

	public TproductcurrencyKey()
	{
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

	public String getCmoneda()
	{
		return cmoneda;
	}

	public void setCmoneda(String cmoneda)
	{
		this.cmoneda = cmoneda;
	}

	/**
	 * Fields are compared in declaration order, and EqualsBuilder stops deciding once one pair
	 * differs. A null matches only a null. Keep this append list in step with hashCode so that
	 * equal keys hash alike.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TproductcurrencyKey))
		{
			return false;
		}
		TproductcurrencyKey k = (TproductcurrencyKey) o;
		return new EqualsBuilder()
				.append(cpersona_compania, k.cpersona_compania)
				.append(csubsistema, k.csubsistema)
				.append(cgrupoproducto, k.cgrupoproducto)
				.append(cproducto, k.cproducto)
				.append(cmoneda, k.cmoneda)
				.isEquals();
	}

	/**
	 * Any setter call changes this value, so do not mutate a key while it sits in a hash-based set
	 * or map. With all five fields null the result is 17*37^5 = 1178847269.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(cpersona_compania)
				.append(csubsistema)
				.append(cgrupoproducto)
				.append(cproducto)
				.append(cmoneda)
				.toHashCode();
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
