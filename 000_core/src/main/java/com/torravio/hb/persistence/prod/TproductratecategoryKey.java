/*
 * Nine-part composite key: the Integer cpersona_compania, seven strings from csubsistema through
 * cgrupobalance, and the Timestamp fhasta. equals and hashCode cover all nine fields in one fixed
 * order, so two keys match only when every part matches, fhasta included. cloneMe returns a
 * shallow copy for the owning entity's cloneMe.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TproductratecategoryKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Integer cpersona_compania;
	private String csubsistema;
	private String cgrupoproducto;
	private String cproducto;
	private String ctipobanca;
	private String cmoneda;
	private String categoria;
	private String cgrupobalance;
	/**
	 * fhasta is a mutable Timestamp, and the shallow copy from cloneMe shares this same object.
	 * Calling setTime or setNanos on it would change both keys and their hash codes.
	 */
	private Timestamp fhasta;

	public TproductratecategoryKey()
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

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp fhasta)
	{
		this.fhasta = fhasta;
	}

	/**
	 * Comparison is settled by the first differing field. A null in one key matches only a null in
	 * the same position of the other. Keys that differ only in fhasta's nanoseconds are unequal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof TproductratecategoryKey))
		{
			return false;
		}
		TproductratecategoryKey k = (TproductratecategoryKey) o;
		return new EqualsBuilder()
				.append(cpersona_compania, k.cpersona_compania)
				.append(csubsistema, k.csubsistema)
				.append(cgrupoproducto, k.cgrupoproducto)
				.append(cproducto, k.cproducto)
				.append(ctipobanca, k.ctipobanca)
				.append(cmoneda, k.cmoneda)
				.append(categoria, k.categoria)
				.append(cgrupobalance, k.cgrupobalance)
				.append(fhasta, k.fhasta)
				.isEquals();
	}

	/**
	 * The nine-step multiply-and-add runs in int arithmetic and wraps on overflow, which does no
	 * harm to hashing. Keep the field order identical to equals when adding or removing a part.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
				.append(cpersona_compania)
				.append(csubsistema)
				.append(cgrupoproducto)
				.append(cproducto)
				.append(ctipobanca)
				.append(cmoneda)
				.append(categoria)
				.append(cgrupobalance)
				.append(fhasta)
				.toHashCode();
	}

	public Object cloneMe() throws CloneNotSupportedException
	{
		return this.clone();
	}
}
