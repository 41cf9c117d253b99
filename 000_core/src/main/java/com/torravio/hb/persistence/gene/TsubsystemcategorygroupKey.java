/*
 * Five-part embeddable key for Tsubsystemcategorygroup, whose cloneMe calls the public clone here.
 * equals and hashCode cover the same five fields in the same order. Keys built from identical
 * column values therefore match each other in hash-based collections and in the persistence
 * context.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;
import javax.persistence.Embeddable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Embeddable
public class TsubsystemcategorygroupKey implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String categoria;
	private String cgrupobalance;
	private String csubsistema;
	private Integer cpersona_compania;
	private Timestamp fhasta;

	public TsubsystemcategorygroupKey()
	{
	}

	/**
	 * Parameter order is categoria, cgrupobalance, csubsistema, cpersona_compania, fhasta, which
	 * differs from TproductpromotionrateKey; three are Strings, so a swap among them compiles
	 * unnoticed.
	 */
	public TsubsystemcategorygroupKey(String pCategoria, String pCgrupobalance, String pCsubsistema, Integer pCpersona_compania, Timestamp pFhasta)
	{
		this.categoria = pCategoria;
		this.cgrupobalance = pCgrupobalance;
		this.csubsistema = pCsubsistema;
		this.cpersona_compania = pCpersona_compania;
		this.fhasta = pFhasta;
	}

	public String getCategoria()
	{
		return categoria;
	}

	public void setCategoria(String pCategoria)
	{
		this.categoria = pCategoria;
	}

	public String getCgrupobalance()
	{
		return cgrupobalance;
	}

	public void setCgrupobalance(String pCgrupobalance)
	{
		this.cgrupobalance = pCgrupobalance;
	}

	public String getCsubsistema()
	{
		return csubsistema;
	}

	public void setCsubsistema(String pCsubsistema)
	{
		this.csubsistema = pCsubsistema;
	}

	public Integer getCpersona_compania()
	{
		return cpersona_compania;
	}

	public void setCpersona_compania(Integer pCpersona_compania)
	{
		this.cpersona_compania = pCpersona_compania;
	}

	public Timestamp getFhasta()
	{
		return fhasta;
	}

	public void setFhasta(Timestamp pFhasta)
	{
		this.fhasta = pFhasta;
	}

	/**
	 * Null or foreign-type arguments give false; null components match only null, and fhasta
	 * equality includes nanoseconds.
	 */
	@Override
	public boolean equals(Object pObject)
	{
		if (this == pObject)
		{
			return true;
		}
		if (!(pObject instanceof TsubsystemcategorygroupKey))
		{
			return false;
		}
		TsubsystemcategorygroupKey other = (TsubsystemcategorygroupKey) pObject;
		return new EqualsBuilder().append(categoria, other.categoria).append(cgrupobalance, other.cgrupobalance).append(csubsistema, other.csubsistema).append(cpersona_compania, other.cpersona_compania).append(fhasta, other.fhasta).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(categoria).append(cgrupobalance).append(csubsistema).append(cpersona_compania).append(fhasta).toHashCode();
	}

	/**
	 * Shallow copy: the Strings are immutable, but the fhasta Timestamp object is shared with the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
